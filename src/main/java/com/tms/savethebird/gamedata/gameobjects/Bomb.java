/*
 * Models a bomb that becomes active through an action, or from the start if it is a time bomb.
 * Once active it runs a countdown, then hides itself, plays an explosion animation and reports
 * each stage as an event. Transform snapshots the initial visibility and activation so Reset can
 * restore them. Simulate advances the countdown and explosion timers, and both Display overloads
 * draw the bomb's texture only while it is visible. Effects and textures are looked up by id
 * through Tag, which must be a LevelDataMgr.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.effects.FrameAnimation;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Bomb extends GameObject {

	final public static String ActionShow = "show";
	final public static String ActionHide = "hide";
	final public static String ActionActivate = "activate";

	@SerializedName("explosion animation")
	public String ExplosionFrameAnimationId;

	@SerializedName("countdown animation")
	public String CountDownFrameAnimationId;

	@SerializedName("graphics")
	public String TextureId;

	@SerializedName("timer")
	public int TimeToExplode;

	@SerializedName("bomb type")
	public String Type;

	String bombType;
	Boolean IsVisible = true;
	Boolean isActivated = false;
	Boolean isExplosionTimerActivated = false;
	Boolean isExplosionComplete = false;
	/**
	 * Seconds since activation during the countdown, then seconds since the blast once the
	 * explosion timer runs.
	 */
	float currentTime = 0;
	/**
	 * Explosion length in seconds; stays 0 when no explosion animation is found.
	 */
	float timeToCompleteExplosion = 0;

	public final static String EventBombBlast = "blast";
	public final static String EventBombActivated = "activate";
	public final static String EventBombExploded = "Exploded";

	/**
	 * Snapshots taken in Transform that Reset restores.
	 */
	Boolean IsVisibleOriginal = true;
	Boolean isActivatedOriginal = false;

	@Override
	public void Transform(Matrix transform) {
		super.Transform(transform);
		// SetBombType sets isActivated to true for "time bomb" and to false for any other type,
		// and Type must not be null. The snapshot below must be taken after it so that Reset
		// restarts a time bomb already armed.
		SetBombType(Type); // NOTE: Never change order of next two statements
							// and don't try to simplify this
		IsVisibleOriginal = IsVisible;
		isActivatedOriginal = isActivated;
	}

	@Override
	public void Reset() {

		super.Reset();
		IsVisible =IsVisibleOriginal ;
		isActivated=isActivatedOriginal;
		isExplosionTimerActivated = false;
		isExplosionComplete = false;
		// Returning to 0 lets the next activated step start the countdown animation and fire the
		// activate events again.
		currentTime = 0;
		timeToCompleteExplosion = 0;
	}

	@Override
	public void Simulate(float timeStep) {
		// if bomb is activated
		if (true == isActivated) {
			if (true == isActivated) {
				// first step after activation: start the countdown
				if (currentTime == 0) {
					FrameAnimation obj = (FrameAnimation) ((LevelDataMgr) Tag).GetEffectFromName(CountDownFrameAnimationId);
					if (obj != null) {
						obj.StartAnimation();
					}

					FireEventToGameObjectSubscribers(EventBombActivated, null);
					FireEventToOtherSubscribers(EventBombActivated, null);
					FireEventActionToEffectObjectSubscribers(EventBombActivated);
				}
				currentTime += timeStep;
				// Exploded fires only once because isExplosionComplete latches. With no explosion
				// animation, timeToCompleteExplosion is 0, so it fires on the step after the
				// blast.
				if (isExplosionTimerActivated && currentTime >= timeToCompleteExplosion && !isExplosionComplete) {
					isExplosionComplete = true;
					FireEventToGameObjectSubscribers(EventBombExploded, null);
					FireEventToOtherSubscribers(EventBombExploded, null);
					FireEventActionToEffectObjectSubscribers(EventBombExploded);
				}
			}

			// TimeToExplode is divided by 1000 to compare it with the summed time steps, so 3000
			// blasts once currentTime reaches 3.0. A hidden bomb keeps counting but does not blast
			// until it is shown again.
			if (true == IsVisible && currentTime >= (float) TimeToExplode / 1000.0f) {

				FrameAnimation obj = (FrameAnimation) ((LevelDataMgr) Tag).GetEffectFromName(ExplosionFrameAnimationId);
				IsVisible = false;
				isExplosionTimerActivated = true;
				// Restarts the clock for the explosion, and the non-zero value keeps the
				// countdown-start branch from firing again.
				currentTime = 0.001f;
				// Without an explosion animation the explosion takes no time.
				if (obj != null) {
					obj.IsVisible = true;
					obj.StartAnimation(true);
					// Total animation length in seconds: FrameTime 50 with 20 frames gives 1000 /
					// 1000 = 1.0.
					timeToCompleteExplosion = ((obj.FrameTime * obj.GetTotalNrOfFrames()) / 1000f);
				}
				FireEventToGameObjectSubscribers(EventBombBlast, null);
				FireEventToOtherSubscribers(EventBombBlast, null);
				FireEventActionToEffectObjectSubscribers(EventBombBlast);
				// The countdown animation is hidden now that the bomb has blasted.
				FrameAnimation countdownobj = (FrameAnimation) ((LevelDataMgr) Tag).GetEffectFromName(CountDownFrameAnimationId);
				if (countdownobj != null) {
					countdownobj.IsVisible = false;
				}
			}
		}
	}

	@Override
	public void Display(Canvas g, float timeStep) {
		if (false == IsVisible) {
			return;
		}

		// Rectangle of the object's size centred on position; the whole texture is stretched into
		// it.
		RectF rc = new RectF(position.x - size.getWidth() / 2.0f, position.y - size.getHeight() / 2.0f, position.x - size.getWidth() / 2.0f + size.getWidth(), position.y - size.getHeight() / 2.0f
				+ size.getHeight());
		Texture texBomb = ((LevelDataMgr) Tag).GetTexureFromName(TextureId);
		if (null != texBomb) {
			Rect src = new Rect(0, 0, texBomb.getWidth(), texBomb.getHeight());
			g.drawBitmap(texBomb.GetBitmap(), src, rc, null);
		}
	}

	@Override
	public void Display(GL10 gl, float timeStep) {
		if (false == IsVisible) {
			return;
		}

		// Same centred rectangle as the Canvas path, drawn through GLUtils with the object's
		// graphicsRotation.
		RectF rc = new RectF(position.x - size.getWidth() / 2.0f, position.y - size.getHeight() / 2.0f, position.x - size.getWidth() / 2.0f + size.getWidth(), position.y - size.getHeight() / 2.0f
				+ size.getHeight());
		Texture texBomb = ((LevelDataMgr) Tag).GetTexureFromName(TextureId);
		if (null != texBomb) {
			Rect src = new Rect(0, 0, texBomb.getWidth(), texBomb.getHeight());
			GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture)texBomb, rc, src, graphicsRotation);
		}
	}

	@Override
	public Vector3D GetPosition() {
		return new Vector3D(position.x, position.y, 0);
	}

	@Override
	public void OnEvent(String eventName, Object[] eventArgs, GameObject sender, GameAction targetAction) {
		// The triggering event itself is ignored; only the target action configured for it is
		// applied.
		Action(targetAction);
	}

	@Override
	public void Action(GameAction action) {
		// Action names other than show, hide and activate are ignored, and none of the three
		// resets the timers.
		if (action.ActionName.equals(ActionShow)) {
			IsVisible = true;
		} else if (action.ActionName.equals(ActionHide)) {
			IsVisible = false;
		} else if (action.ActionName.equals(ActionActivate)) {
			isActivated = true;
		}
	}

	/**
	 * Types other than "time bomb" start inactive and wait for an activate action.
	 */
	void SetBombType(String type) {
		isActivated = false;

		if (type.equals("time bomb")) {
			isActivated = true;
		}
		bombType = type;
	}
}; // End of class Bomb!
