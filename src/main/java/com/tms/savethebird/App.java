/*
 * Keeps the Android Application statically so getContext can return it anywhere; it is null until
 * SetApplicationInstance is called.
 */
package com.tms.savethebird;

import android.app.Application;
import android.content.Context;

public class App {

    private static Application androidAppInstance = null;
    private static App instance = null;

    public static void SetApplicationInstance(Application _instance) {
        androidAppInstance = _instance;
    }

    static public Context getContext() {
        return androidAppInstance;
    }

}
