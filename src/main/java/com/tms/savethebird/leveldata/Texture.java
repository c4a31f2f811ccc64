/*
 * Base for a level texture: Gson fills the image path (key "path") and name, LoadLevel sets the
 * folder, and subclasses provide size and override the no-op image methods.
 */
package com.tms.savethebird.leveldata;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public abstract class Texture
{
    @SerializedName("path")
    public String ImagePath;
    public String name;
    protected String textureFolderPath;
    public abstract int getHeight();
    public abstract int getWidth();
    public void LoadTextureImage(){}
    public Object GetTexture(){return null;}

    public void setTextureFolder(String folder){
        this.textureFolderPath = folder;
    }
    public Bitmap GetBitmap(){return null;}


}
