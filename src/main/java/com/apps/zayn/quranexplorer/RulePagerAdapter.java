package com.apps.zayn.quranexplorer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Holds the caller's list itself; getItem() returns its entry at position and getCount() returns its size.
 */
public class RulePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public RulePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

}
