/*
 * Drives the reader's recitation of surah 112 against a local HTTP server from AudioHost, which
 * serves files named by three-digit surah and ayat under RECITER. Media player shadows record in
 * played every data source they receive and in players every player made, and report each source
 * as 1000 ms long. Each ayat is ended by advancing the shadow clock one second and running due
 * main-thread tasks. Private reader fields are read by reflection. Tests cover the download prompt
 * and the files it saves under baseDir, playback from disk, bismillah 1:1 before the surah, the
 * control buttons, stopping and cancelling the play and download tasks, the wake lock, the storage
 * and folder checks, and audio URL building.
 */
package com.apps.zayn.quranexplorer;

import static com.apps.zayn.quranexplorer.QuranActivityTest.loadedVerses;
import static com.apps.zayn.quranexplorer.QuranActivityTest.open;
import static com.apps.zayn.quranexplorer.QuranActivityTest.release;
import static com.apps.zayn.quranexplorer.QuranActivityTest.runDue;
import static com.apps.zayn.quranexplorer.QuranActivityTest.screen;
import static com.apps.zayn.quranexplorer.QuranActivityTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import audiohost.AudioHost;

/**
 * Recitation of surah 112 (four ayat) from the audio host stand-in, which stubs/hosts puts on
 * this machine. The host's part is set up as on a device: storage mounted, free space known, and
 * the media player told each file lasts a second.
 */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {

    /**
     * The folder the host serves; its files are written again before the class's tests run.
     */
    private static final File SERVED = new File("target/audio-host");
    /**
     * Path of reciter 0's files, the same path buildAudioUrl gives for reciter 0.
     */
    private static final String RECITER = "ayat/mp3/Alafasy_64kbps/";
    private static HttpServer host;

    /**
     * Synchronized lists because the media player callbacks that fill them may run off the test
     * thread while the test thread reads them.
     */
    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
    private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
    private QuranActivity reader;
    private String baseDir;

    /**
     * Each file's bytes are derived from its name, so a test can tell which served file ended up
     * at which path.
     */
    private static byte[] recording(String name) {
        return ("placeholder recitation " + name).getBytes();
    }

    @BeforeClass
    public static void startHost() throws Exception {
        new File(SERVED, RECITER).mkdirs();
        // The bismillah 1:1 and the four ayat of 112 are served; "112003" is surah 112, ayat 3.
        for (String name : new String[]{"001001", "112001", "112002", "112003", "112004"}) {
            Files.write(new File(SERVED, RECITER + name + ".mp3").toPath(), recording(name));
        }
        // The host is static and shared by every test in the class, and stopped once after them.
        host = AudioHost.start(SERVED, 80);
    }

    @AfterClass
    public static void stopHost() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        host.stop(0);
    }

    @Before
    public void openSurah112() throws Exception {
        // Storage is reported as mounted before the reader opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every source given to a player is appended to played in order; MediaInfo(1000, 0) gives
        // it a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // as on a device, a call in a state that doesn't allow it puts the player in error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Players are kept in creation order, so the last element is the newest player.
            players.add(player);
        });
        reader = open("112");
        // baseDir is the reader's private download folder; all expected file paths are built from
        // it.
        baseDir = (String) field("baseDir");
        // Registers 100000 total, free and available blocks for baseDir, so space checks pass
        // unless a test registers fewer.
        ShadowStatFs.registerStats(baseDir, 100000, 100000, 100000);
    }

    private Object field(String name) throws Exception {
        Field field = QuranActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(reader);
    }

    private DataSource ayat(int surah, int ayat) {
        // The source a player gets for an ayat on disk: baseDir/0/<surah>/<ayat>.mp3, with
        // unpadded numbers.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(baseDir + "/0/" + surah + "/" + ayat + ".mp3"));
    }

    private void onDisk(int surah, int ayat) throws Exception {
        File file = new File(baseDir + "/0/" + surah + "/" + ayat + ".mp3");
        // mkdirs creates the surah folder when it is missing, so any ayat can be put on disk
        // first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), recording(surah + ":" + ayat));
    }

    private void surahOnDisk() throws Exception {
        for (int ayat = 1; ayat <= 4; ayat++) {
            onDisk(112, ayat);
        }
    }

    /** Starts recitation and says yes to downloading the surah. */
    private void startDownload() {
        // With the surah not on disk, pressing tv_speaker shows the download question, and its
        // positive button starts the download.
        release(reader.findViewById(R.id.tv_speaker));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDue();
    }

    /**
     * Waits until the last player made, if any, is past its start: a player is made (and counted
     * in played) before the play task starts it, its ayat's end is timed from the start, and
     * stopping releases only a player that plays.
     */
    private void started() throws InterruptedException {
        // The wait ends when no player exists or the newest one has left IDLE, INITIALIZED and
        // PREPARED, meaning start has been called on it.
        until(() -> players.isEmpty() || !EnumSet.of(ShadowMediaPlayer.State.IDLE, ShadowMediaPlayer.State.INITIALIZED,
                ShadowMediaPlayer.State.PREPARED).contains(shadowOf(players.get(players.size() - 1)).getState()));
    }

    /** Lets the playing ayat run to its end. */
    private void finishAyat() throws InterruptedException {
        started();
        // Advancing the clock by the 1000 ms each source lasts lets the shadow player complete;
        // runDue delivers the completion to the main thread.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        runDue();
    }

    /**
     * Presses a control while the play task waits to post to the main thread, as it does on
     * each pass of its poll, so the press's changes are all made before the next pass reads them:
     * a pass alongside could start the next ayat, releasing the player that next and previous
     * restart, or read the ayat that previous moves back.
     */
    private void pressBetweenPolls(int id) throws InterruptedException {
        // ThreadMXBean reports which thread owns the lock each thread is blocked on.
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long self = Thread.currentThread().getId();
        // MessageQueue synchronizes on itself when a message is queued, so while the test holds
        // the queue's monitor any play task that posts is blocked. The loop waits until every
        // thread with an AudioPlayTask frame is blocked on a lock this thread owns.
        synchronized (Looper.getMainLooper().getQueue()) {
            // At most 500 rounds of 10 ms; if a task never blocks, the press goes ahead after
            // about five seconds anyway.
            for (int i = 0; i < 500 && Thread.getAllStackTraces().entrySet().stream()
                    .filter(task -> Arrays.stream(task.getValue()).anyMatch(frame -> frame.getClassName().endsWith("AudioPlayTask")))
                    .anyMatch(task -> threads.getThreadInfo(task.getKey().getId()).getLockOwnerId() != self); i++) {
                Thread.sleep(10);
            }
            // The click runs while the monitor is still held, so a blocked play task continues
            // only after every change the press makes.
            reader.findViewById(id).performClick();
        }
    }

    private int controls() {
        // The control bar is VISIBLE while recitation runs and GONE after stop.
        return reader.findViewById(R.id.layout_control).getVisibility();
    }

    private void playFromDisk() throws Exception {
        // With the bismillah and the whole surah on disk, the speaker press starts playing without
        // asking.
        onDisk(1, 1);
        surahOnDisk();
        release(reader.findViewById(R.id.tv_speaker));
        until(() -> played.size() == 1);
        finishAyat();
        // On return the bismillah has ended and a second player is playing 112:1, so callers begin
        // with ayat 1 under way.
        until(() -> played.size() == 2 && shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.STARTED);
    }

    private void stop() throws Exception {
        started();
        // The player is read before stopping; if one existed it must be released, which puts it in
        // END.
        MediaPlayer player = (MediaPlayer) field("player");
        release(reader.findViewById(R.id.tv_speaker));
        if (player != null) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertEquals(android.view.View.GONE, controls());
    }

    @Test
    public void downloadsThenRecitesBismillahAndEachAyatInOrder() throws Exception {
        // Nothing is on disk yet, so this press must ask before downloading.
        release(reader.findViewById(R.id.tv_speaker));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Audio file for this sura are not fully downloaded, download now?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        until(() -> played.size() == 1);
        // The bismillah is played first, from its downloaded file under surah 1.
        assertEquals(ayat(1, 1), played.get(0));
        assertEquals(android.view.View.VISIBLE, controls());
        // After each one-second ayat the next source arrives; played holds the bismillah at 0 and
        // ayat n of 112 at n.
        for (int ayat = 1; ayat <= 4; ayat++) {
            finishAyat();
            final int heard = ayat + 1;
            until(() -> played.size() == heard);
            assertEquals(ayat(112, ayat), played.get(ayat));
        }
        // Each saved file must hold exactly the bytes served for it, so the download stores 1:1
        // and each ayat of 112 at its unpadded path.
        assertArrayEquals(recording("001001"), Files.readAllBytes(new File(baseDir + "/0/1/1.mp3").toPath()));
        for (int ayat = 1; ayat <= 4; ayat++) {
            assertArrayEquals(recording("11200" + ayat),
                    Files.readAllBytes(new File(baseDir + "/0/112/" + ayat + ".mp3").toPath()));
        }
        stop();
    }

    @Test
    public void surahOnDiskPlaysWithoutAskingOrDownloading() throws Exception {
        playFromDisk();
        // With every file on disk no download task is made.
        assertEquals(null, field("downloadTask"));
        assertEquals(ayat(1, 1), played.get(0));
        assertEquals(ayat(112, 1), played.get(1));
        // the bismillah's player is let go once the next ayat has its own
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        stop();
    }

    @Test
    public void stopEndsTheWaitForAMissingBismillah() throws Exception {
        // Only the ayat of 112 are on disk, not 1:1. The play task is waiting for the bismillah
        // when stop comes; it must finish without giving any source to a player.
        surahOnDisk();
        release(reader.findViewById(R.id.tv_speaker));
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field("playTask");
        stop();
        until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(played.isEmpty());
    }

    @Test
    public void previousBeforeTheFirstAyatArrivesDoesNothing() throws Exception {
        // ayat 5 of surah 2 is not on the host, so no player is made
        reader = open("2:5");
        startDownload();
        // Previous pressed while no player exists yet must leave the player field null.
        reader.findViewById(R.id.btn_previous).performClick();
        assertEquals(null, field("player"));
        stop();
    }

    @Test
    public void repeatedSurahLetsTheScreenSleepOnStop() throws Exception {
        // One press before playing selects the first mode of the cycle, "Repeat current Surah".
        reader.findViewById(R.id.btn_repeat).performClick();
        playFromDisk();
        // Played entries run: 0 bismillah, 1 to 4 ayat, 5 bismillah, 6 to 9 ayat, 10 bismillah, so
        // the loop goes until 11 sources have been heard.
        for (int heard = 3; heard <= 11; heard++) {
            finishAyat();
            final int count = heard;
            until(() -> played.size() == count);
        }
        // after ayat 4 the surah starts again with the bismillah, twice over
        assertEquals(ayat(1, 1), played.get(5));
        assertEquals(ayat(1, 1), played.get(10));
        // The reader holds its wake lock while reciting, and stop must release it.
        assertTrue(reader.wakeLock.isHeld());
        stop();
        assertFalse(reader.wakeLock.isHeld());
    }

    @Test
    public void leavingDuringADownloadStopsItAndLetsTheScreenSleep() throws Exception {
        ActivityController<QuranActivity> screen = screen("112");
        reader = screen.get();
        startDownload();
        // Back press followed by pause, stop and destroy; afterwards the download task must be
        // cancelled and the wake lock free.
        reader.onBackPressed();
        screen.pause().stop().destroy();
        assertTrue(((AsyncTask<?, ?, ?>) field("downloadTask")).isCancelled());
        assertFalse(reader.wakeLock.isHeld());
    }

    @Test
    public void controlsPauseSkipAndRepeat() throws Exception {
        playFromDisk();
        ImageButton playPause = (ImageButton) reader.findViewById(R.id.btn_play_pause);
        // This is the player for 112:1 that playFromDisk left playing.
        MediaPlayer player = (MediaPlayer) field("player");
        playPause.performClick();
        assertFalse(player.isPlaying());
        // The play-pause icon is checked by the resource it was created from: play while paused,
        // pause while playing.
        assertEquals(R.drawable.ic_media_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_media_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // the play task marks an ayat in the list once it has started it and counted it
        ListView verses = loadedVerses(reader);
        pressBetweenPolls(R.id.btn_next);
        // Next must start 112:2 as the third source and select list position 1; previous then
        // replays 112:1 and selects position 0.
        until(() -> played.size() == 3 && verses.getSelectedItemPosition() == 1);
        assertEquals(ayat(112, 2), played.get(2));
        pressBetweenPolls(R.id.btn_previous);
        until(() -> played.size() == 4 && verses.getSelectedItemPosition() == 0);
        assertEquals(ayat(112, 1), played.get(3));

        ImageButton repeat = (ImageButton) reader.findViewById(R.id.btn_repeat);
        // Each press moves to the next repeat mode; toasts and icons are paired by index. Playback
        // started in the first mode, so the first press here goes on from there.
        String[] toasts = {"Repeat current Surah", "Stop at the end of the Surah", "Play next surah"};
        int[] icons = {R.drawable.ic_repeat, R.drawable.ic_stop_surah, R.drawable.ic_continue};
        for (int i = 0; i < 3; i++) {
            repeat.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(repeat.getDrawable()).getCreatedFromResId());
        }
        stop();
    }

    @Test
    public void fullStorageStopsTheDownload() throws Exception {
        // 7000 blocks of 4096 bytes are about 27 MB, under the 30 MB the download keeps free
        ShadowStatFs.registerStats(baseDir, 100000, 7000, 7000);
        // Storage is smaller than the download needs; startDownload still presses yes.
        startDownload();
        // the bismillah comes first, before the space is checked
        for (int i = 0; i < 500 && played.isEmpty(); i++) {
            Thread.sleep(10);
        }
        until(() -> "Storage full, download stopped. ".equals(ShadowToast.getTextOfLatestToast()));
        // Once the space check fails, no file of 112 may have been written.
        assertFalse(new File(baseDir + "/0/112/1.mp3").exists());
        // The bismillah's player is waited for and then stopped directly, so the test leaves
        // nothing playing.
        started();
        reader.stopPlayback();
    }

    @Test
    public void cancelStopsBothTasks() throws Exception {
        startDownload();
        // Waits until the bismillah plays and the download's ProgressDialog is the latest dialog.
        until(() -> played.size() == 1 && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        started();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runDue();
        assertTrue(((AsyncTask<?, ?, ?>) field("playTask")).isCancelled());
        assertTrue(((AsyncTask<?, ?, ?>) field("downloadTask")).isCancelled());
        assertEquals(android.view.View.GONE, controls());
    }

    @Test
    public void audioUrlsPadSurahAndAyat() {
        // buildAudioUrl is called on an activity that was only constructed, never created.
        QuranActivity activity = new QuranActivity();
        String[] reciters = {"Alafasy_64kbps", "Ghamadi_40kbps", "Hani_Rifai_192kbps", "Abu_Bakr_Ash-Shaatree_64kbps",
                "Abdurrahmaan_As-Sudais_64kbps", "Husary_64kbps", "Saood_ash-Shuraym_64kbps",
                "Muhammad_Ayyoub_64kbps", "Muhammad_Jibreel_64kbps", "Abdullah_Basfar_64kbps"};
        // Reciters 0 to 9 each give their own folder, with surah and ayat padded to three digits;
        // surah 1, ayat 7 becomes 001007.
        for (int reciter = 0; reciter < 10; reciter++) {
            assertEquals("http://quran.ksu.edu.sa/ayat/mp3/" + reciters[reciter] + "/001007.mp3",
                    activity.buildAudioUrl(reciter, 1, 7));
        }
        assertEquals("http://quran.ksu.edu.sa/ayat/mp3/Alafasy_64kbps/002255.mp3", activity.buildAudioUrl(0, 2, 255));
        assertEquals("http://quran.ksu.edu.sa/ayat/mp3/Alafasy_64kbps/036010.mp3", activity.buildAudioUrl(0, 36, 10));
        // Reciter index 10 puts the file straight under ayat/mp3 with no reciter folder.
        assertEquals("http://quran.ksu.edu.sa/ayat/mp3/114006.mp3", activity.buildAudioUrl(10, 114, 6));
        assertEquals("http://quran.ksu.edu.sa/ayat/mp3/Alafasy_64kbps/002", activity.buildAudioUrl(0, 2, 1000));
    }

    @Test
    public void downloadChecksMakeMissingFoldersAndRefusePlainFiles() throws Exception {
        // isSurahDownloaded creates baseDir/0/112 when it is missing and reports false; once the
        // four ayat files exist it reports true.
        assertFalse(reader.isSurahDownloaded(112));
        assertTrue(new File(baseDir + "/0/112").isDirectory());
        surahOnDisk();
        assertTrue(reader.isSurahDownloaded(112));

        Field surah = QuranActivity.class.getDeclaredField("downloadSurah");
        Field ayat = QuranActivity.class.getDeclaredField("downloadAyah");
        surah.setAccessible(true);
        ayat.setAccessible(true);
        // isAyahDownloaded reads the private downloadSurah and downloadAyah fields, set here to
        // 113:1; it too creates the missing surah folder.
        surah.set(reader, 113);
        ayat.set(reader, 1);
        assertFalse(reader.isAyahDownloaded());
        assertTrue(new File(baseDir + "/0/113").isDirectory());

        new File(baseDir + "/0/113").delete();
        // A plain file where the surah folder belongs makes isAyahDownloaded return false and
        // toast the Surah folder error.
        new File(baseDir + "/0/113").createNewFile();
        assertFalse(reader.isAyahDownloaded());
        assertEquals("Error saat membuat directory Surah", ShadowToast.getTextOfLatestToast());
        for (int n = 1; n <= 4; n++) {
            new File(baseDir + "/0/112/" + n + ".mp3").delete();
        }
        new File(baseDir + "/0/112").delete();
        new File(baseDir + "/0").renameTo(new File(baseDir + "/moved"));
        // The 0 folder is moved aside and a plain file named 0 takes its place, so
        // isSurahDownloaded must fail there with the Qori toast.
        new File(baseDir + "/0").createNewFile();
        assertFalse(reader.isSurahDownloaded(112));
        assertEquals("Error saat membuat directory Qori", ShadowToast.getTextOfLatestToast());
    }
}
