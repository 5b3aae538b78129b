/*
 * Hosts the settings layout in an AppCompatActivity with the action bar's up arrow turned on.
 */
package com.apps.zayn.quranexplorer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class SettingActivity extends AppCompatActivity {

    /**
     * Enable Home Menu Button
     */
    private void enableHomeButton(){
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null when the theme has none, so the up arrow is set only if one
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeButton();
        setContentView(R.layout.activity_setting);
    }
}
