/*
 * Models a ball driven by the physics engine through the first circle in PhysxObjects.circles,
 * whose position, radius, mass, elasticity and velocity the accessors read and write. Simulate
 * moves a frame animation that it looks up by id in the LevelDataMgr held in Tag. It replays the
 * current emotion range every DefaultFrameAnimDelay milliseconds and runs the injured-to-died
 * countdown that a "die" action starts. Action handles show, hide, die and emotion-change actions,
 * and collisions fire "hit" with the game objects touched. Tilt and arrow keys add horizontal
 * velocity until the ball is injured. Transform must run before Reset, since it records the
 * original position, radius, delay and emotion range that Reset restores.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.ICollisionEventSubscriber;
import com.tms.physx.PhysxCircle;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.App;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionObjectPropertyValue;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.action.IGameActionValue;
import com.tms.savethebird.gamedata.action.IGameObjectFilter;
import com.tms.savethebird.gamedata.effects.FrameAnimation;
import com.tms.savethebird.gamedata.geometry.Circle;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;
import com.tms.savethebird.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements both subscriber interfaces, so OnCollide, OnTilt and the arrow handlers are invoked
 * from outside this class.
 */
public class Ball extends GameObject implements ICollisionEventSubscriber, IKeyEventSubscriber 
{
	
	/**
	 * Reused by both Display overloads, which overwrite all four sides before each draw, so
	 * drawing allocates no rectangles.
	 */
	private RectF ballDrawRect = new RectF();
	private Rect textureRect = new Rect();
	
	
	@SerializedName("graphics")
	public String TextureID;
	
	/**
	 * Radius recorded by Transform, which Reset restores.
	 */
	float radiusOriginal;
	public float getRadiusOriginal() {
		return radiusOriginal;
	}

	Vector3D positionOriginal;	
	/**
	 * Copies the first circle's position into the shared positionBall and returns that same
	 * instance, so a caller's reference changes on the next call; with no circle it returns the
	 * last copied value.
	 */
	@Override
	public Vector3D GetPosition() 
	{
		if (PhysxObjects.circles.size() > 0) {
			positionBall.CopyFrom(((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject()).m_Position);
		}
		return positionBall;		
	}
	/**
	 * Copies the coordinates into the circle's existing position vector instead of replacing it,
	 * and does nothing when there is no circle.
	 */
	@Override
	public void SetPosition(Vector3D position) 
	{
		if(PhysxObjects.circles.size() > 0)
			((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject()).m_Position.CopyFrom(position);		
	}
	
	/**
	 * Milliseconds between emotion restarts; Simulate compares it with a timer kept in seconds,
	 * hence the division by 1000.
	 */
	@SerializedName("emotion interval")
	public float DefaultFrameAnimDelay = 650; //ms
	/**
	 * Captured by Transform and restored by Reset.
	 */
	float DefaultFrameAnimDelayOriginal = 650;
	
	@SerializedName("frame animation")
	public String FrameAnimationId;
	
	public static final String ActionEmotionChange = "emoChange";
	public static final String ActionEmotionChange_ParamAnimRange = "animRange";
	
	public static final String ActionDie = "die";
	public static final String ActionDie_ParamTimeToDie = "dieTime";
	public static final String ActionDie_ParamEffectFrameAnimId = "dieEffectFr";
	
	public static final String EventHit = "hit";
	public static final String EventDied = "died";
	public static final String EventInjured = "injured";
	
	public static final String ActionShow = "show";
	public static final String ActionHide = "hide";
	
	//Frame animation specific
	
	@SerializedName("default emotion range")
	public String FrameAnimationDefaultAnimationRanges;
	
	/**
	 * Start frame (first) and end frame (second) of the emotion range currently replayed.
	 */
	Pair<Float, Float> defaultAnimRange;
	Pair<Float, Float> defaultAnimRangeOriginal;

		
	
	public static final String ActionShow_ParamPosition = "position";
	
	Matrix displayTransformation;
	
	/**
	 * When false, neither Display overload draws and OnCollide ignores collisions.
	 */
	private Boolean IsVisible = true;
	
	@Override
	public void Simulate(float timeStep) 
	{
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId)); 
		if(frameAnim != null)
		{
			frameAnim.setPosition(this.GetPosition());
			// Restarts the emotion when the timer is 0 (first step or after Reset) or past the
			// delay; with 650 ms the range replays once the timer exceeds 0.65 s. Injured or dead
			// balls keep whatever animation is playing.
			if((frameAnimationTimer > DefaultFrameAnimDelay/1000.0f || frameAnimationTimer == 0) && !isDied && !isInjured)
			{
				frameAnimationTimer = 0.0f; 
				// The count is end minus start, e.g. range 3..7 starts at frame 3 with a count of
				// 4.
				frameAnim.StartAnimation(false, defaultAnimRange.first.intValue(), (int)(defaultAnimRange.second-defaultAnimRange.first));
			}
			frameAnimationTimer += timeStep;
		}
		
		// Injured is the countdown phase between a die action and death, during which the die
		// effect follows the ball.
		if(isInjured) 
		{		
			FrameAnimation frameAnimDie = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(this.dieEffectFrameAnimationId));
			if(frameAnimDie != null)
				frameAnimDie.setPosition(this.GetPosition());
			
			if(timeToDie > 0)
			{
				timeToDie -= timeStep;
				
				if(frameAnim != null)
				{				
					// Turns the texture 3 per step up to 180, so the cap is reached after 60
					// steps.
					frameAnim.textureRotation += 3;
					if(frameAnim.textureRotation > 180)
						frameAnim.textureRotation = 180;
				}			
			}
			else 
			{
				// Once the countdown is at or below zero the ball becomes dead and every
				// subscriber kind gets the died event; clearing isInjured makes this branch run
				// once.
				isInjured = false;
				isDied = true;
				
				FireEventToGameObjectSubscribers(EventDied, null);	
				FireEventActionToEffectObjectSubscribers(EventDied, null);
				FireEventToOtherSubscribers(EventDied, null);	
			}			
		}		
	}
	
	@Override
	public void Display(Canvas g, float timeStep) 
	{
		if(!IsVisible) return;
		// With a frame animation id set, the animation effect stands in for the bitmap, so this
		// path only draws plain-textured balls.
		if(FrameAnimationId != null && !FrameAnimationId.isEmpty()) return;
					
		for (Circle c : PhysxObjects.circles) 
		{
			PhysxCircle phyCircle = (PhysxCircle)c.GetPhysicsObject();
						
			Texture ballImage = (((LevelDataMgr)Tag).GetTexureFromName(TextureID));
			
			if(ballImage != null)
			{
				// Builds the circle's bounding square with right briefly holding the diameter,
				// e.g. centre (50,40), radius 10 gives left 40, top 30, bottom 20+30=50, right
				// 20+40=60.
				ballDrawRect.left = phyCircle.m_Position.x - phyCircle.getRadius();
				ballDrawRect.top = phyCircle.m_Position.y - phyCircle.getRadius();
				ballDrawRect.right = phyCircle.getRadius() * 2;
				ballDrawRect.bottom = ballDrawRect.right + ballDrawRect.top; 
				ballDrawRect.right += ballDrawRect.left; 
								
				
				// The source rectangle covers the whole texture.
				textureRect.top = textureRect.left = 0;
				textureRect.right = ballImage.getWidth();
				textureRect.bottom = ballImage.getHeight();
				
				g.drawBitmap(ballImage.GetBitmap(), textureRect, ballDrawRect, null);
			}
		}
	}
		
	@Override
	public void Display(GL10 gl, float timeStep)
	{
		// Same geometry as the Canvas overload, drawn through the shared GLUtils instance with
		// graphicsRotation; the texture is cast to GLTexture, so TextureID must name one in this
		// mode.
		if(!IsVisible) return;
		if(FrameAnimationId != null && !FrameAnimationId.isEmpty()) return;
		
		for (Circle c : PhysxObjects.circles) 
		{
			PhysxCircle phyCircle = (PhysxCircle)c.GetPhysicsObject();
						
			Texture ballImage = (((LevelDataMgr)Tag).GetTexureFromName(TextureID));
			
			if(ballImage != null)
			{
				ballDrawRect.left = phyCircle.m_Position.x - phyCircle.getRadius();
				ballDrawRect.top = phyCircle.m_Position.y - phyCircle.getRadius();
				ballDrawRect.right = phyCircle.getRadius() * 2;
				ballDrawRect.bottom = ballDrawRect.right + ballDrawRect.top; 
				ballDrawRect.right += ballDrawRect.left; 
								
				
				textureRect.top = textureRect.left = 0;
				textureRect.right = ballImage.getWidth();
				textureRect.bottom = ballImage.getHeight();
				
				GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture)ballImage, ballDrawRect, textureRect, graphicsRotation);
			}
		}
	}
	
	/**
	 * Maps only the first circle's centre through the matrix, since the loop breaks after one
	 * pass, then records that position and radius as the originals Reset returns to.
	 */
	@Override
	public void Transform(Matrix transform)
	{
		// The radius is scaled by the first Transform only; a "show" with a position runs Transform
		// again and keeps the current radius.
		boolean scaleRadius = this.displayTransformation == null;
		this.displayTransformation = transform;
		for(Circle temp : PhysxObjects.circles)
		{
			PhysxCircle cr = (PhysxCircle)temp.GetPhysicsObject();
			
			float[] pts = new float[] {cr.m_Position.x, cr.m_Position.y};
			transform.mapPoints(pts);
			// Replaces the position object, so a reference taken earlier from m_Position no longer
			// follows the circle.
			cr.m_Position = new Vector3D(pts[0], pts[1], 0);
			
			float[] m = new float[9];
			transform.getValues(m);
			
			// Scales by the smaller axis scale, the length of each axis' mapped unit vector, so the
			// circle stays round, e.g. scale x 2, y 0.5 halves the radius.
			if (scaleRadius)
				cr.setRadius(cr.getRadius() * (float) Math.min(Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]),
						Math.hypot(m[Matrix.MSKEW_X], m[Matrix.MSCALE_Y])));
			
			
			// Recorded on every Transform, including the one a positioned show runs, so Reset
			// afterwards returns to the shown position.
			positionOriginal = new Vector3D(cr.m_Position);
			radiusOriginal = cr.getRadius();
			
			
			break;
		}	
		
		
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
		// Simulate sets the animation's position from the already transformed ball each step.
		if(frameAnim != null)
			frameAnim.IsAutoTransformPrevented = true;
		
		
		//Frame anim specific
		if(this.FrameAnimationDefaultAnimationRanges != null)
		{
			// Util.parseVector yields the start and end pair used by Simulate and actionEmoChange.
			defaultAnimRange = Util.parseVector(this.FrameAnimationDefaultAnimationRanges);
		}
		
		this.DefaultFrameAnimDelayOriginal = this.DefaultFrameAnimDelay;
		// Requires defaultAnimRange to be set by now, either from the configured range or an
		// earlier parse.
		this.defaultAnimRangeOriginal = new Pair<Float, Float>(defaultAnimRange.first, defaultAnimRange.second);
	}

	/**
	 * Builds a new list each call, so callers can change it without touching PhysxObjects.
	 */
	@Override
	public List<PhyxObject> GetAllPhysicsObjects() 
	{
		List<PhyxObject> objects = new ArrayList<PhyxObject>();
		for(Circle ln : PhysxObjects.circles)
		{
			objects.add(ln.GetPhysicsObject());
		}
		return objects;
	}
	/**
	 * Returns 0 when no circle exists.
	 */
	public float getRadius()
	{
		float radius = 0;
		if(PhysxObjects.circles.size() > 0)
			radius = ((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject()).getRadius();
		return radius;
	}
	/**
	 * Resizes the first circle and sizes the frame animation to the diameter, e.g. radius 12 gives
	 * 24 by 24; returns the radius passed in.
	 */
	public float setRadius(float radius)
	{
		if(PhysxObjects.circles.size() > 0)
			 PhysxObjects.circles.get(0).setRadius(radius);
		
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
		if(frameAnim != null)
			frameAnim.setSize(radius*2, radius*2);
		
		
		return radius;
	}
	public void setElasticity(float elasticity)
	{
		if(PhysxObjects.circles.size() > 0)
			PhysxObjects.circles.get(0).setElasticity(elasticity);
	}
	public void setMass(float mass)
	{
		if(PhysxObjects.circles.size() > 0)
			PhysxObjects.circles.get(0).setMass(mass);
	}
	
	/**
	 * Every subscribed event simply runs its target action on this ball; name, arguments and
	 * sender are not consulted.
	 */
	@Override
	public void OnEvent(String eventName, Object[] eventArgs,
			GameObject sender, GameAction targetAction)
	{
		
		this.Action(targetAction);		
	}

	/**
	 * Returns 0 when no circle exists.
	 */
	public float GetMass()
	{
		float mass = 0;
		if(PhysxObjects.circles.size() > 0)
			mass = ((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject()).m_Mass;
		return mass;
	}

	/**
	 * Dispatches on the action name; unknown names are ignored.
	 */
	@Override
	public void Action(GameAction action) {
		if(action.ActionName.equals(ActionShow))
		{
			this.Show();
			if(action.ActionParams.containsKey(ActionShow_ParamPosition))
			{
				IGameActionValue value = action.ActionParams.get(ActionShow_ParamPosition);
				if(value != null)
				{
					for(Circle temp : PhysxObjects.circles)
					{
						// A string position is set in untransformed coordinates and then mapped by
						// rerunning Transform with the stored matrix, so Transform must have run
						// before; a property position is copied as it stands, taken from the other
						// object's GetPosition.
						if(value instanceof GameActionStringValue)
						{								
							temp.setPosition(((GameActionStringValue)value).ParamValue);
							this.Transform(displayTransformation);
						}
						else if(value instanceof GameActionObjectPropertyValue)
						{
							GameActionObjectPropertyValue actionPropValue = (GameActionObjectPropertyValue)value;
							// Only the "position" property moves the ball; other names leave it in
							// place.
							if (actionPropValue.PropertyName.equals("position"))
							{
								this.SetPosition(actionPropValue.ParamObject.GetPosition());
							}
						}
					}                  	
				}
			}
		}
		else if(action.ActionName.equals(ActionHide))
		{
			this.Hide();
		}
		else if (action.ActionName.equals(ActionDie)) 
		{
			actionDie(action);				
		}			
		//Frame animation specific
		else if(action.ActionName.equals(this.ActionEmotionChange))
		{
			// Dead balls ignore emotion changes, injured ones still accept them.
			if (!isDied)
				actionEmoChange(action);
		}
		
		
	}

	/**
	 * Plays the new range at once, and pushing the timer past the delay makes the next Simulate
	 * restart it too.
	 */
	private void actionEmoChange(GameAction action) {
		if(action.ActionParams.containsKey(this.ActionEmotionChange_ParamAnimRange))
		{
			IGameActionValue value = action.ActionParams.get(this.ActionEmotionChange_ParamAnimRange);
			if(value != null && value instanceof GameActionStringValue)
			{
				defaultAnimRange = Util.parseVector(((GameActionStringValue)value).ParamValue);
				frameAnimationTimer = DefaultFrameAnimDelay/1000.0f + 1;
				FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
				if(frameAnim != null)
					frameAnim.StartAnimation(false, defaultAnimRange.first.intValue(), (int)(defaultAnimRange.second-defaultAnimRange.first)+1);
			}
		}
	}

	/**
	 * Ignored once injured or dead, so repeated die actions neither restart the countdown nor
	 * refire events. Without a dieTime parameter timeToDie stays 0 and the next Simulate marks the
	 * ball dead.
	 */
	private void actionDie(GameAction action) 
	{
		if(isInjured || isDied) return;
		timeToDie = 0;
		isInjured = true;
		
		Vibrator mVibrator  = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		mVibrator.vibrate(100);        
		mVibrator.vibrate(300);
		
		if(action.ActionParams.containsKey(ActionDie_ParamTimeToDie))
		{
			IGameActionValue value = action.ActionParams.get(ActionDie_ParamTimeToDie);
			if(value != null && value instanceof GameActionStringValue)
			{
				// dieTime is in milliseconds and stored in seconds, e.g. "1500" becomes 1.5.
				timeToDie = Float.parseFloat(((GameActionStringValue)value).ParamValue)/1000.0f;
			}
		}
		
		if(action.ActionParams.containsKey(ActionDie_ParamEffectFrameAnimId))
		{
			IGameActionValue value = action.ActionParams.get(ActionDie_ParamEffectFrameAnimId);
			if(value != null && value instanceof GameActionStringValue)
			{				
				dieEffectFrameAnimationId = ((GameActionStringValue)value).ParamValue;
				
				FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(dieEffectFrameAnimationId));
				frameAnim.StartAnimation();
			}
		}
		
		FireEventToGameObjectSubscribers(EventInjured, null);	
		FireEventActionToEffectObjectSubscribers(EventInjured, null);
		FireEventToOtherSubscribers(EventInjured, null);
		
		//frame animation stop!
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
		if(frameAnim != null)
		{
			// Stops the emotion animation from looping.
			frameAnim.IsRepeat = false;
		}
		
		PhysxCircle circle  = (((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject()));
		// Forces stay off on the circle while injured or dead; Reset turns them back on.
		circle.IsForceEnabled = false;
	}
	
	public Vector3D GetVelocity()
	{
		Vector3D res = new Vector3D();
		if(PhysxObjects.circles.size() > 0)
			res.CopyFrom(((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject()).m_Velocity);
		return res;
	}

	/**
	 * Reused set that merges several physics shapes of one game object touching the ball in the
	 * same step.
	 */
	HashSet<GameObject> CollidedObjects = new HashSet<GameObject>(); 
	float timeToDie = 0;
	Boolean isInjured = false;
	Boolean isDied = false;
	@Override
	public void OnCollide(List<PhyxObject> objects) {
		// Hidden, injured or dead balls raise no hit events.
		if(!IsVisible) return;
		if(isInjured || isDied) return;
		
		CollidedObjects.clear();
		for (PhyxObject objPhy: objects) 
		{
			LevelDataMgr mgr = (LevelDataMgr)Tag;
			// Maps each physics object back to its game object through the string form of its tag;
			// names the level manager does not know are dropped.
			GameObject obj = mgr.GetObjectFromName(objPhy.GetTag().toString());
			
			if(obj != null) 
				CollidedObjects.add(obj);
		}
		
		// A fresh list, so subscribers are unaffected when the next collision clears the set.
		List<GameObject> hitObjects = new ArrayList<GameObject>();
		hitObjects.addAll(CollidedObjects);
		
		FireEventToGameObjectSubscribers(EventHit, hitObjects);
		FireEventActionToEffectObjectSubscribers(EventHit, hitObjects);				
	}
	
	/**
	 * Runs the filters in order, each on the previous result. An empty result becomes null only if
	 * at least one filter exists; with no filters the list passes through even when empty.
	 */
	@Override
	protected Object FilterEventArguments(Object EventArguments, List<IGameObjectFilter> filters) 
	{
		List<GameObject> gameObjects = (List<GameObject>) EventArguments;
		
		for (IGameObjectFilter filter : filters)
		{
			gameObjects = filter.Filter(gameObjects);
		}
		//ako nemal nisto, da ne se gleda
		if(gameObjects.size() <= 0 && filters.size() != 0)
			gameObjects = null;
		return gameObjects;
	}

	Vector3D tiltVelocityVector = new Vector3D();

	@Override
	public void OnTilt(float x, float y, float z) 
	{
		if(!isInjured && !isDied)
		{
			// Only x is written, e.g. x = 0.5 adds 4 to the horizontal velocity on each call.
			tiltVelocityVector.x = 8 * x; //a = 8x 
			
	        for (Circle t : PhysxObjects.circles) 
	        {
				PhysxCircle phyCircle = (PhysxCircle)t.GetPhysicsObject(); 
				phyCircle.m_Velocity.Add(tiltVelocityVector);
			}
		}
		
	}

	Vector3D positionBall = new Vector3D();
	/**
	 * Seconds since the emotion range last started; 0 forces a restart on the next Simulate.
	 */
	public float frameAnimationTimer = 0;
	String dieEffectFrameAnimationId = null;

	/**
	 * Adds 10 leftward to every circle's velocity per press, unless injured or dead.
	 */
	@Override
	public void OnLeftArrowDown() {
		if(isInjured || isDied) return;
		Vector3D v = new Vector3D(-10, 0, 0);
		for (Circle t : PhysxObjects.circles) 
        {
			PhysxCircle phyCircle = (PhysxCircle)t.GetPhysicsObject(); 
			phyCircle.m_Velocity.Add(v);
		}
	}

	@Override
	public void OnRightArrowDown() {
		if(isInjured || isDied) return;
		
		Vector3D v = new Vector3D(10, 0, 0);
		for (Circle t : PhysxObjects.circles) 
        {
			PhysxCircle phyCircle = (PhysxCircle)t.GetPhysicsObject(); 
			phyCircle.m_Velocity.Add(v);
			
		}
	}

	
	/**
	 * Simulate does not check IsVisible, so the ball still steps while hidden.
	 */
	public void Hide() 
	{
		IsVisible = false;
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
		if(frameAnim != null)
			frameAnim.IsVisible = false;
	}

	public void Show() 
	{
		IsVisible = true;
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
		if(frameAnim != null) 
			frameAnim.IsVisible = true;
	}

	/**
	 * Restores the state Transform captured: alive, original emotion range and delay, forces on,
	 * original position and radius. Needs Transform to have run and a first circle to exist.
	 */
	@Override
	public void Reset() 
	{
		frameAnimationTimer = 0;
		isInjured = false;
		isDied = false;
		FrameAnimation frameAnim = (FrameAnimation) (((LevelDataMgr)Tag).GetEffectFromName(FrameAnimationId));
		if(frameAnim != null) 
			frameAnim.textureRotation = 0;
		defaultAnimRange = new Pair<Float, Float>(defaultAnimRangeOriginal.first, defaultAnimRangeOriginal.second); 
		DefaultFrameAnimDelay = DefaultFrameAnimDelayOriginal;
		
		PhysxCircle cr = ((PhysxCircle)PhysxObjects.circles.get(0).GetPhysicsObject());
		cr.IsForceEnabled = true;
		
		this.SetPosition(positionOriginal);
		this.setRadius(radiusOriginal);
		
	}

	/**
	 * Basket uses this to skip balls that no longer play.
	 */
	public boolean IsDiedOrInjured()
	{		
		return isInjured || isDied;
	}
}
