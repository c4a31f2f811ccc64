/*
 * Wraps an omnidirectional circular pressure source whose force can switch on and off over time.
 * GetAllPhysicsObjects creates the source once and must run before Simulate, which toggles the
 * force using a counter built from the summed time steps.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;
import com.tms.physx.pressure_source.OmniDirectionalCircularPressureSource;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class CircularPressureSource extends GameObject{

	@SerializedName("range")
	public float range;
	
	@SerializedName("force")
	public float force;
	
	@SerializedName("auto start")
	public boolean AutoStart;
	
	@SerializedName("auto off")
	public boolean AutoOff;
	
	@SerializedName("on time")
	public int OnTime;
	
	@SerializedName("off time")
	public int OffTime;
	
	float timeCounterInSec = 0; 
	OmniDirectionalCircularPressureSource pressureSource = null;
	float cr = 0.1f;
	@Override
	public Vector3D GetPosition() {
		return new Vector3D(position.x, position.y, 0);
	}
	
	
	@Override
	public List<PhyxObject> GetAllPhysicsObjects() {
		List<PhyxObject> objects = new ArrayList<PhyxObject>(); 	
		// Created on the first call only; later calls return the same source in a new list.
		if(pressureSource == null) {
			pressureSource = new OmniDirectionalCircularPressureSource(
					GetPosition(),force,range
					);
		}
		objects.add(pressureSource);
		return objects;
		
	}
	
	@Override
	public void Simulate(float timeStep)
	{
		// With auto off, the force drops to 0 once the counter passes OnTime and stays off,
		// because this path never resets the counter.
		if (AutoOff && timeCounterInSec > OnTime )
		{
			pressureSource.SetForce(0);
		}
		else if (!AutoOff)
		{
			// the end of the full on/off cycle is checked first so it can be reached
			if (timeCounterInSec > OnTime  + OffTime)
			{
				pressureSource.SetForce(force);
				// With OnTime 2 and OffTime 3, the force goes off after 2 and comes back on, with
				// the counter restarted, after 5.
				timeCounterInSec = 0;
			}
			else if (timeCounterInSec > OnTime )
			{
				pressureSource.SetForce(0);
			}
		}

		timeCounterInSec += timeStep;
	}
	
	@Override
	public void Transform(Matrix transform) {
		super.Transform(transform);

		// updating parameters
		float[] values = new float[9];
		transform.getValues(values);

		// Range scales by the smaller absolute axis scale, so an x scale of 2 and a y scale of 0.5
		// give range * 0.5.
		range *= Math.min(Math.abs(values[Matrix.MSCALE_X]), Math.abs(values[Matrix.MSCALE_Y]));
	}

	@Override
	public void Display(GL10 gl, float timeStep) {

	}
};
