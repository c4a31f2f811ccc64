package com.tms.savethebird.gamedata.gameobjects;

import com.tms.savethebird.gamedata.action.GameAction;

import java.util.List;

/// <summary>
/// Forwards enter, leave and hit events raised by an Area or a Wall
/// to every object listed in the event's first argument.
/// </summary>
public class EventMateObject extends GameObject{
	public EventMateObject()
	{
		name = "EventMateObject";
	}
	// We get here enter,leave,hit
	@Override
	public void OnEvent(String eventName, Object[] eventArgs, GameObject sender, GameAction targetActions) {
		// Any other sender or event name is dropped silently.
		if ((sender instanceof Area || sender instanceof  Wall) 
				&& (eventName.equals("enter")
				|| eventName.equals("leave") 
				|| eventName.equals("hit"))
				)
		{
			// eventArgs[0] must be a List of GameObject. Each entry receives the same name,
			// arguments, sender and actions.
			List<GameObject> gmoEnteredInArea = (List<GameObject>) eventArgs[0];
			for(GameObject gmo : gmoEnteredInArea)
			{
				gmo.OnEvent(eventName, eventArgs, sender, targetActions);
			}
		}
	}
	@Override
	public void Action(GameAction targetActions) {
	}
}
