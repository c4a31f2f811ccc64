/*
 * Runs a level timer that counts elapsed time up to a fixed total and draws a bar that shrinks as
 * time passes. Simulate fires "t90" once at 90% of the total and "timesup" once at the end.
 * Transform fixes the left, top and bottom edges, while Simulate sets the right edge on every
 * frame, so the bar has its width only after the first Simulate. Reset re-arms both events.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class declares all attributes of a TimeBar Game Object
 */
public class TimeBar extends GameObject
{
	public static final String Event90PercentTimeOver = "t90";
	public static final String EventTimesup = "timesup";

	@SerializedName("graphics")
	public String texture;

	@SerializedName("time")
	public float timeInSeconds;
	
	float currentTime = 0;
	Rect srcRect = new Rect();
	
	RectF clientRect = new RectF();	
	
	Boolean isTimesup = false;	
	Boolean is90PercentTimeCompleted = false;
	
	@Override
	public void Simulate(float timeElapsedInSeconds) 
	{
		if(!isTimesup)
		{
			// The check runs before this frame's time is added. If time reaches the total at the
			// end of one call, "timesup" fires on the next call.
			if(currentTime >= timeInSeconds)
			{
				isTimesup = true;
				currentTime = timeInSeconds;
				
				FireEventToGameObjectSubscribers(TimeBar.EventTimesup,null);
				FireEventToOtherSubscribers(TimeBar.EventTimesup,null);
				FireEventActionToEffectObjectSubscribers(TimeBar.EventTimesup);
			}
			
			// For example, with 60 seconds in total, this becomes true from 54 seconds on.
			if((currentTime/timeInSeconds)>=0.90)
			{
				if(is90PercentTimeCompleted==false)
				{
					FireEventToGameObjectSubscribers(TimeBar.Event90PercentTimeOver,null);
					FireEventToOtherSubscribers(TimeBar.Event90PercentTimeOver,null);
					FireEventActionToEffectObjectSubscribers(TimeBar.Event90PercentTimeOver);					
				}
				
				is90PercentTimeCompleted = true;
			}
			else
			{
				// Elapsed time only goes down through Reset, which clears this flag as well.
				is90PercentTimeCompleted = false;				
			}
						
			// The clamp keeps the bar width and getTimeRemaining from going below zero.
			currentTime = Math.min(currentTime + timeElapsedInSeconds, timeInSeconds);
		}
		// Width is the full width times the fraction of time left. For example, 200 wide with 15
		// of 60 seconds used gives 200*(1-0.25) = 150. This also runs after time is up, so the bar
		// stays at width 0.
		this.clientRect.right =  this.clientRect.left + this.size.getWidth()*(1-(currentTime/timeInSeconds));
		this.clientRect.sort();
	}
	
	@Override
	public void Reset()
	{
		currentTime = 0;
		isTimesup = false;
		is90PercentTimeCompleted = false;
	}
	
	@Override
	public void Transform(Matrix m) 
	{
		super.Transform(m);
		this.clientRect.left = this.position.x-(this.size.getWidth()/2);
		this.clientRect.top =  this.position.y-(this.size.getHeight()/2);
		this.clientRect.bottom =  this.clientRect.top + this.size.getHeight();
	}

	@Override
	public void Display(Canvas canvas, float timeElapsedInSeconds) 
	{				
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(texture);
		if(null!=texDefault)
		{
			// Left and top stay 0, so srcRect covers the whole texture. The canvas draw passes
			// null as its source instead.
			srcRect.right = texDefault.getWidth();
			srcRect.bottom = texDefault.getHeight();

			canvas.save();
			canvas.rotate(this.graphicsRotation, this.clientRect.centerX(), this.clientRect.centerY());
			canvas.drawBitmap(texDefault.GetBitmap(), null, clientRect,  null);			
			canvas.restore();
		}			
	}

	@Override
	public void Display(GL10 openGLContext, float timeElapsedInSeconds) 
	{
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(texture);
		if(null!=texDefault)
		{
			srcRect.right = texDefault.getWidth();
			srcRect.bottom = texDefault.getHeight();

			// Tints the bar green, and the colour is set back to white afterwards so that later
			// draws are not tinted.
			openGLContext.glColor4f(0, 1, 0, 1);

			GLUtils.GetReusableInstance().DrawTexture(openGLContext,(GLTexture) texDefault ,this.clientRect,
					srcRect,this.graphicsRotation);		

			openGLContext.glColor4f(1, 1, 1, 1);
		}			
	}

	@Override
	public Vector3D GetPosition() 
	{
		Vector3D temp = new Vector3D(this.position.x,this.position.y,0);
		return temp;
	}
	
	public float getTimeRemaining()
	{
		return (this.timeInSeconds - this.currentTime);
	}
	
	public float getTimeConsumed()
	{
		return this.currentTime;
	}
	
	public float getTotalTime()
	{
		return this.timeInSeconds;
	}
}
