/*
 * Pushes with the same force at every distance within range. ApplyForce sets that force and
 * restarts the auto-off timer, so each new push gets the full auto-off time.
 */
package com.tms.physx.pressure_source;

import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.math.Vector3D;

public class ConstantDirectionalPressureSource extends DirectionalPressureSource {

	public ConstantDirectionalPressureSource(Vector3D direction, float range,
			float span, Vector3D location) {
		super(direction, range, span, location);
	}

	float totalForce = 0.0f;
	
	@Override
	protected float GetForce(PhysxObjectDynamic Object, float DistanceToPressureSource, float timeStep) {
		return totalForce;
	}

	public void ApplyForce(float force) {
		totalForce = force;
		ResetAutoOffCounter();
	}

}
