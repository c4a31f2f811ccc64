/*
 * Plain mutable holder for a display's integer height and width.
 */
package com.tms.savethebird.screens.config;

public class DisplayInfo
{
	public int Height;
	public int Width;
}
