/*
 * Base for level objects: holds JSON-mapped layout fields, turns them into a transformed position
 * and size, and routes named events to three kinds of subscribers. Transform must run before
 * GetPosition, Reset or Image.Simulate, because it is what creates position and positionOriginal.
 * The registration methods fill three maps keyed by event name, and the Fire methods read them.
 * For object and effect targets, which are stored by name, the Fire methods look up each target
 * through Tag cast to LevelDataMgr when the event fires, so Tag must hold that type before any
 * such event fires. Simulate, Display, Action and SetPosition have empty bodies here; subclasses
 * such as Image override some of them.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.SizeF;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionInfo;
import com.tms.savethebird.gamedata.action.IGameObjectFilter;
import com.tms.savethebird.gamedata.effects.EffectsContainer;
import com.tms.savethebird.gamedata.effects.GameEffect;
import com.tms.savethebird.gamedata.geometry.PhysxObjectCollection;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameObject {
	@SerializedName("tag")
	public String groupInfo;
	@SerializedName("z order")
	public int ZOrder;
	@SerializedName("NonExisting")
	public Object Tag;
	@SerializedName("width")
	public float Width;
	@SerializedName("height")
	public float Height;
	@SerializedName("position")
	public String PositionAsString;
	
	@SerializedName("physics objects")
	public PhysxObjectCollection PhysxObjects;
	@SerializedName("effects")
	public EffectsContainer Effects;
	
	protected String name;
	
	/**
	 * Null until Transform runs; it then holds the matrix-mapped position.
	 */
	protected transient PointF position;
	/**
	 * Copy taken at the end of Transform; Reset restores position from it.
	 */
	protected transient PointF positionOriginal;
	
	/**
	 * Maps an event name to direct listeners, which FireEventToOtherSubscribers calls in
	 * registration order.
	 */
	protected HashMap<String, List<IGameObjectEventSubscriber>> gameObjectEventSubscribers = new HashMap<String, List<IGameObjectEventSubscriber>>();
	/**
	 * Maps an event name to a target object name to the actions to run on that target; names are
	 * resolved only when the event fires, and HashMap gives no fixed order among targets.
	 */
	protected HashMap<String, HashMap<String, List<GameActionInfo>>> eventSubsriberInfo = new HashMap<String, HashMap<String, List<GameActionInfo>>>();
	/**
	 * Same layout as eventSubsriberInfo, but keyed by GameEffect.name and run through
	 * GameEffect.Action.
	 */
	protected HashMap<String, HashMap<String, List<GameActionInfo>>> eventSubscriberEffectsInfo = new HashMap<String, HashMap<String,List<GameActionInfo>>>();
	
	/**
	 * Width and height after the matrix scale; stays 0 x 0 until Transform.
	 */
	protected SizeF size = new SizeF(0,0);
	
	public String getName() {
		return  name;
	}
	
	/**
	 * Copies the string; a null value throws NullPointerException.
	 */
	public void setName(String value){
		name = new String(value);
	}
	
	@SerializedName("rotation")
	protected float graphicsRotation = 0;
	
	protected GameObject()
	{
	}
	protected boolean isEnabled = true; 
	
	public void Simulate(float timeStep)
	{
		
	}
	
	public void Display(GL10 gl,float timeStep)
	{
		
	}
	
	public void Display(Canvas g,float timeStep)
	{
		
	}
	
	/**
	 * Callers get null rather than an empty list unless a subclass overrides this.
	 */
	public List<PhyxObject> GetAllPhysicsObjects(){
        return null;
    }
	
	/**
	 * Appends with no duplicate check, so the same listener registered twice is called twice per
	 * event.
	 */
	public void RegisterEvent(String eventName, IGameObjectEventSubscriber target)
	{
		if (!gameObjectEventSubscribers.containsKey(eventName))
		{
			gameObjectEventSubscribers.put(eventName, new ArrayList<IGameObjectEventSubscriber>());
		}
		gameObjectEventSubscribers.get(eventName).add(target);
	}
	
	/**
	 * Keys by target.getName() at registration time, so objects sharing a name share one action
	 * list and a later rename leaves this entry under the old name.
	 */
	public void RegisterEvent(String eventName, GameObject target, GameActionInfo Info)
	{
		if (!eventSubsriberInfo.containsKey(eventName))
		{
			eventSubsriberInfo.put(eventName, new HashMap<String, List<GameActionInfo>>());
		}
		
		if (!eventSubsriberInfo.get(eventName).containsKey(target.getName()))
		{
			eventSubsriberInfo.get(eventName).put(target.getName(), new ArrayList<GameActionInfo>());
		}
		eventSubsriberInfo.get(eventName).get(target.getName()).add(Info);
	}
	
	/**
	 * Keys by the effect's name field; duplicates are kept, and each one triggers its own Action
	 * call.
	 */
	public void RegisterEventForEffect(String eventName, GameEffect target, GameActionInfo targetActionInfo)
	{
		if (!eventSubscriberEffectsInfo.containsKey(eventName))
		{
			eventSubscriberEffectsInfo.put(eventName, new HashMap<String, List<GameActionInfo>>());
		}
		if (!eventSubscriberEffectsInfo.get(eventName).containsKey(target.name))
		{
			eventSubscriberEffectsInfo.get(eventName).put(target.name, new ArrayList<GameActionInfo>());
		}
			
		eventSubscriberEffectsInfo.get(eventName).get(target.name).add(targetActionInfo);		
	}
	
	/**
	 * The event name, arguments and sender are ignored here; only the subscriber's configured
	 * action is passed to Action.
	 */
	public void OnEvent(String eventName, Object[] eventArgs, GameObject sender, GameAction targetAction)
	{
		Action(targetAction);
	}
	
	/**
	 * True once any object registration exists for the name; this class never removes entries, so
	 * it stays true afterwards.
	 */
	public Boolean IsEventSubscribedByAnyGameObjects(String eventName)
	{
		return eventSubsriberInfo != null && eventSubsriberInfo.containsKey(eventName);
	}
	
	public Boolean IsEventSubscribedByAnyEffects(String eventName)
	{
		return eventSubscriberEffectsInfo != null && eventSubscriberEffectsInfo.containsKey(eventName);
	}
	
	public Boolean IsEventSubscribedByOtherSubscribers(String eventName)
	{
		return gameObjectEventSubscribers != null && gameObjectEventSubscribers.containsKey(eventName);
	}
	
	public void Action(GameAction action)
	{
		
	}
		
	/**
	 * Builds a fresh vector with z = 0 on each call; throws NullPointerException if Transform has
	 * not yet set position.
	 */
	public Vector3D GetPosition()
	{
		return new Vector3D(position.x, position.y,0);
	}
	
	public void SetPosition(Vector3D position)
	{
	     
	}
	
	/**
	 * Worked example: position parsed as (10, 5), Width 40, Height 20 and a matrix with scale (2,
	 * 1.5) and translate (100, 0) give position (120, 7.5) and size 80 x 30.
	 */
	public void Transform(Matrix transform)
	{
	    position = new PointF();
		Util.parseVector(PositionAsString, position);
		
		// mapPoints overwrites this array with the mapped point.
		float[] pts = new float[2];
		pts[0] = position.x;
		pts[1] = position.y;
		
        transform.mapPoints(pts);
		
		position = new PointF(pts[0], pts[1]);
		
		// values[0] and values[4] are the Matrix MSCALE_X and MSCALE_Y entries; the translation in
		// values[2] and values[5] does not affect the size.
		float[] values = new float[9];
		
		transform.getValues(values);
		// Starting again from the serialized Width and Height each time keeps the scale from being
		// applied twice.
		size.setHeight(Height);
		size.setWidth(Width);
		
		// scale the size by the matrix scale factors
		size.setWidth(size.getWidth()*values[0]);
		size.setHeight(size.getHeight()*values[4]);
		
		// The snapshot for Reset has to come after position is final.
		backupResetData();
	}
	
	public SizeF getSize(){
	    return size;
	}
	
	public void setSize(SizeF newSize){
	    size = newSize;
	}
	
	/**
	 * Passes eventArgs unchanged to every registered action without calling FilterEventArguments;
	 * a call with an Object[] argument resolves to this overload rather than the protected Object
	 * one.
	 */
	public void FireEventToGameObjectSubscribers(String eventName, Object[] eventArgs)
	{		
		if (eventSubsriberInfo.containsKey(eventName))
		{
			HashMap<String, List<GameActionInfo>> ActionInfoPerObjects = eventSubsriberInfo.get(eventName);
			if (ActionInfoPerObjects != null)
			{
				Iterator<Entry<String, List<GameActionInfo>>> itr = ActionInfoPerObjects.entrySet().iterator();
				Entry<String, List<GameActionInfo>> ObjectActionInfo;
				GameObject gmo;
				
				while (itr.hasNext())
				{
					ObjectActionInfo = itr.next();
					
				    // A name with no matching object yields null and is skipped silently; if Tag
				    // is not a LevelDataMgr, the cast throws ClassCastException.
				    gmo = ((LevelDataMgr)Tag).GetObjectFromName(ObjectActionInfo.getKey());
					if (gmo != null)
					{
						for (GameActionInfo temp : ObjectActionInfo.getValue())
						{
							gmo.OnEvent(eventName, eventArgs, this, temp.Action);
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Runs each registered effect action with no arguments and no filter check.
	 */
	public void FireEventActionToEffectObjectSubscribers(String eventName)
	{
		if (eventSubscriberEffectsInfo.containsKey(eventName))
		{
			HashMap<String, List<GameActionInfo>> ActionInfoPerEffects = eventSubscriberEffectsInfo.get(eventName);			
			if (ActionInfoPerEffects != null)
			{
				Iterator<Entry<String, List<GameActionInfo>>> itr = ActionInfoPerEffects.entrySet().iterator();
				Entry<String, List<GameActionInfo>> EffectActionInfo;
				GameEffect gme;
				
				while (itr.hasNext())
				{
					EffectActionInfo = itr.next();
					
				    gme = ((LevelDataMgr)Tag).GetEffectFromName(EffectActionInfo.getKey());
					if (gme != null)
					{
						for (GameActionInfo temp : EffectActionInfo.getValue())
						{
							gme.Action(temp.Action);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The base version returns its input, so without an override an action with filters runs
	 * whenever the arguments are non-null.
	 */
	protected Object FilterEventArguments(Object EventArguments, List<IGameObjectFilter> filters)
	{
		return EventArguments;
	}
	
	/**
	 * Listeners receive (eventName, this, Args) directly, with no name lookup through Tag, unlike
	 * the other fire paths.
	 */
	protected void FireEventToOtherSubscribers(String eventName, Object[] Args)
	{
		if (gameObjectEventSubscribers.containsKey(eventName))
		{
			List<IGameObjectEventSubscriber> lisOfSubscribers = gameObjectEventSubscribers.get(eventName);
			if (lisOfSubscribers != null)
			{
				for (IGameObjectEventSubscriber temp : lisOfSubscribers)
				{
					temp.OnEvent(eventName, this, Args);
				}
			}
		}
	}
	
	protected void FireEventToGameObjectSubscribers(String eventName, Object EventArguments)
	{
		Object filteredArguments;
		// One array is reused for every call below, and its single slot is overwritten before each
		// OnEvent, so a receiver that keeps the array sees later values.
		Object[] args = new Object[1];
		
		if (eventSubsriberInfo.containsKey(eventName))
		{
			HashMap<String, List<GameActionInfo>> ActionInfoPerObjects = eventSubsriberInfo.get(eventName);
			
			if (ActionInfoPerObjects != null)
			{
				Iterator<Entry<String, List<GameActionInfo>>> itr = ActionInfoPerObjects.entrySet().iterator();
				Entry<String, List<GameActionInfo>> ObjectActionInfo;
				GameObject gmo;
				while (itr.hasNext())
				{
					ObjectActionInfo = itr.next();
					
					gmo = ((LevelDataMgr)Tag).GetObjectFromName(ObjectActionInfo.getKey());
					if (gmo != null)
					{
						for (GameActionInfo temp : ObjectActionInfo.getValue())
						{
							filteredArguments = FilterEventArguments(EventArguments, temp.GetFilters());
							// actions with filters are skipped when the filters reject the arguments
							if (temp.GetFilters().size() == 0 || filteredArguments != null)
							{
								// Receivers see the filtered value, not the original argument.
								args[0] = filteredArguments;
								gmo.OnEvent(eventName, args, this, temp.Action);
							}
							
						}							
					}	
				}
			}
		}
	}	
	
	protected void FireEventActionToEffectObjectSubscribers(String eventName, Object EventArguments)
	{
		if (eventSubscriberEffectsInfo.containsKey(eventName))
		{
			HashMap<String, List<GameActionInfo>> ActionInfoPerEffects = eventSubscriberEffectsInfo.get(eventName);			
			if (ActionInfoPerEffects != null)
			{
				Iterator<Entry<String, List<GameActionInfo>>> itr = ActionInfoPerEffects.entrySet().iterator();
				Entry<String, List<GameActionInfo>> EffectActionInfo;
				GameEffect gme;
				
				while (itr.hasNext())
				{
					EffectActionInfo = itr.next();
					
					gme = ((LevelDataMgr)Tag).GetEffectFromName(EffectActionInfo.getKey());
					if (gme != null)
					{
						for (GameActionInfo temp : EffectActionInfo.getValue())
						{
							// As for object subscribers: an action with no filters is always
							// taken, one with filters only when they pass its arguments.
							if (temp.GetFilters().size() == 0 || (EventArguments != null
									&& FilterEventArguments(EventArguments, temp.GetFilters()) != null))
							{
								gme.Action(temp.Action);
							}
						}							
					}
				}
			}
		}
	}	
	
	/**
	 * Only sets the flag; this class never reads isEnabled, and Reset sets it back to true.
	 */
	public void Disable()
	{
		isEnabled = false;
	}

	private void backupResetData(){
	    positionOriginal = new PointF(position.x, position.y);
	}
	
	
	/**
	 * Copies into the existing PointF so references to position held by subclasses stay valid;
	 * throws NullPointerException if Transform never ran.
	 */
	public void Reset()
	{
	    isEnabled = true;
	    position.x = positionOriginal.x;
	    position.y = positionOriginal.y;
	}
}
