/*
 * An Activity that adds nothing to Android's base Activity class.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;

public class ActivityAbout extends Activity
{
}
