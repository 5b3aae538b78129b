/*
 * Builds ItemListActivity through its full lifecycle and works each of its four pages (Surah, Juz,
 * Bookmark, Search) with taps on rows and buttons. It then reads the "1" extra of the next started
 * QuranActivity intent to see what the tap opened. The expected extras are a plain surah number
 * for the Surah page, "surah:ayat:list" for Juz and Bookmark rows, and "surah:ayat:cari" for
 * search hits. Pages are reached through the activity's pagerAdapter, which relies on every page's
 * view existing once setup and the looper idle have run.
 */
package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's four pages, each through a tap as a user would make it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<ItemListActivity> controller;
    private ItemListActivity activity;

    @Before
    public void start() {
        // setup runs create, start and resume, and idling the main looper afterwards lets the
        // pager attach its fragments, so getView gives a view for every page.
        controller = Robolectric.buildActivity(ItemListActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup page(int index) {
        // Each page is expected to hold its content under R.id.all_fragment, with the list or
        // table as that group's first child.
        return (ViewGroup) activity.pagerAdapter.getItem(index).getView().findViewById(R.id.all_fragment);
    }

    private static void tap(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private String openedVerse() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuranActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("1");
    }

    @Test
    public void surahRowOpensTheSurah() {
        // Position 1 is the second row of the surah list, so the reader must be opened with "2".
        tap((ListView) page(0).getChildAt(0), 1);
        assertEquals("2", openedVerse());
    }

    @Test
    public void juzRowOpensAtTheJuzStart() {
        ListView juz = (ListView) page(1).getChildAt(0);
        assertEquals(30, juz.getAdapter().getCount());
        // Row 1 of the 30 Juz rows is juz 2, which must open at 2:142 with the "list" suffix.
        tap(juz, 1);
        assertEquals("2:142:list", openedVerse());
    }

    @Test
    public void bookmarkIsListedOpenedAndDeleted() {
        QuranDatabase data = new QuranDatabase();
        data.openDatabase(RuntimeEnvironment.getApplication());
        // The bookmark is written through a separate database object; pausing and resuming the
        // activity makes its onResume rebuild the Bookmark page from storage.
        data.toggleBookmark("2", "255");
        controller.pause().resume();

        ListView bookmarks = (ListView) page(2).getChildAt(0);
        assertEquals(1, bookmarks.getAdapter().getCount());
        View row = bookmarks.getAdapter().getView(0, null, bookmarks);
        // The row text lacks the "1. " index prefix that getBookmarkItems puts in front of each
        // item.
        assertEquals("Al-Baqarah Ayat 255", ((TextView) row.findViewById(R.id.surat)).getText().toString());
        tap(bookmarks, 0);
        assertEquals("2:255:list", openedVerse());

        // The row's R.id.hapus button calls deleteBookmark, which clears the stored flag and
        // refills the page; the list is read again from the page after the click.
        row.findViewById(R.id.hapus).performClick();
        assertEquals(0, ((ListView) page(2).getChildAt(0)).getAdapter().getCount());
        assertEquals(0, data.getBookmarks().length);
    }

    @Test
    public void searchListsMatchesFromThreeLetters() {
        TableLayout table = (TableLayout) page(3).getChildAt(0);
        EditText input = (EditText) ((TableRow) table.getChildAt(1)).getChildAt(0);
        TextView count = (TextView) ((TableRow) table.getChildAt(2)).getChildAt(0);
        ListView results = (ListView) ((TableRow) table.getChildAt(3)).getChildAt(0);

        input.setText("se");
        // Only Enter is sent to run the search; with two letters the count stays empty and no
        // adapter is set on the results list.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", count.getText().toString());
        assertNull(results.getAdapter());

        input.setText("semut");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Table row 1 holds the input, row 2 the count text and row 3 the results. Of the two
        // matches, row 1 is An-Naml 19, and tapping it must open "27:19:cari".
        assertEquals("2 results found", count.getText().toString());
        assertTrue(results.getAdapter().getItem(1).toString().startsWith("An-Naml : 19"));
        tap(results, 1);
        assertEquals("27:19:cari", openedVerse());
    }
}
