package com.tms.physx.math;

import com.tms.gen.Holder;

public class Circle {
	public float m_Radius;
	public Vector3D m_Center;

	/**
	 * Keeps the given centre vector itself, not a copy.
	 */
	public Circle(float radius, Vector3D center) {
		m_Radius = radius;
		m_Center = center;
	}

	/**
	 * True when the circles overlap. Normal receives the unit vector from this centre to the
	 * other's, Depth the overlap r + r_other - distance.
	 */
	public boolean IsIntersects(Circle other, Vector3D Normal, Holder<Float> Depth) {
		Vector3D d = Vector3D.Subtract(other.m_Center, m_Center);
		float distance = d.Norm();
		float overlap = m_Radius + other.m_Radius - distance;
		if (overlap <= 0) {
			return false;
		}
		Normal.CopyFrom(d.Normalize());
		Depth.setValue(overlap);
		return true;
	}

	/**
	 * Roots t1 <= t2 of |origin + t*direction - centre| = radius for a unit direction; false when
	 * the ray's line misses the circle or the direction is zero.
	 */
	public boolean IsIntersects(Vector3D origin, Vector3D direction, Holder<Float> t1, Holder<Float> t2) {
		float a = direction.Norm2();
		if (a == 0) {
			return false;
		}
		Vector3D oc = Vector3D.Subtract(origin, m_Center);
		float b = 2 * oc.Dot(direction);
		float c = oc.Norm2() - m_Radius * m_Radius;
		float discriminant = b * b - 4 * a * c;
		if (discriminant < 0) {
			return false;
		}
		float root = (float) Math.sqrt(discriminant);
		t1.setValue((-b - root) / (2 * a));
		t2.setValue((-b + root) / (2 * a));
		return true;
	}

	/**
	 * r² - |p - centre|²: positive inside, zero on the edge, negative outside.
	 */
	public float IsPointInCircle(Vector3D p) {
		return m_Radius * m_Radius - Vector3D.Subtract(p, m_Center).Norm2();
	}
}
