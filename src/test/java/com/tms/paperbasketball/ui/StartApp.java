package com.tms.paperbasketball.ui;

import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.standin.StandInGL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app as Android would (the application from the manifest, then the launcher
 * activity), plays the GL thread's part for one second of frames and prints the screen that
 * shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device's media: every sound lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameRenderer renderer = ((GLGameSurfaceView) activity.findViewById(com.tms.paperbasketball.R.id.gameSurface)).getRenderer();
        GL10 gl = StandInGL10.create();
        renderer.onSurfaceChanged(gl, activity.Info.Width, activity.Info.Height);
        for (int frame = 0; frame < 60; frame++) {
            renderer.onDrawFrame(gl);
        }
        ScreenConfig screen = activity.gameMananger.GetActiveScreenConfiguration();
        LevelDataMgr data = new LevelDataMgr();
        data.LoadLevel(screen.GetDataFile());
        StringBuilder buttons = new StringBuilder();
        for (GameObject button : data.GetGameObjectsForType(Button.class.getName())) {
            buttons.append(' ').append(button.getName());
        }
        System.out.println("Screen: " + screen.GetId() + " (" + screen.GetScreenType() + ")");
        System.out.println("Buttons:" + buttons);
        System.out.println("Music playing: " + (activity.mPlayer != null && activity.mPlayer.isPlaying()));
    }
}
