/*
 * Robolectric tests that drive the game through a GameDriver: they tap scene objects by name, step
 * frames, and read the intents the main activity starts. Child activities such as the level
 * dialog, the won screen, the store, the settings and the ad screen are built with Robolectric.
 * Their results are handed back to the main activity by hand, as the framework would do. Progress
 * lives in the shared UserData singleton, so several tests call Reset before they rely on its
 * values. The helpers at the top wrap main-looper idling, offline networking and dialog button
 * clicks.
 */
package com.tms.paperbasketball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.screens.controller.StageScreenController;
import com.tms.paperbasketball.ui.store.StoreActivity;
import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.leveldata.LevelDataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Clearing the shadowed active network makes connectivity checks see no network. The Facebook
     * and coin tests use this to reach their offline toast.
     */
    private static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work such as dialog handlers takes
     * effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button of the most recent AlertDialog, then idles so the click handler and any
     * dismissal finish.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** From the stage screen, taps a level's button and presses Start in the dialog it opens. */
    private static LevelStarterDialogActivity startLevel(GameDriver game, int level) {
        game.tap("ButtonLevel" + level);
        // The tap must have started the level dialog. Its intent is built into a real activity so
        // the dialog's layout and Start button can be used.
        Intent request = game.nextStarted();
        LevelStarterDialogActivity dialog = Robolectric.buildActivity(LevelStarterDialogActivity.class, request).setup().get();
        dialog.findViewById(R.id.buttonStart).performClick();
        // Hands the dialog's result back to the main activity as onActivityResult would. One frame
        // then lets the chosen level load.
        shadowOf(game.activity).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        game.frames(1);
        return dialog;
    }

    private static GameDriver atStage() {
        GameDriver game = new GameDriver();
        // A returning player: the stage's first-visit animation has run before.
        UserData.getInstance().isFirstTimeOnStageScreen = false;
        // Next on the home screen leads to the stage screen, as
        // homeButtonsOpenTheStageTheSettingsAndTheStore asserts.
        game.tap("ButtonNext");
        return game;
    }

    @Test
    public void startShowsHomeWithTheBannerAndMusic() {
        GameDriver game = new GameDriver();
        assertEquals("home", game.screen().GetScreenType());
        // The home screen has a banner view showing the text Ad, and music is already playing at
        // start.
        assertEquals("Ad", ((TextView) game.activity.findViewById(R.id.adView)).getText().toString());
        assertTrue(game.activity.mPlayer.isPlaying());
        // With music turned off, leaving home must release the player and leave mPlayer null.
        UserData.getInstance().setMusicStatus(false);
        game.tap("ButtonNext");
        assertNull(game.activity.mPlayer);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The game view listens to the sensors while it is attached. Removing it from its parent
        // must unregister that listener.
        assertTrue(shadowOf(sensors).hasListener(game.view));
        ((ViewGroup) game.view.getParent()).removeView(game.view);
        assertFalse(shadowOf(sensors).hasListener(game.view));
    }

    @Test
    public void homeButtonsOpenTheStageTheSettingsAndTheStore() {
        GameDriver game = new GameDriver();
        game.tap("ButtonSettings");
        // nextStarted gives the next intent the main activity started, or null when there is none.
        // Each tap is therefore checked before the next one.
        assertEquals(SettingsActivity.class.getName(), game.nextStarted().getComponent().getClassName());
        game.tap("ButtonStore");
        assertEquals(StoreActivity.class.getName(), game.nextStarted().getComponent().getClassName());
        game.tap("ButtonNext");
        assertEquals("stage", game.screen().GetId());
    }

    @Test
    public void facebookButtonSharesOnlineAndWarnsOffline() {
        GameDriver game = new GameDriver();
        game.tap("ButtonFacebook");
        Intent share = game.nextStarted();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        goOffline();
        game.tap("ButtonFacebook");
        assertNull(game.nextStarted());
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stageLocksUnplayedLevelsAndOpensTheDialogForAPlayableOne() throws Exception {
        GameDriver game = atStage();
        // Level 2 starts locked, so tapping it starts nothing. Level 1 opens the starter dialog
        // with screen id level01 and item 107 in sid1; 107 is the item sold in store row 1.
        assertTrue(((com.tms.savethebird.gamedata.gameobjects.Button) game.object("ButtonLevel2")).isLocked);
        game.tap("ButtonLevel2");
        assertNull(game.nextStarted());
        game.tap("ButtonLevel1");
        Intent dialog = game.nextStarted();
        assertEquals(LevelStarterDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("level01", dialog.getStringExtra("screen_id"));
        assertEquals(107, dialog.getIntExtra("sid1", -1));
        // Loads a separate stage file and registers it with the controller, to check lock states
        // outside the running game: level 1 open, level 13 locked.
        LevelDataMgr stage = new LevelDataMgr();
        stage.LoadLevel("tests/stage.json");
        new StageScreenController(game.activity).Register(stage);
        assertFalse(((Button) stage.GetObjectFromName("ButtonLevel1")).isLocked);
        assertTrue(((Button) stage.GetObjectFromName("ButtonLevel13")).isLocked);
    }

    @Test
    public void levelStartDialogShowsTheBestResultAndStartLoadsTheLevel() {
        GameDriver game = atStage();
        // A saved result of 2 stars and 12.5 for level01 must appear in the dialog: second star
        // drawn, third star empty. The expected time text uses String.format with the same default
        // locale, so the decimal separator matches.
        UserData.getInstance().updateLevelHighScore(new LevelPlayResult((byte) 2, 12.5f, "level01"));
        LevelStarterDialogActivity dialog = startLevel(game, 1);
        assertEquals("level01", ((TextView) dialog.findViewById(R.id.tvLevelTitle)).getText().toString());
        assertEquals(String.format("%.2f", 12.5f), ((TextView) dialog.findViewById(R.id.tvBestTime)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgViewStar2)).getDrawable());
        assertNull(((ImageView) dialog.findViewById(R.id.imgViewStar3)).getDrawable());
        assertEquals("level01", game.screen().GetId());
    }

    @Test
    public void levelWonSavesTheResultAndOpensTheWonScreenAndTheAd() {
        GameDriver game = atStage();
        // A won level 1 unlocks level 2. RestartScreen and one frame let the stage pick up that
        // result before level 2 is started.
        UserData.getInstance().updateLevelHighScore(new LevelPlayResult((byte) 1, 30f, "level01"));
        game.activity.gameMananger.RestartScreen();
        game.frames(1);
        startLevel(game, 2);
        Intent ad = null;
        // Steps up to 3000 frames until the level ends by itself and the main activity starts
        // something. The first intent is the interstitial ad and the next one is the won screen.
        for (int i = 0; i < 3000 && ad == null; i++) {
            game.frames(1);
            ad = game.nextStarted();
        }
        assertEquals(ActivityInterstitialAd.class.getName(), ad.getComponent().getClassName());
        Intent won = game.nextStarted();
        assertEquals(LevelWonActivity.class.getName(), won.getComponent().getClassName());
        float time = won.getFloatExtra("time", -1);
        assertTrue(time > 0);
        // level02 had no earlier result, so the won time becomes its best time. Both labels show
        // it with two decimals and the Sec suffix.
        assertEquals(time, UserData.getInstance().getLevelResult("level02").getBestTime(), 0);
        LevelWonActivity screen = Robolectric.buildActivity(LevelWonActivity.class, won).setup().get();
        assertEquals(String.format("%.2f Sec", time), ((TextView) screen.findViewById(R.id.tvCurrentTime)).getText().toString());
        assertEquals(String.format("%.2f Sec", time), ((TextView) screen.findViewById(R.id.tvBestTime)).getText().toString());
    }

    @Test
    public void wonScreenNextOffersTheNextLevelAndReplayRestarts() {
        GameDriver game = atStage();
        startLevel(game, 1);
        // The won screen is built from a hand-made intent with time 3, so the level does not need
        // to be played through.
        Intent won = new Intent(game.activity, LevelWonActivity.class).putExtra("screen_id", "level01").putExtra("time", 3f);
        LevelWonActivity screen = Robolectric.buildActivity(LevelWonActivity.class, won).setup().get();
        screen.findViewById(R.id.buttonNext).performClick();
        // The Next result is delivered under levelWonActivityResult. The main activity must then
        // open the starter dialog for level02 with item 103 in sid2.
        game.activity.onActivityResult(MainActivity.levelWonActivityResult, shadowOf(screen).getResultCode(), null);
        Intent next = game.nextStarted();
        assertEquals("level02", next.getStringExtra("screen_id"));
        assertEquals(103, next.getIntExtra("sid2", -1));

        // Keeps a reference to the current ball. After Replay reloads level01, the object with the
        // same name must be a different instance.
        Object ball = game.object("BlueBall1");
        screen = Robolectric.buildActivity(LevelWonActivity.class, won).setup().get();
        // Replay is found in the decor view by its button text rather than by an id.
        GameDriver.findButton(screen.getWindow().getDecorView(), "Replay").performClick();
        game.activity.onActivityResult(MainActivity.levelWonActivityResult, shadowOf(screen).getResultCode(), null);
        game.frames(1);
        assertEquals("level01", game.screen().GetId());
        assertTrue(ball != game.object("BlueBall1"));
    }

    @Test
    public void settingsControlsChangeTheUserData() {
        UserData.getInstance().Reset();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // From the reset state, one click on each of the music and sound buttons turns that
        // setting off.
        settings.findViewById(R.id.btnMusic).performClick();
        settings.findViewById(R.id.btnSound).performClick();
        SeekBar force = (SeekBar) settings.findViewById(R.id.seekForce);
        // Calls the listener directly as if the user had moved the bar to 30. That progress must
        // give a pressure factor of 0.8, within 0.001.
        shadowOf(force).getOnSeekBarChangeListener().onProgressChanged(force, 30, true);
        assertFalse(UserData.getInstance().isMusicOn());
        assertFalse(UserData.getInstance().isSoundOn());
        assertEquals(0.8f, UserData.getInstance().getPressureFactor(), 0.001);
    }

    @Test
    public void resetGameClearsTheProgressOnlyAfterTheConfirm() {
        UserData.getInstance().Reset();
        UserData.getInstance().setTotalCoins(500);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnResetGame).performClick();
        // Cancelling the confirm leaves the coins at 500. Confirming sets them to 0 and saves,
        // which is why a Load after putting 7 in memory reads back 0.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(500, UserData.getInstance().getTotalCoins());
        settings.findViewById(R.id.btnResetGame).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, UserData.getInstance().getTotalCoins());
        UserData.getInstance().setTotalCoins(7);
        UserData.getInstance().Load(settings);
        assertEquals(0, UserData.getInstance().getTotalCoins());
    }

    private static View storeRow(StoreActivity store, int index) {
        // Idles first so any posted list setup is done before a row view is built straight from
        // the adapter.
        idle();
        ListView list = (ListView) store.findViewById(R.id.listViewStoreMain);
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void storeBuysWithCoinsAndRefusesWhenShort() {
        UserData.getInstance().Reset();
        UserData.getInstance().setTotalCoins(60);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        View extraTime = storeRow(store, 1);
        // Row 1 costs 50 coins. With 60 coins, buying it leaves 10 and raises item 107's count
        // from its starting 3 to 4, and the row and header labels update.
        assertEquals("50", ((TextView) extraTime.findViewById(R.id.tvPrice)).getText().toString());
        extraTime.findViewById(R.id.buttonAddItem).performClick();
        assertEquals(10, UserData.getInstance().getTotalCoins());
        assertEquals(4, UserData.getInstance().getNumberPurasedCountForItem(107));
        assertEquals("4", ((TextView) extraTime.findViewById(R.id.tvPurchasedCount)).getText().toString());
        assertEquals("10", ((TextView) store.findViewById(R.id.tvUserCoins)).getText().toString());

        // Row 2 (item 105) costs more than the remaining 10 coins. The coins and the item count
        // stay the same, and a dialog is shown instead.
        storeRow(store, 2).findViewById(R.id.buttonAddItem).performClick();
        assertEquals(10, UserData.getInstance().getTotalCoins());
        assertEquals(0, UserData.getInstance().getNumberPurasedCountForItem(105));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coinItemOpensTheSponsorAdOnlineAndWarnsOffline() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        View coins = storeRow(store, 0);
        // Row 0 opens the ad screen flagged FromStore when online. Offline it starts nothing and
        // shows only a toast.
        coins.findViewById(R.id.buttonBuyItem).performClick();
        Intent ad = shadowOf(store).getNextStartedActivity();
        assertEquals(ActivityInterstitialAd.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getBooleanExtra("FromStore", false));
        goOffline();
        coins.findViewById(R.id.buttonBuyItem).performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) store.findViewById(R.id.listViewStoreMain);
        // Passing the coin row as convertView for position 1 checks that a reused view shows the
        // purchased count again.
        View reused = list.getAdapter().getView(1, coins, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tvPurchasedCount).getVisibility());
    }

    @Test
    public void adScreenShowsTheAdAndClosesBackCreditingAVisit() {
        UserData.getInstance().Reset();
        // Opened as if from the store. After idling, the activity's own dialog is not showing. The
        // latest dialog's positive button credits 10 coins on top of the reset total of 0 and
        // finishes the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInterstitialAd.class).putExtra("FromStore", true);
        ActivityInterstitialAd ad = Robolectric.buildActivity(ActivityInterstitialAd.class, intent).setup().get();
        idle();
        assertFalse(ad.dialog.isShowing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, UserData.getInstance().getTotalCoins());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backKeyGoesFromLevelToStageToHomeThenAsksForARating() {
        GameDriver game = atStage();
        startLevel(game, 1);
        // Back moves up one screen at a time: level to stage to home. On home it asks for a rating
        // instead of finishing.
        game.activity.onBackPressed();
        assertEquals("stage", game.screen().GetId());
        game.activity.onBackPressed();
        assertEquals("home", game.screen().GetId());
        game.activity.onBackPressed();
        assertFalse(game.activity.isFinishing());
        // Agreeing marks the game as rated, opens the store page for this package and then
        // finishes the activity.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(UserData.getInstance().isPlayStoreRated());
        assertEquals("market://details?id=com.tms.paperbasketball", game.nextStarted().getDataString());
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void progressIsSavedAndReadAtStart() {
        UserData.getInstance().Reset();
        UserData data = UserData.getInstance();
        data.setTotalCoins(42);
        data.setPressureFactor(0.7f);
        data.setPlayStoreRated(true);
        data.isFirstTimeOnStageScreen = false;
        data.updateLevelHighScore(new LevelPlayResult((byte) 3, 9.5f, "level01"));
        data.addToPurchasedtems(105, 2);
        // What is saved here must be read into a new UserData instance when a GameDriver starts
        // the main activity.
        data.Save(RuntimeEnvironment.getApplication());

        new GameDriver();
        UserData read = UserData.getInstance();
        assertTrue(read != data);
        assertEquals(42, read.getTotalCoins());
        assertEquals(0.7f, read.getPressureFactor(), 0);
        assertTrue(read.isPlayStoreRated());
        assertFalse(read.isFirstTimeOnStageScreen);
        assertEquals(3, read.getLevelResult("level01").getEarnedStarCount());
        assertEquals(9.5f, read.getLevelResult("level01").getBestTime(), 0);
        assertEquals(2, read.getNumberPurasedCountForItem(105));
        // Item 107 was never bought here but reads back as 3, its count in fresh data.
        assertEquals(3, read.getNumberPurasedCountForItem(107));
    }

    @Test
    public void completedScreenHasTheHomeButtons() {
        GameDriver game = new GameDriver();
        // Delivers a start result that names the completed screen directly, without going through
        // the dialog.
        game.activity.onActivityResult(MainActivity.levelStarterActivityResult, LevelStarterDialogActivity.ResultStartPlaying,
                new Intent().putExtra("screen_id", "completed"));
        game.frames(1);
        assertEquals("completed", game.screen().GetScreenType());
        game.tap("ButtonStore");
        assertEquals(StoreActivity.class.getName(), game.nextStarted().getComponent().getClassName());
        game.tap("ButtonNext");
        assertEquals("stage", game.screen().GetId());
    }

    @Test
    public void shieldControlShowsTheItemAndATapOffersTheStore() {
        GameDriver game = new GameDriver();
        ShieldControlLayout control = new ShieldControlLayout(game.activity);
        ((ViewGroup) game.activity.findViewById(android.R.id.content)).addView(control);
        // The control stays invisible until it is given an item. With item 103 it shows a count of
        // 2 and an icon.
        assertEquals(View.INVISIBLE, control.getVisibility());
        control.setItemId(103);
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals("2", ((TextView) control.findViewById(R.id.tvItemCount)).getText().toString());
        assertNotNull(((ImageView) control.findViewById(R.id.ivIitemIcon)).getDrawable());
        control.performClick();
        // Advances the main looper by one second so the click's delayed work runs and the dialog
        // exists before its button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreActivity.class.getName(), game.nextStarted().getComponent().getClassName());
    }
}
