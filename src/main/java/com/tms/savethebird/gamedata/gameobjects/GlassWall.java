/*
 * Adds three JSON-mapped glass settings (breaking threshold, frame animation id, last break
 * frames) to Wall; none is read here, and OnCollide only delegates to Wall.
 */
package com.tms.savethebird.gamedata.gameobjects;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.PhyxObject;

import java.util.List;

public class GlassWall extends Wall {
	@SerializedName("breaking threshold")
	public float BreakingThreshold;

	@SerializedName("frame animation")
	public String GlassEffectFrameAnimationId;
	@SerializedName("last break frames")
	public int LastFrameNumberToRunEffect;

	public GlassWall(){
		
	}
	
	@Override
	public void OnCollide(List<PhyxObject> objects){
		super.OnCollide(objects);
	}
}
