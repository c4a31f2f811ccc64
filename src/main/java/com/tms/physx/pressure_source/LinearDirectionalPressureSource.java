/*
 * The force falls linearly from the full force at the base to zero at range. For example, range
 * 10, distance 4 and force 50 give 30. ApplyForce sets the force and restarts the auto-off timer.
 */
package com.tms.physx.pressure_source;

import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.math.Vector3D;

public class LinearDirectionalPressureSource extends DirectionalPressureSource {

	public LinearDirectionalPressureSource(Vector3D direction, float range, float span,
			Vector3D location) {
		super(direction, range, span, location);
	}

	float totalForce = 0.0f;
	
	@Override
	protected float GetForce(PhysxObjectDynamic Object, float DistanceToPressureSource, float timeStep) {
		return ( 1 - DistanceToPressureSource/range)*totalForce;
	}

	public void ApplyForce(float force) {
		totalForce = force;
		ResetAutoOffCounter();
	}
}
