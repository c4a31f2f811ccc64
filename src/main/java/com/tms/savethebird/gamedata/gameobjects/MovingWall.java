/*
 * Moves a wall back and forth along a fixed direction and fires events at the ends of its travel.
 * Transform sets the unit direction and the travel Range in level space, caps Step, and marks the
 * wall's physics segments as movable. After that, Simulate moves currentPos, flips Step at the
 * limits, and shifts the physics segments, position and clientRect by the same amount. The "stop"
 * and "start" actions pause and resume the movement, and "stop" may take a delay in milliseconds
 * after which the wall restarts by itself.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Rect2D;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.geometry.Line;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MovingWall extends Wall 
{
	// Event
	public static final String EventRightEndReached		=	"onRightEnd";
	public static final String EventLeftEndReached		=	"onLeftEnd";
	public static final String EventCenterReached		=	"onCenter";
	
	// Actions
	public final String ActionStart						=	"start";
	public final String ActionStop						=	"stop";
	public final String ActionStop_ParamAutoStartTime	=	"AutoStartTime";
	
	// Load/save data
	@SerializedName("angle") public float AngleInRadian;
	@SerializedName("range") public float Range;
	@SerializedName("step") public float Step;
	@SerializedName("auto-start") boolean isRunning = true;
	@SerializedName("interval") public float Interval;
	@SerializedName("cycleMode") String cycleMode;

	//	Run-time data
	Vector3D direction = new Vector3D();
	transient float angle = 0.0f;
	/**
	 * Signed offset from the start point along direction, in the same units as Range.
	 */
	float currentPos = 0;
	/**
	 * Filled in Transform, so Simulate must not run before Transform.
	 */
	List<PhyxObject> wallPhysxObjects = null;
	float currentFrameTime = 0;
	boolean fullSwing = true;
	
	/**
	 * Seconds left before a stopped wall restarts by itself; 0 means it waits for a "start"
	 * action.
	 */
	float stopTime = 0.0f;	
	private Rect textureRect = null;
	
	// Run-time data backup
	float stopTimeOriginal = 0.0f;
	boolean isRunningOriginal = true;
	RectF clientRectOriginal = null;

	/**
	 * Reads value as degrees: 90 gives PI/2 and the direction (0, 1).
	 */
	private void CalculateDirection(float value) 
	{
		angle = (float)Math.PI * value / 180.0f;
		float x = (float) Math.cos(angle);
		float y = (float) Math.sin(angle);
		direction = new Vector3D(x, y, 0);
		direction.Normalize();
	}
	
	public MovingWall()
	{
	}

	private void backupResetData()
	{
	}
	
	@Override
	public void Reset() 
	{
	}
	
	@Override
	public void Simulate(float timeStep) 
	{
		if (isRunning)
		{
			float prevPos = currentPos;
			currentPos += Step*timeStep;
			// The move is computed from Step before any reversal below, so the frame that reaches
			// a limit still moves the old way.
			Vector3D temp = Vector3D.Multiply(direction, Step).Multiply(timeStep);
			
			// Check and reverse direction if necessary
			if(fullSwing)
			{
				if (currentPos >= Range/2f)
				{
					Step = -Step;
					FireEventToGameObjectSubscribers(EventRightEndReached, null);
					FireEventActionToEffectObjectSubscribers(EventRightEndReached, null);
					FireEventToOtherSubscribers(EventRightEndReached, null);
				}
				else if (currentPos <= -Range/2f)
				{
					Step = -Step;
					FireEventToGameObjectSubscribers(EventLeftEndReached, null);
					FireEventActionToEffectObjectSubscribers(EventLeftEndReached, null);
					FireEventToOtherSubscribers(EventLeftEndReached, null);
				}
			}
			else
			{
				// Transform sets fullSwing to false, so this branch is the one used. For example,
				// with Range 100, Step 10 and timeStep 1, the wall climbs to 50, reverses, falls
				// back, and on the step from 0 to -10 the offsets 0 and -10 differ. That reverses
				// Step and snaps currentPos to 0, so the wall swings only between the centre and
				// the right end.
				float prevLeftOffset = Math.min(prevPos, 0.0f);
				float currentLeftOffset = Math.min(currentPos, 0.0f);
				if (currentPos >= Range/2f)
				{
					Step = -Step;
					FireEventToGameObjectSubscribers(EventRightEndReached, null);
					FireEventActionToEffectObjectSubscribers(EventRightEndReached, null);
					FireEventToOtherSubscribers(EventRightEndReached, null);
				}
				else if (currentPos <= -Range/2f)
				{
					Step = -Step;
					FireEventToGameObjectSubscribers(EventLeftEndReached, null);
					FireEventActionToEffectObjectSubscribers(EventLeftEndReached, null);
					FireEventToOtherSubscribers(EventLeftEndReached, null);
				}
				else if (prevLeftOffset != currentLeftOffset)
				{
					Step = -Step;
					currentPos = 0;
					FireEventToGameObjectSubscribers(EventCenterReached, null);
					FireEventActionToEffectObjectSubscribers(EventCenterReached, null);
					FireEventToOtherSubscribers(EventCenterReached, null);
				}
			}
			
			// Update the collidable representations
			for (PhyxObject ln : wallPhysxObjects) 
			{
				((PhysxLineSegment)ln).GetShape().Translate(temp);
			}
			position = new PointF(position.x+temp.x, position.y+temp.y);
			clientRect.left = position.x - size.getWidth()/2;
			clientRect.top = position.y - size.getHeight()/2;
			clientRect.right = size.getWidth() + clientRect.left;
			clientRect.bottom = size.getHeight() + clientRect.top;
		}
		else
		{
			if (stopTime != 0.0f)
			{
				// A negative stopTime is not counted down but restarts the wall at once, because
				// it passes the <= 0 test.
				if (stopTime > 0.0f)
					stopTime -= timeStep;
				if (stopTime <= 0.0f)
				{
					stopTime = 0.0f;
					isRunning = true;
				}
			}
		}
	}
	
	@Override
	public void Transform(Matrix transform) 
	{
		CalculateDirection(AngleInRadian);
		
		// Call base class
		super.Transform(transform);
		
		wallPhysxObjects = GetAllPhysicsObjects();
	
		// mapVectors ignores the matrix's translation, so only scale and rotation change the
		// travel. Range becomes the scaled length of the travel and direction becomes unit length
		// again.
		float[] pts = new float[] { direction.x*Range, direction.y*Range };
		transform.mapVectors(pts);
		direction = new Vector3D(pts[0], pts[1], 0);
		Range = direction.Norm();
		direction.Normalize();
		
		// Limiting speed (Step)
		if(Step > 50.0f)
			Step = 50.f;
		
		// The box covers the whole swing, Range/2 to each side along the direction, so the grid
		// cells that hold the segments cover everywhere the wall goes.
		Rect2D boundingBox = new Rect2D(position.x, position.y, size.getWidth() + Math.abs(direction.x)*Range,
				size.getHeight() + Math.abs(direction.y)*Range);
		for (Line temp : PhysxObjects.lines) 
		{
 			PhysxLineSegment ln = (PhysxLineSegment)temp.GetPhysicsObject();
 			ln.setBoundingBox(boundingBox);
 			ln.SetMoveEnabled(true);
		}

		clientRect.left = position.x - size.getWidth()/2;
		clientRect.top = position.y - size.getHeight()/2;
		clientRect.right = size.getWidth() + clientRect.left;
		clientRect.bottom = size.getHeight() + clientRect.top;

		fullSwing = false;
		
		backupResetData();
	}	
	
	@Override
	public void Display(Canvas g, float timeStep) 
	{
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(TextureId);
	
		if (texDefault != null)
		{
			if (textureRect == null)
				textureRect = new Rect(0, 0, texDefault.getWidth(), texDefault.getHeight());
			g.drawBitmap(texDefault.GetBitmap(), textureRect, clientRect, null);
		}
	}
	
	@Override
	public void Display(GL10 gl, float timeStep) 
	{
		Texture texDefault = ((LevelDataMgr)Tag).GetTexureFromName(TextureId);
	
		if (texDefault != null)
		{
			if (textureRect == null)
				textureRect = new Rect(0, 0, texDefault.getWidth(), texDefault.getHeight());
			GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture)texDefault, clientRect, textureRect, graphicsRotation);
		}
	}

	@Override
	public void Action(GameAction action) 
	{
		super.Action(action);
		
		if ((action.ActionName).equals(ActionStart))
		{
			// While an auto-restart delay is counting down, "start" is ignored and the countdown
			// decides when the wall runs.
			if (stopTime<=0.0f)
				isRunning = true;
		}
		else if ((action.ActionName).equals(ActionStop))
		{
			stopTime = 0;
			isRunning = false;
			
			GameActionStringValue value = (GameActionStringValue)action.ActionParams.get(ActionStop_ParamAutoStartTime);
			// The parameter is in milliseconds, so "1500" gives a delay of 1.5 s. Text that is not
			// a number makes parseFloat throw NumberFormatException.
			if (value != null)
				stopTime = Float.parseFloat(value.ParamValue)/1000.0f;
		}
	}
}
