package com.tms.savethebird.screens;

import com.tms.savethebird.leveldata.LevelDataMgr;

/** Test access to the level that a screen manager shows. */
public class ScreenAccess {
    public static LevelDataMgr levelOf(ScreenManager manager) {
        return manager.levelMgr;
    }
}
