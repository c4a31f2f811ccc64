/*
 * Callbacks for left and right arrow presses and for tilt changes.
 */
package com.tms.savethebird.gamedata.gameobjects;

public interface IKeyEventSubscriber {

	void OnLeftArrowDown();

	void OnRightArrowDown();

	void OnTilt(float value, float oldValue, float yValue);

	
}
