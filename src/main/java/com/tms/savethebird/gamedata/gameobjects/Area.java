/*
 * Treats a rectangle centred on position with the object's size as a trigger region. On each
 * Simulate it records, for each ball, whether the ball is inside and not dead or injured. It
 * compares this with the previous step and fires enter or leave events, with the list of balls
 * that changed, to three subscriber channels. Touches and touch moves inside the rectangle fire
 * "clicked" or "tmove" with the coordinates. Reset restores the enabled flag saved at Transform
 * and clears the history, so the first Simulate after it only records a baseline.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.tms.physx.math.Rect2D;
import com.tms.physx.math.SizeF;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.IGameObjectFilter;
import com.tms.savethebird.leveldata.LevelDataMgr;

import java.util.ArrayList;
import java.util.List;

public class Area extends GameObject implements ITouchEventSubscriber {

	public  static final String EventEnter = "enter";
	public  static final String EventLeave = "leave";
	public static final String TouchEventName = "clicked";
	public static final String TouchMoveEventName = "tmove";
		
	public static final String ActionEnable= "enable";
	public static final String ActionDisable = "disable";
	
	/**
	 * Value of enabled saved at Transform, restored by Reset.
	 */
	Boolean enabledOriginal = true;
	Boolean enabled = true;	
	/**
	 * Built by Transform or setSize; OnTouchMove and Simulate read it.
	 */
	RectF clientRect=null;
	/**
	 * Inside/alive flags indexed in the order of the ball list; null until the first Simulate
	 * after creation or Reset.
	 */
	List<Boolean> lastBallStatus;
	public Area()
	{
		
	}

	Boolean lastTouchStatus = true;
	
	@Override
	public void Transform(Matrix transform) {
		
		super.Transform(transform);
		clientRect=new  RectF(position.x-size.getWidth()/2,position.y-size.getHeight()/2,position.x-size.getWidth()/2+size.getWidth(),position.y-size.getHeight()/2+size.getHeight());
		backupResetData();
	}
	
	@Override
	public void setSize(SizeF newSize) {
		
		super.setSize(newSize);
		clientRect=new  RectF(position.x-size.getWidth()/2,position.y-size.getHeight()/2,position.x-size.getWidth()/2+size.getWidth(),position.y-size.getHeight()/2+size.getHeight());
	}
	
	private void backupResetData()
	{
		enabledOriginal = enabled;
	}
		
	@Override
	public void Reset() {
		
		super.Reset();
		enabled = enabledOriginal;
		lastBallStatus=null;
	}

	@Override
	protected Object FilterEventArguments(Object EventArguments,
			List<IGameObjectFilter> filters) {
		
		// Filters run in order, each on the output of the last; when filters exist and leave
		// nothing, the result is null, but with no filters the list is returned even if empty.
		List<GameObject> gameObjects=(List<GameObject>) EventArguments;
		
		for (IGameObjectFilter filter : filters)
			gameObjects = filter.Filter(gameObjects);
		
		if(gameObjects.size()<=0 && filters.size()!=0)return null;
		
		
		return gameObjects;
	}

	
	
	@Override
	public void Simulate(float timeStep) {
		
		if ((!enabled || !isEnabled))
			return;
				
		LevelDataMgr lMgr = (LevelDataMgr) this.Tag;
		List<GameObject> Balls= lMgr.GetGameObjectsForType(Ball.class.getName());
		
		if(Balls==null)
			return;
			
		List<Boolean> ballStatusCurrent = new ArrayList<Boolean>();
		
		int i=0;
		for(i=0;i<Balls.size();i++)
		{
			Vector3D Pos=Balls.get(i).GetPosition();
			// A ball that dies inside flips from true to false, so it counts as leaving.
			ballStatusCurrent.add(clientRect.contains(Pos.x, Pos.y) && ! ((Ball)Balls.get(i)).IsDiedOrInjured());
		}		
		
		
		// The first step only records the baseline, so balls already inside do not fire enter.
		if(lastBallStatus==null)
		{
			lastBallStatus = ballStatusCurrent;
			return;
		}
		
		List<GameObject> enterEventArgs =new ArrayList<GameObject> ();
		List<GameObject> leaveEventArgs =new ArrayList<GameObject> ();
		
		// Walks the previous list's length and indexes the current one, so the ball list must keep
		// its order and must not shrink between steps.
		for (i=0;i<lastBallStatus.size();i++)
		{
			if(lastBallStatus.get(i)!=ballStatusCurrent.get(i))
			{
				// false then true means the ball entered; true then false means it left.
				if(!lastBallStatus.get(i))
					enterEventArgs.add(Balls.get(i));
				else
					leaveEventArgs.add(Balls.get(i));
			}
			lastBallStatus.set(i, ballStatusCurrent.get(i));
		}
		
		if(enterEventArgs.size()>0)
		{
			FireEventToOtherSubscribers(EventEnter,new Object[]{enterEventArgs});
			FireEventToGameObjectSubscribers(EventEnter,enterEventArgs);
			FireEventActionToEffectObjectSubscribers(EventEnter,enterEventArgs);
		}

		if(leaveEventArgs.size()>0)
		{
			FireEventToOtherSubscribers(EventLeave,new Object[]{leaveEventArgs});
			FireEventToGameObjectSubscribers(EventLeave,leaveEventArgs);
			FireEventActionToEffectObjectSubscribers(EventLeave,leaveEventArgs);
		}
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}


	@Override
	public void OnTouch(int x, int y) {
		
		if (!enabled)			return;
		
		// Rebuilt here rather than taken from clientRect; sort() swaps the edges so a negative
		// size still gives a rectangle that can contain points.
		RectF rc=new  RectF(position.x-size.getWidth()/2,position.y-size.getHeight()/2,position.x-size.getWidth()/2+size.getWidth(),position.y-size.getHeight()/2+size.getHeight());
		rc.sort();
		
		if (rc.contains(x,y)) {
			Integer[] points = new Integer[]{x,y};
			FireEventToGameObjectSubscribers(TouchEventName, points);
			FireEventActionToEffectObjectSubscribers(TouchEventName);
			FireEventToOtherSubscribers(TouchEventName, points);
		}				
	}
	
	@Override
	public void Action(GameAction action) {
		if(action.ActionName.equals(ActionEnable))
			setEnabled(true);
		else if(action.ActionName.equals(ActionDisable))
			setEnabled(false);		
	}
	@Override
	public boolean isTouchenabled() {
		return getEnabled();
	}
	
	@Override
	public Rect2D getTochableArea() {
		        
		return new Rect2D(position.x,position.y,size.getWidth(),size.getHeight());
	}
	@Override
	public void OnTouchMove(int x, int y) {
		
		if (clientRect.contains(x,y)) {
			Integer[] points = new Integer[]{x,y};
			FireEventToGameObjectSubscribers(TouchMoveEventName, points);
			FireEventActionToEffectObjectSubscribers(TouchMoveEventName);
			FireEventToOtherSubscribers(TouchMoveEventName, points);
		}		
		
	}
	
}
