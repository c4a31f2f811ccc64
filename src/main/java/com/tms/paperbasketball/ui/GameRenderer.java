/*
 * Draws each frame through a ScreenManager on the OpenGL ES 1.x fixed pipeline, with one
 * model-view matrix holding the camera pan and scale. onSurfaceChanged sets the viewport, a
 * pixel-sized frustum and texture and blend state, and onDrawFrame clears the screen, applies the
 * matrix and hands the manager a time step. The time step is measured over 100 frames and clamped.
 * setPan and SetScaleFactor each rebuild the matrix from the other's current value, which the
 * getters read back out of the matrix entries.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.tms.savethebird.screens.ScreenManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer  
{	
	float panX = 0,panY = 0,scaleValue = 1;
	private int count = 0, frameRate = 0; 
	/**
	 * Seconds per frame passed to the screens; the first frame already clamps this start value up
	 * to 0.012.
	 */
	float timeStep = .01f; 		
	long duration = SystemClock.elapsedRealtime();
	Activity frameRateUpdate = null; 
	boolean isPaused = false;
	float[] modelViewMatrix = new float[16];
	
	int viewportWidth = 0; 
	int viewportHeight = 0;
	
	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public void setFrameRateActivity(Activity activity)
	{
		frameRateUpdate = activity;
		
		// Resets the matrix to identity pushed to z = -1, so any pan or scale set earlier is
		// dropped.
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.translateM(modelViewMatrix, 0, 0, 0, -1);
	}
	
	public void setScreenManager(ScreenManager mgr)
	{
		gameManager = mgr;
	}
	    
	ScreenManager gameManager;
	
	public GameRenderer() 
	{
	    
	}
	
	Runnable showFrameRate = new Runnable() {
		@Override
		public void run() { 
		}
	};
	
	public void onDrawFrame(GL10 gl)
	{	
		// Keeps the step within 0.012 to 0.04 s whatever the measured rate; for example 100 frames
		// in 5000 ms measure 0.05 s, but 0.04 is used.
		if(timeStep < 0.012)
			timeStep = 0.012f;
		
		if(timeStep > 0.04)
			timeStep = 0.04f; 
				
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClearColor(0,0,0,1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl.glMultMatrixf(modelViewMatrix, 0);
				
		if(gameManager != null)
			gameManager.Display(gl, isPaused?0.000f:timeStep);
		
		count++;
		if(count == 100)
		{
			long now = SystemClock.elapsedRealtime();			
			// Average frame time in milliseconds over the last 100 frames
			float singleFrameTime = ((float)(now - duration))/100.0f;			
			// For example 100 frames in 1600 ms give 16 ms per frame, so timeStep becomes 0.016
			// and frameRate becomes 62 (62.5 truncated).
			timeStep = singleFrameTime / 1000.0f;
			frameRate = (int)(1000.0/singleFrameTime);
			count = 0;
			duration = SystemClock.elapsedRealtime();
			
			if(frameRateUpdate != null)
			{
				frameRateUpdate.runOnUiThread(showFrameRate); 
			}
		}
	}

	public void onSurfaceChanged(GL10 gl, final int width, final int height) 
	{
		viewportWidth = width;
		viewportHeight = height;
		
		gl.glViewport(0, 0, width, height);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		
		gl.glLoadIdentity();		
		
		// The near plane (1) is as wide and tall as the surface in pixels, and content sits at z =
		// -1 on that plane, so one unit is one pixel with the origin at the screen centre.
		gl.glFrustumf(-width/2, width/2, -height/2, height/2, 1.0f, 5.0f);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glEnable(GL10.GL_BLEND); 
		// A source factor of GL_ONE means textures are blended as if their colours were already
		// multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
	}
	
	public void SetScaleFactor(float valueX,float valueY)
	{
		// Pan is read from the translation column before the reset; y is negated back because
		// setPan stores it negated.
		float tx = getPanX(); 
		float ty = -getPanY(); 
		
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.translateM(modelViewMatrix, 0, tx, ty, -1);
		Matrix.scaleM(modelViewMatrix, 0, valueX, valueY, 1);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		
	}
	
	public void setPan(float x, float y)
	{
		panX = x;
		panY = y;
		
		float sx = getScaleX();
		float sy = getScaleY();
		
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.translateM(modelViewMatrix, 0, x, -y, -1);
		Matrix.scaleM(modelViewMatrix, 0, sx, sy, 1);
	}
	
	/**
	 * Entries 0 and 5 hold the scale only because the matrix is always a translate followed by a
	 * scale, with no rotation.
	 */
	public float getScaleX()
	{
		return modelViewMatrix[0];
	}
	
	public float getScaleY()
	{
		return modelViewMatrix[5];
	}
	
	public float getPanX()
	{
		return modelViewMatrix[12];
	}
	
	public float getPanY()
	{
		return -modelViewMatrix[13];
	}
	
	/**
	 * Returns the live array, so writes through it change what the next frame draws.
	 */
	public float[] getModelViewMatrix()
	{
		return modelViewMatrix;
	}
}
