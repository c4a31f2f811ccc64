/*
 * Runs a game on a SurfaceView: init makes the view its own surface callback and accelerometer
 * listener, and creates a loop thread that calls UpdateGameLogic and then Draw on a locked canvas
 * for each frame. Draw moves the origin to the view centre with y pointing up and passes a clamped
 * time step to the screen manager. Every 100 frames it measures the average frame time, which sets
 * the next time step and the frame rate shown on screen. Touch-down points and accelerometer x
 * readings go to the same screen manager, which Draw, onTouchEvent and onSensorChanged call
 * without a null check, so setGameMananger has to run before any of them.
 */
package com.tms.paperbasketball.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tms.savethebird.screens.ScreenManager;

import java.io.IOException;
import java.io.InputStream;

public class SurfaceGameView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

    ScreenManager gameMananger;
    SurfaceViewGameLoopThread gameLoopThread;
    private Paint paint=new Paint();
    SensorManager sensorManager;
    Sensor accelroMeter;
    /**
     * Start of the current 100-frame timing window, in elapsed-realtime milliseconds; Draw resets
     * it each time count reaches 100.
     */
    private long duration = SystemClock.elapsedRealtime();
    private int count = 0;
    private int frameRate=0;
    /**
     * Seconds per frame handed to Display; it starts at 0.01, but Draw clamps it before use, so
     * the first window runs at 0.016.
     */
    float timeStep = 1 / 100.0f;

    public SurfaceGameView(Context context)
    {
        super(context);
        init(context);
    }

    public SurfaceGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurfaceGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setGameMananger(ScreenManager gameMananger)
    {
        this.gameMananger=gameMananger;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A Thread object can be started only once, so after surfaceDestroyed clears the field a new
     * thread is built here; the thread created in init covers the first creation.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // the previous loop thread is dropped when the surface is destroyed
        if (gameLoopThread == null) {
            gameLoopThread = new SurfaceViewGameLoopThread(this);
        }
        gameLoopThread.setRunnable(true);
        gameLoopThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the loop leave after its current frame, and join waits for that,
        // so no frame is drawn while the surface is being released; an interrupt while waiting is
        // ignored.
        gameLoopThread.setRunnable(false);
        try {
            gameLoopThread.join();
        } catch (InterruptedException e) {
        }
        gameLoopThread = null;
    }

    /**
     * Decodes an asset into a Bitmap; an IOException from open or close leaves the result null.
     */
    public static Bitmap getBitmapFromAsset(Context context,String filePath) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public void UpdateGameLogic()
    {

    }

    private void init(Context context)
    {
        // Opaque red, 20 px text, used only for the frame-rate label.
        paint.setARGB(255, 255, 0, 0);
        paint.setTextSize(20);
        getHolder().addCallback(this);
        gameLoopThread=new SurfaceViewGameLoopThread(this);

        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        accelroMeter=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers accelerometer events at the UI rate until onDetachedFromWindow unregisters the
        // listener.
        sensorManager.registerListener(this, accelroMeter,  SensorManager.SENSOR_DELAY_UI);

    }

    public void Draw(Canvas canvas) {
        count++;

        // After the translate and the y flip, (0,0) is the view centre and positive y is up, the
        // same frame onTouchEvent uses for touch points.
        canvas.translate(getWidth()/2, getHeight()/2);
        canvas.scale(1, -1); //flip y axis


        // Keeps the step between 0.016 s and 0.040 s, about 62.5 to 25 frames per second, whatever
        // the measured rate.
        if (timeStep < 0.016)
            timeStep = 0.016f;
        if (timeStep > 0.040)
            timeStep = 0.040f;

        gameMananger.Display(canvas,timeStep);

        canvas.drawText("Frame Rate: " + String.valueOf(frameRate), 10, 200, paint);

        if (count == 100) {
            // Example: if 100 frames took 2000 ms, singleFrameTime is 20 ms, timeStep becomes 0.02
            // s and frameRate becomes 50.
            float singleFrameTime = (SystemClock.elapsedRealtime() - duration) / 100.0f;
            timeStep = singleFrameTime/1000;
            frameRate = (int)(1000.0/singleFrameTime);
            count = 0;
            duration = SystemClock.elapsedRealtime();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = e.getX();
                float y = e.getY();
                // On a 1080x1920 view, a tap at (540, 460) is sent as (0, 500): x is measured from
                // the centre, and y is measured from the centre and negated so that up is
                // positive.
                gameMananger.HandleTouchDownEvent((int)(x - getWidth()/2),(int)(-(y - getHeight()/2)));
                break;
        }

        // Only ACTION_DOWN is forwarded; the return value comes from the superclass.
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is going away: the accelerometer stops reporting to it.
        sensorManager.unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Only the x-axis acceleration is passed on; the second argument is always 0.
            gameMananger.HandlTilt(event.values[SensorManager.DATA_X], 0.0f);
        }
    }
}
