/*
 * Shows the store screen: onCreate gives the pager a StoreFragmentAdapter, which supplies its
 * pages. onResume sets the analytics tracker's screen name to StoreUI, sends a view hit and starts
 * activity reporting, and onPause stops it. Any exception from these analytics calls is caught and
 * dropped, so it cannot stop the screen from resuming or pausing.
 */
package com.tms.paperbasketball.ui.store;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.tms.paperbasketball.R;
import com.tms.rescuethebird.MyApp;

public class StoreActivity extends FragmentActivity {
    ViewPager mPager;
    PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        mPager = (ViewPager)findViewById(R.id.pager);
        mPagerAdapter = new StoreFragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((MyApp)MyApp.GetApplication()).getTracker().setScreenName("StoreUI");
            ((MyApp) MyApp.GetApplication()).getTracker().send(new HitBuilders.AppViewBuilder().build());
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
        catch (Exception e)
        {}
    }
}
