/*
 * Opens QuranDatabase on the application context before each test and checks search, the padded
 * surah list, bookmark toggling and the asbabun nuzul lookup against the data opened from assets.
 * The asbab test writes rows through the public sqlite field to set up the ranges it reads back.
 */
package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database rules the lists rest on, on the database the app copies from its assets.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranDatabaseTest {

    private QuranDatabase data;

    @Before
    public void open() {
        data = new QuranDatabase();
        // openDatabase's boolean result must be true, or every test stops here.
        assertEquals(true, data.openDatabase(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void searchMatchesWordsInOrderOrTheExactPhrase() {
        // sequential: the words in order with anything between them, each highlighted
        android.text.Spanned[] found = data.searchAyat(0, "semut sarang", false);
        // getSearchCount and getSearchIndex are read after searchAyat returns, so the last
        // search's count and positions are kept on the object; each index entry is {surah, ayat}.
        assertEquals(1, data.getSearchCount());
        assertArrayEquals(new int[]{27, 18}, data.getSearchIndex()[0]);
        assertEquals(true, found[0].toString().startsWith("An-Naml : 18\n"));
        // exact: the phrase as typed
        assertEquals(0, data.searchAyat(0, "semut sarang", true).length);
        assertEquals(1, data.searchAyat(0, "lembah semut", true).length);
        // a surah narrows the search; at most 100 rows come back
        assertEquals(0, data.searchAyat(1, "semut", false).length);
        assertEquals(100, data.searchAyat(0, "Allah", false).length);
    }

    @Test
    public void surahListIsPaddedWithABlankLastSlot() {
        String[] list = data.getSurahList();
        // 114 surahs plus a blank " . " entry; surah numbers are padded to three digits, so index
        // 6 is "007.".
        assertEquals(115, list.length);
        assertEquals("007. Surah Al-A'raf", list[6]);
        assertEquals("018. Surah Al-Kahf", list[17]);
        assertEquals("114. Surah An-Nas", list[113]);
        assertEquals(" . ", list[114]);
    }

    @Test
    public void toggleBookmarkFlipsTheStoredFlag() {
        // toggleBookmark returns the new flag, 1 when set and 0 when cleared, and getBookmarks
        // lists the set ones as "surah:ayat".
        assertEquals(1, data.toggleBookmark("2", "255"));
        assertArrayEquals(new String[]{"2:255"}, data.getBookmarks());
        assertEquals(0, data.toggleBookmark("2", "255"));
        assertEquals(0, data.getBookmarks().length);
    }

    @Test
    public void asbabunNuzulCoversItsAyatRange() {
        // The extra value "3-5/Ibnu" gives the range 3 to 5 before the slash; ayat 3 and 5 get a
        // bold range header before the text, while ayat 2 and 6, outside the range, get "".
        data.sqlite.execSQL("UPDATE quran SET asbab='Sebab A', extra='3-5/Ibnu' WHERE no_surat=2 AND no_ayat=3");
        // With an empty extra, the lookup for 2:7 must return the asbab text alone, with no
        // header.
        data.sqlite.execSQL("UPDATE quran SET asbab='Sebab B', extra='' WHERE no_surat=2 AND no_ayat=7");
        assertEquals("", data.getAsbabunNuzul("2", "2"));
        assertEquals("<b>Asbabun Nuzul Ayat 3-5</b><br>Sebab A", data.getAsbabunNuzul("2", "3"));
        assertEquals("<b>Asbabun Nuzul Ayat 3-5</b><br>Sebab A", data.getAsbabunNuzul("2", "5"));
        assertEquals("", data.getAsbabunNuzul("2", "6"));
        assertEquals("Sebab B", data.getAsbabunNuzul("2", "7"));
    }
}
