/*
 * Overlap tests of a rectangle, stored as centre and size, against a circle, another rectangle or
 * a line segment. Each call derives the half-extents from width and height, and every test uses
 * non-strict comparisons, so touching edges and corners count as intersecting.
 */
package com.tms.physx.math;

/**
 * Axis-aligned rectangle given by its centre and size.
 */
public class Rect2D {
	float centerX, centerY;
	float width, height;

	public Rect2D() {
	}

	public Rect2D(float x, float y, float width, float height) {
		centerX = x;
		centerY = y;
		this.width = width;
		this.height = height;
	}

	public void copyFrom(Rect2D other) {
		centerX = other.centerX;
		centerY = other.centerY;
		width = other.width;
		height = other.height;
	}

	/**
	 * Moves the centre and keeps the size.
	 */
	public void reset(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public boolean isIntersect(Circle circle) {
		// Clamps the circle's centre into the rectangle to find the nearest point. A centre inside
		// the rectangle is its own nearest point, so the distance is 0 and the test passes.
		float nearestX = Math.max(centerX - width / 2, Math.min(circle.m_Center.x, centerX + width / 2));
		float nearestY = Math.max(centerY - height / 2, Math.min(circle.m_Center.y, centerY + height / 2));
		float dx = circle.m_Center.x - nearestX;
		float dy = circle.m_Center.y - nearestY;
		return dx * dx + dy * dy <= circle.m_Radius * circle.m_Radius;
	}

	public boolean isIntersect(Rect2D other) {
		// Separating-axis check on each axis. For example, centres 3 apart in x with widths 2 and
		// 4 give 3 <= 3, so rectangles that only touch still intersect.
		return Math.abs(centerX - other.centerX) <= (width + other.width) / 2
				&& Math.abs(centerY - other.centerY) <= (height + other.height) / 2;
	}

	public boolean isIntersect(LineSegment line) {
		// Clips the segment against the rectangle's slabs (Liang-Barsky).
		Vector3D s = line.getStartPt();
		Vector3D e = line.getEndPt();
		float[] p = { -(e.x - s.x), e.x - s.x, -(e.y - s.y), e.y - s.y };
		float[] q = { s.x - (centerX - width / 2), (centerX + width / 2) - s.x,
				s.y - (centerY - height / 2), (centerY + height / 2) - s.y };
		float t0 = 0, t1 = 1;
		for (int i = 0; i < 4; i++) {
			// The segment is parallel to this pair of boundaries, so it is fully outside if it
			// starts beyond one of them. A zero-length segment is therefore tested as a point.
			if (p[i] == 0) {
				if (q[i] < 0) {
					return false;
				}
			} else {
				float t = q[i] / p[i];
				if (p[i] < 0) {
					t0 = Math.max(t0, t);
				} else {
					t1 = Math.min(t1, t);
				}
				if (t0 > t1) {
					return false;
				}
			}
		}
		return true;
	}
}
