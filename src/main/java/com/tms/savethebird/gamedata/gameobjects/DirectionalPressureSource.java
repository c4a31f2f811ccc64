/*
 * Wraps a constant directional pressure source that is configured from level data and switched by
 * game actions. Transform parses the direction, rescales range along it and span across it, and
 * keeps the matrix. GetAllPhysicsObjects then uses that matrix to create the source once, scaling
 * its force by how much the matrix stretches the direction. Action switches the force on or off
 * and toggles auto off, so the source must already exist.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;
import com.tms.physx.pressure_source.ConstantDirectionalPressureSource;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.action.IGameActionValue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class DirectionalPressureSource  extends GameObject{

	// Action name constants
	public final String ActionOn = "on";
	public final String ActionParamAutoOff = "autooff";
	public final String ActionOff = "off";
	public final String ActionEnableAutoOff = "enableAutoOff";
	public final String ActionDisableAutoOff = "disableAutoOff";


	@SerializedName("direction")
	public String DirectionInRadianAsString;

	@SerializedName("force")
	public float force;

	@SerializedName("auto off")
	public boolean isAutoOff;

	@SerializedName("auto off time")
	public float autoOffTime;

	@SerializedName("range")
	public float range;

	@SerializedName("span")
	public float span;

	ConstantDirectionalPressureSource pressureSource = null;
	/**
	 * Direction in radians: the parsed value plus a quarter turn.
	 */
	float radian;

	/**
	 * Length of the unit direction after displayTransform; it multiplies every non-zero force
	 * applied.
	 */
	float forceCorrection = 1.0f;

	Matrix displayTransform;

	/**
	 * Extra multiplier applied only by the on action.
	 */
	public float forceScaleFactor = 1.0f;

	private void SetDirection(String value){
		// The text must parse as a float, or parseFloat throws NumberFormatException. A value of 0
		// yields π/2, giving the direction (0, 1).
		radian = Float.parseFloat(value);
		radian += (float) (Math.PI / 2.0f);
	}

	@Override
	public Vector3D GetPosition() {
		return new Vector3D(position.x, position.y, 0);
	}

	@Override
	public List<PhyxObject> GetAllPhysicsObjects() {
		List<PhyxObject> objects = new ArrayList<PhyxObject>();

		if(pressureSource == null) {
			SetDirection(DirectionInRadianAsString);
			Vector3D directionVector = new Vector3D((float)Math.cos(radian), (float)Math.sin(radian), 0);

			float[] pts = { directionVector.x, directionVector.y };
			// displayTransform is set in Transform, which must have run first. mapVectors ignores
			// translation, so under a uniform scale of 2 forceCorrection is 2 and a force of 10 is
			// applied as 20.
			displayTransform.mapVectors(pts);

			forceCorrection = (float) Math.sqrt(pts[0] * pts[0] + pts[1] * pts[1]);
			
			pressureSource = new ConstantDirectionalPressureSource(
					directionVector,
					range, span, GetPosition());
			
			pressureSource.ApplyForce(forceCorrection * force);
			if (isAutoOff)
			{
				// autoOffTime is divided by 1000, so 1500 becomes 1.5.
				pressureSource.EnableAutoOff(autoOffTime/1000.0f);
			}
		}

		objects.add(pressureSource);
		return objects;
	}

	@Override
	public void Transform(Matrix transform) {
		super.Transform(transform);
		SetDirection(DirectionInRadianAsString);

		// Update range and span
		float[] pts = new float[2];
		// Range is measured along the direction, so a uniform scale of 2 turns a range of 5 into
		// 10.
		Vector3D temp = new Vector3D(
				range * (float) Math.cos(radian),
				range * (float) Math.sin(radian),
				0);

		pts[0] = temp.x;
		pts[1] = temp.y;
		transform.mapVectors(pts);
		temp = new Vector3D(pts[0], pts[1], 0);
		range = temp.Norm();

		// Span is measured perpendicular to the direction, a further quarter turn round.
		temp = new Vector3D(
				span * (float) Math.cos(radian + (float) (Math.PI / 2.0f)),
				span * (float) Math.sin(radian + (float) (Math.PI / 2.0f)),
				0);

		pts[0] = temp.x;
		pts[1] = temp.y;
		transform.mapVectors(pts);
		temp = new Vector3D(pts[0], pts[1], 0);
		span = temp.Norm();

		displayTransform = transform;
	}

	@Override
	public void Display(GL10 gl, float timeStep) {

	}

	@Override
	public void OnEvent(String eventName, Object[] eventArgs, GameObject sender, GameAction targetAction)
	{
		Action(targetAction);
	}


	@Override
	public void Action(GameAction action)
	{
		if (action.ActionName.equals(ActionOn))
		{
			float forcetoApply = force; 
			// An optional "force" parameter overrides the configured force. Its value must be a
			// GameActionStringValue holding a float.
			if (action.ActionParams.containsKey("force"))
			{
				IGameActionValue value = action.ActionParams.get("force"); 
				if (null != value) {
					forcetoApply = Float.parseFloat(((GameActionStringValue)value).ParamValue); 
				}
			}
			pressureSource.ApplyForce(forceCorrection * forcetoApply * forceScaleFactor);
		}
		else if(action.ActionName.equals(ActionOff))
		{
			pressureSource.ApplyForce(0);
		}
		else if(action.ActionName.equals(ActionDisableAutoOff))
		{
			pressureSource.DisableAutoOff();
		}
		else if(action.ActionName.equals(ActionEnableAutoOff))
		{
			// Re-enables auto off with the time the source already holds.
			pressureSource.EnableAutoOff(pressureSource.GetAutoOffTime());
		}
	}

}
