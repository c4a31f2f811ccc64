/*
 * Supplies the store pager's pages: NUM_PAGES is 1, so only position 0 is asked for, and it gets a
 * new StoreCurrentOfferingsFragment; any other position would give null. getPageTitle returns
 * Latest Offerings for 0 and Coins for anything else.
 */
package com.tms.paperbasketball.ui.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StoreFragmentAdapter extends FragmentStatePagerAdapter {
    static final int NUM_PAGES = 1;

    public StoreFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment SelectedFragment = null;
        switch (position) {
            case 0:
                SelectedFragment = new StoreCurrentOfferingsFragment();
                break;
            default:
                break;
        }
        return SelectedFragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Latest Offerings" : "Coins";
    }
}
