package com.tms.savethebird.screens;

/**
 * Base type for screen meta data.
 */
public class ScreenMetaData 
{
	
}
