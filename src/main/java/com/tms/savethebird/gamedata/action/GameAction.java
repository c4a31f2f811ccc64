/*
 * Plain data for one action: its name, named parameter values, a filter type and the filter
 * contents.
 */
package com.tms.savethebird.gamedata.action;

import java.util.HashMap;
import java.util.List;

public class GameAction {

    public String ActionName;
    public HashMap<String, IGameActionValue> ActionParams;

    public String FilterType;
    public List<Object> FilterContains;

}
