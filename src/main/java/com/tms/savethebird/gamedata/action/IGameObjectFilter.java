/*
 * Contract for narrowing a list of game objects to a returned subset.
 */
package com.tms.savethebird.gamedata.action;

import com.tms.savethebird.gamedata.gameobjects.GameObject;

import java.util.List;

public interface IGameObjectFilter {
    List<GameObject> Filter(List<GameObject> gameObjects);
}
