/*
 * Drives the level-select stage screen. When level data is registered, it works out how far the
 * view may pan, locks or unlocks each numbered level button from the player's saved progress, and
 * subscribes to those buttons' clicks. A click on button N asks for screen "levelNN". On a first
 * visit it jumps the pan to the final cage, waits five seconds, then scrolls toward the first nest
 * on a timer, with the shared UserData animation flag set meanwhile. After level 55 the bird
 * frames move to the final cage. SetRenderer must come before Register, or no panning or intro
 * happens.
 */
package com.tms.paperbasketball.screens.controller;

import android.content.Context;

import com.tms.paperbasketball.ui.GameRenderer;
import com.tms.paperbasketball.user.UserData;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.effects.FrameAnimation;
import com.tms.savethebird.gamedata.effects.GameEffect;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.controller.ScreenController;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StageScreenController extends ScreenController {
    /**
     * Set through SetRenderer; while null, Register skips the intro animation and moveBirds skips
     * its pan.
     */
    GameRenderer gameRender = null;
    LevelDataMgr dataMgr = null;
    /**
     * Half of the world's overflow past the display on each axis, set in Register; a value stays 0
     * when the world fits on that axis.
     */
    float maxTranslateX = 0, maxTranslateY = 0;
    /**
     * Kept as fields so OnScreenClose can stop the intro delay and the scroll animation.
     */
    Timer startAnimTimer=null, animTimer=null;
    public StageScreenController(Context context)
    {
        super(context);


    }

    public void SetRenderer(GameRenderer gameRender)
    {
        this.gameRender = gameRender;
    }

    /**
     * Applies lock states first, then subscribes to "ButtonLevel1", "ButtonLevel2" and so on, so
     * clicks reach OnEvent.
     */
    private void RegisterButtonControls(LevelDataMgr dataMgr)
    {
        setLevelRatings(dataMgr);
        int levelId = 1;
        String nameOfLevelButton="";
        Button levelButton =null;
        // Stops at the first missing name: with buttons 1 to 5 and 7, button 7 is never
        // registered.
        do
        {
             nameOfLevelButton = "ButtonLevel" + String.valueOf(levelId);
             levelButton = (Button)dataMgr.GetObjectFromName(nameOfLevelButton);
            if (levelButton != null)
            {
                levelButton.RegisterEvent("clicked", this);
            }
            levelId++;
        } while (levelButton != null);

    }

    /**
     * A button is unlocked if it is level 1, the level right after the last played one, or a level
     * with a stored result. All others stay locked; every ButtonLevel button is checked.
     */
    private void setLevelRatings(LevelDataMgr dataMgr)
    {
        // A stored id such as "level03" parses to 3, which unlocks button 4; with nothing stored
        // the index stays 0, so only button 1 qualifies through that rule.
        String lastLevelId  = UserData.getInstance().getLastPlayedLevel();
        int lastPlayedLevelIndex =0;
        if (lastLevelId != null)
        {
            lastPlayedLevelIndex = Integer.parseInt( lastLevelId.replace("level",""));
        }

        // The count of objects whose name starts with "ButtonLevel" sets the loop bound.
        int levelCount = dataMgr.GetObjectsStartWithName("ButtonLevel").size();

        for (int i=1;i<=levelCount;i++)
        {
            Button levelPlay = (Button)dataMgr.GetObjectFromName("ButtonLevel" + String.format("%d", i));
            if (levelPlay != null)
            {
                levelPlay.isLocked = true;
            }
            // Result keys are zero-padded ("level04") while button names are not ("ButtonLevel4").
            LevelPlayResult result = UserData.getInstance().getLevelResult("level" + String.format("%02d",i));
            if (result == null && levelPlay != null && i != (lastPlayedLevelIndex + 1))
            {
                levelPlay.isLocked = true;
            }

            if (i == 1 || i == lastPlayedLevelIndex + 1 || result != null)
            {
                if (levelPlay != null)
                {
                    levelPlay.isLocked = false;
                }
            }
        }

        // Having played level 55 moves the birds to the final cage, which moveBirds chooses for
        // index 56.
        if (lastPlayedLevelIndex == 55)
        {
            moveBirds(56);
        }
    }

    /**
     * Shifts every "FrBirdChild" frame by the offset from "nest1" to the target nest, then pans
     * there unless this is the first visit. It reads the dataMgr field, so Register must have
     * stored it first.
     */
    void moveBirds(int lastPlayedLevelIndex)
    {
        String nestName="";
        if (lastPlayedLevelIndex == 56)
        {
            nestName = "FinalCage";
        }
        else
        {
            nestName = String.format("nest%d",lastPlayedLevelIndex);
        }

        String nestPrevName = String.format("nest%d",1);

        GameObject nestObject = dataMgr.GetObjectFromName(nestName);
        GameObject nestObjectPrev = dataMgr.GetObjectFromName(nestPrevName);
        List<GameEffect> birdFrames =dataMgr.GetEffectsStartWithName("FrBirdChild");
        for (GameEffect ge :  birdFrames)
        {
            // Move the frame to the next nest location
            float dx = nestObject.GetPosition().x - nestObjectPrev.GetPosition().x;
            // The offset is measured from nest1: with nest1 at y = -500 and the target at y = 300,
            // every frame moves up 800.
            float dy = nestObject.GetPosition().y - nestObjectPrev.GetPosition().y;
            FrameAnimation fr = (FrameAnimation)ge;
            fr.setPosition(new Vector3D(ge.GetPosition().x + dx, ge.GetPosition().y + dy, 0));
        }


        if (!UserData.getInstance().isFirstTimeOnStageScreen)
        {


            // Pan to the new nest location
            float panY = nestObject.GetPosition().y;
            // Clamps to the pan limit but keeps the sign: with maxTranslateY 400, a nest at y =
            // -650 pans to -400.
            if (Math.abs(panY) > Math.abs(maxTranslateY))
                panY = Math.abs(maxTranslateY) * (panY < 0 ? -1 : 1);

            if(gameRender!=null)
                gameRender.setPan(gameRender.getPanX(), panY);
        }
    }

    void runStartStageAnimation()
    {
        // Setting isRunningAnim makes GLGameSurfaceView ignore touches until the scroll finishes
        // or the screen closes.
        if (UserData.getInstance().isFirstTimeOnStageScreen)
        {
            UserData.getInstance().isRunningAnim = true;


            // Quick jump to the final cage
            if (gameRender != null)
            {
                GameObject cage=dataMgr.GetObjectFromName("FinalCage");
                if(cage != null)
                {
                    Vector3D pos = cage.GetPosition();

                    // Only positive y values are clamped, to the upper pan limit.
                    if (pos.y > Math.abs(maxTranslateY)) {
                        pos.y = maxTranslateY;
                    }

                    gameRender.setPan(gameRender.getPanX(), pos.y);

                }
                // The task cancels its own timer: the screen's close may clear startAnimTimer
                // meanwhile.
                final Timer startTimer = new Timer();
                startAnimTimer = startTimer;
                startAnimTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        moveToFirstCage();
                        startTimer.cancel();

                    }
                },5000);


            }
        }
     }
    /**
     * Every 20 ms the pan moves down 150 units until it passes the lower limit or reaches nest1.
     * Starting at 400 with nest1 at y = -200, it goes 250, 100, -50, -200 and then stops. Only at
     * that point are both UserData flags cleared. It runs on the timer's thread.
     */
    void moveToFirstCage(){

        if (gameRender != null)
        {
            GameObject cage=dataMgr.GetObjectFromName("nest1");
            if(cage != null)
            {


                final float currentY = gameRender.getPanY();
                final Vector3D pos =cage.GetPosition();
                // Scroll from top to bottom
                animTimer= new Timer();
                animTimer.schedule(new TimerTask()
                {
                    float panY = currentY;

                    @Override
                    public void run()
                    {

                        panY = panY - 150;
                        if (Math.abs(panY) > Math.abs(maxTranslateY)) {
                            panY = -Math.abs(maxTranslateY);
                            UserData.getInstance().isFirstTimeOnStageScreen = false;
                            UserData.getInstance().isRunningAnim = false;
                            cancel();
                        }
                        else if (panY <= pos.y) {
                            panY = pos.y;
                            UserData.getInstance().isFirstTimeOnStageScreen = false;
                            UserData.getInstance().isRunningAnim = false;
                            cancel();
                        }
                        gameRender.setPan(gameRender.getPanX(),panY);


                    }
                },0,20);

            }


        }
    }
    /**
     * Order matters: dataMgr must be stored before RegisterButtonControls, because moveBirds and
     * the intro read the field.
     */
    @Override
    public void Register(LevelDataMgr  dataMgr)
    {
        this.dataMgr = dataMgr;

        // The data has been loaded so calculate the maximum deltas for panning.
        float maxWidth = GetLevelWorldWidth();

        float maxHeight = GetLevelWorldHeight();

        if (maxWidth > GetDisplayWidth())
        {
            //Panning is required for X axis
           maxTranslateX = (maxWidth - GetDisplayWidth()) / 2.0f;
        }

        if (maxHeight > GetDisplayHeight())
        {
            //Panning is required for Y axis
            maxTranslateY = (maxHeight - GetDisplayHeight()) / 2.0f;
        }
        RegisterButtonControls(dataMgr);
        if (gameRender != null)
            runStartStageAnimation();
    }

    /**
     * If the screen closes mid-intro, isFirstTimeOnStageScreen stays true, so the intro runs again
     * on the next Register; clearing isRunningAnim lets touch input through again.
     */
    @Override
    public void OnScreenClose()
    {
        if(animTimer != null)
        {
            animTimer.cancel();
            animTimer = null;
        }
        if(startAnimTimer != null)
        {
            startAnimTimer.cancel();
            startAnimTimer = null;
        }

        //Nest animation has been cancelled
        UserData.getInstance().isRunningAnim = false;
    }
    /**
     * Forwards the screen id unchanged, with no padding.
     */
    public void NotifyLevelLoadEvent(String levelScreenId)
    {
        NotifyNextScreenEvent(levelScreenId);
    }

    @Override
    public void OnEvent(String EventId, Object sender, Object[] Arguments)
    {
        if (sender instanceof Button)
        {
            GameObject gmo = (GameObject)sender;

            if (gmo.getName().startsWith("ButtonLevel"))
            {
                // Level button pressed
               int levelId = Integer.parseInt( gmo.getName().replace("ButtonLevel",""));

                 NotifyNextScreenEvent("level" + String.format("%02d",levelId));
            }
       }
    }
}
