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
	PhysxCircle cirleObject = null;
	
	/**
	 * Built lazily on the first call from the current field values; later field changes reach it
	 * only through the setters below.
	 */
	public PhyxObject GetPhysicsObject()
	{
		if(cirleObject == null)
		{
			
			cirleObject = new PhysxCircle(0);
			cirleObject.m_Position = new Vector3D(position);  
			cirleObject.m_Elasticity = elasticity;
			cirleObject.m_Mass = mass;
			cirleObject.setRadius(radius);
			
		}
		return cirleObject;
	}
	
	/**
	 * GetPhysicsObject must have been called first, otherwise cirleObject is still null.
	 */
	public void setPosition(String pos)
	{
		cirleObject.m_Position = new Vector3D(pos);
	}
	
	/**
	 * Updates both the field and the physics shape; the same precondition as setPosition applies.
	 */
	public void setRadius(float radius)
	{
		this.radius = radius;
		cirleObject.setRadius(radius);
	}

	public void setElasticity(float elasticity)
	{
		this.elasticity = elasticity;
		cirleObject.m_Elasticity = elasticity;
	}

	public void setMass(float mass)
	{
		this.mass = mass;
		cirleObject.m_Mass = mass;
	}
}
