/*
 * Declares a factory method that takes a screen configuration and an Android context and returns a
 * screen controller.
 */
package com.tms.savethebird.screens;

import android.content.Context;

import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.ScreenController;

/**
 * Factory for screen controller
 */

public class ScreenControllerFactory {

    public ScreenController CreateScreenController(ScreenConfig screenConfig, Context ctx){

        return null;
    }

}
