/*
 * Maps a circle from level data onto a physics circle. GetPhysicsObject builds the PhysxCircle
 * once from the current field values and returns that same instance from then on. After that, the
 * setters push each new value into both the field and that instance.
 */
package com.tms.savethebird.gamedata.geometry;

import com.tms.physx.PhysxCircle;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;

public class Circle {
	public String position;
	public float radius;
	public float elasticity;
	public float mass;
	public float LocationX;
	public float LocationY;
	public String name;
	PhysxCircle circleObject = null;
	
	public PhyxObject GetPhysicsObject()
	{
		if(circleObject == null)
		{
			
			circleObject = new PhysxCircle(0);
			circleObject.m_Position = new Vector3D(position);  
			circleObject.m_Elasticity = elasticity;
			circleObject.m_Mass = mass;
			circleObject.setRadius(radius);
			
		}
		return circleObject;
	}
	
	/**
	 * GetPhysicsObject must have been called first, otherwise circleObject is still null.
	 */
	public void setPosition(String pos)
	{
		circleObject.m_Position = new Vector3D(pos);
	}
	
	public void setRadius(float radius)
	{
		this.radius = radius;
		// Like setPosition, this dereferences circleObject, so it throws a NullPointerException if
		// GetPhysicsObject has not run yet.
		circleObject.setRadius(radius);
	}

	public void setElasticity(float elasticity)
	{
		this.elasticity = elasticity;
		circleObject.m_Elasticity = elasticity;
	}

	public void setMass(float mass)
	{
		this.mass = mass;
		circleObject.m_Mass = mass;
	}
}
