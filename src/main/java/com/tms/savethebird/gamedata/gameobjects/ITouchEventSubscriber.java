/*
 * Touch receiver exposing its touchable area and enabled flag, called on touch and move.
 */
package com.tms.savethebird.gamedata.gameobjects;

import com.tms.physx.math.Rect2D;

public interface ITouchEventSubscriber {

	Rect2D getTochableArea();

	boolean isTouchenabled();

	void OnTouch(int x, int y);

	void OnTouchMove(int x, int y);


}
