package com.tms.physx.math;

/**
 * The points p with Normal·p = D. The normal need not be unit length; distances are then scaled
 * by its length.
 */
public class Plane {
	Vector3D Normal;
	float D;

	public Plane(Vector3D normal, float d) {
		Normal = new Vector3D(normal);
		D = d;
	}

	/**
	 * Signed: positive on the side the normal points to.
	 */
	public float DistanceTo(Vector3D p) {
		return Normal.Dot(p) - D;
	}
}
