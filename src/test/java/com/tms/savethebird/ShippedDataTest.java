/*
 * Checks the shipped game.json against what the app expects: each screen holds the objects and
 * effects its controller looks up, level01's ball falls and a tap sends it into the basket, and
 * the store offers five items that all have icons. setUp builds a fresh harness for each test,
 * watching the win and got events of both baskets, so the events list starts empty.
 */
package com.tms.savethebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.StoreItem;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.leveldata.LevelDataMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    private ScreenHarness game;

    @Before
    public void setUp() throws Exception {
        game = new ScreenHarness("game.json", 480, 800, "BlueBasket:win", "BlueBasket:got", "GreenBasket:win", "GreenBasket:got");
    }

    private LevelDataMgr show(String id) throws Exception {
        return game.show(id);
    }

    @Test
    public void everyScreenLoadsWithTheObjectsItsControllerLooksUp() throws Exception {
        // Home is already active from the harness's constructor, before any show.
        assertEquals("home", game.manager.GetActiveScreenConfiguration().GetId());
        Map<String, List<String>> names = new HashMap<String, List<String>>();
        List<String> homeButtons = Arrays.asList("ButtonNext", "ButtonSettings", "ButtonStore", "ButtonFacebook");
        names.put("home", homeButtons);
        // The completed screen needs the same buttons as home.
        names.put("completed", homeButtons);
        names.put("stage", Arrays.asList("ButtonLevel1", "ButtonLevel2", "nest1", "FinalCage"));
        names.put("level01", Arrays.asList("BlueBall1", "BlueBasket", "Rectangular Pressure Source 1", "StarArea1",
                "ButtonReplay", "Bt107", "TimeBar1"));
        names.put("level02", Arrays.asList("BlueBall1", "GreenBall1", "BlueBasket", "GreenBasket", "GlassWall1",
                "Blade1", "Bt103", "ButtonReplay", "TimeBar1"));
        // HashMap order, so screens are shown in no fixed order; each show replaces the screen
        // before it.
        for (Map.Entry<String, List<String>> screen : names.entrySet()) {
            LevelDataMgr level = show(screen.getKey());
            for (String name : screen.getValue()) {
                assertNotNull(screen.getKey() + " lacks " + name, level.GetObjectFromName(name));
            }
        }
        assertNotNull(show("level01").GetEffectFromName("FrRestart"));
        // After show("level01") the latest controller holds level01, so this effect is looked up
        // on the same level.
        assertNotNull(game.controller.level.GetEffectFromName("StarRatingFA1"));
        // level01 is still the active screen, and its next screen is level02.
        assertEquals("level02", game.manager.GetActiveScreenConfiguration().GetNextScreenId());
    }

    @Test
    public void levelOneBallDropsToTheFloorAndATapThrowsItIntoTheBasket() throws Exception {
        LevelDataMgr level = show("level01");
        GameObject ball = level.GetObjectFromName("BlueBall1");
        float startY = ball.GetPosition().y;
        game.frames(60 * 20);
        // After 20 seconds the ball rests at -380; startY above -370 shows it really fell.
        assertEquals(-380, ball.GetPosition().y, 1);
        assertTrue(startY > -370);
        // Dropping to the floor alone raises no basket event.
        assertTrue(game.events.isEmpty());

        // A touch at (0, 0) goes straight to the manager, without any view.
        game.manager.HandleTouchDownEvent(0, 0);
        // Waits up to 30 seconds, stopping as soon as the win is recorded; the message lists the
        // events seen.
        for (int i = 0; i < 60 * 30 && !game.events.contains("BlueBasket:win"); i++) {
            game.frames(1);
        }
        assertTrue(game.events.toString(), game.events.contains("BlueBasket:win"));
    }

    @Test
    public void everyStoreItemHasItsIcon() {
        List<StoreItem> items = Store.GetInstance().getAvilableStoreItems();
        assertEquals(5, items.size());
        for (StoreItem item : items) {
            // Each item's title is the failure message when its icon bitmap is null.
            assertNotNull(item.getTitle(), item.getIconBmp(RuntimeEnvironment.getApplication()));
        }
    }
}
