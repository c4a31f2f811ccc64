/*
 * The application object stores itself in a static field when it is created, so other code can
 * reach the app context from anywhere. It also builds one analytics tracker and one game font the
 * first time each is asked for and reuses them afterwards.
 */
package com.tms.rescuethebird;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the app-wide context, the analytics tracker and the game's font.
 */
public class MyApp extends Application {

    private static MyApp instance;
    private Tracker tracker;
    private Typeface comicsFont;

    @Override
    public void onCreate() {
        super.onCreate();
        // GetApplication and getContext return null until this assignment has run.
        instance = this;
    }

    public static Application GetApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Opens the app's page in the store app.
     */
    public static void openAppRating(Activity activity) {
        // Builds a view intent from the app's own package name so the store app opens on this
        // app's page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Synchronized so that two threads calling this for the first time at once still create only
     * one tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return tracker;
    }

    public Typeface GetComicsFontFromAsset() {
        // The font is read from the assets on the first call and the same Typeface is returned on
        // later calls.
        if (comicsFont == null) {
            comicsFont = Typeface.createFromAsset(getAssets(), "fonts/comics.ttf");
        }
        return comicsFont;
    }
}
