/*
 * Wraps a level image as an OpenGL ES 1.0 texture. LoadTextureImage(GL10) generates an id, sets
 * nearest-neighbour filtering, uploads the bitmap and recycles it. LoadBitmap separately keeps a
 * Bitmap for GetBitmap. GetTexture returns the GL id, which is -1 until the upload.
 */
package com.tms.savethebird.leveldata;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import com.tms.savethebird.App;
import com.tms.savethebird.util.Util;

import javax.microedition.khronos.opengles.GL10;

public class GLTexture extends Texture{

	/**
	 * -1 means no GL texture exists yet; both Delete and LoadTextureImage test for it.
	 */
	int textureId = -1;
	int width = -1;
	int height = -1;
	Bitmap image = null;
 	
	
	
	@Override
	public Object GetTexture() {
		return textureId;
	}
	
	@Override
	public void LoadTextureImage() {
		
	}
	
	
	public void Delete(GL10 gl){
		if(textureId != -1)
		{
			int[] textures = {textureId};
			
			gl.glDeleteTextures(1, textures, 0);
		}
	}
	public void LoadBitmap()
	{
		image = Util.ReadBitmapFromLevelFolder(textureFolderPath+ "/" + ImagePath, App.getContext());
		if(image != null)
		{
			this.width = image.getWidth();
			this.height = image.getHeight();
		}
	}
	
	@Override
	public Bitmap GetBitmap() {
		
		return image;
	}
	

	public void LoadTextureImage(GL10 gl) {
		//Load image from disc
		// Create Texture through OpenGl
				
				if(textureId == -1)
				{
					int textures[] = new int[1]; //Generate texture ID
					gl.glGenTextures(1, textures, 0);

					textureId = textures[0]; //Store texture ID

				   gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				   
				
				 	gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
					
					Log.d("SavetheBird", textureFolderPath+ "/" + ImagePath);
					Bitmap temp    = Util.ReadBitmapFromLevelFolder(textureFolderPath+ "/" + ImagePath, App.getContext());
					if(temp != null)
					{
						this.width = temp.getWidth();
						this.height = temp.getHeight();
							
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, temp, 0); //Insert image into texture
						// The pixels are already in GL memory after texImage2D, so this bitmap is
						// released; GetBitmap returns only what LoadBitmap loaded.
						temp.recycle();
					}
				}
		
	}


	@Override
	public int getWidth() {
		return width;
	}
	
	@Override
	public int getHeight() {
		
		return height;
	}

}
