/*
 * Ends the level-failed screen with a result code the caller reads: Retry gives ResultReplay and
 * Back gives ResultLevelMenu.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tms.paperbasketball.R;

public class LevelFailedActivity extends Activity {
	public static final int ResultReplay =101,ResultLevelMenu =102; 

	@Override
	protected  void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.level_failed_ex);
	}	
	
	@Override
	public void onBackPressed()
	{
		// Go back to the level menu
		setResult(ResultLevelMenu);
		finish();
	}
	
	public void onButtonRetryPressed(View view)
	{
		setResult(ResultReplay);
		finish();
	}
}
