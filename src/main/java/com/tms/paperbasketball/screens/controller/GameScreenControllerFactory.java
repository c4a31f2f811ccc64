/*
 * Chooses which controller class runs a screen by comparing the config's type string. Home, level,
 * stage and "completed" types get this package's controllers, and any other type goes to the base
 * factory.
 */
package com.tms.paperbasketball.screens.controller;

import android.content.Context;

import com.tms.savethebird.screens.ScreenControllerFactory;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.ScreenController;

public class GameScreenControllerFactory extends ScreenControllerFactory{
    @Override
    public ScreenController CreateScreenController(ScreenConfig config, Context context) {
        ScreenController result;
        // The checks run in order with equals, so GetScreenType() must not return null, and the
        // "completed" type is matched by a literal rather than a ScreenConfig constant.
        if(config.GetScreenType().equals(ScreenConfig.ScreenTypeHome))
            result = new HomeScreenController(context);
        else if(config.GetScreenType().equals(ScreenConfig.ScreenTypeLevel))
            result = new LevelScreenController(context);
        else if(config.GetScreenType().equals(ScreenConfig.ScreenTypeStage))
            result = new StageScreenController(context);
        else if(config.GetScreenType().equals("completed"))
            result = new AllLevelCompletedScreenController(context);
        else
            result = super.CreateScreenController(config,context);
        return result;
    }
}
