package com.tms.physx.math;

import com.tms.gen.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a circle of the given radius about the centre that runs counter-clockwise from the
 * start angle to the end angle. Angles are in degrees from the x axis.
 */
public class Arc {
	float startAngle;
	float endAngle;
	float radius;
	Vector3D center = new Vector3D();
	Vector3D startPt = new Vector3D();
	Vector3D endPt = new Vector3D();

	public Arc(float startAngle, float stopAngle, float radius, Vector3D center) {
		this.startAngle = startAngle;
		this.endAngle = stopAngle;
		this.radius = radius;
		this.center.CopyFrom(center);
		update();
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
		update();
	}

	public void setEndAngle(float angle) {
		endAngle = angle;
		update();
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		update();
	}

	public Vector3D getCenter() {
		return center;
	}

	public void setCenter(Vector3D center) {
		this.center.CopyFrom(center);
		update();
	}

	public Vector3D getStartPt() {
		return startPt;
	}

	public Vector3D getEndPt() {
		return endPt;
	}

	private void update() {
		startPt.CopyFrom(pointAt(startAngle));
		endPt.CopyFrom(pointAt(endAngle));
	}

	private Vector3D pointAt(float degree) {
		double radian = Math.toRadians(degree);
		return new Vector3D(center.x + radius * (float) Math.cos(radian),
				center.y + radius * (float) Math.sin(radian), 0);
	}

	/**
	 * DistanceFromStart and DistanceFromEnd receive the signed distances of the circle's centre
	 * from the two radial planes through the ends, positive inside the span. DistanceAlongNormal
	 * receives the push along centre-to-circle that makes the circle just touch the arc (positive
	 * outwards). True only when the circle touches the arc.
	 */
	public boolean IsIntersects(Circle circle, Holder<Float> DistanceFromStart, Holder<Float> DistanceFromEnd,
			Holder<Float> DistanceAlongNormal) {
		Vector3D toCircle = Vector3D.Subtract(circle.m_Center, center);
		double start = Math.toRadians(startAngle);
		double end = Math.toRadians(endAngle);
		float fromStart = new Vector3D(-(float) Math.sin(start), (float) Math.cos(start), 0).Dot(toCircle);
		float fromEnd = new Vector3D((float) Math.sin(end), -(float) Math.cos(end), 0).Dot(toCircle);
		float distance = toCircle.Norm();
		DistanceFromStart.setValue(fromStart);
		DistanceFromEnd.setValue(fromEnd);
		DistanceAlongNormal.setValue(distance < radius ? radius - circle.m_Radius - distance
				: radius + circle.m_Radius - distance);
		if (fromStart >= 0 && fromEnd >= 0) {
			return Math.abs(distance - radius) < circle.m_Radius;
		}
		return circle.IsPointInCircle(startPt) > 0 || circle.IsPointInCircle(endPt) > 0;
	}

	public boolean IsPointInside(Vector3D p) {
		return Vector3D.Subtract(p, center).Norm() < radius;
	}

	/**
	 * Points along the arc from start to end, step apart along the arc, both ends included.
	 */
	public List<Vector3D> GeneratePoints(float step) {
		List<Vector3D> points = new ArrayList<Vector3D>();
		float span = endAngle - startAngle;
		if (span < 0) {
			span += 360;
		}
		float stepDegree = radius > 0 ? (float) Math.toDegrees(step / radius) : span;
		for (float angle = 0; angle < span; angle += stepDegree) {
			points.add(pointAt(startAngle + angle));
		}
		points.add(new Vector3D(endPt));
		return points;
	}
}
