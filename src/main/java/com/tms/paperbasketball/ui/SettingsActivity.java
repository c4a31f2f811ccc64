/*
 * Settings screen that edits the UserData singleton directly: music and sound toggles, a game
 * reset behind a confirmation dialog, and a seek bar for the pressure factor. The toggles and the
 * seek bar only change values in memory, while the reset path is the only one here that calls
 * Save.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.rescuethebird.MyApp;

public class SettingsActivity extends Activity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initialize();
	}

	void initialize() {
		
		TextView v = (TextView)findViewById(R.id.tvTitle);
		MyApp app = (MyApp)MyApp.GetApplication();
		v.setTypeface(app.GetComicsFontFromAsset());
		
		v = (TextView)findViewById(R.id.tvAdjustForceTitle);
		v.setTypeface(app.GetComicsFontFromAsset());
		
		/**
		 * Music Button.
		 */
		final ToggleButton tgButtonMusic = (ToggleButton)findViewById(R.id.btnMusic);
		// The music preference is read by MainActivity.onResume, so a change applies when the game
		// activity resumes.
		tgButtonMusic.setChecked(UserData.getInstance().isMusicOn());
		
		tgButtonMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	UserData.getInstance().setMusicStatus(isChecked);
		    }
		});

		
		/**
		 * Sound Button.
		 */
		final ToggleButton tgButtonSound = (ToggleButton)findViewById(R.id.btnSound);
		tgButtonSound.setChecked(UserData.getInstance().isMusicOn());
		
		// This call sets the final checked state, replacing the one set from the music flag just
		// above.
		tgButtonSound.setChecked(UserData.getInstance().isSoundOn());
		
		tgButtonSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	UserData.getInstance().setSoundStatus(isChecked);
		    }
		});

		
		/**
		 * Reset button.
		 */
		final Button bt = (Button)findViewById(R.id.btnResetGame);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder  dlgAlertBuilder = new AlertDialog.Builder(SettingsActivity.this);
				
		    	final AlertDialog dlgAlert = dlgAlertBuilder.create();
		    	 dlgAlert.setTitle("Are you sure to reset ?");
		    	 dlgAlert.setMessage("This will reset the game");
		    	 dlgAlert.setCancelable(true);
		    
		    	 dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", 
		        	new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int which) {
		    	    	// Reset then Save writes the cleared data right away.
		    	    	UserData.getInstance().Reset();
		    	    	UserData.getInstance().Save(SettingsActivity.this);
		    	    }
		        });	 
		    	 dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
		        	new DialogInterface.OnClickListener() {
		    	 
		    	      public void onClick(DialogInterface dialog, int which) { 
		    	    	  dlgAlert.cancel();
		    	    	
		    	      }
		        });
		    	 dlgAlert.show();
			}
		});
		
		/**
		 * Adjust Force Seek bar.
		 */
		
		SeekBar seekForce = (SeekBar)findViewById(R.id.seekForce);
		// Maps factor to progress as (factor - 0.5) * 100, truncated by the int cast: 0.8 gives
		// 30, 0.5 gives 0.
		seekForce.setProgress((int)((UserData.getInstance().getPressureFactor() - 0.5f) * 100));
		seekForce.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags write back, so the setProgress above does not store a truncated
				// value.
				if (fromUser) {
					
					// Inverse of the mapping above: progress 30 gives 0.8. From progress 50 upward
					// the value is clamped to 1.0; the lower clamp cannot fire while progress is
					// non-negative, since the smallest result is 0.5.
					float val =  (progress + 50) / 100.0f;
					
					if (val > 1.0f) {
						val = 1.0f;
					}
					
					if (val  < 0.0f) {
						val = 0.0f;
					}
					
					UserData.getInstance().setPressureFactor(val );
				}
				
			}
		});
	
		
	}
}
