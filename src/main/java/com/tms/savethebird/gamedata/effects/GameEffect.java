/*
 * Serves as the base for level effects. Gson fills the name, draw order, group tag and a position
 * string. Transform parses that string, maps it through the level matrix and records it, and Reset
 * later puts the position back and re-enables the effect. Subclasses draw on Canvas or GL and
 * handle named actions; the base Action ignores every action.
 */
package com.tms.savethebird.gamedata.effects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.util.Util;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameEffect {

	public String name;

	@SerializedName("z order")
	public int ZOrder;

	@SerializedName("tag")
	public String groupInfo;

	@SerializedName("position")
	protected String PositionSetter;

	protected PointF Position = new PointF();

	public Object Tag;

	/**
	 * Disable clears this and Reset sets it again.
	 */
	protected boolean isEnabled = true;

	public static final String ActionHide = "hide";
	public static final String ActionShow = "show";

	public void Disable() {
		isEnabled = false;
	}

	/**
	 * The mapped position recorded by Transform, which Reset copies back.
	 */
	PointF PositionOriginal = new PointF();

	public abstract void Display(Canvas canvas, float timeStep);

	public void Transform(Matrix transform) {
		// The parsed value is in level coordinates; mapPoints converts it through the matrix into
		// drawing coordinates.
		Util.parseVector(PositionSetter, Position);

		float[] pnts = new float[2];
		pnts[0] = Position.x;
		pnts[1] = Position.y;
		transform.mapPoints(pnts);
		Position = new PointF(pnts[0], pnts[1]);
		PositionOriginal.x = Position.x;
		PositionOriginal.y = Position.y;
	}

	/**
	 * GetPosition returns this same object on every call and overwrites it each time, so callers
	 * must copy the values they want to keep.
	 */
	Vector3D positionVector = new Vector3D();

	public void Action(GameAction action) {

	}

	public Vector3D GetPosition() {
		positionVector.x = Position.x;
		positionVector.y = Position.y;
		return positionVector;
	}

	public void Reset() {
		isEnabled = true;
		Position.x = PositionOriginal.x;
		Position.y = PositionOriginal.y;
	}

	public abstract void Display(GL10 gl, float timeStep);
}
