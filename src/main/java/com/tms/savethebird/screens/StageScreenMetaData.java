/*
 * Gson mapping of the "stages" key: each stage has a title and the ids of its screens under
 * "screens".
 */
package com.tms.savethebird.screens;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StageScreenMetaData extends ScreenMetaData
{
	@SerializedName("stages")
	public List<StageInfo> Stages;
	
	public class StageInfo
	{
		public String title;
		@SerializedName("screens")
		public List<String> ScreenIds;
	}
}
