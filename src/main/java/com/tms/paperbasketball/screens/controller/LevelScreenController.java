/*
 * Runs one level of the game: Register looks up the level's objects by name prefix, exact name or
 * type, subscribes this controller to their events and schedules a timer to hide the hand hints.
 * OnEvent then routes each event by sender type and event id to handlers. Those handlers keep
 * per-basket ball counts, coin pickups and glass-break frames, apply store items and end the level
 * as completed or failed. The counts, levelStatus, timeBar, glassObjects and handAnims are shared
 * between Register and the handlers, so Register must run before events arrive. Completion writes
 * coins and the play result to the UserData singleton before notifying the screen.
 */
package com.tms.paperbasketball.screens.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.ui.store.StoreActivity;
import com.tms.paperbasketball.ui.store.StoreItemApplier;
import com.tms.paperbasketball.user.UserData;
import com.tms.paperbasketball.utils.SoundUtil;
import com.tms.physx.math.SizeF;
import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.effects.FrameAnimation;
import com.tms.savethebird.gamedata.effects.GameEffect;
import com.tms.savethebird.gamedata.gameobjects.Area;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.gamedata.gameobjects.Bomb;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.DirectionalPressureSource;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.gamedata.gameobjects.GlassWall;
import com.tms.savethebird.gamedata.gameobjects.TimeBar;
import com.tms.savethebird.gamedata.gameobjects.Wall;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.LevelScreenMetaData;
import com.tms.savethebird.screens.controller.ScreenController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LevelScreenController extends ScreenController {


    /**
     * levelStatus only gates the "got"/"win" handling; levelFailed sets failed and then ongoing
     * again within one call, so only completed stays set between events.
     */
    enum enLevelStatus {
        ongoing, completed, failed,
    }

    /**
     * Set by RegisterTimeBarControls to the first TimeBar found and left null when the level has
     * none; completeLevel then keeps one star and a completion time of zero.
     */
    TimeBar timeBar = null;

    /**
     * Raised once per StarArea entered, used to pick the StarRatingFA<n> effect, and added to the
     * user's coin total when the level completes.
     */
    int coinsCollected = 0;
    /**
     * Keyed by wall name; each entry pairs a breakable wall with the frame animation that shows
     * its cracks, filled by RegisterGlassWallsByCheckingNames and read by HandleGlassAnimation.
     */
    HashMap<String, Pair<GameObject, GameEffect>> glassObjects = new HashMap<String, Pair<GameObject, GameEffect>>();

    /**
     * Recounted from scratch on every "got"/"win" from the matching basket and zeroed on "loose"
     * and on failure.
     */
    int blueBallCount = 0;
    int greenBallCount = 0;

    int blueBallTotalCount = 0;
    int greenBallTotalCount = 0;

    int starCount = 0;

    LevelDataMgr dataMgr = null;

    enLevelStatus levelStatus = enLevelStatus.ongoing;
    /**
     * java.util.Timer runs its task on its own background thread, which is why hideHandAnimations
     * reads handAnims into a local first.
     */
    Timer autoHideTimer = new Timer();
    List<GameEffect> handAnims = null;

    public LevelScreenController(Context context) {
        super(context);

    }

    @Override
    protected void NotifyScreenConfigChange(String configPath) {
        super.NotifyScreenConfigChange(configPath);
        // The metadata's level time is pushed into the bar only when a time bar has already been
        // found by Register; before that the value is not applied to any bar.
        if (GetScreenConfiguration() != null && GetScreenConfiguration().metadataInstance != null &&
                GetScreenConfiguration().metadataInstance instanceof LevelScreenMetaData) {
            LevelScreenMetaData lm = (LevelScreenMetaData) GetScreenConfiguration().metadataInstance;
            if (timeBar != null) {
                timeBar.timeInSeconds = lm.levelTime;
            }
        }

    }

    @Override
    public void Register(LevelDataMgr dataMgr) {

        // Kept for later lookups in levelFailed and the area and bomb handlers.
        this.dataMgr = dataMgr;

        // For example BlueBall1, BlueBall2 and GreenBall1 give totals of 2 and 1.
        blueBallTotalCount = dataMgr.GetObjectsStartWithName("BlueBall").size();
        greenBallTotalCount = dataMgr.GetObjectsStartWithName("GreenBall").size();
        RegisterButtonControls(dataMgr);
        RegisterBasketControls(dataMgr);
        RegisterStarAreaControls(dataMgr);
        RegisterGlassWallsByCheckingNames(dataMgr);
        RegisterSmallerAreaControls(dataMgr);
        RegisterBombControls(dataMgr);
        RegisterBallControls(dataMgr);
        RegisterTimeBarControls(dataMgr);
        RegisterBladeWalls(dataMgr);
        RegisterFireWalls(dataMgr);
        RegisterLasers(dataMgr);
        RegisterPressureSources(dataMgr);

        // The same list is hidden early when the Bt103 button is pressed.
        handAnims = dataMgr.GetEffectsStartWithName("HandAnim");
        // hide the hand hints after 10 seconds
        autoHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideHandAnimations();
            }
        }, 10000);

    }

    @Override
    public void OnScreenClose() {
        // The null check makes a second close do nothing; cancel also discards the pending hide
        // task if it has not yet run.
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
            handAnims = null;
        }
    }

    /**
     * Only effects that are FrameAnimations are hidden; any other effect named HandAnim* stays as
     * it is.
     */
    private void hideHandAnimations() {
        // Read once: the screen's close may clear the field on another thread meanwhile.
        List<GameEffect> anims = handAnims;
        if (anims != null) {
            for (int i = 0; i < anims.size(); i++) {
                if (anims.get(i) instanceof FrameAnimation) {
                    FrameAnimation fr = (FrameAnimation) anims.get(i);
                    fr.IsVisible = false;
                }
            }
        }
    }

    void RegisterPressureSources(LevelDataMgr dataMgr) {
        // Only these two exact names are looked up; each found source gets the user's pressure
        // factor as its force scale.
        DirectionalPressureSource source = (DirectionalPressureSource)dataMgr.GetObjectFromName("Rectangular Pressure Source 1");
        if (source != null) {
            source.forceScaleFactor = UserData.getInstance().getPressureFactor();
        }
        source = (DirectionalPressureSource)dataMgr.GetObjectFromName("Rectangular Pressure Source 2");
        if (source != null) {
            source.forceScaleFactor = UserData.getInstance().getPressureFactor();
        }
    }

    private void RegisterLasers(LevelDataMgr dataMgr) {
        // Laser clicks arrive from Area senders and are applied in HandleAreaEvents when the laser
        // has groupInfo.
        List<GameObject> lasers = dataMgr.GetObjectsStartWithName("Laser");
        if (lasers != null) {
            for (GameObject object : lasers) {
                object.RegisterEvent("clicked", this);
            }
        }

    }

    private void RegisterBladeWalls(LevelDataMgr dataMgr) {
        // Blade and Fire clicks arrive in OnEvent's Wall branch, which applies the selected store
        // item to the clicked wall.
        List<GameObject> bladeWalls = dataMgr.GetObjectsStartWithName("Blade");
        if (bladeWalls != null) {
            for (GameObject object : bladeWalls) {
                object.RegisterEvent("clicked", this);
            }
        }
    }

    private void RegisterFireWalls(LevelDataMgr dataMgr) {
        List<GameObject> fireWalls = dataMgr.GetObjectsStartWithName("Fire");
        if (fireWalls != null) {
            for (GameObject object : fireWalls) {
                object.RegisterEvent("clicked", this);
            }
        }

    }


    private void RegisterTimeBarControls(LevelDataMgr dataMgr) {
        // "timesup" fails the level in HandleTimeBarEvents, while "t90" is accepted and ignored.
        List<GameObject> timeBars = dataMgr.GetGameObjectsForType(TimeBar.class.getName());
        if (timeBars != null) {
            // only the first time bar is used
            for (GameObject timeBar : timeBars) {
                timeBar.RegisterEvent("timesup", this);
                timeBar.RegisterEvent("t90", this);
                this.timeBar = (TimeBar) timeBar;
                break;
            }
        }
    }

    private void RegisterBallControls(LevelDataMgr dataMgr) {
        // "died" fails the level; "injured" reaches OnEvent but triggers nothing.
        List<GameObject> Balls = dataMgr.GetGameObjectsForType(Ball.class.getName());
        if (Balls != null) {
            for (GameObject ball : Balls) {
                ball.RegisterEvent("died", this);
                ball.RegisterEvent("injured", this);
            }
        }
    }

    private void RegisterBombControls(LevelDataMgr dataMgr) {
        // OnEvent treats "Exploded" as the blast's end and fails the level; any other bomb event,
        // here "blast", kills every ball.
        List<GameObject> Bombs = dataMgr.GetGameObjectsForType(Bomb.class.getName());
        if (Bombs != null) {
            for (GameObject bomb : Bombs) {
                bomb.RegisterEvent("Exploded", this);
                bomb.RegisterEvent("blast", this);
            }

        }
    }

    /**
     * Plain walls named wl_gl_<n> are paired with effect fr_gl_<n>, for example wl_gl_3 with
     * fr_gl_3 and wl_gl_03 with fr_gl_3 after parseInt; a non-numeric suffix throws
     * NumberFormatException. These are stored even when the effect is not found, while GlassWalls
     * without their effect are skipped entirely.
     */
    private void RegisterGlassWallsByCheckingNames(LevelDataMgr dataMgr) {

        List<GameObject> Walls = dataMgr.GetGameObjectsForType(Wall.class.getName());
        if (Walls != null) {
            for (GameObject wall : Walls) {
                if (wall.getName().startsWith("wl_gl_")) {
                    wall.RegisterEvent("hit", this);
                    String suffix = wall.getName().replace("wl_gl_", "");
                    int index = Integer.parseInt(suffix);
                    FrameAnimation gl_fr = (FrameAnimation) dataMgr.GetEffectFromName("fr_gl_" + index);
                    glassObjects.put(wall.getName(), new Pair<GameObject, GameEffect>(wall, gl_fr));
                }
            }
        }

        List<GameObject> GlassWalls = dataMgr.GetGameObjectsForType(GlassWall.class.getName());
        if (GlassWalls != null) {
            for (GameObject wall : GlassWalls) {
                FrameAnimation fr_gl = (FrameAnimation) dataMgr.GetEffectFromName(((GlassWall) wall).GlassEffectFrameAnimationId);
                if (fr_gl == null) {
                    continue;
                }
                wall.RegisterEvent("hit", this);
                glassObjects.put(wall.getName(), new Pair<GameObject, GameEffect>(wall, fr_gl));
            }
        }
    }

    /**
     * Each Area grows by 10 in both width and height, for example 40x40 to 50x50, before "enter"
     * is subscribed; objects that are not Areas are subscribed without resizing.
     */
    private void RegisterStarAreaControls(LevelDataMgr dataMgr) {
        List<GameObject> gmoStarAreas = dataMgr.GetObjectsStartWithName("StarArea");
        if (gmoStarAreas != null) {
            for (GameObject gmo : gmoStarAreas) {
                if (gmo instanceof Area) {
                    Area tempArea = (Area) gmo;
                    SizeF s = tempArea.getSize();
                    s.setHeight(s.getHeight() + 10);
                    s.setWidth(s.getWidth() + 10);
                    tempArea.setSize(s);
                }
                gmo.RegisterEvent("enter", this);
            }
        }

    }

    /**
     * Same 10-unit growth as the star areas; entering one halves the radius of the balls listed in
     * the event.
     */
    private void RegisterSmallerAreaControls(LevelDataMgr dataMgr) {
        List<GameObject> gmoStarAreas = dataMgr.GetObjectsStartWithName("SmallerArea");
        if (gmoStarAreas != null) {
            for (GameObject gmo : gmoStarAreas) {
                if (gmo instanceof Area) {
                    Area tempArea = (Area) gmo;
                    SizeF s = tempArea.getSize();
                    s.setHeight(s.getHeight() + 10);
                    s.setWidth(s.getWidth() + 10);
                    tempArea.setSize(s);
                }
                gmo.RegisterEvent("enter", this);
            }
        }

    }

    /**
     * Only the two exactly named baskets are wired; OnEvent treats any basket other than
     * BlueBasket as green.
     */
    private void RegisterBasketControls(LevelDataMgr dataMgr) {
        GameObject basket = dataMgr.GetObjectFromName("BlueBasket");
        if (basket != null) {
            basket.RegisterEvent("win", this);
            basket.RegisterEvent("got", this);
            basket.RegisterEvent("loose", this);
        }
        basket = dataMgr.GetObjectFromName("GreenBasket");
        if (basket != null) {
            basket.RegisterEvent("win", this);
            basket.RegisterEvent("got", this);
            basket.RegisterEvent("loose", this);
        }
    }

    /**
     * Replay restarts the level, Next moves to the next screen, Bt107 uses a time item at once,
     * and Bt103, Bt100 and Bt105 select the blade, fire or laser shield for the next hazard click.
     */
    private void RegisterButtonControls(LevelDataMgr dataMgr) {

        Button replayButton = (Button) dataMgr.GetObjectFromName("ButtonReplay");
        if (replayButton != null) {
            replayButton.RegisterEvent("clicked", this);
        }
        Button button = (Button) dataMgr.GetObjectFromName("ButtonNext");
        if (button != null) {
            button.RegisterEvent("clicked", this);
        }

        button = (Button) dataMgr.GetObjectFromName("Bt107");
        if (button != null) {
            button.RegisterEvent("clicked", this);
        }
        button = (Button) dataMgr.GetObjectFromName("Bt103");
        if (button != null) {
            button.RegisterEvent("clicked", this);
        }
        button = (Button) dataMgr.GetObjectFromName("Bt100");
        if (button != null) {
            button.RegisterEvent("clicked", this);
        }

        button = (Button) dataMgr.GetObjectFromName("Bt105");
        if (button != null) {
            button.RegisterEvent("clicked", this);
        }


    }

    /**
     * Hits on walls not in glassObjects are ignored; Arguments[0] is cast to a list of Balls.
     */
    private void HandleGlassAnimation(Wall wlGlass, Object[] Arguments) {
        if (glassObjects.containsKey(wlGlass.getName())) {
            Pair<GameObject, GameEffect> glWallAndEffect = glassObjects.get(wlGlass.getName());
            if (glWallAndEffect != null) {
                FrameAnimation fr_gl = (FrameAnimation) glWallAndEffect.second;
                // The frame after which a single hit finishes the break: a GlassWall's own
                // setting, otherwise the last frame.
                int LastBreakFrame = fr_gl.GetTotalNrOfFrames() - 1;
                if (wlGlass instanceof GlassWall) {
                    LastBreakFrame = ((GlassWall) wlGlass).LastFrameNumberToRunEffect;
                }
                // While frames remain, hits advance the crack animation; once the last frame is
                // showing, the next hit removes the wall.
                if (fr_gl.GetCurrentFrame() < fr_gl.GetTotalNrOfFrames() - 1) {
                    float thresholdMomentum;
                    if (wlGlass instanceof GlassWall) {
                        thresholdMomentum = ((GlassWall) wlGlass).BreakingThreshold;
                    } else {
                        // Plain wl_gl_ walls use a fixed threshold of 1000 for mass times the
                        // Norm2 of the ball's velocity.
                        thresholdMomentum = 1000;
                    }
                    int breakGlassAnimCount = 0;
                    List<GameObject> collidedBalls = (List<GameObject>) Arguments[0];
                    for (GameObject temp : collidedBalls) {
                        Ball gmo = (Ball) temp;
                        // each collided ball that hit the glass with a momentum above the threshold advances the break animation by one frame.
                        if (gmo.GetMass() * gmo.GetVelocity().Norm2() > thresholdMomentum) {
                            breakGlassAnimCount++;
                        }
                    }
                    // From the break frame on, the animation runs to the end; for example with 10
                    // frames, a break frame of 6 and current frame 6, the count becomes 4.
                    if (fr_gl.GetCurrentFrame() >= LastBreakFrame) {
                        breakGlassAnimCount = fr_gl.GetTotalNrOfFrames() - fr_gl.GetCurrentFrame();
                    }

                    fr_gl.StartAnimation(breakGlassAnimCount);
                } else {
                    // Hiding the effect and removing the wall's physics objects lets balls pass
                    // through where the glass was.
                    fr_gl.IsVisible = false;
                    activePhysxEngine.RemoveObjects(wlGlass.GetAllPhysicsObjects());
                }

            }
        }
    }

    /**
     * Branches are tested top to bottom and the first match wins: Wall senders, Button clicks, the
     * basket ids "got"/"win"/"loose" from any other sender, then Area, Bomb, Ball and TimeBar
     * senders.
     */
    @Override
    public void OnEvent(final String EventId, Object sender, Object[] Arguments) {

        // The Wall check comes first, so a wall sender never reaches the "got", "win", Area or
        // other branches below; its clicks and glass hits are handled here.
        if (sender instanceof Wall) {
            if (EventId.equals("clicked")) {
                Wall wallSender = (Wall) sender;
                // Only walls with groupInfo whose names start with Blade or Fire take the item
                // that Bt103 or Bt100 selected.
                if (wallSender.groupInfo != null &&
                        ((wallSender.getName().startsWith("Blade")) || wallSender.getName().startsWith("Fire"))) {
                    StoreItemApplier.Apply(UserData.getInstance().selectedStoreItem, wallSender, UserData.getInstance());
                }
            } else if (EventId.equals("hit")) {
                HandleGlassAnimation((Wall) sender, Arguments);
            }

        } else if (sender instanceof Button && EventId.equals("clicked")) {
            GameObject gmo = (GameObject) sender;
            if (gmo.getName().equals("ButtonReplay")) {
                NotifyRestartEvent();
            } else if (gmo.getName().equals("ButtonNext")) {
                NotifyNextScreenEvent(screenConfig.GetNextScreenId());
            } else if (gmo.getName().startsWith("Bt107")) {
                // Bt107 applies the time item right away when the user owns at least one; the
                // shield buttons below only select an item, which is applied later when a hazard
                // is clicked. With none owned, each shows the store prompt instead.
                if (UserData.getInstance().getNumberPurasedCountForItem(Store.TIME_10S) <= 0) {
                    showNotEnoughItemInfo(Store.TIME_10S);
                } else {
                    StoreItemApplier.Apply(Store.TIME_10S, timeBar, UserData.getInstance());
                }
            } else if (gmo.getName().startsWith("Bt103")) {
                // Hides the hand hints at once instead of waiting for the timer.
                hideHandAnimations();
                if (UserData.getInstance().getNumberPurasedCountForItem(Store.SHIELD_BLADE) <= 0) {
                    showNotEnoughItemInfo(Store.SHIELD_BLADE);
                } else {
                    UserData.getInstance().selectedStoreItem = Store.SHIELD_BLADE;
                }

            } else if (gmo.getName().startsWith("Bt100")) {
                if (UserData.getInstance().getNumberPurasedCountForItem(Store.SHIELD_FIRE) <= 0) {
                    showNotEnoughItemInfo(Store.SHIELD_FIRE);
                } else {
                    UserData.getInstance().selectedStoreItem = Store.SHIELD_FIRE;
                }
            } else if (gmo.getName().startsWith("Bt105")) {
                if (UserData.getInstance().getNumberPurasedCountForItem(Store.SHIELD_LASER) <= 0) {
                    showNotEnoughItemInfo(Store.SHIELD_LASER);
                } else {
                    UserData.getInstance().selectedStoreItem = Store.SHIELD_LASER;
                }
            }
            // Plays for every button click, including ones that opened the store prompt.
            PlaySound(R.raw.click5, false);
        } else if (EventId.equals("got") || EventId.equals("win")) {

            // Arguments[0] is the list of balls now inside the sending basket; with "win" it holds
            // every ball of the level. Events are ignored once the level is completed.
            if (Arguments != null && Arguments[0] != null && levelStatus == enLevelStatus.ongoing) {
                GameObject gmo = (GameObject) sender;
                ArrayList<Ball> params = (ArrayList<Ball>) Arguments[0];

                boolean failed = false;

                // Only this basket's colour is recounted; the other colour keeps the count from
                // its basket's last event.
                if (gmo.getName().contentEquals("BlueBasket")) {
                    blueBallCount = 0;
                    for (int k = 0; k < params.size(); k++) {
                        if (params.get(k).getName().startsWith("Blue")) {
                            blueBallCount++;
                        }
                    }
                    // One wrong-colour ball fails the level: BlueBall1 and GreenBall1 in
                    // BlueBasket give a count of 1 against a size of 2.
                    if (blueBallCount != params.size()) {
                        failed = true;
                    }

                } else {
                    greenBallCount = 0;
                    for (int k = 0; k < params.size(); k++) {
                        if (params.get(k).getName().startsWith("Green")) {
                            greenBallCount++;
                        }
                    }
                    if (greenBallCount != params.size()) {
                        failed = true;
                    }
                }

                // With totals 2 blue and 1 green, once the blue basket reports both blue balls and
                // the green basket its green ball, both counts match and the level completes.
                if (blueBallCount == blueBallTotalCount && greenBallCount == greenBallTotalCount) {
                    completeLevel();
                } else if (failed) {
                    levelFailed();
                }
            }
        } else if (EventId.equals("loose")) {
            // A ball that leaves a basket no longer counts for its colour; the basket's next "got"
            // counts its balls again.
            if (((GameObject) sender).getName().contentEquals("BlueBasket")) {
                // Any basket other than BlueBasket resets the green count.
                blueBallCount = 0;
            } else {
                greenBallCount = 0;
            }
        } else if (sender instanceof Area) {
            HandleAreaEvents(EventId, sender, Arguments);
        } else if (sender instanceof Bomb) {
            if (EventId.equals("Exploded")) {
                HandleBombBlastedEvents((Bomb) sender, EventId, Arguments);
            } else {
                // Any bomb event other than "Exploded" is treated as the start of a blast.
                HandleBombBlastStartEvents((Bomb) sender, EventId, Arguments);
            }
        } else if (sender instanceof Ball) {
            if (EventId.equals("died")) {
                levelFailed();
            } else if (EventId.equals("injured")) {

            }
        } else if (sender instanceof TimeBar) {
            HandleTimeBarEvents(EventId, sender);
        }
    }

    /**
     * Credits the coins collected in the level, saves the result with stars from the share of time
     * left and reports the level complete.
     */
    private void completeLevel() {
        int currentCoins = UserData.getInstance().getTotalCoins();
        UserData.getInstance().setTotalCoins(coinsCollected + currentCoins);
        // Completed blocks any later "got"/"win" from changing the outcome.
        levelStatus = enLevelStatus.completed;
        //calulate completion time
        float completionTime = 0.0f;
        // Stars come from the share of time left: 45 of 60 seconds gives 0.75 and 3 stars, 30 of
        // 60 gives 0.5 and 2 stars, and 12 of 60 gives 0.2 and stays at 1.
        byte starCount = 1;
        if (timeBar != null) {
            float starPercentage = timeBar.getTimeRemaining() / timeBar.getTotalTime();
            if (starPercentage > 0.70) {
                starCount = 3;
            } else if (starPercentage < 0.70 && starPercentage > 0.40) {
                starCount = 2;
            }
            completionTime = timeBar.getTimeConsumed();
        }

        LevelPlayResult result = new LevelPlayResult(starCount, completionTime, GetScreenConfiguration().GetId());
        result.setCoinsCollected(coinsCollected);

        UserData.getInstance().updateLevelHighScore(result);

        PlaySound(R.raw.tada_soundbible_com, false);
        // The screen is notified only after the high score has been updated.
        NotifyLevelComplete(result);
    }

    /**
     * Shows a prompt with the item's icon scaled to 48x48 pixels; Yes opens the store activity and
     * No just closes the dialog.
     */
    void showNotEnoughItemInfo(int itemId) {
        AlertDialog.Builder dlgAlertBuilder = new AlertDialog.Builder(contextFromActivity);
        final AlertDialog dlgAlert = dlgAlertBuilder.create();
        dlgAlert.setTitle("Not enough items.");
        dlgAlert.setMessage("Please go to store for getting this item.");

        Bitmap bmp = Bitmap.createScaledBitmap(Store.GetInstance().getItemFromType(itemId).getIconBmp(contextFromActivity), 48, 48, false);
        BitmapDrawable drawable = new BitmapDrawable(bmp);
        dlgAlert.setIcon(drawable);

        dlgAlert.setCancelable(true);
        dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent storeActivity = new Intent(contextFromActivity, StoreActivity.class);
                contextFromActivity.startActivity(storeActivity);
            }
        });

        dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dlgAlert.cancel();
            }
        });

        dlgAlert.show();
    }

    private void HandleTimeBarEvents(String EventId, Object sender) {
        if (EventId.equals("timesup")) {
            // Running out of time fails the level the same way as a dead ball or an exploded bomb.
            levelFailed();
        } else if (EventId.equals("t90")) {
            // 90% of the time is up; nothing to do
        }
    }

    void levelFailed() {
        // The screen is told first, then the restart animation runs and all counters are reset so
        // the retry starts from zero.
        NotifyLevelFailed(screenConfig.GetId());
        levelStatus = enLevelStatus.failed;
        FrameAnimation restartAnim = (FrameAnimation) dataMgr.GetEffectFromName("FrRestart");
        if (restartAnim != null) {
            restartAnim.StartAnimation(true);
        }
        blueBallCount = 0;
        greenBallCount = 0;
        starCount = 0;
        // Set back to ongoing so basket events are counted again for the next attempt.
        levelStatus = enLevelStatus.ongoing;
    }

    private void HandleAreaEvents(String EventId, Object sender, Object[] Arguments) {

        Area areaSender = (Area) sender;
        if (areaSender.getName().startsWith("StarArea")) {
            if (EventId.equals("enter")) {
                ((Area) sender).setEnabled(false);
                // Disabling the area first keeps each star area from being counted more than once.
                coinsCollected++;
                PlaySound(R.raw.coin_take1, false);

            }
            // Runs for any StarArea event, not only "enter"; for example the third coin shows
            // StarRatingFA3.
            FrameAnimation starRating = (FrameAnimation) dataMgr.GetEffectFromName("StarRatingFA" + Integer.toString(coinsCollected));
            if (starRating != null) {
                starRating.IsVisible = true;
                starRating.StartAnimation();
            }
        } else if (areaSender.getName().startsWith("SmallerArea")) {
            if (Arguments != null && Arguments.length > 0) {
                List<GameObject> gmoObjects = (List<GameObject>) Arguments[0];
                if (gmoObjects != null) {
                    for (int i = 0; i < gmoObjects.size(); i++) {
                        Ball ball = ((Ball) gmoObjects.get(i));
                        // Halving from the original radius means entering again does not shrink a
                        // ball further: an original of 20 gives 10 each time.
                        ball.setRadius(ball.getRadiusOriginal() / 2.0f);
                    }
                }
            }
        } else if(EventId.equals("clicked") && areaSender.groupInfo != null && areaSender.getName().startsWith("Laser")) {
            StoreItemApplier.Apply(UserData.getInstance().selectedStoreItem, areaSender, UserData.getInstance());
        }
    }

    private void HandleBombBlastStartEvents(Bomb sender, String eventId, Object[] Arguments) {
        // Every Ball in the level, not only those near the bomb, gets a die action with a
        // time-to-die value of "300".
        List<GameObject> balls = dataMgr.GetGameObjectsForType(Ball.class.getName());
        if (balls != null) {
            GameAction action = new GameAction();
            action.ActionParams = new HashMap<>();
            action.ActionParams.put(Ball.ActionDie_ParamTimeToDie, new GameActionStringValue("300"));
            action.ActionName = Ball.ActionDie;
            for (int i = 0; i < balls.size(); i++) {
                ((Ball) balls.get(i)).Action(action);
            }
        }
    }


    private void HandleBombBlastedEvents(Bomb sender, String eventId, Object[] Arguments) {
        // Only the finished explosion fails the level; the balls were already told to die when the
        // blast started.
        levelFailed();
    }

    private void PlaySound(int resid, boolean isLoopOn) {
        // Sounds follow the user's sound setting, so with sound off every PlaySound call does
        // nothing.
        if (UserData.getInstance().isSoundOn()) {
            SoundUtil.PlaySound(contextFromActivity, resid, isLoopOn);
        }
    }


}
