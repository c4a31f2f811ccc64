/*
 * An Activity that, when created, only inflates the activity_game_load layout and does nothing
 * else.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tms.paperbasketball.R;

public class GameLoadingInfoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_load);
    }
}
