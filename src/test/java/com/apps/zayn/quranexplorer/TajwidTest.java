package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tajwid rules screen and the colours that applyTajwid gives the verses.
 */
@RunWith(RobolectricTestRunner.class)
public class TajwidTest {

    @Test
    public void sixRulePagesFollowTheirTabs() {
        Tajwid tajwid = Robolectric.buildActivity(Tajwid.class).setup().get();
        TabHost tabs = (TabHost) tajwid.findViewById(R.id.tabtajwid);
        ViewPager pager = (ViewPager) tajwid.findViewById(R.id.viewpagertajwid);
        assertEquals(6, tabs.getTabWidget().getTabCount());
        assertEquals(6, pager.getAdapter().getCount());
        // the rule pages get the room below the tabs
        assertTrue(pager.getHeight() > 0);
        tabs.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void rulesColourTheirLetters() {
        QuranDatabase data = new QuranDatabase();
        // qalqalah: qaf with sukun
        assertEquals("<font color='#26d530'>\u0642\u0652</font>\u0644", data.applyTajwid("\u0642\u0652\u0644"));
        // iqlab: nun sukun before ba
        assertEquals("\u0645\u0650<font color='#0000FF'>\u0646\u0652\u0628\u064e</font>",
                data.applyTajwid("\u0645\u0650\u0646\u0652\u0628\u064e"));
        // idgham without ghunnah: tanwin before ra
        assertEquals("\u0639\u064e\u0644<font color='#A0522D'>\u0645\u064c \u0631\u064e</font>",
                data.applyTajwid("\u0639\u064e\u0644\u0645\u064c \u0631\u064e"));
        // ikhfa: tanwin before kaf
        assertEquals("\u0639\u064e\u0644<font color='#FF0000'>\u0645\u064c \u0643\u064e</font>",
                data.applyTajwid("\u0639\u064e\u0644\u0645\u064c \u0643\u064e"));
        // ghunnah: nun with shaddah
        assertEquals("\u0625<font color='#E1870A'>\u0646\u0651\u064e</font>", data.applyTajwid("\u0625\u0646\u0651\u064e"));
        // mim sukun before mim, and before ba
        assertEquals("<font color='#ec03e4'>\u0645\u0652 \u0645\u064e</font>", data.applyTajwid("\u0645\u0652 \u0645\u064e"));
        assertEquals("<font color='#FF0000'>\u0645\u0652 \u0628\u0650</font>", data.applyTajwid("\u0645\u0652 \u0628\u0650"));
        // a tanwin at the very start, or right after the first letter
        assertEquals("\u064b \u0628", data.applyTajwid("\u064b \u0628"));
        assertEquals("<font color='#0000FF'>\u0631\u064b \u0628</font>", data.applyTajwid("\u0631\u064b \u0628"));
        // a tanwin after a shaddah that no rule takes keeps the shaddah
        assertEquals("\u0627\u0631\u0651\u064b", data.applyTajwid("\u0627\u0631\u0651\u064b"));
    }
}
