package com.apps.zayn.quranexplorer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run, as on a device: Robolectric's default shadow keeps the
 * tabs in a list and puts no indicator into the TabWidget, which the screens read and colour.
 * Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
