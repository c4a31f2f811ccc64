/*
 * Action parameter holding a literal string copied into a new String.
 */
package com.tms.savethebird.gamedata.action;

public class GameActionStringValue implements IGameActionValue {

    public String ParamValue;

    public GameActionStringValue(String value) {
        ParamValue = new String(value);
    }

}
