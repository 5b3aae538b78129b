/*
 * Opens QuranActivity with the "1" extra that the lists send, and checks what the reader shows:
 * the surah tab and selected ayat, juz titles, row text, marks and colours, the jump dialog, the
 * tajwid button and display settings. The static helpers are shared with the other test classes.
 * screen and open build the activity and, through loadedVerses, wait until every created surah
 * page has finished loading. until polls a condition while runDue gives the main looper a bounded
 * number of tasks. release sends a touch-up event to a view, which is how the tests press the
 * reader's action-bar items.
 */
package com.apps.zayn.quranexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The reader as the lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranActivityTest {

    /**
     * Each call opens a separate QuranDatabase on the application context; tests use it to set
     * bookmarks and display settings before the reader is opened, and to read stored data for
     * comparison.
     */
    static QuranDatabase database() {
        QuranDatabase data = new QuranDatabase();
        data.openDatabase(RuntimeEnvironment.getApplication());
        return data;
    }

    /**
     * Runs the main thread's tasks that are due, a bounded number of them, so that it ends while
     * a background task keeps posting (the play task does, on every pass of its poll).
     */
    static void runDue() {
        // In Robolectric the main looper's tasks run on the test thread; runOneTask takes one
        // queued task at a time.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // isIdle is checked before each task, so the loop ends as soon as nothing is due.
        for (int i = 0; i < 10000 && !main.isIdle(); i++) {
            main.runOneTask();
        }
    }

    /** Runs the main thread's tasks while background tasks work, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 10 ms, about six seconds; if the condition still fails after that,
        // the assertion fails the test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // The sleep gives background threads time to work, and runDue then delivers what they
            // posted to the main thread.
            Thread.sleep(10);
            runDue();
        }
        assertTrue(condition.getAsBoolean());
    }

    static ActivityController<QuranActivity> screen(String extra) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuranActivity.class).putExtra("1", extra);
        // setup runs create, start and resume before the pages are awaited.
        ActivityController<QuranActivity> screen = Robolectric.buildActivity(QuranActivity.class, intent).setup();
        loadedVerses(screen.get());
        return screen;
    }

    static QuranActivity open(String extra) throws InterruptedException {
        return screen(extra).get();
    }

    private static boolean allLoaded(QuranActivity activity) {
        // A page whose view is null has not been created by the pager and is skipped; a created
        // page counts as loaded once its R.id.lv_quran list is VISIBLE.
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            View page = activity.pagerAdapter.getItem(i).getView();
            if (page != null && page.findViewById(R.id.lv_quran).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets every surah page that exists load on its background thread and hand over to the main
     * thread, so none is left loading when a test ends; gives the shown page's list.
     */
    static ListView loadedVerses(QuranActivity activity) throws InterruptedException {
        until(() -> allLoaded(activity));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The pager's current item is the page on screen, so its list is the one returned.
        return (ListView) activity.pagerAdapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.lv_quran);
    }

    static void release(View view) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1) with no matching down and meta state 0; runDue then runs
        // whatever the view's handling posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        runDue();
    }

    static String title(QuranActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_judul)).getText().toString();
    }

    static int colour(View row) {
        // Rows are expected to carry a ColorDrawable background; any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void opensTheSurahTabAtTheAyat() throws Exception {
        QuranActivity activity = open("2:255");
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Tab 112 holds surah 2, which fits tabs ordered from surah 114 at index 0 down to surah 1
        // at index 113, so surah n sits at index 114 - n.
        assertEquals(112, tabs.getCurrentTab());
        assertEquals("2. Al-Baqarah", ((TextView) tabs.getTabWidget().getChildAt(112)
                .findViewById(android.R.id.title)).getText().toString());

        ListView verses = loadedVerses(activity);
        assertEquals(286, verses.getAdapter().getCount());
        // Ayat 255 must be selected at zero-based position 254 of the surah's 286 rows.
        assertEquals(254, verses.getSelectedItemPosition());
    }

    @Test
    public void tabChangeShowsAnotherSurahAndItsJuz() throws Exception {
        QuranActivity activity = open("1");
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(114 - 36);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(114 - 36, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("JUZ 22", title(activity));
        assertEquals(83, loadedVerses(activity).getAdapter().getCount());
    }

    @Test
    public void verseRowShowsTextTranslationMarkJuzAndBismillah() throws Exception {
        QuranDatabase data = database();
        // The bookmark on 2:142 is set before the reader opens; that ayat is also where juz 2
        // starts.
        data.toggleBookmark("2", "142");
        ListView verses = loadedVerses(open("2"));
        // The expected Arabic text is the part of the first stored element before its first ".";
        // fromHtml drops markup so it compares with the TextView's plain text.
        String arab = data.getSurahAyat(2)[0].split("\\.")[0];

        View first = verses.getAdapter().getView(0, null, verses);
        // Surah 2's first row shows the bismillah and no juz label, since 2:1 is not a juz start.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_bismi).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_juz).getVisibility());
        assertEquals(android.text.Html.fromHtml(arab).toString(),
                ((TextView) first.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("1. Alif Lām Mīm", ((TextView) first.findViewById(R.id.textViewDesc)).getText().toString());
        // An ordinary row has the sepia2 background; the row at 2:142 below must instead have the
        // mark colour.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.sepia2), colour(first));

        // Position 141 is ayat 142, the start of juz 2, so it shows "JUZ 2" and hides the
        // bismillah.
        View juzStart = verses.getAdapter().getView(141, null, verses);
        assertEquals(View.GONE, juzStart.findViewById(R.id.tv_bismi).getVisibility());
        assertEquals("JUZ 2", ((TextView) juzStart.findViewById(R.id.tv_juz)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.mark), colour(juzStart));

        ListView tawbah = loadedVerses(open("9"));
        // Surah 9's first row must hide the bismillah.
        assertEquals(View.GONE, tawbah.getAdapter().getView(0, null, tawbah).findViewById(R.id.tv_bismi).getVisibility());
    }

    @Test
    public void jumpDialogScrollsToTheAyat() throws Exception {
        QuranActivity activity = open("2");
        ListView verses = loadedVerses(activity);

        release(activity.findViewById(R.id.tv_jump));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText ayat = (EditText) dialog.findViewById(R.id.et_ayat_loncat);
        // The jump dialog's hint gives the surah's range, 1 to 286 for surah 2.
        assertEquals("1-286", ayat.getHint().toString());
        ayat.setText("150");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ayat 150 becomes position 149, and the title becomes JUZ 2 because 2:150 lies between
        // the juz starts at 2:142 and 2:253.
        assertEquals(149, verses.getSelectedItemPosition());
        assertEquals("JUZ 2", title(activity));

        release(activity.findViewById(R.id.tv_jump));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A new dialog confirmed with no ayat entered must close and leave the selection at 149.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertEquals(149, verses.getSelectedItemPosition());
    }

    @Test
    public void tajwidOpensFromTheActionBar() throws Exception {
        QuranActivity activity = open("1");
        // Pressing tv_tajwid must start the Tajwid activity.
        release(activity.findViewById(R.id.tv_tajwid));
        assertEquals(Tajwid.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void displaySettingsChangeTheReader() throws Exception {
        QuranDatabase data = database();
        // The settings are stored before the reader opens, so it must pick them up when it is
        // created.
        data.setShowTranslation(false);
        data.setShowTajwid(false);
        data.setQuranFontSize(30);
        data.setTranslationFontSize(12);
        assertEquals(30, data.getQuranFontSize());
        assertEquals(12, data.getTranslationFontSize());
        // With translation off, element 1 of surah 112's stored text is the ayat number in blue
        // followed by "---"; with tajwid off, element 0 has no font tags.
        String[] surah = data.getSurahAyat(112);
        assertTrue(surah[1].startsWith("<font color='blue'>1.</font> ---"));
        assertTrue(!surah[0].contains("<font"));

        ListView verses = loadedVerses(open("112"));
        View row = verses.getAdapter().getView(0, null, verses);
        assertEquals("1.", ((TextView) row.findViewById(R.id.textViewDesc)).getText().toString().trim());
        // A stored Quran font size of 30 is expected as a text size of 40 on the Arabic view,
        // while the translation size of 12 is expected as 12.
        assertEquals(40f, ((TextView) row.findViewById(R.id.textViewName)).getTextSize(), 0.01f);
        assertEquals(12f, ((TextView) row.findViewById(R.id.textViewDesc)).getTextSize(), 0.01f);
    }
}
