/*
 * Turns one connection entry from level data into a GameActionInfo. GetActionInfo parses the raw
 * arguments and conditions strings, resolves argument values and named objects through
 * LevelDataMgr, and attaches the name and type filters. The parsed pairs and condition names stay
 * in instance state and the raw strings are set to null, so later calls reuse the first parse.
 */
package com.tms.savethebird.leveldata;

import com.google.gson.annotations.SerializedName;
import com.tms.savethebird.gamedata.action.GameAction;
import com.tms.savethebird.gamedata.action.GameActionInfo;
import com.tms.savethebird.gamedata.action.GameActionObjectPropertyValue;
import com.tms.savethebird.gamedata.action.GameActionStringValue;
import com.tms.savethebird.gamedata.action.IGameActionValue;
import com.tms.savethebird.gamedata.action.NameFilter;
import com.tms.savethebird.gamedata.action.TypeFilter;
import com.tms.savethebird.gamedata.gameobjects.GameObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Connection {
	
	public NameFilter NameFilter;
	public TypeFilter TypeFilter;
	
	public String action;
	public String arguments;
	@SerializedName("conditions")
	public String ConditionsSetter;
	@SerializedName("event")
	public String eventId;
	public String receiver;
	public String sender;
	
	HashMap<String, String> connectionArguments = new HashMap<String, String>();
	
	
	private  void setArguments(String argumentsAsString)
	{
		// "a:1;b:2" gives a=1 and b=2. A piece without exactly one colon, such as "c" or "d:1:2",
		// is dropped, and a repeated key keeps its last value.
		String[] Arguments = argumentsAsString.split(";");
		String[] Info;
		for(String arg: Arguments)
		{
			Info = arg.split(":");
			if (Info.length == 2)
			{
				connectionArguments.put(Info[0], Info[1]);
			}
		}
	}
	
	
	private HashMap<String, IGameActionValue> GetActionArguments(LevelDataMgr mgr)
	{
		HashMap<String, IGameActionValue> ArgumentInfos = new HashMap<String, IGameActionValue>();
		for (Map.Entry<String, String> Info : connectionArguments.entrySet()) {
			// "{object.property}" refers to a property of a named game object
			if (Info.getValue().startsWith("{"))
			{
				// "{door.open}" loses both braces and splits on the dot into door and open.
				// Anything other than exactly two parts, or an object name the manager cannot
				// find, drops that argument without notice.
				String[] ObjectPropertyPair = Info.getValue().replaceAll("\\}$|^\\{", "").split("\\.");
				if(ObjectPropertyPair.length == 2)
				{
					GameObject gmo = mgr.GetObjectFromName(ObjectPropertyPair[0]);
					if(gmo != null)
					{
						ArgumentInfos.put(Info.getKey(),new GameActionObjectPropertyValue(gmo, ObjectPropertyPair[1]));
					}
				}
			}
			else
			{
				ArgumentInfos.put(Info.getKey(),new GameActionStringValue(Info.getValue()));
			}
		}
		return ArgumentInfos;	
	}
	
	private static final String condition_Type = "type";
	private static final String condition_Contains = "contains";
	private List<String> conditionNames = new ArrayList<String>();
	private void setConditions(String conditionsAsString)
	{
		String[] typeAndNameCond = conditionsAsString.split(";");
		String types;
		for (String condition: typeAndNameCond)
		{
			if(condition.startsWith(condition_Type))
			{
				// "type(Ball)" yields "Ball". The whole remainder becomes a single list entry
				// because it is not split on commas, and a later type condition replaces the
				// earlier filter.
				types = condition.replaceAll("^"+condition_Type, "").replaceAll("\\)$|^\\(", "");
				TypeFilter = new TypeFilter(Arrays.asList(types));
			}
			else if(condition.startsWith(condition_Contains))
			{
				// "contains(a,b)" gives the names a and b, which are looked up only when
				// GetActionInfo builds the NameFilter.
				conditionNames = Arrays.asList(condition.replaceAll("^"+condition_Contains, "").replaceAll("\\)$|^\\(","").split(","));
			}
		}
	}
	
	public GameActionInfo GetActionInfo(LevelDataMgr mgr)
	{
		if (arguments != null)
		{
			setArguments(arguments);	
			arguments = null;
		}
		
		if (ConditionsSetter != null)
		{
			setConditions(ConditionsSetter);
			ConditionsSetter = null;
		}
		
		GameAction actionInfo = new GameAction();
		actionInfo.ActionName = this.action;
		actionInfo.ActionParams = GetActionArguments(mgr);
		
		GameActionInfo info = new GameActionInfo();
		info.Action = actionInfo;
		if(conditionNames != null && conditionNames.size() > 0)
		{
			List<GameObject> gameObjects = new ArrayList<GameObject>();
			GameObject temp;
			for (String gmName: conditionNames)
			{
				temp = mgr.GetObjectFromName(gmName);
				if (temp != null)
				{
					gameObjects.add(temp);
				}
			}
			// Names the manager cannot resolve are skipped, so this filter can end up empty, and
			// it is built again on every call.
			NameFilter = new NameFilter(gameObjects);
			info.AddFilter(NameFilter);
		}
		if (TypeFilter != null)
		{
			info.AddFilter(TypeFilter);
		}
		return info;
	}
}
