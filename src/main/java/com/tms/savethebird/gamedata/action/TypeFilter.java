/*
 * Keeps objects whose toString text contains any of the given name substrings, preserving input
 * order.
 */
package com.tms.savethebird.gamedata.action;

import com.tms.savethebird.gamedata.gameobjects.GameObject;

import java.util.ArrayList;
import java.util.List;

public class TypeFilter implements IGameObjectFilter {

    private List<String> filterTypeNames;

    public TypeFilter(List<String> filterData) {
        filterTypeNames = filterData;
    }

    @Override
    public List<GameObject> Filter(List<GameObject> gameObjects) {

        List<GameObject> output = new ArrayList<>();

        for (GameObject gmObjectA : gameObjects) {
            for (String filterObjectName : filterTypeNames) {

                // An object matching two of the names is added twice; with no names the result is
                // empty.
                if (gmObjectA.toString().contains(filterObjectName)) {
                    output.add(gmObjectA);
                }
            }
        }

        return output;

    }
}
