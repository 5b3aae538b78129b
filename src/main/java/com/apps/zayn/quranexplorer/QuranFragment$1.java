package com.apps.zayn.quranexplorer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles item clicks by doing nothing, so an attached list ignores taps.
 */
class QuranFragment$1 implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }
}
