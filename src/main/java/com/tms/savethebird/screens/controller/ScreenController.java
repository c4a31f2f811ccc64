/*
 * Base class for screen controllers: it holds the Android context, the physics engine, the current
 * ScreenConfig and the level and display sizes, and it sends screen events to a list of
 * subscribers. Subclasses implement Register and call the protected Notify methods. Each of those
 * methods copies the subscriber list and loops over the copy, so a subscriber may register or
 * unregister during a callback without breaking the loop. SetScreenConfiguration notifies at once,
 * so only subscribers registered before it hear that change.
 */
package com.tms.savethebird.screens.controller;

import android.content.Context;

import com.tms.physx.World2D;
import com.tms.savethebird.gamedata.gameobjects.IGameObjectEventSubscriber;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.screens.config.ScreenConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class ScreenController implements IGameObjectEventSubscriber
{
	protected Context contextFromActivity = null;					// Creation Context from the activity
	protected World2D activePhysxEngine = null;						// Physics engine assigned to the controller.
	/**
	 * Holds each subscriber at most once, because RegisterControllerEventSubscriber checks
	 * contains() first.
	 */
	protected List<IScreenControllerEventSubscriber> Subscribers = new ArrayList<IScreenControllerEventSubscriber>();
	protected ScreenConfig screenConfig = null;
	/**
	 * Both pairs stay 0 until their setters are called; level sizes are floats, display sizes
	 * ints.
	 */
	float levelWidth, levelHeight;
	int displayWidth, displayHeight;			// Display and level width.
	
	public ScreenController(Context contextFromActivity)
	{
		super();
		this.contextFromActivity = contextFromActivity;
		
	}
	
	public void SetPhysxEngine(World2D arg_PhysxEngine)
	{
		activePhysxEngine = arg_PhysxEngine;
	}
	
	public abstract void Register(LevelDataMgr levelDataMgr);
	
	public void RegisterControllerEventSubscriber(IScreenControllerEventSubscriber notifier)
	{
		// contains() uses equals(), so registering the same subscriber twice is ignored and it
		// still gets one callback per event.
		if(!Subscribers.contains(notifier))Subscribers.add(notifier);
	}
	public void UnRegisterControllerEventSubscriber(IScreenControllerEventSubscriber notifier)
	{
		Subscribers.remove(notifier);
	}
	
	public void UnRegisterControllerEventSubscribers()
	{
		// Subscribers are cleared before the OnScreenClose hook runs, so any notification fired
		// from an override of that hook reaches no one.
		Subscribers.clear();
		OnScreenClose();
	}
	
	public void OnScreenClose()
	{
		
	}
	
	public void SetScreenConfiguration( ScreenConfig config)
	{
		// config must be non-null, since its id is read straight away for the change notification.
		screenConfig = config;
		NotifyScreenConfigChange(screenConfig.GetId());
	}
	
	public ScreenConfig GetScreenConfiguration()
	{
		return screenConfig;
	}
	
	protected void NotifyLevelComplete(LevelPlayResult result)
	{
		List<IScreenControllerEventSubscriber> Temp = new ArrayList<IScreenControllerEventSubscriber>(Subscribers);
		
		for(IScreenControllerEventSubscriber notifier : Temp)
		{
			notifier.OnLevelComplete(result);
		}
	}
	
	protected void NotifyRestartEvent()
	{
		List<IScreenControllerEventSubscriber> Temp = new ArrayList<IScreenControllerEventSubscriber>(Subscribers);
		for(IScreenControllerEventSubscriber notifer : Temp)
		{
			// Reads the id from screenConfig, so SetScreenConfiguration must have been called
			// before a restart is raised.
			notifer.OnRestartScreen(screenConfig.GetId());
		}
	}
	
	protected void NotifyNextScreenEvent(String ScreenId)
	{
		// Call the next screen before load notifier.
		NotifyNextScreenBeforeLoad(ScreenId);
		
		// The before-load event has already gone to every subscriber before any of them gets the
		// next-screen request.
		List<IScreenControllerEventSubscriber> Temp = new ArrayList<IScreenControllerEventSubscriber>(Subscribers);
		for(IScreenControllerEventSubscriber notifer : Temp)
		{
			notifer.OnNextScreenRequested(ScreenId);
		}
	}
	
	protected void NotifyLevelFailed(String ScreenId)
	{
		List<IScreenControllerEventSubscriber> Temp = new ArrayList<IScreenControllerEventSubscriber>(Subscribers);
		for(IScreenControllerEventSubscriber notifer : Temp)
		{
			notifer.OnLevelFailed(ScreenId);
		}
	}
	
	protected void NotifyScreenConfigChange(String ScreenId)
	{
		List<IScreenControllerEventSubscriber> Temp = new ArrayList<IScreenControllerEventSubscriber>(Subscribers);
		for(IScreenControllerEventSubscriber notifer : Temp)
		{
			notifer.OnScreenConfigChange(ScreenId);
		}
	}
	
	protected void NotifyNextScreenBeforeLoad(String ScreenId)
	{
		List<IScreenControllerEventSubscriber> Temp = new ArrayList<IScreenControllerEventSubscriber>(Subscribers);
		for(IScreenControllerEventSubscriber notifer : Temp)
		{
			notifer.OnNextScreenBeforeLoad(ScreenId);
		}
	}
	
	/**
	 * Default does nothing; subclasses override it to react to game object events.
	 */
	@Override
	public void OnEvent(String EventId, Object sender, Object[] Arguments)
	{	
	}
	
	public void SetLevelWorldSize(float width, float height)
	{
		levelWidth = width;
		levelHeight = height;
	}
	
	public float GetLevelWorldWidth()
	{
		return levelWidth;
	}
	
	public float GetLevelWorldHeight()
	{
		return levelHeight;
	}
	
	
	public void SetDisplayWorldSize(int width, int height)
	{
		displayWidth = width;
		displayHeight = height;
	}
	
	public int GetDisplayWidth()
	{
		return displayWidth;
	}
	
	public int GetDisplayHeight()
	{
		return displayHeight;
	}
}
