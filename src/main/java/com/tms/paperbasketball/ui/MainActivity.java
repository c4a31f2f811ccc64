/*
 * Hosts the game: onCreate wires a ScreenManager to the GL surface view, to the screen flow loaded
 * from game.json and to this activity as listener for controller events. Those events come back
 * through OnNextScreenRequested, OnLevelComplete and OnLevelFailed, which open the level starter,
 * level won or level failed activities. onActivityResult then restarts, advances or loads screens
 * depending on which request code returned. One MediaPlayer field is shared by the lifecycle
 * methods and the screen changes, and is rebuilt with level or game music on each change when
 * music is on. Back presses step from a level to the stage screen, then home, then to exit with an
 * occasional rating prompt.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tms.paperbasketball.R;
import com.tms.paperbasketball.screens.controller.GameScreenControllerFactory;
import com.tms.paperbasketball.screens.controller.StageScreenController;
import com.tms.paperbasketball.user.UserData;
import com.tms.paperbasketball.utils.Utils;
import com.tms.rescuethebird.MyApp;
import com.tms.savethebird.App;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.screens.LevelScreenMetaData;
import com.tms.savethebird.screens.ScreenFlowMgr;
import com.tms.savethebird.screens.ScreenManager;
import com.tms.savethebird.screens.config.DisplayInfo;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.IScreenControllerEventSubscriber;

public class MainActivity extends Activity implements IScreenControllerEventSubscriber {

	/**
	 * Built in onCreate; every later method dereferences it, so they all rely on onCreate having
	 * created it.
	 */
	ScreenManager gameMananger;
	
	/**
	 * Counts levels won since the interstitial last opened; OnLevelComplete resets it to zero each
	 * time a network is available and the ad activity starts.
	 */
	int numberOfLevelsCompletedContinously=0;
	
	/**
	 * Screen size handed to the ScreenManager, with the ad banner's height taken off.
	 */
	DisplayInfo Info = new DisplayInfo();
    ScreenFlowMgr screenFlowMgr = new ScreenFlowMgr(this);
	/**
	 * Null whenever music is off or the player has been released; every use checks for null first.
	 */
	MediaPlayer mPlayer = null;
	
	/** activity result codes */
	static final int levelWonActivityResult = 100;
	static final int levelFailedActivityResult = 200;
	static final int levelStarterActivityResult = 300;
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        try {
        	//Set application instance.
    		App.SetApplicationInstance(MyApp.GetApplication());
    		
    		// User data loads first because onResume, onBackPressed and the screen changes read
    		// music and rating state from it.
    		UserData.getInstance().Load(this);
    		
    		DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            
            gameMananger = new ScreenManager(this);
            gameMananger.SetScreenControllerFactory(new GameScreenControllerFactory());
            
            // Height reserved for the ad banner.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()	.getDisplayMetrics());
      
            
            Info.Width = displaymetrics.widthPixels;
            // The 50 dp banner converts to pixels by density: a 1920 px tall screen at density 2.0
            // gives px = 100, so the game gets 1820 px of height.
            Info.Height = (int) (displaymetrics.heightPixels - px);
            
            gameMananger.SetDisplayInfo(Info);
        	
            GLGameSurfaceView gameSurface = GetGLGameSurfaceView();

            // Loaded before it is handed to the manager; OnNextScreenRequested looks screens up by
            // id through this same instance.
            screenFlowMgr.LoadScreens("game.json");
            
           
            gameMananger.SetScreenFlowMgr(screenFlowMgr);

            gameMananger.RegisterForControllerEvents(this);
            gameSurface.setGameMananger(gameMananger);
            
            gameSurface.getRenderer().setFrameRateActivity(this);
            
		 	
            initAdView();
		 	
		 	// Playback does not start here; onResume, which follows onCreate, starts it when music
		 	// is on and releases it otherwise.
		 	mPlayer = MediaPlayer.create(this, R.raw.game_music);
		 	mPlayer.setLooping(true);
		 	
		} catch (Exception e) {
		}
        
	}

	private void initAdView() {
		AdView adView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)   
	    .addTestDevice("abc")  
	    .build();
	    adView.loadAd(adRequest);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		// With music off the player is released and set to null, so nothing plays again until a
		// screen change or backToStage builds a new one.
		if (UserData.getInstance().isMusicOn()) {
			if(mPlayer != null) {
				mPlayer.start();
			}
		}
		else {
			if(mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}
		
		super.onResume();
		
	}
	
	/**
	 * Sends the screen name as a view hit to the app's tracker, then marks the activity start for
	 * Analytics; any exception is caught and ignored.
	 */
	void reportScreenStart(String startScreen) {
		try {
			// Report the screen view to Analytics.
			((MyApp)MyApp.GetApplication()).getTracker().setScreenName(startScreen);
			((MyApp)MyApp.GetApplication()).getTracker().send(new HitBuilders.AppViewBuilder().build());
		      GoogleAnalytics.getInstance(this).reportActivityStart(this);	
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Pairs with reportScreenStart; callers end the previous screen before starting the next one.
	 */
	void reportScreenEnd() {
		try {
			  
		      GoogleAnalytics.getInstance(this).reportActivityStop(this);	
		} catch (Exception e) {
			
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		if(mPlayer != null) {
			// Pause keeps the playback position, so start in onResume continues from where it
			// stopped.
			mPlayer.pause();
		}
		Log.v("tms", "$$$$ OnPause from SaveTheBird");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Gets the glgame surface view.
	 *
	 * @return the glgame surface view
	 */
	private GLGameSurfaceView GetGLGameSurfaceView() {
		
		return (GLGameSurfaceView)findViewById(R.id.gameSurface);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		reportScreenEnd();
		
		// A completed or level screen goes back to the stage screen, a stage screen goes home, and
		// any other screen counts a run and may show the rating prompt before exiting.
		if((gameMananger.GetActiveScreenConfiguration().GetScreenType().contentEquals("completed"))
				|| ScreenConfig.isLevelScreen(gameMananger.GetActiveScreenConfiguration())
				) {
			backToStage();
			
		} else if(ScreenConfig.isStageScreen(gameMananger.GetActiveScreenConfiguration())) {
			try {
				gameMananger.loadHomeScreen();
				reportScreenStart("Home");
			} catch (Exception e) {
			}
			
			
		} else {
			// Read before the increment below, so the prompt uses the previous count. Example:
			// stored 2 is saved as 3, 2 % 3 != 0, so the app exits; next time stored 3 gives 3 % 3
			// == 0 and the dialog shows if a network is up and the game is unrated. A count of 0
			// also qualifies.
			int appRunCount = UserData.getInstance().getAppRunCount();
			if (Utils.isNetworkAvailable(this)) {
				if (!UserData.getInstance().isPlayStoreRated()){
					// Counted only with a network and before rating, so the count stops changing
					// once the user has rated.
					UserData.getInstance().setAppRunCount(UserData.getInstance().getAppRunCount() + 1);
				}
			}
			
			// Saved before either exit path so the new count survives finish.
			UserData.getInstance().Save(this);
			
			
			if(Utils.isNetworkAvailable(this)  
					&& !UserData.getInstance().isPlayStoreRated()
					&& (appRunCount%3) == 0) {
					showRatingDialog();
			} else {
				super.onBackPressed();
			}
			
		}

		
	}
	
	/**
	 * Loads the stage screen with its renderer and switches to the game music.
	 */
	void backToStage() {
		try {
			// The stage controller must be the active one before the cast below; the cast relies
			// on loadStageScreen having made a StageScreenController active.
			gameMananger.loadStageScreen();
			
			StageScreenController controller = (StageScreenController) gameMananger.GetActiveScreenController();
			controller.SetRenderer(GetGLGameSurfaceView().getRenderer());
			if (mPlayer != null) {
				// The old player is dropped and a fresh one built, so the game music restarts from
				// the beginning.
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			
			if (UserData.getInstance().isMusicOn()) {
				mPlayer = MediaPlayer.create(this, R.raw.game_music);
				mPlayer.setLooping(true);
				mPlayer.start();
			}
			
			reportScreenStart("Stage");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Either button finishes the activity, so the dialog stands in for the normal back exit; Yes
	 * also records the rating, which stops later prompts. Cancelling by back or outside touch
	 * leaves the activity open.
	 */
	void showRatingDialog() {
    	AlertDialog.Builder  dlgAlertBuilder = new AlertDialog.Builder(this);
		
    	final AlertDialog dlgAlert = dlgAlertBuilder.create();
    	 dlgAlert.setTitle("Please Rate us");
    	 dlgAlert.setMessage("Hope you enjoyed the game,Could you please rate us in google play store ?");
    	 dlgAlert.setCancelable(true);
    
    	 dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", 
        	new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	MyApp.openAppRating(MainActivity.this);
    	    	UserData.getInstance().setPlayStoreRated(true);
    	    	UserData.getInstance().Save(MainActivity.this);
    	    	MainActivity.this.finish();
    	    	
    	    }
        });	 
    	 dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
        	new DialogInterface.OnClickListener() {
    	 
    	      public void onClick(DialogInterface dialog, int which) { 
    	    	  dlgAlert.cancel();
    	    	  MainActivity.this.finish();
    	      }
        });
    	 dlgAlert.show();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu has no entries.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Level screens are not loaded here. LevelStarterDialogActivity is opened instead, and the
	 * level loads when it returns ResultStartPlaying with the screen id. Stage screens load
	 * directly.
	 */
	@Override
	public void OnNextScreenRequested(String nextScreenId) {
		boolean isLevelScreen = false;
		
		try {
			// Level screens go through the starter dialog and are loaded later in
			// onActivityResult; stage screens load now; any other screen is not loaded here,
			// though the music and analytics steps below still run.
			if(ScreenConfig.isLevelScreen(screenFlowMgr.GetScreenWithId(nextScreenId))) {
				
				isLevelScreen = true;
				
				final Intent levelStartDialog = new Intent(this, LevelStarterDialogActivity.class);
				ScreenConfig config = screenFlowMgr.GetScreenWithId(nextScreenId);
				LevelScreenMetaData lmData = (LevelScreenMetaData)config.metadataInstance;
				
				if (lmData != null) {
					String[] intentParams = { LevelStarterDialogActivity.IntentParamItemId1,
							LevelStarterDialogActivity.IntentParamItemId2, LevelStarterDialogActivity.IntentParamItemId3 };
					// Item i goes under the i-th of the three item-id extras, in list order.
					for (int i = 0; i < lmData.usableStoreItems.size();i++) {
						levelStartDialog.putExtra(intentParams[i], lmData.usableStoreItems.get(i));
					}
				} 
				levelStartDialog.putExtra(LevelStarterDialogActivity.IntentParamScreenId, nextScreenId);
				startActivityForResult(levelStartDialog, levelStarterActivityResult);
				
			} else if(ScreenConfig.isStageScreen(screenFlowMgr.GetScreenWithId(nextScreenId))) {
				gameMananger.LoadScreen(nextScreenId);
				
				StageScreenController controller = (StageScreenController) gameMananger.GetActiveScreenController();
				controller.SetRenderer(GetGLGameSurfaceView().getRenderer());
			}
		
			
			// Runs for both branches: a level screen switches to level music, any other to game
			// music.
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			
			if (UserData.getInstance().isMusicOn()) {
				mPlayer = MediaPlayer.create(this, isLevelScreen ? R.raw.level_music: R.raw.game_music);
				mPlayer.setLooping(true);
				mPlayer.start();
			}
			
			
			
			Tracker t = ((MyApp)MyApp.GetApplication()).getTracker();

	        // Build and send an Event.
	        t.send(new HitBuilders.EventBuilder().setCategory("ScreenChange").
	        		setAction("Loading").setLabel(nextScreenId).build());
	        
	        // The previous screen's Analytics session ends before the next one starts.
	        reportScreenEnd();
	        reportScreenStart(nextScreenId);
	        
		} catch (Exception e) {
			
		}
	}

	@Override
	public void OnRestartScreen(String screenId) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		if(levelWonActivityResult == requestCode)
		{
			// ResultReplay from LevelWonActivity replays the level. Any other result offers the next
			// level through the starter dialog.
			if(resultCode == LevelWonActivity.ResultReplay)
			{	gameMananger.RestartScreen();
			}
			else {
				
				Intent levelStartDialog = new Intent(this, LevelStarterDialogActivity.class);
				// The next screen id is read from the configuration still active, that is, the
				// level just won.
				ScreenConfig config = screenFlowMgr.GetScreenWithId(gameMananger.GetActiveScreenConfiguration().GetNextScreenId());
				LevelScreenMetaData lmData = (LevelScreenMetaData)config.metadataInstance;
				
				if (lmData != null) {
					String[] intentParams = { LevelStarterDialogActivity.IntentParamItemId1,
							LevelStarterDialogActivity.IntentParamItemId2, LevelStarterDialogActivity.IntentParamItemId3 };
					for (int i = 0; i < lmData.usableStoreItems.size();i++) {
						levelStartDialog.putExtra(intentParams[i], lmData.usableStoreItems.get(i));
					}
				} 
				levelStartDialog.putExtra(LevelStarterDialogActivity.IntentParamScreenId, gameMananger.GetActiveScreenConfiguration().GetNextScreenId());
				
				
				startActivityForResult(levelStartDialog,levelStarterActivityResult);
				
			}
		}
		else if(levelFailedActivityResult == requestCode)
		{
			switch (resultCode) {
			
				case LevelFailedActivity.ResultReplay:
	
					// ResultReplay reloads the failed level in place.
					gameMananger.RestartScreen();
					// Restart level.
					break;
				
				// The level menu result returns to the stage screen.
				case LevelFailedActivity.ResultLevelMenu:
					backToStage();
					break;
				
				default:
						break;
			}
		} else if(levelStarterActivityResult == requestCode) {
			switch (resultCode) {
			
			case LevelStarterDialogActivity.ResultStartPlaying:
				
				// It carries the screen id to load. A missing id does nothing.
				String screenId = data.getStringExtra(LevelStarterDialogActivity.IntentParamScreenId);
				
				// A missing screen id leaves the current screen unchanged.
				if (screenId != null) {
					try {
						gameMananger.LoadScreen(screenId);
						reportScreenEnd();
						reportScreenStart(screenId);
					} catch (Exception e) {
						
					}
					
				}
				
				break;
			default:
					break;
			}
		}
		
	}

	@Override
	public void OnLevelComplete(LevelPlayResult result) {
		float bestTime = result.getBestTime();
		byte starCount =  result.getEarnedStarCount();
		int coinCollected = result.getCoinsCollected();
		
		// The renderer stays paused while the result activity is up; OnScreenConfigChange unpauses
		// it.
		GetGLGameSurfaceView().getRenderer().setPaused(true);

		final String levelId = result.getLevelId();
		
		try {
			// Progress is saved before any UI step, and a failed save is ignored.
			UserData.getInstance().Save(this);
		} catch (Exception e) {
			
		}
		
		
		final Intent fullAdActivity = new Intent(this, ActivityInterstitialAd.class);
		// Activity starts and screen loads are posted to the UI thread through runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				
				// level12 goes straight to level13, with no won activity, analytics event or
				// interstitial.
				if (levelId.contentEquals("level12")) {
					// load demo completed screen here.
					try {
						gameMananger.LoadScreen("level13");
					} catch (Exception e) {
						
					}
					
				} else {
					final Intent levelWonIntent = new Intent(MainActivity.this, LevelWonActivity.class);
					levelWonIntent.putExtra(LevelWonActivity.IntentParamScreenId, levelId);
					levelWonIntent.putExtra(LevelWonActivity.IntentParamCurrentTime, bestTime);		
					levelWonIntent.putExtra(LevelWonActivity.IntentParamStarCount, starCount);
					levelWonIntent.putExtra(LevelWonActivity.IntentParamCoinsCollected, coinCollected);
					startActivityForResult(levelWonIntent, levelWonActivityResult);
					
					try {
						Tracker t = ((MyApp)MyApp.GetApplication()).getTracker();

				        // Build and send an Event.
				        t.send(new HitBuilders.EventBuilder().setCategory("ScreenChange").
				        		setAction("LevelCompleted").setLabel(levelId).build());
				        reportScreenEnd();
				        
				        numberOfLevelsCompletedContinously++;
						// Without a network the counter keeps growing and no ad opens; with one it
						// resets to zero and the interstitial starts after the won activity.
						if (Utils.isNetworkAvailable(MainActivity.this)) {
							numberOfLevelsCompletedContinously = 0;
							fullAdActivity.putExtra("FromStore", false);
							startActivity(fullAdActivity);
						}
					} catch (Exception e) {
						
					}
				}
		    }
		});
		
	}

	@Override
	public void OnLevelFailed(String next) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The next id is ignored; the failed activity's result decides replay or return to
				// the stage in onActivityResult.
				startActivityForResult(new Intent(MainActivity.this, LevelFailedActivity.class), levelFailedActivityResult);
			}
		});
	}

	@Override
	public void OnScreenConfigChange(String screenId) {
		
		// Any screen config change resumes rendering paused by OnLevelComplete.
		GetGLGameSurfaceView().getRenderer().setPaused(false);
		
	}

	@Override
	public void OnNextScreenBeforeLoad(String screenId) {
	}

}
