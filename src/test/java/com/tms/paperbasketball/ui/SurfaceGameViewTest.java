/*
 * Renders screens through SurfaceGameView's Canvas path instead of GL, fed by a ScreenHarness's
 * ScreenManager. viewOf lays the view out at 480 by 800 to match the harness's display, so touch
 * coordinates agree with game coordinates. One test draws every shipped screen and checks that a
 * touch reaches a button; the other draws the canvas test screen and checks the view's
 * SensorManager listener is present after drawing and gone once the view is attached and removed
 * again.
 */
package com.tms.paperbasketball.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tms.savethebird.ScreenHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceGameViewTest {

    private static SurfaceGameView viewOf(ScreenHarness game) {
        SurfaceGameView view = new SurfaceGameView(RuntimeEnvironment.getApplication());
        // The layout matches the 480 by 800 the harness is built with; other sizes would shift
        // touch positions.
        view.layout(0, 0, 480, 800);
        view.setGameMananger(game.manager);
        return view;
    }

    private static void draw(SurfaceGameView view, int frames) {
        // One bitmap is reused, with a fresh Canvas on it for each frame.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            view.Draw(new Canvas(bitmap));
        }
    }

    @Test
    public void drawsEveryShippedScreenOnACanvasAndATapReachesItsButton() throws Exception {
        ScreenHarness game = new ScreenHarness("game.json", 480, 800, "ButtonNext:clicked");
        SurfaceGameView view = viewOf(game);
        // Each screen is drawn for 30 frames; the last one, completed, stays active for the touch.
        for (String screen : new String[] { "home", "stage", "level01", "level02", "completed" }) {
            game.manager.LoadScreen(screen);
            draw(view, 30);
        }
        // ButtonNext sits at (0, 100) on the completed screen: 300 pixels down from the top.
        long now = SystemClock.uptimeMillis();
        // x 240 is the horizontal centre; the click is recorded during onTouchEvent itself, since
        // no frame is drawn before the check.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 300, 0));
        assertTrue(game.events.contains("ButtonNext:clicked"));
    }

    @Test
    public void drawsMovingWallsTimeBarsAndSmokeOnACanvas() throws Exception {
        // No events are watched; this test only draws and checks sensors.
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        SurfaceGameView view = viewOf(game);
        game.manager.LoadScreen("canvas");
        draw(view, 60);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(view));
        // Attaching to an activity and then removing the view from its parent detaches it from the
        // window, which drops the listener.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ((ViewGroup) view.getParent()).removeView(view);
        assertFalse(shadowOf(sensors).hasListener(view));
    }
}
