/*
 * A touchable button that fires "clicked" events when a touch lands inside its rectangle, then
 * shows its down texture for a set time before returning to the default state. Transform caches
 * the screen rectangle used for drawing and touch-move tests and divides the down time by 1000, so
 * it must run before Simulate, Display or OnTouchMove. While locked, touches are ignored and the
 * GL path draws the disabled texture instead.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Rect2D;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Button extends GameObject implements ITouchEventSubscriber{
	@SerializedName("graphics")
	public String texIDDefaultState;

	@SerializedName("graphics down")
	public String texIDDownState;

	@SerializedName("graphics disabled")
	String texIDLockedState;

	private enum ButonState {
		enDefault, enDown
	}

	ButonState state = ButonState.enDefault;
	/**
	 * Seconds spent in the down state; reset on each click and when the state returns to default.
	 */
	float downStateTimeCounter = 0.0f;

	/**
	 * Divided by 1000 in Transform, so a configured 500 becomes 0.5 and is then compared with
	 * summed time steps.
	 */
	@SerializedName("down graphics time")
	float timeStepDown = 0.9f;

	/**
	 * Sorted rectangle cached in Transform; null until then.
	 */
	RectF clientRect = null;

	/**
	 * Reused source rectangle whose right and bottom come from whichever texture was last drawn in
	 * the default or locked state.
	 */
	Rect srcRect = new Rect();

	public static final String TouchEventName = "clicked";
	public static final String TouchMoveEventName = "tmove";
	public boolean isLocked = false;

	@Override
	public void OnTouch(int touchX, int touchY) {
		
		// Clicks are rejected while locked or already down, which also keeps one press from firing
		// repeated clicks during the down time.
		if (true == isLocked) {
			return;
		}

		if (state == ButonState.enDown) {
			return;
		}

		// Rebuilt from the current position rather than taken from clientRect. sort swaps reversed
		// edges so contains still works with a negative width or height.
		RectF rc = new RectF(position.x - size.getWidth() / 2.0f, position.y - size.getHeight() / 2.0f, position.x - size.getWidth() / 2.0f + size.getWidth(), position.y - size.getHeight() / 2.0f
				+ size.getHeight());
		rc.sort();
		if (rc.contains(touchX, touchY)) {
			downStateTimeCounter = 0.0f;
			state = ButonState.enDown;
			FireEventToGameObjectSubscribers(TouchEventName, null);
			FireEventActionToEffectObjectSubscribers(TouchEventName);
			FireEventToOtherSubscribers(TouchEventName, null);
		}

	}

	@Override
	public void Transform(Matrix transform) {
		super.Transform(transform);

		clientRect = new RectF(position.x - size.getWidth() / 2.0f, position.y - size.getHeight() / 2.0f, position.x - size.getWidth() / 2.0f + size.getWidth(), position.y - size.getHeight() / 2.0f
				+ size.getHeight());
		clientRect.sort();
		// convert millisecond into second
		timeStepDown /= 1000.0f;
	}

	@Override
	public void Simulate(float timeStep) {

		// The counter is checked before it is advanced, so the down state ends on the first step
		// after more than timeStepDown has accumulated.
		if (state == ButonState.enDown && downStateTimeCounter > timeStepDown) {
			state = ButonState.enDefault;
			downStateTimeCounter = 0.0f;
		}
		downStateTimeCounter += timeStep;

	}

	@Override
	public void Display(Canvas g, float timeStep) {
		Texture texDefault = ((LevelDataMgr) Tag).GetTexureFromName(texIDDefaultState);
		Texture texDownState = ((LevelDataMgr) Tag).GetTexureFromName(texIDDownState);
		if (state == ButonState.enDefault && null != texDefault) {
			srcRect.right = texDefault.getWidth();
			srcRect.bottom = texDefault.getHeight();
			g.drawBitmap(texDefault.GetBitmap(), srcRect, clientRect, null);
		} else if (state == ButonState.enDown && null != texDownState) {
			g.drawBitmap(texDownState.GetBitmap(), srcRect, clientRect, null);
		}
	}

	@Override
	public void Display(GL10 gl, float timeStep) {
		// The disabled texture takes precedence over both the down and the default state.
		if (isLocked) {
			Texture texDefault = ((LevelDataMgr) Tag).GetTexureFromName(texIDLockedState);
			srcRect.right = texDefault.getWidth();
			srcRect.bottom = texDefault.getHeight();
			GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture)texDefault, clientRect, srcRect, graphicsRotation);
		} else {
			Texture texDefault = ((LevelDataMgr) Tag).GetTexureFromName(texIDDefaultState);
			Texture texDownState = ((LevelDataMgr) Tag).GetTexureFromName(texIDDownState);

			if (state == ButonState.enDefault && null != texDefault) {
				srcRect.right = texDefault.getWidth();
				srcRect.bottom = texDefault.getHeight();
				GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture)texDefault, clientRect, srcRect, graphicsRotation);
			} else if (state == ButonState.enDown && null != texDownState) {
				GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture)texDownState, clientRect, srcRect, graphicsRotation);
			}
		}
	}

	@Override
	public Vector3D GetPosition() {
		return new Vector3D(position.x, position.y, 0);
	}

	@Override
	public boolean isTouchenabled() {
		// Mirrors the early returns in OnTouch.
		return (!isLocked && state != ButonState.enDown);
	}

	@Override
	public Rect2D getTochableArea() {
		// Built from the centre position and the size, not from clientRect.
		return new Rect2D(position.x, position.y, size.getWidth(), size.getHeight());
	}

	@Override
	public void OnTouchMove(int touchX, int touchY) {
		// Uses clientRect from Transform and, unlike OnTouch, does not check isLocked or the down
		// state. Subscribers receive the point as an Integer array {x, y}.
		if (clientRect.contains(touchX, touchY)) {
			Integer[] touchSteAction = new Integer[2];
			touchSteAction[0] = touchX;
			touchSteAction[1] = touchY;
			FireEventToGameObjectSubscribers(TouchMoveEventName, touchSteAction);
			FireEventActionToEffectObjectSubscribers(TouchMoveEventName);
			FireEventToOtherSubscribers(TouchMoveEventName, touchSteAction);
		}

	}

};// End of class Button!
