/*
 * Static helpers that load bitmaps and text from the app's assets under the LevelData/ and
 * StoreData/ folders, read a text file from the file system, and parse "x,y" strings into vectors
 * or pairs. Level bitmaps are flipped vertically after decoding, but store item bitmaps are not.
 * Most helpers ignore IOException and return null, or what was read so far.
 */
package com.tms.savethebird.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Pair;

import com.tms.physx.math.Vector3D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class Util
{
	public static Bitmap flipVertical(Bitmap src)
	{
		Matrix matrix = new Matrix();
        // A y scale of -1 mirrors top and bottom; createBitmap with filter true then builds a new
        // bitmap and leaves src as it was.
        matrix.preScale(1.0f, -1.0f);
		
		// flip the Bitmap  
		Bitmap flipped = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),  
                                                  matrix, true);
		
		return flipped;
	}
	
	public static Bitmap ReadBitmapFromLevelFolder(String fileName, Context ctx)
	{
		AssetManager assetManager = ctx.getAssets();
		
		InputStream istr = null;
        Bitmap bitmap = null;
        
		try
		{
			File temp = new File("LevelData/"+fileName);
			
	        // getCanonicalPath resolves the path against the process working directory and
	        // collapses "..". Dropping the first character relies on that directory being the
	        // root, so "LevelData/a/../b.png" becomes "/LevelData/b.png" and then
	        // "LevelData/b.png".
	        String normalizedPath = temp.getCanonicalPath().substring(1);	// remove  initial /
	        
	        istr = assetManager.open(normalizedPath);
	        bitmap = BitmapFactory.decodeStream(istr);
	        istr.close();
	        
	        Bitmap flipped = flipVertical(bitmap);
			// The unflipped decode is recycled at once, so only the flipped copy is returned.
			bitmap.recycle();
			
			bitmap = flipped;
			
		} catch (IOException e){}

		// null when the asset could not be opened.
		return bitmap;
	}
	
	public static String ReadFromLevelFolder(String fileName, Context context) throws IOException
	{
		return ReadAllTextFromFile("LevelData/"+fileName, context);
	}
	
	public static String ReadAllTextFromFile(String fileName, Context context) throws IOException
	{
		InputStream fileStream = context.getAssets().open(fileName);
		
		// The buffer is sized from available() and filled by one read, then decoded with the
		// default charset.
		int size = fileStream.available();
		byte[] buffer = new byte[size];
		fileStream.read(buffer);
		String data = new String(buffer);
		
		fileStream.close();
		
		return data;
	}
	
	/**
	 * Every line gets '\n' added, including the last one, so "a" then "b" gives "a\nb\n". An
	 * IOException is swallowed, and whatever was read before it is returned.
	 */
	public static String ReadAllTextFromFile(File fileHandle)
	{
		StringBuilder text = new StringBuilder();
		
		try 
		{
			BufferedReader br = new BufferedReader(new FileReader(fileHandle));
		    String line;
		   
		    while ((line = br.readLine()) != null) 
		    {
		        text.append(line);
		        text.append('\n');
		    }
		    br.close();
		}
		catch (IOException e)
		{
		}
		
	    return text.toString();
	}
	
	public static void parseVector(String vectorAsString, Vector3D resultVec)
	{
		// Needs exactly two comma-separated parts, otherwise resultVec is left as it was. "1.5,2"
		// sets x=1.5 and y=2, "1,2,3" changes nothing, and a non-numeric part throws
		// NumberFormatException.
		String Values[] = vectorAsString.split(",");
		
		if(Values.length == 2)
		{
			resultVec.x = Float.parseFloat(Values[0]);
			resultVec.y = Float.parseFloat(Values[1]);
		}
	}
	
	public static void parseVector(String vectorAsString, PointF resultVec)
	{
		String Values[] = vectorAsString.split(",");
		
		if(Values.length == 2)
		{
			resultVec.x = Float.parseFloat(Values[0]);
			resultVec.y = Float.parseFloat(Values[1]);
		}
	}
	
	public static Pair<Float, Float> parseVector(String vectorAsString)
	{
		// Stays null unless the string has exactly two comma-separated parts.
		Pair<Float, Float> res = null;
		String Values[] = vectorAsString.split(",");
		
		if(Values.length == 2)
		{
			res = new Pair<Float, Float>(Float.parseFloat(Values[0]), Float.parseFloat(Values[1]));
		}
		
		return res;
	}
	
	public static Bitmap ReadStoreItemBitmap(String fileName, Context ctx)
	{
		AssetManager assetManager = ctx.getAssets();
		
		InputStream istr = null;
        Bitmap bitmap = null;
        
        try
		{
			// Builds the same normalised asset path as the level loader but under StoreData/, and
			// returns the decoded bitmap without flipping it.
			File temp = new File("StoreData/"+fileName);
			
	        String normalizedPath = temp.getCanonicalPath().substring(1);	// remove  initial /
	        
	        istr = assetManager.open(normalizedPath);
	        bitmap = BitmapFactory.decodeStream(istr);
	        istr.close();
	        
		} catch (IOException e)
		{
		}
        
        return bitmap;
	}
}
