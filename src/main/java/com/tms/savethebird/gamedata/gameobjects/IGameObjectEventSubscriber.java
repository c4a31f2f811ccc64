/*
 * Receives events fired by GameObject, with event name, sender and arguments.
 */
package com.tms.savethebird.gamedata.gameobjects;

public interface IGameObjectEventSubscriber {

	void OnEvent(String eventName, Object eventSender, Object[] eventArgs);
}
