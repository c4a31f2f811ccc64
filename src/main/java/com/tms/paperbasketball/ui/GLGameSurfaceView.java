/*
 * Hosts the OpenGL surface, owns the GameRenderer, and turns device input into game input.
 * Accelerometer x readings go to the screen manager as tilt. A touch down is converted from view
 * pixels to world coordinates and passed on as a tap, drags pan the renderer within computed
 * limits, and a quick swipe keeps scrolling vertically on a timer. Touches are ignored while
 * UserData reports a running animation. On each screen change it saves the stage screen's
 * transformation, recomputes the pan limits and resets scale and pan.
 */
package com.tms.paperbasketball.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tms.paperbasketball.user.UserData;
import com.tms.rescuethebird.MyApp;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.screens.ScreenManager;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.IScreenControllerEventSubscriber;

import java.util.Timer;
import java.util.TimerTask;

public class GLGameSurfaceView extends GLSurfaceView implements SensorEventListener, IScreenControllerEventSubscriber
{
    ScreenManager gameMananger;
    ScreenConfig currentScreenConfig;
    GameRenderer renderer=null;
    ScaleGestureDetector scaleDetector = null;
    float mouseDownY=0;
    int scrollYDelta=0;

    /**
     * Replaced on every touch down, because a java.util.Timer cannot schedule again once
     * cancelled.
     */
    Timer timerScroll = new Timer();
    int pointerIndex =-1;

    public GLGameSurfaceView(Context context)
    {
        super(context);
        renderer = new GameRenderer();
        Init();
    }
    public GLGameSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        renderer = new GameRenderer();
        Init();
    }
    /**
     * Must be called before input arrives: onTouchEvent uses gameMananger without a null check.
     */
    public void setGameMananger(ScreenManager gameMananger)
    {
        this.gameMananger = gameMananger;
        renderer.setScreenManager(this.gameMananger);

        gameMananger.RegisterForControllerEvents(this);
    }
    public GameRenderer getRenderer()
    {
        return renderer;
    }
    private void Init()
    {
        // Listens at SENSOR_DELAY_UI from construction until onDetachedFromWindow unregisters it.
        sensorManager=(SensorManager)MyApp.getContext().getSystemService(Context.SENSOR_SERVICE);
        accelroMeter=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this,accelroMeter,SensorManager.SENSOR_DELAY_UI);

        setRenderer(renderer);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListner());
    }
//region Sensor Events
    Sensor accelroMeter;
    SensorManager sensorManager;
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() ==Sensor.TYPE_ACCELEROMETER && gameMananger!=null)
        {
            // Only the x-axis reading is passed; y is always sent as 0.
            gameMananger.HandlTilt(event.values[0], 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The view is going away: the accelerometer stops reporting to it.
        sensorManager.unregisterListener(this);
        super.onDetachedFromWindow();
    }

//endregion

   float scaleFactorX = 1.0f;
   float scaleFactorY = 1.0f;
   @Override
    public boolean onTouchEvent(MotionEvent e)
    {
       try
       {
           if (UserData.getInstance().isRunningAnim)
           {
               //Animation is running, nothing can be done now
               return true;
           }
           scaleDetector.onTouchEvent(e);
           // This class sets the scale factors only in reset(), to 1.0; ScaleGestureListner leaves
           // them unchanged.
           renderer.SetScaleFactor(scaleFactorX, scaleFactorY);
           maxTranslateX = 0;
           maxTranslateY = 0;

           float maxWidth = gameMananger.getDisplayInfo().Width;
           float maxHeight = gameMananger.getDisplayInfo().Height;

           // Limits are half the scaled overflow: a display width of 1600 in a 1080-wide view
           // allows 260 each way.
           if (scaleFactorX * maxWidth > getWidth())
           {
               //Panning is required for X axis
               maxTranslateX = (((scaleFactorX * maxWidth) - getWidth()) / 2);
           }

           if (scaleFactorY * maxHeight > getHeight())
           {
               //Panning is required for Y axis
               maxTranslateY = (((scaleFactorY * maxHeight) - getHeight()) / 2);
           }

           switch (e.getAction() & MotionEvent.ACTION_MASK)
           {
               case MotionEvent.ACTION_DOWN:
               {
                   scrollYDelta = 0;
                   timerScroll.cancel();
                   timerScroll=new Timer();
                   // Convert screen coordinates to world coordinates
                   float x = (e.getX() - this.getWidth() / 2);
                   // From the view centre with y pointing up: in a 1080x1920 view, a touch at
                   // (540, 460) gives (0, 500); with pan y 200, yWorld becomes 700, since the pan
                   // y is added.
                   float y = -1 * (e.getY() - (this.getHeight() / 2));
                   float xWorld = x - renderer.getPanX();
                   float yWorld = y - -1 * renderer.getPanY();
                   xWorld = xWorld / scaleFactorX;
                   yWorld = yWorld / scaleFactorY;

                   gameMananger.HandleTouchDownEvent((int) xWorld, (int) yWorld);
                   oldPointerX = e.getX();
                   oldPointerY = e.getY();
                   mouseDownY=oldPointerY;
                   pointerIndex = e.getPointerId(0);
                   timeDown=System.currentTimeMillis();
                   break;
               }

               case MotionEvent.ACTION_MOVE:
               {

                    // The new pan is the old pan plus the finger's movement since the last event,
                    // clamped to the limits. With maxTranslateY 300, a pan of 250 and a drag of 80
                    // px, the result is clamped to 300.
                    float deltaX = MotionEventCompat.getX(e, pointerIndex)   -  oldPointerX + renderer.getPanX();
                    float deltaY = MotionEventCompat.getY(e, pointerIndex) -  oldPointerY+renderer.getPanY();
                   if (Math.abs(deltaX) > maxTranslateX)
                       deltaX = maxTranslateX * (deltaX < 0 ? -1 : 1);
                   if (Math.abs(deltaY) > maxTranslateY)
                       deltaY = maxTranslateY * (deltaY < 0 ? -1 : 1);

                   renderer.setPan(deltaX, deltaY);
                   oldPointerX=MotionEventCompat.getX(e, pointerIndex);
                   oldPointerY=MotionEventCompat.getY(e, pointerIndex);
                   break;
               }
               case MotionEvent.ACTION_UP:
               {
                   pointerIndex++;
                   oldPointerX = e.getX();

                   float newY =e.getY();
                   // A finger that ended above where it went down scrolls with direction -1.
                   int direction=(newY<mouseDownY)?-1:1;
                   long timeUp=System.currentTimeMillis();

                   // A quick swipe keeps scrolling vertically
                   if((timeUp-timeDown)<500 && Math.abs(newY-mouseDownY)>15)
                   {
                       scrollYDelta=1;
                       final float percentSpeed= 1.0f-(Math.min(timeUp-timeDown,300)/300.0f);

                       final int scrollDirection=direction;

                       timerScroll.schedule(new TimerTask()
                       {
                           @Override
                           public void run()
                           {

                               float deltaY = renderer.getPanY();
                               float updatedY = deltaY+scrollDirection*percentSpeed *70;
                               // A step is skipped if it would reach the limit. The task keeps
                               // running until the next touch down cancels timerScroll.
                               if(Math.abs(updatedY)< maxTranslateY) {
                                   renderer.setPan(renderer.getPanX(),scrollDirection*percentSpeed *70+ deltaY);

                               }

                           }
                       }, 0, 10);

                   }
                   oldPointerY=newY;
                   pointerIndex--;
                   break;
               }


           }
       }
       catch (Exception ex )
       {

       }
        return true;
    }
    float oldPointerX=0;
    float oldPointerY=0;
    float maxTranslateX=0,maxTranslateY=0;

    long timeDown;

//region

    @Override
    public void OnNextScreenRequested(String levelScreenId)
    {

    }

    /**
     * Of the controller events, this view acts only on screen configuration changes; the other
     * callbacks do nothing.
     */
    @Override
    public void OnRestartScreen(String levelScreenId)
    {

    }

    @Override
    public void OnLevelComplete(LevelPlayResult levelResult)
    {

    }

    @Override
    public void OnLevelFailed(String levelScreenId)
    {

    }

    /**
     * Scale always returns to 1. Pan returns to the origin, except on the stage screen, where
     * entries 12 and 13 of the saved matrix restore it, with y negated.
     */
    private void reset()
    {
        // The pan position is kept on the stage screen
        scaleFactorX = 1.0f;
        scaleFactorY = 1.0f;

        if (!ScreenConfig.isStageScreen(currentScreenConfig))
        {
           renderer.setPan(0, 0);
        }
        else if (currentScreenConfig.getLastUsedTransformation() != null)
        {
            float[] last = currentScreenConfig.getLastUsedTransformation();
            renderer.setPan(last[12], -last[13]);
        }

        renderer.SetScaleFactor(scaleFactorX, scaleFactorY);
    }

    /**
     * Order matters: the outgoing stage screen's matrix is saved while currentScreenConfig still
     * names it, and reset() runs only after the new config is in place.
     */
    @Override
    public void OnScreenConfigChange(String screenId)
    {

        if (currentScreenConfig != null)
        {
            if (ScreenConfig.isStageScreen(currentScreenConfig))
            {

                // Store last configuration
                currentScreenConfig.updateLastScreenTransformation(renderer.getModelViewMatrix());
            }
        }

                // The data has been loaded so calculate the maximum deltas for panning.
        float maxWidth =gameMananger.getDisplayInfo().Width;

        float maxHeight = gameMananger.getDisplayInfo().Height;


        maxTranslateX = 0;
        maxTranslateY = 0;
        // If either dimension overflows, both limits are set, so an axis that fits gets a negative
        // value; a width of 1000 in a 1080 view gives -40.
        if (maxWidth > getWidth() || maxHeight > getHeight())
        {
            //Panning is required
            maxTranslateX = (maxWidth - getWidth()) / 2.0f;
            maxTranslateY = (maxHeight - getHeight()) / 2.0f;
        }

        currentScreenConfig=gameMananger.GetActiveScreenConfiguration();

        reset();
    }

    @Override
    public void OnNextScreenBeforeLoad(String levelScreenId)
    {

    }

    /**
     * Accepts every scale event without changing the scale factors.
     */
    class ScaleGestureListner extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            return true;
        }
    }
//endregion
}
