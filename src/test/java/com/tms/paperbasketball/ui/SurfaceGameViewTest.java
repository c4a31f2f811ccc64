package com.tms.paperbasketball.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tms.savethebird.ScreenHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceGameViewTest {

    private static SurfaceGameView viewOf(ScreenHarness game) {
        SurfaceGameView view = new SurfaceGameView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 480, 800);
        view.setGameMananger(game.manager);
        return view;
    }

    private static void draw(SurfaceGameView view, int frames) {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            view.Draw(new Canvas(bitmap));
        }
    }

    @Test
    public void drawsEveryShippedScreenOnACanvasAndATapReachesItsButton() throws Exception {
        ScreenHarness game = new ScreenHarness("game.json", 480, 800, "ButtonNext:clicked");
        SurfaceGameView view = viewOf(game);
        for (String screen : new String[] { "home", "stage", "level01", "level02", "completed" }) {
            game.manager.LoadScreen(screen);
            draw(view, 30);
        }
        // ButtonNext sits at (0, 100) on the completed screen: 300 pixels down from the top.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 300, 0));
        assertTrue(game.events.contains("ButtonNext:clicked"));
    }

    @Test
    public void drawsMovingWallsTimeBarsAndSmokeOnACanvas() throws Exception {
        ScreenHarness game = new ScreenHarness("tests/game.json", 480, 800);
        SurfaceGameView view = viewOf(game);
        game.manager.LoadScreen("canvas");
        draw(view, 60);
    }
}
