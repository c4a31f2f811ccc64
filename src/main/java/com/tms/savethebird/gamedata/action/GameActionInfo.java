/*
 * Pairs a GameAction with an ordered filter list; AddFilter ignores null, and GetFilters returns
 * the live list.
 */
package com.tms.savethebird.gamedata.action;

import java.util.ArrayList;
import java.util.List;

public class GameActionInfo {

    public GameAction Action;
    List<IGameObjectFilter> filters = new ArrayList<IGameObjectFilter>();

    public void AddFilter(IGameObjectFilter filter) {

        if (filter != null) {
            filters.add(filter);
        }

    }

    public List<IGameObjectFilter> GetFilters() {
        return filters;
    }

}
