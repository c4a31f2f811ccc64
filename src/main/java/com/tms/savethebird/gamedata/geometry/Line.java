/*
 * Holds a line segment as level data gives it, with its end points and inward normal kept as
 * strings, and turns it into one cached PhysxLineSegment on first request.
 */
package com.tms.savethebird.gamedata.geometry;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhysxLineSegment;
import com.tms.physx.PhyxObject;
import com.tms.physx.math.Vector3D;

public class Line  {

	
	@SerializedName("start position")
	public String StartPositionAsString;
	
	@SerializedName("end position")
	public String EndPositionAsString;
	
	@SerializedName("elasticity outside")
	public float elasticityOut;
	
	@SerializedName("elasticity inside")
	public float elasticityIn;
	
	@SerializedName("normal in")
	public String NormalAsString;

	
	PhysxLineSegment lineSegment = null;

	public PhyxObject GetPhysicsObject()
	{
		if(lineSegment == null)
		{
			// Built only once, so later changes to the string or elasticity fields do not reach
			// the segment already returned.
			lineSegment = new PhysxLineSegment();

			lineSegment.GetShape().setEndPt(new Vector3D(EndPositionAsString));
			lineSegment.GetShape().setStartPt(new Vector3D(StartPositionAsString));
			lineSegment.GetShape().setNormalIn(new Vector3D(NormalAsString));
			
			lineSegment.setElasticityIn(elasticityIn);
			lineSegment.setElasticityOut(elasticityOut);
	
		}
		return lineSegment;
	}
}
