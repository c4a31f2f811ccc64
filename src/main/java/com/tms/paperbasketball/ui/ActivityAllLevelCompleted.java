/*
 * An Activity whose onCreate only calls the base implementation and sets no layout.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.os.Bundle;

public class ActivityAllLevelCompleted extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
