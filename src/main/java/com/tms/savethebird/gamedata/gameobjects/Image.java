/*
 * Draws a textured rectangle centred on the object's position, with show and hide actions and an
 * optional timed fade-out. Simulate rebuilds clientRect from position and size and drives the
 * fade. Both Display overloads draw into that rectangle, so Simulate must run before the first
 * draw. Transform and Reset save and restore the visibility and timer state along with the base
 * position.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Image extends GameObject
{
	public static final String ActionShow = "show";
	public static final String ActionHide = "hide";
	
	/**
	 * Drawing bounds, refreshed only while visible; after a show action the previous bounds are
	 * used until the next Simulate.
	 */
	RectF clientRect = new RectF();
	@SerializedName("visible")
	Boolean isVisible = true;
	
	@SerializedName("graphics")
	public String texture;
	
	@SerializedName("auto hide")
	boolean autoHide = false;
	@SerializedName("auto hide time")
	float autoHideTime = 0f; 
	
    public Image(){
    }
	
	
	/**
	 * Sums timeStep and is multiplied by 1000 before being compared with autoHideTime.
	 */
	float autoHideTimeCounter = 0f;
	Boolean isVisibleOriginal = true;
	
	float imageAlpha = 1;
	
	@Override
	public void Simulate(float timeStep) {
		
		if(isVisible){
			// once the delay has passed, fade out and then hide
			if(autoHide){
				// Example: with autoHideTime 2000 and timeStep 0.016, the image waits about 125
				// steps, then alpha falls 0.04 per step and the image hides after about 25 more.
				if(autoHideTimeCounter*1000>autoHideTime){
					imageAlpha-=0.04f;
					if(imageAlpha<=0){
						isVisible = false;
					}
				}else{
					autoHideTimeCounter += timeStep;
				}
			}
			
			
			// Example: position (100, 50) and size 40 x 20 give left 80, top 40, right 120, bottom
			// 60; sort swaps the edges if a negative scale made the size negative.
			clientRect.left = position.x - (size.getWidth() / 2);
			clientRect.top = position.y - (size.getHeight() / 2);
			
			clientRect.right = clientRect.left + size.getWidth();
			clientRect.bottom = clientRect.top + size.getHeight();

			clientRect.sort();
		}
		
	}
	
	@Override
	public void Transform(Matrix transform)
	{
		super.Transform(transform);
		
		// Runs after the base snapshot; this private method belongs to Image and does not replace
		// the one in GameObject.
		backupResetData();
	}
	
	private void backupResetData(){
	    isVisibleOriginal = isVisible;
        autoHideTimeCounter = 0.0f;
	}
	
	@Override
	public void Reset() {
	    super.Reset();
	    
	    isVisible = isVisibleOriginal;
	    imageAlpha = 1;
	    autoHideTimeCounter = 0.0f;
	}
	
	@Override
	public void Display(Canvas g, float timeStep) {
		if(isVisible )
		{
            Texture texDefault = ((LevelDataMgr) Tag)
                    .GetTexureFromName(this.texture);

            if (texDefault != null)
            {
                g.save();

                // Canvas.rotate takes degrees; it turns around the image centre, as the GL path
                // does.
                g.rotate(this.graphicsRotation, clientRect.centerX(), clientRect.centerY());

               // imageAlpha is not applied on this Canvas path; only the GL path fades.
               g.drawBitmap(texDefault.GetBitmap(), null, clientRect,
                     null);
                    
                g.restore();
            }
		}
	}

	@Override
	public void Display(GL10 gl, float timeStep) {
		if(isVisible )
		{
            Texture texDefault = ((LevelDataMgr) Tag)
                    .GetTexureFromName(this.texture);
            
            // Standard alpha blending lets the alpha given to glColor4f fade the texture.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glColor4f(1,1,1,imageAlpha);
            
			if (texDefault != null) {
			    // The source rectangle covers the whole texture; the cast requires the texture to
			    // be a GLTexture at runtime.
			    Rect src = new Rect(0,0,texDefault.getWidth(),
			            texDefault.getHeight());
			    
			    GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture) texDefault, clientRect, src, this.graphicsRotation);
			}
			// Setting the colour back to opaque white and the blend to GL_ONE,
			// GL_ONE_MINUS_SRC_ALPHA keeps this image's alpha from carrying into later draws.
			gl.glColor4f(1,1,1,1f);
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	@Override
	public Vector3D GetPosition()
	{
		return new Vector3D(position.x, position.y,0);
	}

	
	public void setVisibile(Boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	@Override
	public void Action(GameAction action) {
		// Action names other than show and hide are ignored; show does not restore imageAlpha or
		// the timer, which only Reset does.
		if (action.ActionName.equals(ActionShow))
		{
			setVisibile(true);
		}
		else if (action.ActionName.equals(ActionHide))
		{
			setVisibile(false);
		}
	}
	
	public void setImageAlpha(float value){
	    imageAlpha = value;
	}
}
