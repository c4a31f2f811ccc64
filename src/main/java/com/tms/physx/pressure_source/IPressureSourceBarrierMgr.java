/*
 * Obstacles are fed in through AddObstacle, with the final one flagged. CanApplyPressureOnObject
 * then reports the shading through Status.
 */
package com.tms.physx.pressure_source;

import com.tms.gen.Holder;
import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.PhysxObjectStatic;

public interface IPressureSourceBarrierMgr {
	public Boolean CanApplyPressureOnObject(PhysxObjectDynamic Object, Holder<PressureSourceBarrierStatus> Status);
	public void AddObstacle(PhysxObjectStatic Obstacle, Boolean IsLastObject);
}
