/*
 * A mutable pair of width and height with no checks, so zero or negative sizes are stored exactly
 * as given.
 */
package com.tms.physx.math;

/**
 * Mutable width and height.
 */
public class SizeF {
	private float width;
	private float height;

	public SizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
