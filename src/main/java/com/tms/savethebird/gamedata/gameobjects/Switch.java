/*
 * Runs a timed switch: a triggerOn action starts a countdown, and when it reaches zero the switch
 * turns on and fires "on". While on with auto off set, the on time runs down, then "onTriggerOff"
 * fires and a second countdown ends in "off". Every event goes to the game-object, effect and
 * other subscribers in turn. Transform must run before Simulate, because it turns the level's on
 * time from milliseconds into seconds and keeps that value for restoring each time the switch
 * turns on.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class declare all the attributes of a Switch Game Object
 */
public class Switch extends GameObject {

	public static final String EventOn = "on";	
	public static final String EventOff = "off";
	public static final String EventTriggerOn = "onTriggerOn";
	public static final String EventTriggerOff = "onTriggerOff";
	
	public static final String ActionTriggerOn = "triggerOn";
	public static final String ActionTriggerOff = "triggerOff";
	
	/**
	 * Both actions read their countdown from a parameter with this same key. The value is in
	 * seconds, since Simulate subtracts elapsed seconds from it.
	 */
	public static final String ActionTriggerOn_TriggerTime = "triggerTime";
	public static final String ActionTriggerOff_TriggerTime = "triggerTime";
	
	@SerializedName("graphics")
	String texture;
	
	RectF clientRect = new RectF();		
	
	@SerializedName("on time")
	float onTime = 0;
	/** The on time in seconds that every switch-on starts from. */
	float onTimeOriginal = 0;
	
	@SerializedName("auto off")
	boolean autoOff = true;
	
	float triggerTime = 0;
	
	boolean isTriggerOnActive = false;
	boolean isTriggerOffActive = false;	
	
	boolean isSwitchOn = false;
		
	@Override
	public void Transform(Matrix m) 
	{
		super.Transform(m);
		// For example, a level value of 2500 becomes 2.5 seconds here.
		onTime = onTime/1000;
		onTimeOriginal = onTime;
		clientRect.left = this.position.x-(this.size.getWidth()/2);
		clientRect.top =  this.position.y-(this.size.getHeight()/2);
		clientRect.right = clientRect.left + this.size.getWidth();
		clientRect.bottom = clientRect.top + this.size.getHeight();
		// Swaps the edges if the size is negative, so that left stays at or below right and top at
		// or below bottom for drawing.
		clientRect.sort();
	}
	
	@Override
	public void Reset() 
	{
		isTriggerOnActive = false;
		isTriggerOffActive = false;
		isSwitchOn = false;
		triggerTime = 0;
	}
	
	@Override
	public void Simulate(float timeElapsedInSeconds) 
	{
		if(isTriggerOnActive)
		{
			// If the action gave no trigger time, the value left over is used. After Reset or a
			// finished countdown that value is 0, so the switch turns on in the very next
			// Simulate.
			triggerTime = triggerTime - timeElapsedInSeconds;
			if(triggerTime <= 0)
			{
				isTriggerOnActive = false;
				isTriggerOffActive = false;
				isSwitchOn = true;
				triggerTime = 0;
				// The last on period ran onTime down to 0, so it is refilled here for the new
				// period.
				onTime = onTimeOriginal;
				
				//Generate on event
				FireEventToGameObjectSubscribers(EventOn,null);
				FireEventActionToEffectObjectSubscribers(EventOn,null);
				FireEventToOtherSubscribers(EventOn,null);
			}
		}
		
		//Once the on time has run out, start the trigger off, unless auto off is disabled
		if(isSwitchOn && !isTriggerOffActive && autoOff)
		{
			//Reduce ontime
			onTime = onTime - timeElapsedInSeconds;
			// For example, with 2.5 seconds of on time and frames of 0.5 seconds, this is reached
			// on the fifth frame while the switch is on.
			if(onTime <= 0)
			{
				onTime = 0;
				// On this path triggerTime is normally still 0, from when the switch turned on.
				// The block below then ends the countdown in this same call, so "onTriggerOff" and
				// "off" fire together.
				isTriggerOffActive = true;
				
				//Generate On Trigger Off event
				FireEventToGameObjectSubscribers(EventTriggerOff,null);
				FireEventActionToEffectObjectSubscribers(EventTriggerOff,null);
				FireEventToOtherSubscribers(EventTriggerOff,null);
			}
		}
		
		
		if(isTriggerOffActive)
		{
			// A triggerTime set by a triggerOff action is counted down here. This runs even when
			// the switch is not on, and "off" still fires at the end.
			triggerTime = triggerTime - timeElapsedInSeconds;
			if(triggerTime <= 0)
			{
				isSwitchOn = false;
				isTriggerOffActive = false;
				triggerTime = 0;
				
				//Generate off event
				FireEventToGameObjectSubscribers(EventOff,null);
				FireEventActionToEffectObjectSubscribers(EventOff,null);
				FireEventToOtherSubscribers(EventOff,null);
			}
		}
	}

	@Override
	public void Display(Canvas canvas, float timeElapsedInSeconds) 
	{
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(texture);
		if(null!=texDefault)
		canvas.drawBitmap(texDefault.GetBitmap(), null, clientRect,  null);
	}

	@Override
	public void Display(GL10 openGLContext, float timeElapsedInSeconds) 
	{
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(texture);
		if(null!=texDefault)
		{
			// A new source rectangle covering the whole texture is built on each frame.
			Rect rect = new Rect(0,0,texDefault.getWidth(),texDefault.getHeight());
						
			GLUtils.GetReusableInstance().DrawTexture(openGLContext,(GLTexture) texDefault ,this.clientRect,rect,this.graphicsRotation);	
		}
	}

	@Override
	public void Action(GameAction action) 
	{
		// Any other action name is ignored.
		if(action.ActionName.equals(Switch.ActionTriggerOn))
		{
			actionTriggerOn(action);
		}
		else if(action.ActionName.equals(Switch.ActionTriggerOff))
		{
			actionTriggerOff(action);
		}
	}	

	/**
	 * Unlike the automatic path in Simulate, this does not fire "onTriggerOff". It also cancels a
	 * pending turn-on.
	 */
	private void actionTriggerOff(GameAction action) 
	{
		isTriggerOnActive = false;
		isTriggerOffActive = true;
		
		//If contains trigger time param, then refresh the trigger time
		if(action.ActionParams.containsKey(ActionTriggerOff_TriggerTime))
		{
			GameActionStringValue triggertime = (GameActionStringValue)action.ActionParams.get(ActionTriggerOff_TriggerTime);
			if(null!=triggertime)
			{
				// Float.parseFloat throws on text that is not a number, so a bad parameter value
				// fails the action.
				triggerTime = Float.parseFloat(triggertime.ParamValue);
			}
		}
	}

	private void actionTriggerOn(GameAction action) 
	{
		isTriggerOnActive = true;
		isTriggerOffActive = false;
		// "onTriggerOn" fires before the trigger time is read, so subscribers see the countdown as
		// started even if it stays at its old value.
		FireEventToGameObjectSubscribers(EventTriggerOn,null);
		FireEventActionToEffectObjectSubscribers(EventTriggerOn,null);
		FireEventToOtherSubscribers(EventTriggerOn,null);
		
		//If contains trigger time param, then refresh the trigger time
		if(action.ActionParams.containsKey(ActionTriggerOn_TriggerTime))
		{
			GameActionStringValue triggertime = (GameActionStringValue)action.ActionParams.get(ActionTriggerOn_TriggerTime);
			if(null!=triggertime)
			{
				triggerTime = Float.parseFloat(triggertime.ParamValue);
			}
		}
	}
}
