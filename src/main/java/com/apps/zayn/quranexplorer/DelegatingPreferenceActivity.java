/*
 * Gives a PreferenceActivity an app-compat action bar and views by passing lifecycle,
 * content-view, menu and title calls to one AppCompatDelegate. The delegate is created on first
 * use. Subclasses can call getSupportActionBar() after super.onCreate(), because by then the
 * delegate's installViewFactory and onCreate have both run. The content-view methods go only to
 * the delegate, not to the platform activity, so the delegate owns the layout.
 */
package com.apps.zayn.quranexplorer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for {@link PreferenceActivity} which delegates method calls to the app
 * compat support.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate appCompatDelegate;

    /**
     * Creates the delegate on the first call and returns that same instance afterwards. Passing
     * null as the callback means no AppCompatCallback receives action-mode events.
     */
    private AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed, and the delegate's onCreate run, before
        // super.onCreate() can inflate any views. Otherwise app-compat widget substitution would
        // not apply to them.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the support action bar's title in step with the activity title each time it
        // changes.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Super is not called, so the delegate's decor holds the content instead of the platform
        // window's.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
