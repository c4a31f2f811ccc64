package com.tms.savethebird.screens.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tms.savethebird.screens.LevelScreenMetaData;
import com.tms.savethebird.screens.ScreenMetaData;

import java.lang.reflect.Type;

/**
 * One screen entry from the config file; Gson fills the annotated fields by their JSON key names.
 */
public class ScreenConfig
{
	public static final String ScreenTypeStage = "stage";
	public static final String ScreenTypeHome = "home";
	public static final String ScreenTypeLevel = "level";	
	
	// ****************************************************************************
	// Information form the config file..
	//
	@SerializedName("type")
	String Type;									// Type of screen...
	
	@SerializedName("data_file")
	String dataFile;								// Data file to load for the screen.
	
	/**
	 * With no annotation, Gson matches this field to the JSON key "id" as it stands.
	 */
	String id;										// id of ths screen
	
	@SerializedName("next_screen")
	String NextScreenId;							// ID of the next screen id.
	
	@SerializedName("metadata")
	String metadataInfo;							// meta data info.
	
	/**
	 * Set only by processMetadata; stays null for non-level screens and when no metadata string
	 * was given.
	 */
	public ScreenMetaData metadataInstance;			// the metadata information.
	// ****************************************************************************
	
	
	// Getters....
	public String GetNextScreenId(){ return NextScreenId;}
	public String GetScreenType(){ return Type; }
	public  String GetId(){ return id; }
	public String GetDataFile(){ return dataFile; }
	
	// Setters....
	public void SetType(String type){ Type = type; }
	public void SetNextScreenId(String id){ NextScreenId = id; }
	public void SetScreenDataFile(String arg_DataFile){	dataFile = arg_DataFile; }
	public void SetId(String Id){ id = Id; }
	
	/** Indicates if the screen is a level screen or not .. */
	public static boolean isLevelScreen(ScreenConfig ScreenConfig )
	{
		// The type must be set; equals is called on it, so a null type throws.
		return ScreenConfig.GetScreenType().equals(ScreenTypeLevel);
	}
	
	/** Indicates if the screen is a home screen or not .. */
	public static boolean isHomeScreen(ScreenConfig ScreenConfig )
	{
		return ScreenConfig.GetScreenType().equals(ScreenTypeHome);
	}
	
	/** Indicates if the screen is a stage screen or not .. */
	public static boolean isStageScreen(ScreenConfig ScreenConfig )
	{
		return ScreenConfig.GetScreenType().equals(ScreenTypeStage);
	}
	
	float[] lastScreenTransformation = null;					// array of floats containing the last screen translation .
	
	public void updateLastScreenTransformation(float[] data)
	{
		// Keeps a copy, so later changes to the caller's array have no effect here; data must not
		// be null.
		lastScreenTransformation = data.clone();
	}
	
	public float[] getLastUsedTransformation()
	{
		// Returns the stored array itself, or null before the first update.
		return lastScreenTransformation;
	}
	
	public void processMetadata()
	{
		if(isLevelScreen(this))				// metadata is only parsed for level screens, when present
		{
			if(metadataInfo != null)
			{
				Gson gson = new Gson();
				// The metadata value is itself a JSON string, parsed here in a second pass into
				// LevelScreenMetaData.
				Type collectionType = new TypeToken<LevelScreenMetaData>(){}.getType();
				metadataInstance = gson.fromJson(metadataInfo, collectionType);
			}
		}
	}
}
