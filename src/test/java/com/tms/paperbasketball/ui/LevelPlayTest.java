/*
 * Loads an extra screen list from tests/game.json into the running app and starts its baskets
 * level directly, then checks breakable walls, frame timing, star and coin scoring, and the rule
 * that both balls must sit in their own baskets. playBaskets appends the loaded screens to the
 * activity's ScreenFlowMgr and then sends the result the level dialog would give, skipping the
 * home and stage screens.
 */
package com.tms.paperbasketball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tms.paperbasketball.user.UserData;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.gamedata.gameobjects.TimeBar;
import com.tms.savethebird.screens.ScreenFlowMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Plays tests/baskets.json through the app: two balls over their own baskets, a glass wall on the
 * blue ball's path and a coin area on the green ball's path.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {

    private static GameDriver playBaskets() throws Exception {
        GameDriver game = new GameDriver();
        ScreenFlowMgr tests = new ScreenFlowMgr(game.activity);
        tests.LoadScreens("tests/game.json");
        // Appended, so the shipped screens stay and the baskets id becomes findable.
        game.activity.screenFlowMgr.screens.addAll(tests.screens);
        // The request code levelStarterActivityResult routes this to the same handling as a real
        // dialog result.
        game.activity.onActivityResult(MainActivity.levelStarterActivityResult, LevelStarterDialogActivity.ResultStartPlaying,
                new Intent().putExtra("screen_id", "baskets"));
        game.frames(1);
        return game;
    }

    /**
     * Sets the ball 20 units below the basket's position and dx units to the side of it.
     */
    private static void putInBasket(GameDriver game, String ball, String basket, float dx) {
        Vector3D position = game.object(basket).GetPosition();
        ((Ball) game.object(ball)).SetPosition(new Vector3D(position.x + dx, position.y - 20, 0));
    }

    @Test
    public void glassWallBreaksUnderAFallingBall() throws Exception {
        GameDriver game = playBaskets();
        // The breaking hit still bounces the ball; on its way down again it falls through.
        for (int i = 0; i < 60 * 15 && game.object("BlueBall1").GetPosition().y > -100; i++) {
            game.frames(1);
        }
        // If the ball were still held above -100 after 15 seconds, this fails.
        assertTrue(game.object("BlueBall1").GetPosition().y < -100);
    }

    @Test
    public void gameTimeAdvancesByTheMeasuredFrameTime() throws Exception {
        GameDriver game = playBaskets();
        for (int i = 0; i < 250; i++) {
            // Robolectric's clock moves 30 ms before each frame, so each frame measures a 30 ms
            // step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            game.frames(1);
        }
        TimeBar bar = (TimeBar) game.object("TimeBar1");
        // Consumed time before one more frame; the expected increase is 0.03 s.
        float consumed = bar.getTimeConsumed();
        game.frames(1);
        assertEquals(0.03, bar.getTimeConsumed() - consumed, 0.0001);
    }

    @Test
    public void twoBasketLevelEarnsStarsFromTheTimeLeftAndCreditsItsCoins() throws Exception {
        GameDriver game = playBaskets();
        // The ad starts first and the won screen is the next intent in the queue.
        Intent ad = game.waitForStart(60 * 30);
        assertEquals(ActivityInterstitialAd.class.getName(), ad.getComponent().getClassName());
        Intent won = game.nextStarted();
        // About 12 of the 90 seconds are used: more than 70% is left, which earns 3 stars.
        assertEquals(3, won.getByteExtra("scount", (byte) 0));
        assertEquals(3, UserData.getInstance().getLevelResult("baskets").getEarnedStarCount());
        // The single coin comes from the coin area on the green ball's path.
        assertEquals(1, UserData.getInstance().getTotalCoins());
    }

    @Test
    public void bothColoursInOneBasketFailAndABallThatLeftItsBasketDoesNotCount() throws Exception {
        GameDriver game = playBaskets();
        putInBasket(game, "BlueBall1", "BlueBasket", -20);
        // Both balls sit 40 units apart in the blue basket, which fails the level.
        putInBasket(game, "GreenBall1", "BlueBasket", 20);
        Intent failed = game.waitForStart(30);
        assertEquals(LevelFailedActivity.class.getName(), failed.getComponent().getClassName());

        // The level keeps being driven: the blue ball spends five frames in its basket, is then
        // lifted out to (-150, 300), and the green ball goes into its own basket.
        game.frames(1);
        putInBasket(game, "BlueBall1", "BlueBasket", 0);
        game.frames(5);
        ((Ball) game.object("BlueBall1")).SetPosition(new Vector3D(-150, 300, 0));
        putInBasket(game, "GreenBall1", "GreenBasket", 0);
        // No activity within 60 frames: the blue ball that left its basket no longer counts
        // towards a win.
        assertNull(game.waitForStart(60));
    }
}
