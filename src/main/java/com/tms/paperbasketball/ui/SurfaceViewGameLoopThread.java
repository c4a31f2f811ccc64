/*
 * Runs the frame loop for a SurfaceGameView on its own thread: while the run flag is set, it
 * updates the game logic, locks the holder's canvas, draws while holding the holder's monitor, and
 * posts the canvas in finally, so a locked canvas is released even if Draw throws.
 */
package com.tms.paperbasketball.ui;

import android.graphics.Canvas;

public class SurfaceViewGameLoopThread extends Thread {
    private SurfaceGameView sgv;
    /**
     * Volatile so that a false written by surfaceDestroyed on the UI thread is seen by the loop.
     */
    private volatile boolean run = false;

    public SurfaceViewGameLoopThread(SurfaceGameView view) {
        sgv = view;
    }

    public void setRunnable(boolean _run) {
        run = _run;
    }

    private Canvas canvas;

    @Override
    public void run() {
        while (run) {
            canvas = null;
            try {
                sgv.UpdateGameLogic();
                // lockCanvas returns null when the surface is unavailable; that frame is then
                // skipped.
                canvas = sgv.getHolder().lockCanvas();
                synchronized (sgv.getHolder()) {
                    if (canvas != null) {
                        sgv.Draw(canvas);
                    }
                }
            } finally {
                if (canvas != null) {
                    sgv.getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public Canvas getCanvas() {
        return canvas;
    }
}
