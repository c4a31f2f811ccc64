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
	 * Built once on the first call, from the field values Gson has set by then; the same instance
	 * is returned on every call.
	 */
	PhysxArcSegment arcObject = null;
	public PhyxObject GetPhysicsObject()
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
		return arcObject;
	}
	
}
