/*
 * Shows a cancelable progress dialog while an interstitial ad loads. Once loaded, the ad is shown,
 * if the activity is visible, and the dialog is dismissed. Leaving the app through the ad credits
 * 10 coins and sends an analytics event. Closing the ad, or cancelling the dialog, finishes the
 * activity. The "FromStore" extra picks the dialog title and the analytics screen name.
 */
package com.tms.paperbasketball.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.rescuethebird.MyApp;

public class ActivityInterstitialAd extends Activity
{
    InterstitialAd mInterstitialAd;
    ProgressDialog dialog;
    boolean isFromStore=false;
    /**
     * Set in onResume and cleared in onPause; showInterstitial checks it, so an ad never shows
     * over a paused activity.
     */
    boolean activityVisible =true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_ad);

        // Defaults to false when the starting intent has no "FromStore" extra.
        isFromStore =getIntent().getBooleanExtra("FromStore",false);

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        dialog= ProgressDialog.show(this,isFromStore?"Get 10 coins":"Support our sponsers","loading ads,please wait",true);
        dialog.setCancelable(true);

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                showInterstitial();
                // Dismissed, not cancelled: the cancel listener would finish the activity under
                // the ad, or before a paused activity could show it on resume.
                dialog.dismiss();
            }
            @Override
            public void onAdLeftApplication()
            {
                // Code to be executed when application is left while click at Ad.
                Toast.makeText(ActivityInterstitialAd.this,"Thanks for supporting us,10 coins credited.",Toast.LENGTH_LONG).show();
                // Adds 10 coins every time this callback fires, before the analytics event, so a
                // failed send still leaves the coins credited.
                UserData.getInstance().setTotalCoins(UserData.getInstance().getTotalCoins() + 10);

                // Any exception from the tracker is swallowed, so analytics failures never reach
                // the ad flow.
                try
                {
                    Tracker t = ((MyApp)MyApp.GetApplication()).getTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Ad-20Coins")
                            .setAction("Collection")
                            .setLabel("success")
                            .build());


                }
                catch(Exception e)
                {

                }

            }

            @Override
            public void onAdClosed()
            {
                // Code to be executed when the interstitial ad is closed.
                finish();
            }
        });
        // Cancelling the dialog, for example with back while the ad is loading, closes the
        // activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Marked visible before the showInterstitial call at the end of this method.
            activityVisible =true;
            String screenName=isFromStore?"Ad-20Coins":"levelCompletedAd";
            ((MyApp)MyApp.GetApplication()).getTracker().setScreenName(screenName);

            ((MyApp)MyApp.GetApplication()).getTracker().send(new HitBuilders.AppViewBuilder().build());
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
        catch(Exception e)
        { }
        // An ad that loaded while the activity was paused is shown now.
        showInterstitial();

    }

    @Override
    protected void onPause()
    {
        // Cleared before super.onPause, so an ad that loads from now on waits for onResume.
        activityVisible =false;
        super.onPause();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
    /**
     * Shows the interstitial if it is loaded and the activity is visible.
     */
    private void showInterstitial()
    {
        if (mInterstitialAd.isLoaded() && activityVisible)
        {
            mInterstitialAd.show();
        }
    }

}
