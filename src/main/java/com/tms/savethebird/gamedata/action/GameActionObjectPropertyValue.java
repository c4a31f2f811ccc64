/*
 * Action parameter naming a property of a game object; the name is copied into a new String, so a
 * null name throws NullPointerException.
 */
package com.tms.savethebird.gamedata.action;

import com.tms.savethebird.gamedata.gameobjects.GameObject;

public class GameActionObjectPropertyValue implements IGameActionValue {

    public GameObject ParamObject;
    public String PropertyName;

    public GameActionObjectPropertyValue(GameObject gmo, String propertyName) {
        ParamObject = gmo;
        PropertyName = new String(propertyName);
    }

}
