package com.apps.zayn.quranexplorer;

import android.support.v4.b.o;
import android.support.v4.b.t;
import android.support.v4.b.x;

import java.util.List;

/**
 * Holds the caller's list itself; a() returns its entry at position and b() returns its size.
 */
public class RulePagerAdapter extends x {

    private List<o> fragments;

    public RulePagerAdapter(t fm, List<o> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public o a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

}
