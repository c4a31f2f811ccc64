package com.tms.physx.math;

import com.tms.gen.Holder;

/**
 * A segment from a start to an end point with a unit inward normal. Every setter keeps the
 * derived line vector, length and positions current.
 */
public class LineSegment {
	Vector3D startPt = new Vector3D();
	Vector3D endPt = new Vector3D();
	Vector3D normalIn = new Vector3D();
	Vector3D lineVector = new Vector3D();
	float length;
	float startPosition;
	float endPosition;

	// The points and normal before any rotation; Rotate always turns these by the given angle.
	Vector3D baseStartPt = new Vector3D();
	Vector3D baseEndPt = new Vector3D();
	Vector3D baseNormalIn = new Vector3D();

	public LineSegment() {
	}

	public LineSegment(Vector3D start, Vector3D end, Vector3D normalIn) {
		startPt.CopyFrom(start);
		endPt.CopyFrom(end);
		this.normalIn.CopyFrom(normalIn);
		this.normalIn.Normalize();
		updateBase();
	}

	public Vector3D getStartPt() {
		return startPt;
	}

	public void setStartPt(Vector3D start) {
		startPt.CopyFrom(start);
		updateBase();
	}

	public Vector3D getEndPt() {
		return endPt;
	}

	public void setEndPt(Vector3D end) {
		endPt.CopyFrom(end);
		updateBase();
	}

	public Vector3D getNormalIn() {
		return normalIn;
	}

	public void setNormalIn(Vector3D normal) {
		normalIn.CopyFrom(normal);
		normalIn.Normalize();
		updateBase();
	}

	public Vector3D getLineVector() {
		return lineVector;
	}

	public float getLength() {
		return length;
	}

	public float getStartPosition() {
		return startPosition;
	}

	public float getEndPosition() {
		return endPosition;
	}

	private void updateBase() {
		baseStartPt.CopyFrom(startPt);
		baseEndPt.CopyFrom(endPt);
		baseNormalIn.CopyFrom(normalIn);
		update();
	}

	private void update() {
		Vector3D d = Vector3D.Subtract(endPt, startPt);
		length = d.Norm();
		lineVector.CopyFrom(d.Normalize());
		startPosition = lineVector.Dot(startPt);
		endPosition = lineVector.Dot(endPt);
	}

	/**
	 * Depth receives normalIn·(centre - start). Ip1 and Ip2 receive the distances from the start
	 * where the circle's edge crosses the segment, or -1 where it crosses off the segment. True
	 * only when the circle touches the segment.
	 */
	public boolean IsIntersects(Circle circle, Holder<Float> Depth, Holder<Float> Ip1, Holder<Float> Ip2) {
		Vector3D toCenter = Vector3D.Subtract(circle.m_Center, startPt);
		float depth = normalIn.Dot(toCenter);
		Depth.setValue(depth);
		Ip1.setValue(-1.0f);
		Ip2.setValue(-1.0f);
		if (Math.abs(depth) >= circle.m_Radius) {
			return false;
		}
		float along = lineVector.Dot(toCenter);
		float halfChord = (float) Math.sqrt(circle.m_Radius * circle.m_Radius - depth * depth);
		float t1 = along - halfChord;
		float t2 = along + halfChord;
		if (t1 >= 0 && t1 <= length) {
			Ip1.setValue(t1);
		}
		if (t2 >= 0 && t2 <= length) {
			Ip2.setValue(t2);
		}
		return t2 >= 0 && t1 <= length;
	}

	/**
	 * True when the point lies on the inward normal's side.
	 */
	public boolean IsAbove(Vector3D p) {
		return GetLineSegmentPlane().DistanceTo(p) > 0;
	}

	/**
	 * True when the segment from one point to the other crosses this segment.
	 */
	public boolean IsRayIntersects(Vector3D from, Vector3D to) {
		Vector3D r = Vector3D.Subtract(to, from);
		Vector3D s = Vector3D.Subtract(endPt, startPt);
		float denominator = r.x * s.y - r.y * s.x;
		if (denominator == 0) {
			return false;
		}
		Vector3D q = Vector3D.Subtract(startPt, from);
		float t = (q.x * s.y - q.y * s.x) / denominator;
		float u = (q.x * r.y - q.y * r.x) / denominator;
		return t >= 0 && t <= 1 && u >= 0 && u <= 1;
	}

	/**
	 * True when a position along the line vector lies between the start and end positions.
	 */
	public boolean IsDeltaPosInsideLine(float position) {
		return position >= startPosition && position <= endPosition;
	}

	public Plane GetLineSegmentPlane() {
		return new Plane(normalIn, normalIn.Dot(startPt));
	}

	public LineSegment Clone() {
		return new LineSegment(startPt, endPt, normalIn);
	}

	/**
	 * Sets the segment to its unrotated points turned by degree about (pivotX, pivotY); the angle
	 * is absolute, not added to an earlier rotation.
	 */
	public void Rotate(float degree, float pivotX, float pivotY) {
		double radian = Math.toRadians(degree);
		float cos = (float) Math.cos(radian);
		float sin = (float) Math.sin(radian);
		rotate(baseStartPt, startPt, cos, sin, pivotX, pivotY);
		rotate(baseEndPt, endPt, cos, sin, pivotX, pivotY);
		rotate(baseNormalIn, normalIn, cos, sin, 0, 0);
		update();
	}

	private static void rotate(Vector3D from, Vector3D to, float cos, float sin, float pivotX, float pivotY) {
		float x = from.x - pivotX;
		float y = from.y - pivotY;
		to.x = pivotX + x * cos - y * sin;
		to.y = pivotY + x * sin + y * cos;
	}

	public void Translate(Vector3D delta) {
		startPt.Add(delta);
		endPt.Add(delta);
		baseStartPt.Add(delta);
		baseEndPt.Add(delta);
		update();
	}
}
