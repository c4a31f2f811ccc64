/*
 * Groups the smoke, frame-animation and rotation-animation lists that Gson fills from the JSON
 * keys named in the annotations.
 */
package com.tms.savethebird.gamedata.effects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EffectsContainer 
{
	@SerializedName("smokes")
	public List<SmokeGenerator> Smokes;
	
	@SerializedName("frame animations")
	public List<FrameAnimation> FrameAnimations;
	
	@SerializedName("rotation animations")
	public List<RotationAnimation> RotationAnimations;
}
