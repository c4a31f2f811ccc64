/*
 * Draws a single texture turned about the effect's position. Every Interval milliseconds it adds
 * RotationStep degrees, optionally clamped to a minimum or maximum. Transform must run first: it
 * maps the position, converts the interval to seconds, builds a square destination rectangle from
 * the scaled size and records the state Reset restores. Each Display call updates the angle from
 * elapsed time, draws on Canvas or GL, then accumulates the time step; Action and the start/stop
 * methods toggle visibility and rotation.
 */
package com.tms.savethebird.gamedata.effects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.SizeF;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionObjectPropertyValue;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.action.IGameActionValue;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;
import com.tms.savethebird.util.Util;

import javax.microedition.khronos.opengles.GL10;

public class RotationAnimation extends GameEffect {
	@SerializedName("graphics")
	public String TextureId;
	public static final String ActionStart_ParamPosition = "position";
	public static final String ActionStart = "start";
	public static final String ActionStart_ParamTime = "time";
	public static final String ActionStop = "stop";
	@SerializedName("visible")
	public Boolean IsVisible;

	@SerializedName("width")
	public int WidthSetter;

	@SerializedName("height")
	public int HeightSetter;

	@SerializedName("interval")
	public int Interval;

	@SerializedName("repeat")
	public Boolean IsRepeat;
	/**
	 * Degrees added for each full interval.
	 */
	@SerializedName("rotation step")
	public float RotationStep;

	float intervalInSeconds;

	/**
	 * Overrides the value set by Transform until Transform runs again.
	 */
	public void setIntevalInSeconds(float inteval) {
		this.intervalInSeconds = inteval;
	}

	SizeF size = new SizeF(0, 0);

	float intervalCounter = 0;
	/**
	 * Angle in degrees about Position, used by both Canvas and GL drawing.
	 */
	float objectRotation = 0;

	public void SetRotation(float rot) {
		this.objectRotation = rot;
	}

	public float GetRotation() {
		return this.objectRotation;
	}

	@Override
	public void Reset() {
		super.Reset();
		intervalCounter = 0;
		objectRotation = 0;
		// A fresh copy, so that a later offsetTo on clientRect leaves the snapshot untouched.
		clientRect = new RectF(clientRectOriginal);
		IsVisible = IsVisibleOriginal;
		IsRepeat = IsRepeatOriginal;
	}

	Boolean IsVisibleOriginal;
	Boolean IsRepeatOriginal;
	RectF clientRectOriginal;

	RectF clientRect = new RectF();

	/**
	 * Set to the whole texture on the first draw; a right edge of -1 also forces it to be
	 * recomputed.
	 */
	Rect textureRect = null;

	private boolean IsRotationEnabled = true;

	// -1 means no limit
	float rotationMin = -1;
	float rotationMax = -1;

	public void SetRotationMin(float rot) {
		rotationMin = rot;

	}

	public float GetRotationMin() {
		return rotationMin;
	}

	public float GetRotationMax() {
		return rotationMax;
	}

	public void SetRotationMax(float rot) {
		rotationMax = rot;
	}

	public void Display(Canvas canvas, float timeStep) {
		if (IsVisible) {
			Texture tile = ((LevelDataMgr) Tag).GetTexureFromName(TextureId);
			if (tile==null) return;
			if (IsRotationEnabled)
				CalculateRotation();

			if ((textureRect == null) || (textureRect.right == -1)) {
				textureRect = new Rect(0, 0, tile.getWidth(), tile.getHeight());
			}
			Log.d("tms", "rotataion value=" + objectRotation);
			// Translate, rotate, translate back: this pivots the drawing about Position instead of
			// the canvas origin.
			canvas.translate(Position.x, Position.y);
			canvas.rotate(objectRotation);
			canvas.translate(-Position.x, -Position.y);
			canvas.drawBitmap(tile.GetBitmap(), textureRect, clientRect, null);

			// Time is banked only while rotation is enabled, so a stopped rotation does not jump
			// when it restarts.
			if (IsRotationEnabled)
				intervalCounter += timeStep;
		}

	}

	/**
	 * Scales the step by the actual elapsed time. Example: a step of 10 degrees, an interval of
	 * 0.1 s and 0.15 s elapsed add 15 degrees. With a maximum of 90, an angle of 95 is clamped
	 * back to 90.
	 */
	private void CalculateRotation() {
		if (intervalCounter >= intervalInSeconds) {
			objectRotation += ((RotationStep * intervalCounter) / intervalInSeconds);

			if ((rotationMin != -1) && (objectRotation < rotationMin)) {
				objectRotation = rotationMin;
			} else if ((rotationMax != -1) && (objectRotation > rotationMax)) {
				objectRotation = rotationMax;
			}
			intervalCounter = 0;
		}
	}

	public void Display(GL10 gl, float timeStep) {
		if (IsVisible) {
			Texture tile = ((LevelDataMgr) Tag).GetTexureFromName(TextureId);
			if (tile==null) return;
			if (IsRotationEnabled)
				CalculateRotation();

			if ((textureRect == null) || (textureRect.right == -1)) {
				textureRect = new Rect(0, 0, tile.getWidth(), tile.getHeight());
			}

			if (isEnabled == false)
				gl.glColor4f(1, 1, 1, 0.3f);

			// Push and pop keep the rotation confined to this one texture.
			gl.glPushMatrix();
			gl.glTranslatef(Position.x, Position.y, 0);
			gl.glRotatef(objectRotation, 0, 0, 1);
			gl.glTranslatef(-Position.x, -Position.y, 0);
			GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture) tile,
					clientRect, textureRect, 0);
			gl.glPopMatrix();
			if (IsRotationEnabled)
				intervalCounter += timeStep;

			gl.glColor4f(1, 1, 1, 1);

		}

	}

	Matrix displayTransformation;

	/**
	 * Example: width 80, height 60, scale 1.5 and position (200,200). The size becomes 120x90, the
	 * smaller side 90 gives the square (155,155)-(245,245), and an Interval of 250 becomes 0.25 s.
	 * The size field itself stays 120x90.
	 */
	public void Transform(Matrix transform) {
		super.Transform(transform);
		size = new SizeF(WidthSetter, HeightSetter);
		// Dividing by 1000f keeps the fraction; integer division would turn 250 into 0.
		intervalInSeconds = Interval / 1000f;

		float[] matrixValues = new float[9];
		transform.getValues(matrixValues);
		size.setWidth(size.getWidth() * matrixValues[Matrix.MSCALE_X]);
		size.setHeight(size.getHeight() * matrixValues[Matrix.MSCALE_Y]);

		// the rotated graphic is drawn as a square of the smaller side
		float w = size.getWidth();
		float h = size.getHeight();
		w = Math.min(w, h);
		displayTransformation = transform;
		clientRect = new RectF(Position.x - w / 2, Position.y - w / 2,
				Position.x + w - w / 2, Position.y - w / 2 + w);
		IsVisibleOriginal = IsVisible;
		IsRepeatOriginal = IsRepeat;
		clientRectOriginal = new RectF(clientRect);
	}

	/**
	 * Parses the string straight into Position and builds a rectangle from the unsquared size. In
	 * Action, Transform follows, which parses the same string again, maps it through the matrix
	 * and replaces this rectangle.
	 */
	private void SetPosition(String p) {
		PositionSetter = p;
		Util.parseVector(p, Position);
		clientRect = new RectF(Position.x - size.getWidth() / 2, Position.y
				- size.getHeight() / 2, size.getWidth() + Position.x
				- size.getWidth() / 2, size.getHeight() + (Position.y
				- size.getHeight() / 2));
	}

	/**
	 * "start" only shows the effect and may move it; the angle and the rotation switch are
	 * untouched. "stop" hides it, and other names, including show and hide, are ignored.
	 */
	public void Action(GameAction action) {
		if (action.ActionName.equals(ActionStart)) {
			IsVisible = true;

			if (action.ActionParams.containsKey(ActionStart_ParamPosition)) {
				IGameActionValue parm = action.ActionParams
						.get(ActionStart_ParamPosition);
				if (parm != null) {
					if (parm instanceof GameActionObjectPropertyValue) {
						GameActionObjectPropertyValue prop = (GameActionObjectPropertyValue) parm;
						if (prop.PropertyName.equals("position")) {
							Position.x = prop.ParamObject
									.GetPosition().x;
							Position.y = prop.ParamObject
									.GetPosition().y;
							// offsetTo keeps the rectangle's size and recentres it on the new
							// position.
							clientRect.offsetTo(Position.x - clientRect.width() / 2,
									Position.y - clientRect.height() / 2);
						}
					} else if (parm instanceof GameActionStringValue) {
						SetPosition(((GameActionStringValue) parm).ParamValue);
						// Transform re-records the originals; Reset keeps the level-defined
						// visibility.
						Boolean visibleOriginal = IsVisibleOriginal;
						// Transform also re-records PositionOriginal and clientRectOriginal, so a
						// later Reset returns here rather than to the level position.
						this.Transform(displayTransformation);
						IsVisibleOriginal = visibleOriginal;
					}

				}

			}

		} else if (action.ActionName.equals(ActionStop)) {
			// Hides the effect; the angle and the time counter are kept.
			IsVisible = false;
		}

	}

	public void StartRotation() {
		IsRotationEnabled = true;
	}

	/**
	 * Freezes the angle; drawing continues while visible.
	 */
	public void StopRotation() {
		IsRotationEnabled = false;
	}
}
