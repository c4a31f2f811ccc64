/*
 * Robolectric tests that drive MainActivity through GameDriver across the points where game
 * screens hand over to Android activities and back: the level-start dialog's result, the failed
 * and won screens, the interstitial ad, stage panning and music. Most tests start from atLevelOne,
 * which leaves level01 loaded after one frame. Each test then draws frames, taps objects by name
 * and feeds activity results back as the other activities would. UserData is a shared singleton
 * that the GameDriver constructor resets, so any flag a test needs is set after the driver is
 * built.
 */
package com.tms.paperbasketball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.physx.PhysxCircle;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.gamedata.gameobjects.TimeBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parts of the app that one side sets up and the other side has to join. */
@RunWith(RobolectricTestRunner.class)
public class AppJoinsTest {

    /**
     * Walks from home to the stage to the level dialog, then answers the dialog with
     * ResultStartPlaying and screen_id level01 as the dialog activity would. The flag is cleared
     * after the constructor's Reset, so the stage skips the first-visit pan animation that would
     * swallow the level tap. The closing frame loads the level before any object is looked up.
     */
    private static GameDriver atLevelOne() {
        GameDriver game = new GameDriver();
        UserData.getInstance().isFirstTimeOnStageScreen = false;
        game.tap("ButtonNext");
        game.tap("ButtonLevel1");
        // receiveResult matches the result to this request intent, so MainActivity's
        // onActivityResult runs with the request code the dialog was started with.
        Intent request = game.nextStarted();
        shadowOf(game.activity).receiveResult(request, LevelStarterDialogActivity.ResultStartPlaying,
                new Intent().putExtra("screen_id", "level01"));
        game.frames(1);
        return game;
    }

    @Test
    public void timeUpOpensTheFailedScreenWhoseRetryRestartsAndBackShowsTheStageWithTheGameMusic() {
        GameDriver game = atLevelOne();
        // The old reference is kept to prove later that Retry builds new level objects.
        Object ball = game.object("BlueBall1");
        ((TimeBar) game.object("TimeBar1")).timeInSeconds = 0.1f;
        // A time bar left with 0.1 s runs out well within the 30 frames waited.
        Intent failed = game.waitForStart(30);
        assertEquals(LevelFailedActivity.class.getName(), failed.getComponent().getClassName());

        // The failed screen is built from the intent the game started; clicking Retry sets its
        // result code, which is passed back against the same request.
        LevelFailedActivity screen = Robolectric.buildActivity(LevelFailedActivity.class, failed).setup().get();
        GameDriver.findButton(screen.getWindow().getDecorView(), "Retry").performClick();
        shadowOf(game.activity).receiveResult(failed, shadowOf(screen).getResultCode(), null);
        game.frames(1);
        assertEquals("level01", game.screen().GetId());
        // A different object under the same name shows that the level was reloaded, not resumed.
        assertTrue(ball != game.object("BlueBall1"));

        // A fresh failed screen for the back-key path; this result goes straight to
        // onActivityResult with levelFailedActivityResult as the request code.
        screen = Robolectric.buildActivity(LevelFailedActivity.class, failed).setup().get();
        screen.onBackPressed();
        game.activity.onActivityResult(MainActivity.levelFailedActivityResult, shadowOf(screen).getResultCode(), null);
        game.frames(1);
        assertEquals("stage", game.screen().GetId());
        // As the back key does: the stage pans back to the level and the game music replaces the level's.
        assertEquals(game.object("ButtonLevel1").GetPosition().y, game.view.getRenderer().getPanY(), 0.01);
        // A player made from the same raw resource supplies the data source that the activity's
        // player is compared with.
        MediaPlayer gameMusic = MediaPlayer.create(game.activity, R.raw.game_music);
        assertEquals(shadowOf(gameMusic).getDataSource(), shadowOf(game.activity.mPlayer).getDataSource());
        assertTrue(game.activity.mPlayer.isPlaying());
    }

    @Test
    public void levelWithOneBasketIsWonWhenItsBallSettlesInside() {
        GameDriver game = atLevelOne();
        // Twenty seconds of frames let the ball drop and settle before the tap throws it.
        game.frames(60 * 20);
        game.tap("TouchArea");
        // Up to 30 seconds are allowed; the ad is the first activity started, and the won screen
        // is the next one in the queue.
        Intent ad = game.waitForStart(60 * 30);
        assertEquals(ActivityInterstitialAd.class.getName(), ad.getComponent().getClassName());
        Intent won = game.nextStarted();
        assertEquals(LevelWonActivity.class.getName(), won.getComponent().getClassName());
        // About 24 of the 60 seconds are used: between 40% and 70% is left, which earns 2 stars.
        assertEquals(2, won.getByteExtra("scount", (byte) 0));
        // The same star count is also stored in UserData under the level id.
        assertEquals(2, UserData.getInstance().getLevelResult("level01").getEarnedStarCount());
    }

    @Test
    public void basketDampsTheBounceOfABallInsideIt() {
        GameDriver game = atLevelOne();
        Ball ball = (Ball) game.object("BlueBall1");
        // The ball's first physics object is its circle: elasticity 1 in open space, and 0.3 one
        // frame after it is placed 10 units below the basket's position.
        PhysxCircle circle = (PhysxCircle) ball.GetAllPhysicsObjects().get(0);
        game.frames(1);
        assertEquals(1f, circle.m_Elasticity, 0);
        Vector3D basket = game.object("BlueBasket").GetPosition();
        ball.SetPosition(new Vector3D(basket.x, basket.y - 10, 0));
        game.frames(1);
        assertEquals(0.3f, circle.m_Elasticity, 0.0001);
    }

    @Test
    public void firstVisitToTheStageRunsThePanAnimationAndBlocksTouches() {
        // No atLevelOne here: the freshly reset UserData makes this the first visit to the stage.
        GameDriver game = new GameDriver();
        game.tap("ButtonNext");
        assertTrue(UserData.getInstance().isRunningAnim);
        assertTrue(game.view.getRenderer().getPanY() > 0);
        game.tap("ButtonLevel1");
        // A tap during the animation starts no activity.
        assertNull(game.nextStarted());
    }

    @Test
    public void stageComesBackWhereThePlayerLeftIt() {
        GameDriver game = atLevelOne();
        game.activity.onBackPressed();
        game.frames(1);
        // tap pans to the button before pressing it, so the -120 in y is overwritten and the stage
        // is left with its pan at the button's y; only the x of 0 remains.
        game.view.getRenderer().setPan(0, -120);
        game.tap("ButtonLevel1");
        shadowOf(game.activity).receiveResult(game.nextStarted(), LevelStarterDialogActivity.ResultStartPlaying,
                new Intent().putExtra("screen_id", "level01"));
        game.frames(1);
        // The level itself draws with the pan reset to 0.
        assertEquals(0, game.view.getRenderer().getPanY(), 0);
        game.activity.onBackPressed();
        game.frames(1);
        assertEquals(game.object("ButtonLevel1").GetPosition().y, game.view.getRenderer().getPanY(), 0.01);
    }

    @Test
    public void levelStartDialogShowsAShieldControlForEachUsableItem() {
        // Reset first so the item counts start from their initial values of 3 and 2.
        UserData.getInstance().Reset();
        Intent intent = new Intent().putExtra("screen_id", "level02").putExtra("sid1", 107).putExtra("sid2", 103);
        LevelStarterDialogActivity dialog = Robolectric.buildActivity(LevelStarterDialogActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.shieldControl1).getVisibility());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.shieldControl1).findViewById(R.id.tvItemCount)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.shieldControl2).findViewById(R.id.tvItemCount)).getText().toString());
        // The intent names only two items, so the third control stays hidden.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.shieldControl3).getVisibility());
    }
}
