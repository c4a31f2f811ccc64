/*
 * Holds text and font settings read from level data, and keeps the inherited position handling.
 * Its GL Display draws nothing.
 */
package com.tms.savethebird.gamedata.gameobjects;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;
import com.tms.physx.math.Vector3D;

import javax.microedition.khronos.opengles.GL10;

/**
* This class declares all attributes of a Text Game Object
*/
public class Text extends GameObject 
{
	public String text;
	
	@SerializedName("font size")
	public float FontSize;
	
	@SerializedName("family name")
	public String FontName;
	
	@SerializedName("horizontal alignment")
	public String HorizontalAlignment;
	
	@SerializedName("vertical alignment")
	public String VerticalAlignment;
	
	@SerializedName("underline")
	public Boolean IsUnderlined;
	
	@SerializedName("italic")
	public Boolean IsItalic;
	
	@SerializedName("bold")
	public Boolean IsBold;
	
	public int color;
	
	float frameTime = 0;
	
	@SerializedName("Auto Fade")
	public Boolean AutoFade = true;
	
	@SerializedName("fade interval")
	public float FadeInterval = 2;

	public Text() 
	{
		frameTime=0;
	}

	@Override
	public void Display(GL10 openGLContext, float timeElapsedInSeconds) 
	{
		
	}
		
	@Override
	public void Transform(Matrix m) 
	{
		super.Transform(m);
	}

	@Override
	public Vector3D GetPosition() 
	{
		// Builds a new vector on each call with z fixed at 0, so changing the result never moves
		// the object.
		return new Vector3D(this.position.x,this.position.y,0);
	}
}
