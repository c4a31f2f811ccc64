/*
 * Shows the finish time from the intent and, if recorded, the level's best time from UserData.
 * Next finishes without setting a result, so the caller sees the Activity default RESULT_CANCELED.
 * Replay returns ResultReplay. killTimer can close the screen 5 seconds after
 * scheduleActivityKiller is called. Replay and onDestroy cancel that timer.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;

import java.util.Timer;
import java.util.TimerTask;

public class LevelWonActivity extends Activity {

	public static final String IntentParamScreenId = "screen_id";
	public static final String IntentParamCurrentTime = "time";
	public static final String IntentParamStarCount = "scount";
	public static final String IntentParamCoinsCollected = "cn_ct";
	
	public static final int ResultReplay =101; 
	
	/**
	 * A cancelled java.util.Timer cannot accept new tasks, so scheduling is only possible before
	 * Replay or destroy.
	 */
	Timer killTimer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.level_won);
		
		initialize();
		// Play slide-in animation
		overridePendingTransition(R.anim.slide_in_frm_left, R.anim.slide_out_to_right);
	}
	
	@Override 
	protected void onResume()
	{
		super.onResume();
	}
	
	private void initialize()
	{
		/* Show current time */
		TextView tvCurrentTime = (TextView)findViewById(R.id.tvCurrentTime);
		// The time shows 0 when the extra is missing.
		float time = getIntent().getFloatExtra(IntentParamCurrentTime, 0);
		tvCurrentTime.setText(String.format("%.2f Sec", time));

		Button next = (Button) findViewById(R.id.buttonNext);
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				LevelWonActivity.this.overridePendingTransition(0, R.anim.slide_out_to_right);
				finish();
			}
		});
		
		// The screen id extra may be absent; updateLevelStatistics then shows nothing.
		updateLevelStatistics(getIntent().getStringExtra(IntentParamScreenId));
	}
	
	private void updateLevelStatistics(String screenId)
	{
		if(screenId != null && UserData.getInstance().isLevelPlayedBefore(screenId))
		{
			TextView tvBestTime = (TextView)findViewById(R.id.tvBestTime);
			
			float bestTime = UserData.getInstance().getLevelResult(screenId).getBestTime();
			tvBestTime.setText(String.format("%.2f Sec", bestTime));			
		}
	}
	
	public void onSettingsButtonClicked(View view)
	{
		Intent settingsIntent = new 
				Intent(this,SettingsActivity.class);
		startActivity(settingsIntent);
	}
	
	@Override
	public void onBackPressed()
	{
		
	}
	
	public void onReplayButtonClicked(View view)
	{
		// Cancelled first so a pending auto-close cannot run on the finishing screen.
		killTimer.cancel();
		
		setResult(ResultReplay);		
		
		overridePendingTransition(0, R.anim.slide_out_to_right);
		finish();		
	}
	
	@Override
	protected void onDestroy()
	{
		// However the screen is left, its timer thread ends with it.
		killTimer.cancel();
		super.onDestroy();
	}

	void scheduleActivityKiller()
	{
		// The task runs on the Timer's own thread, not the UI thread, 5000 ms after scheduling.
		killTimer.schedule(new TimerTask() {
			@Override
			public void run() { 
				LevelWonActivity.this.overridePendingTransition(0, R.anim.slide_out_to_right);
				finish();
			}
		}, 5000);
	}
}
