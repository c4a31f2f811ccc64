/*
 * Keeps the input objects that are the very same instances as entries of the filter list, in input
 * order.
 */
package com.tms.savethebird.gamedata.action;

import com.tms.savethebird.gamedata.gameobjects.GameObject;

import java.util.ArrayList;
import java.util.List;

public class NameFilter implements IGameObjectFilter {

    List<GameObject> gameObjectFilter = new ArrayList<GameObject>();

    public NameFilter(List<GameObject> gameObjectNameForFilter) {
        gameObjectFilter = gameObjectNameForFilter;
    }

    @Override
    public List<GameObject> Filter(List<GameObject> gameObjects) {

        List<GameObject> output = new ArrayList<>();

        for (GameObject gmObjectA : gameObjects) {
            for (GameObject filterObjectB : gameObjectFilter) {

                // Identity comparison: an object listed twice in the filter is output twice, and
                // equal but distinct objects are dropped.
                if (gmObjectA == filterObjectB) {
                    output.add(gmObjectA);
                }
            }
        }

        return output;
    }
}
