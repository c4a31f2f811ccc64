package com.tms.savethebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tms.standin.StandInGL10;
import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.StoreItem;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.ScreenControllerFactory;
import com.tms.savethebird.screens.ScreenFlowMgr;
import com.tms.savethebird.screens.ScreenManager;
import com.tms.savethebird.screens.config.DisplayInfo;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.ScreenController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    /** Records the level it is handed and every event the named objects raise. */
    static class RecordingController extends ScreenController {
        LevelDataMgr level;
        List<String> events = new ArrayList<String>();

        RecordingController(Context context) {
            super(context);
        }

        @Override
        public void Register(LevelDataMgr levelDataMgr) {
            level = levelDataMgr;
            for (String name : Arrays.asList("BlueBasket", "GreenBasket")) {
                GameObject basket = level.GetObjectFromName(name);
                if (basket != null) {
                    basket.RegisterEvent("win", this);
                    basket.RegisterEvent("got", this);
                }
            }
        }

        @Override
        public void OnEvent(String eventName, Object eventSender, Object[] eventArgs) {
            events.add(((GameObject) eventSender).getName() + ":" + eventName);
        }
    }

    private RecordingController controller;
    private ScreenManager manager;
    private final GL10 gl = StandInGL10.create();

    @Before
    public void setUp() throws Exception {
        App.SetApplicationInstance(RuntimeEnvironment.getApplication());
        manager = new ScreenManager(RuntimeEnvironment.getApplication());
        manager.SetScreenControllerFactory(new ScreenControllerFactory() {
            @Override
            public ScreenController CreateScreenController(ScreenConfig config, Context context) {
                controller = new RecordingController(context);
                return controller;
            }
        });
        DisplayInfo display = new DisplayInfo();
        display.Width = 480;
        display.Height = 800;
        manager.SetDisplayInfo(display);
        ScreenFlowMgr flow = new ScreenFlowMgr(RuntimeEnvironment.getApplication());
        flow.LoadScreens("game.json");
        manager.SetScreenFlowMgr(flow);
    }

    private LevelDataMgr show(String id) throws Exception {
        manager.LoadScreen(id);
        manager.Display(gl, 1 / 60f);
        return controller.level;
    }

    @Test
    public void everyScreenLoadsWithTheObjectsItsControllerLooksUp() throws Exception {
        assertEquals("home", manager.GetActiveScreenConfiguration().GetId());
        Map<String, List<String>> names = new HashMap<String, List<String>>();
        List<String> homeButtons = Arrays.asList("ButtonNext", "ButtonSettings", "ButtonStore", "ButtonFacebook");
        names.put("home", homeButtons);
        names.put("completed", homeButtons);
        names.put("stage", Arrays.asList("ButtonLevel1", "ButtonLevel2", "nest1", "FinalCage"));
        names.put("level01", Arrays.asList("BlueBall1", "BlueBasket", "Rectangular Pressure Source 1", "StarArea1",
                "ButtonReplay", "Bt107", "TimeBar1"));
        names.put("level02", Arrays.asList("BlueBall1", "GreenBall1", "BlueBasket", "GreenBasket", "GlassWall1",
                "Blade1", "Bt103", "ButtonReplay", "TimeBar1"));
        for (Map.Entry<String, List<String>> screen : names.entrySet()) {
            LevelDataMgr level = show(screen.getKey());
            for (String name : screen.getValue()) {
                assertNotNull(screen.getKey() + " lacks " + name, level.GetObjectFromName(name));
            }
        }
        assertNotNull(show("level01").GetEffectFromName("FrRestart"));
        assertNotNull(controller.level.GetEffectFromName("StarRatingFA1"));
        assertEquals("level02", manager.GetActiveScreenConfiguration().GetNextScreenId());
    }

    @Test
    public void levelOneBallFallsAndATapThrowsItIntoTheBasket() throws Exception {
        LevelDataMgr level = show("level01");
        GameObject ball = level.GetObjectFromName("BlueBall1");
        float startY = ball.GetPosition().y;
        for (int i = 0; i < 60 * 12; i++) {
            manager.Display(gl, 1 / 60f);
        }
        assertTrue(ball.GetPosition().y < startY - 600);
        assertTrue(controller.events.isEmpty());

        manager.HandleTouchDownEvent(0, 0);
        for (int i = 0; i < 60 * 30 && !controller.events.contains("BlueBasket:win"); i++) {
            manager.Display(gl, 1 / 60f);
        }
        assertTrue(controller.events.toString(), controller.events.contains("BlueBasket:win"));
    }

    @Test
    public void everyStoreItemHasItsIcon() {
        List<StoreItem> items = Store.GetInstance().getAvilableStoreItems();
        assertEquals(5, items.size());
        for (StoreItem item : items) {
            assertNotNull(item.getTitle(), item.getIconBmp(RuntimeEnvironment.getApplication()));
        }
    }
}
