/*
 * Robolectric tests for Pop, the notes screen for a single verse. A reader row click starts Pop
 * for a result with a SURAT_AYAT value of surah, ayah and tab. Pop shows the tafsir and asbabun
 * nuzul pages and toggles the bookmark when its title is touched. The bookmark comes back as a
 * "yes" or "no" result that recolours the row. The shared database and reader helpers come from
 * QuranActivityTest.
 */
package com.apps.zayn.quranexplorer;

import static com.apps.zayn.quranexplorer.QuranActivityTest.colour;
import static com.apps.zayn.quranexplorer.QuranActivityTest.database;
import static com.apps.zayn.quranexplorer.QuranActivityTest.loadedVerses;
import static com.apps.zayn.quranexplorer.QuranActivityTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A verse's notes (Pop), opened from the reader's row and handing the bookmark back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class VerseNotesTest {

    /**
     * Builds Pop directly from an intent, because Robolectric records a started activity but does
     * not launch it.
     */
    private static Pop openNotes(String surahAyahState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pop.class).putExtra("SURAT_AYAT", surahAyahState);
        Pop pop = Robolectric.buildActivity(Pop.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pop;
    }

    /** The HTML that a notes page hands to its WebView. */
    private static String page(Pop pop, int index) {
        // The page's fragment view must already exist. Its WebView is the first child of
        // all_fragment. The shadow records the HTML from the last loadDataWithBaseURL call.
        RelativeLayout layout = (RelativeLayout) pop.pagerAdapter.getItem(index).getView().findViewById(R.id.all_fragment);
        return shadowOf((WebView) layout.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rowOpensNotesAndBookmarkComesBackToTheRow() throws Exception {
        QuranDatabase data = database();
        // Gives Al-Baqarah verse 3 a known tafsir that begins with a bracketed word, so the page
        // text can be checked exactly.
        data.sqlite.execSQL("UPDATE quran SET tafsir='(Yaitu) mereka yang beriman' WHERE no_surat=2 AND no_ayat=3");
        QuranActivity reader = open("2");
        ListView verses = loadedVerses(reader);
        // Row position 2 holds verse 3, so the click is expected to send "2:3:0": surah 2, verse
        // 3, tab 0.
        View row = verses.getAdapter().getView(2, null, verses);
        verses.performItemClick(row, 2, 2);

        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(Pop.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("2:3:0", started.intent.getStringExtra("SURAT_AYAT"));

        Pop pop = openNotes("2:3:0");
        TextView title = (TextView) pop.findViewById(R.id.tv_surat_ayat);
        assertEquals("Al-Baqarah ayat 3", title.getText().toString());
        assertEquals(0, ((TabHost) pop.findViewById(R.id.tabpop)).getCurrentTab());
        // The leading bracketed word is expected in blue. The second page shows a fixed message
        // when there is no asbabun nuzul for the verse.
        assertTrue(page(pop, 0).contains("<font color=blue>(Yaitu)</font> mereka yang beriman"));
        assertTrue(page(pop, 1).contains("Tidak ada asbabun nuzul untuk ayat ini"));

        long now = SystemClock.uptimeMillis();
        // A touch-up one pixel inside the title's right edge toggles the bookmark, and the
        // bookmark list is expected to hold "2:3".
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, title.getWidth() - 1, 5, 0));
        assertArrayEquals(new String[]{"2:3"}, data.getBookmarks());
        pop.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        Intent result = shadowOf(pop).getResultIntent();
        assertEquals("yes", result.getStringExtra("bookmark"));

        // Feeding the same request intent back lets the reader match the result to the row it
        // opened.
        shadowOf(reader).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.mark), colour(row));
        // an unmarked row gets back the colour the adapter gives it
        verses.performItemClick(row, 2, 2);
        started = shadowOf(reader).getNextStartedActivityForResult();
        shadowOf(reader).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("bookmark", "no"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.sepia2), colour(row));
    }

    @Test
    public void asbabunNuzulOpensOnItsTabWithPlainQuotes() {
        // Curly quotes and the -singlequote- marker are expected to come out as plain ASCII
        // quotes. An empty extra adds nothing after the line break.
        database().sqlite.execSQL("UPDATE quran SET asbab='Ketika \u2018Umar berkata \u201Cya\u201D-singlequote-s', "
                + "extra='' WHERE no_surat=2 AND no_ayat=7");
        // The trailing 1 opens Pop on the asbabun nuzul tab, and the pager follows that tab.
        Pop pop = openNotes("2:7:1");
        assertEquals(1, ((TabHost) pop.findViewById(R.id.tabpop)).getCurrentTab());
        assertEquals(1, ((ViewPager) pop.findViewById(R.id.viewpagerpop)).getCurrentItem());
        assertTrue(page(pop, 1).contains("Ketika 'Umar berkata \"ya\"'s<br>"));
    }
}
