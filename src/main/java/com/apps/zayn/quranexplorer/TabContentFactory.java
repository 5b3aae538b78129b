package com.apps.zayn.quranexplorer;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives every tab an empty view: the tabs are only headers, and the ViewPager beside them shows
 * the pages.
 */
public class TabContentFactory implements TabHost.TabContentFactory {

    private Context context;

    public TabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }
}
