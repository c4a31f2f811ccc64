package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.screens.config.ScreenConfig;

/**
 * Shows a pre-level dialog for the screen id and up to three item ids taken from the launching
 * intent. If UserData has a result for that level, the dialog shows its best time and stars.
 * Pressing Start returns ResultStartPlaying with the screen id and slides out. Back is ignored, so
 * Start is the only way this code closes the dialog. The dialog also loads a banner ad.
 */
public class LevelStarterDialogActivity extends Activity {
	public static final String IntentParamScreenId = "screen_id";
	public static final String IntentParamItemId1 = "sid1";
	public static final String IntentParamItemId2 = "sid2";
	public static final String IntentParamItemId3 = "sid3";
	
	public static final int ResultStartPlaying=401, ResultQuitPlay=402;
	
	ScreenConfig screenConfig; 
	String screenId;
	/**
	 * -1 means "no item", and the matching shield control is then left untouched.
	 */
	int item1Id = -1,item2Id=-1,item3Id=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_starter_dialog);

		Intent data = getIntent();
		if(data != null)
		{
			screenId = data.getStringExtra(IntentParamScreenId);
			item1Id = data.getIntExtra(IntentParamItemId1, -1);
			item2Id = data.getIntExtra(IntentParamItemId2, -1);
			item3Id = data.getIntExtra(IntentParamItemId3, -1);
		}
		
		initialize();
		
		// Play slide-in animation
		overridePendingTransition(R.anim.slide_in_frm_left, R.anim.slide_out_to_right);
		
		initAdView();
	}
	
	@Override
	public void onBackPressed()
	{
		
	}
	
	/**
	 * "Yes" opens SettingsActivity on top of this dialog without finishing it; "No" only cancels
	 * the alert.
	 */
	void goToStore()
	{
		
		AlertDialog.Builder dlgAlertBuilder  = new AlertDialog.Builder(this);
 
		final AlertDialog dlgAlert = dlgAlertBuilder.create();
		dlgAlert.setTitle("Visit store");
		dlgAlert.setMessage("Please visit store to get this item.");
		dlgAlert.setCancelable(true);
		dlgAlert.setButton(AlertDialog.BUTTON_POSITIVE,"Yes",new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				Intent settingsActivity = new Intent(LevelStarterDialogActivity.this,SettingsActivity.class);				
				startActivity(settingsActivity);
			} 
		});		
		dlgAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dlgAlert.cancel();
			}
		});
 
		dlgAlert.show();
	}
	
	void initialize()
	{
		Button startButton = (Button) findViewById(R.id.buttonStart);
		
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_scale_loop);
		startButton.startAnimation(animation);
				
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(IntentParamScreenId,screenId);
				// The caller learns which level to start from the screen id echoed back in the
				// result.
				setResult(ResultStartPlaying, data);
				
				finish();
				// Calling this after finish() makes the slide-out the exit animation.
				LevelStarterDialogActivity.this.overridePendingTransition(0, R.anim.slide_out_to_right);
			}
		});
		
		TextView tvLevelTitle = (TextView)findViewById(R.id.tvLevelTitle);
		tvLevelTitle.setText(screenId);
		updateLevelStatistics();
		// The two arrays are paired by index: item i goes to shield control i.
		int[] shieldControlIds = {R.id.shieldControl1, R.id.shieldControl2, R.id.shieldControl3};
		int[] itemIds = {item1Id, item2Id, item3Id};
		for(int i = 0; i < itemIds.length; i++)
		{
			if(itemIds[i] != -1)
				((ShieldControlLayout)findViewById(shieldControlIds[i])).setItemId(itemIds[i]);
		}
	}
	
	private void initAdView()
	{
		AdView adView = (AdView)this.findViewById(R.id.adView1);
	    // The emulator and the listed device id are sent test ads instead of live ones.
	    AdRequest adRequest = new AdRequest.Builder()
	      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // Emulator
	      .addTestDevice("abc") // test devices
	      .build();

	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
	}
	
	private void updateLevelStatistics()
	{
		// For a level never played, the layout's default best-time text and star images stay as
		// they are.
		if(UserData.getInstance().isLevelPlayedBefore(screenId))
		{
			TextView tvBestTime = (TextView)findViewById(R.id.tvBestTime);
			
			float bestTime = UserData.getInstance().getLevelResult(screenId).getBestTime();
			tvBestTime.setText(String.format("%.2f", bestTime));			
			
			byte starCount = UserData.getInstance().getLevelResult(screenId).getEarnedStarCount();
						
			int imgViewIds[] = {R.id.imgViewStar1,
					R.id.imgViewStar2,
					R.id.imgViewStar3};
			// Stars are filled from the first; for example starCount 2 sets the first two images
			// to the star drawable.
			for(int i=1; i <= starCount; i++)
			{
				ImageView imgViewStar = (ImageView)findViewById(imgViewIds[i-1]);
				imgViewStar.setImageResource(R.drawable.star);
			}
		}
	}
}
