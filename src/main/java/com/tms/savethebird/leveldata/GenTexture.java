/*
 * Keeps a level image as a plain Bitmap that serves as both texture and bitmap. LoadTextureImage
 * must run first, and the width and height are always 0.
 */
package com.tms.savethebird.leveldata;

import android.graphics.Bitmap;

import com.tms.savethebird.App;
import com.tms.savethebird.util.Util;

public class GenTexture extends Texture {

	
	Bitmap image = null;
	
	@Override
	public Object GetTexture() {
		return image;
	}
	
	@Override
	public Bitmap GetBitmap() {
		return image;
	}

	@Override
	public void LoadTextureImage() {
		image = Util.ReadBitmapFromLevelFolder(textureFolderPath+ "/" + ImagePath, App.getContext());
	}
	
	
	@Override
	public int getWidth() {
		return 0;
	}
	
	@Override
	public int getHeight() {
		
		return 0;
	}
}
