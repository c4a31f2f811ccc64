/*
 * Builds a ScreenManager on the Robolectric application with its own controller factory, a display
 * size and a ScreenFlowMgr loaded from a game file, so engine screens run without MainActivity.
 * Each controller the factory hands out is a new RecordingController stored in controller. When
 * registered with a level, it keeps the level data and subscribes to each watched "name:event"
 * pair, and every event fired is appended to events as "name:event". show loads a screen and draws
 * one frame; frames steps Display at a fixed 1/60 s.
 */
package com.tms.savethebird;

import android.content.Context;

import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.ScreenControllerFactory;
import com.tms.savethebird.screens.ScreenFlowMgr;
import com.tms.savethebird.screens.ScreenManager;
import com.tms.savethebird.screens.config.DisplayInfo;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.ScreenController;
import com.tms.standin.StandInGL10;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the engine's screens as the app does, with a controller that records the events that the
 * named objects raise ("name:event" pairs to watch) and a GL stand-in for the frames.
 */
public class ScreenHarness {

    /**
     * An inner class, so it reads the harness's watched list and writes to its events.
     */
    public class RecordingController extends ScreenController {
        public LevelDataMgr level;

        RecordingController(Context context) {
            super(context);
        }

        @Override
        public void Register(LevelDataMgr levelDataMgr) {
            level = levelDataMgr;
            for (String watch : watched) {
                // The text before ":" is the object name and the text after it is the event; pairs
                // whose object is absent from this level are skipped, and a pair without ":"
                // throws ArrayIndexOutOfBoundsException.
                GameObject object = level.GetObjectFromName(watch.split(":")[0]);
                if (object != null) {
                    object.RegisterEvent(watch.split(":")[1], this);
                }
            }
        }

        @Override
        public void OnEvent(String eventName, Object eventSender, Object[] eventArgs) {
            // The sender is cast to GameObject; the event arguments are not recorded.
            events.add(((GameObject) eventSender).getName() + ":" + eventName);
        }
    }

    public final ScreenManager manager = new ScreenManager(RuntimeEnvironment.getApplication());
    public RecordingController controller;
    public final List<String> events = new ArrayList<String>();
    final String[] watched;
    final GL10 gl = StandInGL10.create();

    public ScreenHarness(String gameFile, int width, int height, String... watched) throws Exception {
        this.watched = watched;
        App.SetApplicationInstance(RuntimeEnvironment.getApplication());
        manager.SetScreenControllerFactory(new ScreenControllerFactory() {
            @Override
            public ScreenController CreateScreenController(ScreenConfig config, Context context) {
                // The field is replaced on each creation, so it always refers to the latest
                // screen's controller.
                controller = new RecordingController(context);
                return controller;
            }
        });
        DisplayInfo display = new DisplayInfo();
        display.Width = width;
        display.Height = height;
        manager.SetDisplayInfo(display);
        ScreenFlowMgr flow = new ScreenFlowMgr(RuntimeEnvironment.getApplication());
        flow.LoadScreens(gameFile);
        // Set last: the flow manager shows its first screen here (ShippedDataTest finds home
        // active straight after construction), so the factory and the display must already be in
        // place.
        manager.SetScreenFlowMgr(flow);
    }

    public LevelDataMgr show(String id) throws Exception {
        manager.LoadScreen(id);
        frames(1);
        // The level data the latest controller was registered with, which is the screen just
        // loaded.
        return controller.level;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // A fixed 1/60 s step regardless of any clock, so runs are repeatable.
            manager.Display(gl, 1 / 60f);
        }
    }
}
