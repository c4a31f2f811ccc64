/*
 * Wraps a MainActivity built by Robolectric and its GLGameSurfaceView, so tests can run the
 * renderer's frames on the test thread, tap game objects by name and read back the activities the
 * game starts. The constructor resets UserData, gives every media source a length, builds the
 * activity, sizes the renderer and draws one frame; later calls rely on that order. frames drains
 * the main looper after drawing, so work posted during the frames runs before a test checks.
 * object looks names up in the active level through ScreenAccess.
 */
package com.tms.paperbasketball.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.screens.ScreenAccess;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.standin.StandInGL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app as Android would and plays the device's part for the tests: the GL thread's
 * frames, a finger's taps and the media player.
 */
class GameDriver {
    final MainActivity activity;
    final GLGameSurfaceView view;
    /**
     * The same GL10 is used for the surface change and for every frame.
     */
    final GL10 gl = StandInGL10.create();

    GameDriver() {
        UserData.getInstance().Reset();
        // Every media source reports 1000 ms and no preparation delay, so the players the activity
        // creates can be set up under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = (GLGameSurfaceView) activity.findViewById(R.id.gameSurface);
        // The renderer gets the surface size before its first frame, taken from the activity's
        // display Info.
        view.getRenderer().onSurfaceChanged(gl, activity.Info.Width, activity.Info.Height);
        frames(1);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            view.getRenderer().onDrawFrame(gl);
        }
        // The looper is drained once per call, after all the frames, not once per frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ScreenConfig screen() {
        return activity.gameMananger.GetActiveScreenConfiguration();
    }

    GameObject object(String name) {
        return ScreenAccess.levelOf(activity.gameMananger).GetObjectFromName(name);
    }

    /** Pans the view to the object, as a player's drag does, and taps it. */
    void tap(String name) {
        Vector3D position = object(name).GetPosition();
        GameRenderer renderer = view.getRenderer();
        // Panning y to the object's y puts it at the vertical centre: for a 480 by 800 view with
        // panX 0, an object at (30, 100) sets panY to 100 and is touched at (270, 400).
        renderer.setPan(renderer.getPanX(), position.y);
        float x = position.x + renderer.getPanX() + view.getWidth() / 2;
        float y = view.getHeight() / 2 - (position.y - renderer.getPanY());
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; no ACTION_UP follows.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A pressed button takes new taps again two frames later.
        frames(2);
    }

    /**
     * Depth-first search for the first Button whose text matches exactly; returns null when none
     * does.
     */
    static View findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Intent nextStarted() {
        // Each call takes the next intent off Robolectric's queue, so a second call returns the
        // one after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Draws frames until the game starts an activity, at most the given number. */
    Intent waitForStart(int frames) {
        Intent started = null;
        // Stops at the first started intent; null means nothing started within the given frames.
        for (int i = 0; i < frames && started == null; i++) {
            frames(1);
            started = nextStarted();
        }
        return started;
    }
}
