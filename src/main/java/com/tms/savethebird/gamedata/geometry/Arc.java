package com.tms.savethebird.gamedata.geometry;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhysxArcSegment;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;

public class Arc  {

	@SerializedName("end angle")
	public float EndAngle;
	@SerializedName("start angle")
	public float StartAngle;
	
	
	@SerializedName("elasticity outside")
	public float ElasticityOut;
	
	@SerializedName("elasticity inside")
	public float ElasticityIn;
	
	public float radius;
	public String position;

	public float LocationX;

	public float LocationY;

	public String name;

	/**
	 * Field initializers run before this body, so arcObject is always null here and the physics
	 * arc is created once, from the field values at construction time.
	 */
	public Arc()
	{
		if(arcObject == null)
		{
			arcObject = new PhysxArcSegment(0, 0, 0, new Vector3D());
			arcObject.GetShape().setRadius(radius);
			arcObject.GetShape().setEndAngle(EndAngle);
			arcObject.GetShape().setStartAngle(StartAngle);
			arcObject.setElasticityOut(ElasticityOut);
			arcObject.setElasticityIn(ElasticityIn);
			arcObject.GetShape().setCenter(new Vector3D(position)); 
		}
	}


	/**
	 * Created in the constructor; the same instance is returned on every call.
	 */
	PhysxArcSegment arcObject = null;
	public PhyxObject GetPhysicsObject()
	{
		return arcObject;
	}
	
}
