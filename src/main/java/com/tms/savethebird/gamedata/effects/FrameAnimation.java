/*
 * Plays a sprite-sheet animation on Canvas or through GL. Gson fills the sheet name, grid size,
 * frame interval and flags. Transform must run once before drawing: it turns those values into a
 * scaled screen rectangle centred on the position and records the values Reset restores. Each
 * Display call then advances the frame by elapsed time and draws that tile, while Action, the
 * StartAnimation overloads and the setters change the running state between frames. Tag must hold
 * the LevelDataMgr that resolves the texture name.
 */
package com.tms.savethebird.gamedata.effects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.SizeF;
import com.tms.physx.math.Vector3D;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionObjectPropertyValue;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.action.IGameActionValue;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.util.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class FrameAnimation extends GameEffect {

	@SerializedName("graphics")
	public String TextureID;

	@SerializedName("interval")
	public float FrameTime;

	/**
	 * Frames are numbered left to right, row by row, and total rows times columns. Display divides
	 * by both counts, so a zero here makes it throw ArithmeticException.
	 */
	@SerializedName("rows")
	public int verticalTileCount;
	@SerializedName("columns")
	public int horizontalTileCount;

	@SerializedName("visible")
	public Boolean IsVisible;

	/**
	 * Unscaled size; Transform multiplies it by the matrix scale.
	 */
	@SerializedName("width")
	public float WidthSetter;

	@SerializedName("height")
	public float HeightSetter;

	/**
	 * Gson builds the object through the no-argument constructor, so the false set there stays
	 * when the JSON lacks this key.
	 */
	@SerializedName("auto-start")
	public Boolean runAnimation;

	@SerializedName("repeat")
	public Boolean IsRepeat;
	/**
	 * Snapshots taken by Transform and put back by Reset.
	 */
	Boolean IsRepeatOriginal;
	Boolean IsVisibleOriginal;
	Boolean runAnimationOriginal;

	int currentFrame;
	float currentFrameTime;
	/**
	 * When set, a non-repeating run that passes its last frame also hides the effect.
	 */
	Boolean hideAfterCompletion;
	/**
	 * Each frame advance decrements this, and the animation keeps stepping while it is above zero
	 * even with runAnimation false. It also goes below zero while runAnimation drives the advance,
	 * which the greater-than-zero test tolerates.
	 */
	int runAnimationForNFrames;

	Matrix displayTransformation;

	@SerializedName("graphics rotation")
	public float textureRotation;

	float frameTimeAllowedInSeconds;

	public final String ActionStart = "start";
	public final String ActionStart_ParamTime = "time";
	public final String ActionStart_ParamPosition = "position";
	public final String ActionStop = "stop";

	/**
	 * When true, Transform scales both sides by the smaller absolute axis scale, which keeps the
	 * aspect ratio.
	 */
	public Boolean IsAutoTransformPrevented;

	SizeF size;
	SizeF sizeOriginal;

	/**
	 * Destination rectangle, centred on Position.
	 */
	public RectF clientRect;

	/**
	 * Reused on every draw and overwritten with the current tile's source rectangle.
	 */
	private Rect textureRect;

	public FrameAnimation() {
		currentFrame = 0;
		currentFrameTime = 0;
		hideAfterCompletion = false;
		runAnimationForNFrames = 0;
		textureRotation = 0;
		IsAutoTransformPrevented = false;

		clientRect = new RectF();

		textureRect = new Rect();

		runAnimation = false;
	}

	/**
	 * A frame advances on the first call whose accumulated time reaches the interval, and the
	 * counter then restarts at zero. With a 0.05 s interval and 0.02 s steps, the time reads 0,
	 * 0.02 and 0.04 on three draws of a frame, and the fourth call finds 0.06 and moves on.
	 */
	public void Display(Canvas canvas, float timeStep) {
		if (IsVisible) {
			Texture tile = ((LevelDataMgr) Tag).GetTexureFromName(TextureID);
			if (tile==null) return;

			if ((runAnimation) || (runAnimationForNFrames > 0)) {
				if (currentFrameTime >= frameTimeAllowedInSeconds) {
					currentFrame++;
					currentFrameTime = 0;

					runAnimationForNFrames--;
				}

				// Example: with a 4x2 sheet, frame 8 is past the end. Without repeat, it is
				// clamped back to 7, the run stops, the effect may hide, and this call draws
				// nothing and adds no time. With repeat, the animation wraps to 0.
				if (currentFrame >= (horizontalTileCount * verticalTileCount)) {
					if (IsRepeat == false) {
						currentFrame--;
						runAnimation = false;
						if (hideAfterCompletion == true)
							IsVisible = false;
						return;
					} else {
						currentFrame = 0;
					}
				}
			}

			// tile rows are counted from the bottom of the texture
			int iTileY = verticalTileCount - (currentFrame / horizontalTileCount) - 1;
			// Example: frame 5 on a 4-column, 2-row sheet gives column 1 and, through the line
			// above, band 0 of the bitmap. Frame 0 gives band 1.
			int iTileX = currentFrame % horizontalTileCount;

			// Integer division: a 130-pixel-wide sheet with 4 columns gives 32-pixel tiles, and
			// the last 2 pixels are never shown.
			int iWidth = tile.getWidth() / horizontalTileCount;
			int iHeight = tile.getHeight() / verticalTileCount;

			textureRect.left = iTileX * iWidth;
			textureRect.top = iTileY * iHeight;
			textureRect.right = textureRect.left + iWidth;
			textureRect.bottom = textureRect.top + iHeight;

			canvas.drawBitmap(tile.GetBitmap(), textureRect, clientRect, null);
			// Time is added after drawing, so the first draw after a restart always shows the
			// frame it started on.
			currentFrameTime += timeStep;
		}

	}

	/**
	 * Steps frames exactly like the Canvas overload, then draws through GLUtils with the texture
	 * rotated by textureRotation.
	 */
	public void Display(GL10 gl, float timeStep) {
		if (IsVisible) {
			Texture tile = ((LevelDataMgr) Tag).GetTexureFromName(TextureID);
			if (tile==null) return;

			if ((runAnimation) || (runAnimationForNFrames > 0)) {
				if (currentFrameTime >= frameTimeAllowedInSeconds) {
					currentFrame++;
					currentFrameTime = 0;

					runAnimationForNFrames--;
				}

				if (currentFrame >= (horizontalTileCount * verticalTileCount)) {
					if (IsRepeat == false) {
						currentFrame--;
						runAnimation = false;
						if (hideAfterCompletion == true)
							IsVisible = false;
						return;
					} else {
						currentFrame = 0;
					}
				}
			}

			// tile rows are counted from the bottom of the texture
			int iTileY = verticalTileCount - (currentFrame / horizontalTileCount) - 1;
			int iTileX = currentFrame % horizontalTileCount;

			int iWidth = tile.getWidth() / horizontalTileCount;
			int iHeight = tile.getHeight() / verticalTileCount;

			textureRect.left = iTileX * iWidth;
			textureRect.top = iTileY * iHeight;
			textureRect.right = textureRect.left + iWidth;
			textureRect.bottom = textureRect.top + iHeight;
			// An effect switched off through Disable is drawn at 30% opacity.
			if (isEnabled == false)
				gl.glColor4f(1, 1, 1, 0.3f);

			GLUtils.GetReusableInstance().DrawTexture(gl, (GLTexture) tile,
					clientRect, textureRect, textureRotation);
			currentFrameTime += timeStep;

			// GL colour is context-wide state, so it is returned to opaque white to keep it from
			// tinting later draws.
			gl.glColor4f(1, 1, 1, 1);

		}

	}

	/**
	 * The base call must come first, because it parses and maps Position, which the rectangle
	 * below is centred on. Example: width 100, height 50, scale x 2, scale y 1.5 and position
	 * (400,300). The automatic branch gives 200x75. The prevented branch uses min(2,1.5)=1.5,
	 * giving 150x75 and the rectangle (325,262.5)-(475,337.5). Each call rebuilds the size from
	 * WidthSetter and HeightSetter and overwrites the snapshots.
	 */
	public void Transform(Matrix transform) {
		super.Transform(transform);
		frameTimeAllowedInSeconds = FrameTime / 1000;

		size = new SizeF(WidthSetter, HeightSetter);

		float[] matrixValues = new float[9];
		transform.getValues(matrixValues);
		if (IsAutoTransformPrevented) {
			float fScale = Math.min(Math.abs(matrixValues[Matrix.MSCALE_X]),
					Math.abs((matrixValues[Matrix.MSCALE_Y])));
			size.setWidth(size.getWidth() * fScale);
			size.setHeight(size.getHeight() * fScale);
		} else {
			size.setWidth(size.getWidth() * matrixValues[Matrix.MSCALE_X]);
			size.setHeight(size.getHeight() * matrixValues[Matrix.MSCALE_Y]);
		}

		// A separate object, because setSize mutates size in place.
		sizeOriginal = new SizeF(size.getWidth(), size.getHeight());

		// Kept so that Action can run Transform again with the same matrix after a new position
		// string arrives.
		displayTransformation = transform;
		clientRect = new RectF(Position.x - size.getWidth() / 2, Position.y
				- size.getHeight() / 2, size.getWidth() + (Position.x
				- size.getWidth() / 2), size.getHeight() + (Position.y
				- size.getHeight() / 2));

		IsRepeatOriginal = IsRepeat;
		IsVisibleOriginal = IsVisible;
		runAnimationOriginal = runAnimation;

	}

	public int GetCurrentFrame() {
		return currentFrame;
	}

	public int GetTotalNrOfFrames() {
		return (horizontalTileCount * verticalTileCount);
	}

	/**
	 * Performs exactly n frame advances from the current frame, without touching visibility. For
	 * example, n=3 from frame 2 shows 3, 4 and 5, then holds on 5. Nothing steps while the effect
	 * is hidden.
	 */
	public void StartAnimation(int nrOfFramesToRender) {
		this.runAnimationForNFrames = nrOfFramesToRender;
		this.runAnimation = false;
	}

	/**
	 * One-shot run from frame 0 that stops on the last frame, hiding the effect if the flag is
	 * set.
	 */
	public void StartAnimation(Boolean hideAfterCompletion) {
		StartAnimation();
		this.hideAfterCompletion = hideAfterCompletion;
		IsRepeat = false;
	}

	/**
	 * StartAnimation() runs first for its visibility and timer reset; the following lines then
	 * override its frame and running flag. Only the frame count drives the advance, and running
	 * past the sheet's end clamps to the last frame.
	 */
	public void StartAnimation(Boolean hideAfterCompletion, int frameStart,
			int nrOfFramesToRender) {
		StartAnimation();
		this.hideAfterCompletion = hideAfterCompletion;
		this.runAnimationForNFrames = nrOfFramesToRender;
		IsRepeat = false;
		runAnimation = false;
		currentFrame = frameStart;
	}

	/**
	 * Restarts visible and running at frame 0, leaving IsRepeat and hideAfterCompletion as they
	 * were.
	 */
	public void StartAnimation() {
		IsVisible = true;
		runAnimation = true;
		currentFrameTime = 0;
		currentFrame = 0;
	}

	/**
	 * For "start", the animation is shown, runs, and is optionally moved, then restarts at frame
	 * 0. The other names only change the running flag or visibility, and unknown names are
	 * ignored.
	 */
	public void Action(GameAction action) {
		if (action.ActionName.equals(ActionStart)) {
			IsVisible = true;
			runAnimation = true;
			if (action.ActionParams.containsKey(ActionStart_ParamPosition)) {
				IGameActionValue parm = action.ActionParams
						.get(ActionStart_ParamPosition);
				if (parm != null) {
					if (parm instanceof GameActionObjectPropertyValue) {
						GameActionObjectPropertyValue prop = (GameActionObjectPropertyValue) parm;
						// Only a source property called "position" is honoured. setPosition moves
						// the rectangle together with Position.
						if (prop.PropertyName.equals("position")) {
							setPosition(prop.ParamObject.GetPosition());
						}
					} else if (parm instanceof GameActionStringValue){
						// Transform parses PositionSetter, so the string must be stored first.
						// It also re-records the originals Reset uses; the level-defined
						// visibility and running state are kept.
						PositionSetter = ((GameActionStringValue) parm).ParamValue;
						Boolean visibleOriginal = IsVisibleOriginal, runOriginal = runAnimationOriginal;
						// Transform also re-snapshots IsRepeat and rebuilds the size from the
						// setters, which discards any earlier setSize.
						this.Transform(this.displayTransformation);
						IsVisibleOriginal = visibleOriginal;
						runAnimationOriginal = runOriginal;
					}

				}

			}

			currentFrameTime = 0;
			currentFrame = 0;
		} else if (action.ActionName.equals(ActionStop)) {
			// Clears only runAnimation and keeps the current frame visible. A pending count from
			// StartAnimation(int) keeps stepping.
			runAnimation = false;
		} else if (action.ActionName.equals(ActionShow)) {
			IsVisible = true;
		} else if (action.ActionName.equals(ActionHide)) {
			IsVisible = false;
		}

	}

	/**
	 * Keeps the centre at Position and needs Transform to have created size. Example: 40x20 at
	 * (100,100) gives (80,90)-(120,110).
	 */
	public void setSize(float width, float height) {
		size.setHeight(height);
		size.setWidth(width);
		clientRect.left = Position.x - size.getWidth() / 2;
		clientRect.top = Position.y - size.getHeight() / 2;
		clientRect.right = size.getWidth() + clientRect.left;
		clientRect.bottom = size.getHeight() + clientRect.top;

	}

	/**
	 * Only x and y are copied; the rectangle is recentred with the size unchanged.
	 */
	public void setPosition(Vector3D vector3d) {
		Position.x = vector3d.x;
		Position.y = vector3d.y;
		clientRect.left = Position.x - size.getWidth() / 2;
		clientRect.top = Position.y - size.getHeight() / 2;
		clientRect.right = size.getWidth() + clientRect.left;
		clientRect.bottom = size.getHeight() + clientRect.top;

	}

	/**
	 * super.Reset restores Position first, so that setSize rebuilds the rectangle around the
	 * original position. Transform must have run, since sizeOriginal comes from it.
	 */
	@Override
	public void Reset() {
		super.Reset();
		IsRepeat = IsRepeatOriginal;
		IsVisible = IsVisibleOriginal;
		runAnimation = runAnimationOriginal;
		currentFrame = 0;
		currentFrameTime = 0;
		hideAfterCompletion = false;
		runAnimationForNFrames = 0;
		setSize(sizeOriginal.getWidth(), sizeOriginal.getHeight());
	}

}
