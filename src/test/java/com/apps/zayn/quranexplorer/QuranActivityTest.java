package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader as the lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranActivityTest {

    /** Lets the surah load on its background thread and hand over to the main thread. */
    static ListView loadedVerses(QuranActivity activity) throws InterruptedException {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ListView verses = (ListView) activity.pagerAdapter.getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.lv_quran);
        for (int i = 0; i < 200 && verses.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return verses;
    }

    static QuranActivity open(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuranActivity.class).putExtra("1", extra);
        return Robolectric.buildActivity(QuranActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheSurahTabAtTheAyat() throws Exception {
        QuranActivity activity = open("2:255");
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(112, tabs.getCurrentTab());
        assertEquals("2. Al-Baqarah", ((TextView) tabs.getTabWidget().getChildAt(112)
                .findViewById(android.R.id.title)).getText().toString());

        ListView verses = loadedVerses(activity);
        assertEquals(286, verses.getAdapter().getCount());
        assertEquals(254, verses.getSelectedItemPosition());
    }
}
