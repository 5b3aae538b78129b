/*
 * Checks that three juz lookups agree for each of the 30 juz starts in STARTS.
 * QuranActivity.getJuzNumber and QuranFragment.computeJuz must give the juz at its first ayat and
 * the previous juz on the ayat just before it. VerseAdapter.getJuz must give the juz number only
 * on a start ayat and 0 on the ayat after it. computeJuz is fed by writing the fragment's private
 * fields through reflection, and surah lengths for stepping back across a surah boundary come from
 * the database that QuranActivityTest opens.
 */
package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The three ways the app names a juz agree with the juz starts the Juz page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class JuzTest {

    /** Surah and ayat where juz 1 to 30 start, as the Juz page opens them. */
    private static final int[][] STARTS = {{1, 1}, {2, 142}, {2, 253}, {3, 93}, {4, 24}, {4, 148}, {5, 82},
            {6, 111}, {7, 88}, {8, 41}, {9, 93}, {11, 6}, {12, 53}, {15, 1}, {17, 1}, {18, 75}, {21, 1},
            {23, 1}, {25, 21}, {27, 56}, {29, 46}, {33, 31}, {36, 28}, {39, 32}, {41, 47}, {46, 1},
            {51, 31}, {58, 1}, {67, 1}, {78, 1}};

    /** computeJuz reads the surah and the list's first visible row. */
    private static int computeJuz(QuranFragment fragment, int surah, final int ayat) throws Exception {
        // computeJuz takes its inputs from the fragment's private listView and surahNumber fields,
        // so both are set by reflection instead of loading a surah.
        Field list = QuranFragment.class.getDeclaredField("listView");
        list.setAccessible(true);
        // The overridden first visible position makes the list look scrolled so the given ayat is
        // the top row; rows are zero-based and ayat one-based, so ayat 142 is position 141.
        list.set(fragment, new ListView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getFirstVisiblePosition() {
                return ayat - 1;
            }
        });
        Field number = QuranFragment.class.getDeclaredField("surahNumber");
        number.setAccessible(true);
        // The field takes a String, so the surah number is stored in text form.
        number.set(fragment, String.valueOf(surah));
        return fragment.computeJuz();
    }

    @Test
    public void laddersGiveEachJuzFromItsStartAndThePreviousOneBefore() throws Exception {
        // The activity is only constructed, never created, so getJuzNumber is exercised without
        // any screen or lifecycle behind it.
        QuranActivity activity = new QuranActivity();
        QuranFragment fragment = new QuranFragment();
        QuranDatabase data = QuranActivityTest.database();
        for (int juz = 1; juz <= 30; juz++) {
            int surah = STARTS[juz - 1][0], ayat = STARTS[juz - 1][1];
            assertEquals("start of juz " + juz, juz, activity.getJuzNumber(surah, ayat));
            assertEquals("start of juz " + juz, juz, computeJuz(fragment, surah, ayat));
            if (juz > 1) {
                // Before a juz start comes the previous ayat of the same surah, or the last ayat
                // of the previous surah when the juz starts at ayat 1; e.g. juz 15 starts at 17:1,
                // so the ayat before it is the last of surah 16, counted by the database. Juz 1 is
                // skipped because nothing comes before 1:1.
                int before = ayat > 1 ? ayat - 1 : data.getAyahCount("" + (surah - 1));
                int beforeSurah = ayat > 1 ? surah : surah - 1;
                assertEquals("before juz " + juz, juz - 1, activity.getJuzNumber(beforeSurah, before));
                assertEquals("before juz " + juz, juz - 1, computeJuz(fragment, beforeSurah, before));
            }
        }
    }

    @Test
    public void verseAdapterMarksOnlyJuzStarts() {
        // The adapter gets empty row arrays, because only getJuz is called and it takes surah and
        // ayat directly.
        VerseAdapter adapter = new VerseAdapter(org.robolectric.Robolectric.setupActivity(android.app.Activity.class), new String[0], new String[0], new String[0], 24, 16, 1);
        for (int juz = 1; juz <= 30; juz++) {
            assertEquals(juz, adapter.getJuz(STARTS[juz - 1][0], STARTS[juz - 1][1]));
            // The ayat after each start must give 0, so getJuz marks where a juz begins rather
            // than reporting which juz an ayat falls in.
            assertEquals(0, adapter.getJuz(STARTS[juz - 1][0], STARTS[juz - 1][1] + 1));
        }
    }
}
