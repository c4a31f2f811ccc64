/*
 * Play-screen metadata bound to the JSON keys "levelTime", initialized to 60, and
 * "usableStoreItems", a list of integers.
 */
package com.tms.savethebird.screens;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Meta data class for play screen
 */

public class LevelScreenMetaData extends ScreenMetaData {

    @SerializedName("levelTime")
    public float levelTime = 60f;

    @SerializedName("usableStoreItems")
    public List<Integer> usableStoreItems;
}
