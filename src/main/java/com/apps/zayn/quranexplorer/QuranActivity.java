/*
 * Shows the Quran one surah per swipeable page with a matching scrollable tab strip, and plays
 * verse-by-verse recitation audio that it downloads and caches on disk. initialize builds 114
 * pages and 115 tabs in reverse order, so page and tab index i hold surah 114 - i, and page swipes
 * and tab taps keep each other in step. Playback begins in startPlayback, which runs an
 * AudioPlayTask that opens each cached ayah file in turn. When files are missing it also runs an
 * AudioDownloadTask alongside, which writes them to baseDir/reciter/surah/ayah.mp3. The tasks and
 * the UI thread share currentSurah, currentAyah, paused, stopRequested, pendingPath and the player
 * through plain fields, and pendingPath keeps the player off a file still being written. At the
 * end of a surah, repeatMode decides whether play moves to the next surah, repeats the same one,
 * or stops.
 */
package com.apps.zayn.quranexplorer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class QuranActivity extends android.support.v7.app.AppCompatActivity
		implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener{

	/**
	 * Screen-dim lock held while recitation plays; acquired in startPlayback and released in
	 * stopPlayback.
	 */
	protected PowerManager.WakeLock wakeLock;
	private Toast toast;
	private ViewPager viewPager;
	private TabHost tabHost;
	private List<Fragment> fragments;
	/**
	 * verseFile is the file last checked by isSurahDownloaded or isAyahDownloaded; partialFile is
	 * the file downloadAyahFile is writing, which the catch branches and the download task's
	 * onPostExecute delete when it still exists.
	 */
	private File verseFile, partialFile = null;
	private TextView speakerButton, tajwidText;
	private LinearLayout controlLayout;
	/**
	 * fragment only holds the last page built by loadFragments; currentFragment is the page of the
	 * surah being recited, used to scroll its list to the playing ayah.
	 */
	private QuranFragment currentFragment, fragment;
	private ImageButton playPauseButton, repeatButton, nextButton, previousButton;
	private ProgressDialog progressDialog;
	/**
	 * Tasks of the current recitation; startPlayback creates new ones and stopPlayback cancels
	 * them.
	 */
	private AudioPlayTask playTask;
	private AudioDownloadTask downloadTask;
	private TextView titleText;
	/**
	 * currentSurah and currentAyah drive playback, and once an ayah starts currentAyah already
	 * names the next one; the value -1 tells startPlayback to begin at ayah 1. downloadSurah,
	 * downloadAyah and lastAyah are the download task's current position and end.
	 */
	private int currentSurah, currentAyah, downloadSurah,
			downloadAyah, lastAyah, ayahCount, reciter;
	private MediaPlayer player;
	/**
	 * audioUrl is the link downloadAyahFile fetches, set by the download task just before each
	 * call; pendingPath is the local path being written, or empty when no download is in progress.
	 */
	private String startSurahText, startAyahText, audioUrl,pendingPath="";
	/**
	 * Local path of the file for currentSurah and currentAyah, set by audioFileExists and opened
	 * by playAudio.
	 */
	private String audioPath;
	private File audioFile;
	/**
	 * resumed makes onResume initialize only once; playingBismillah is true while 1:1 plays before
	 * a surah and blocks the next and previous buttons; paused also marks a stopped state, since
	 * stopPlayback sets it so the play loop starts no further ayah.
	 */
	private boolean resumed = false, playingBismillah = false, downloading = false,
			paused;
	/**
	 * Set by stopPlayback and by the progress dialog's cancel button; the play and download loops
	 * end on it, and startPlayback clears it.
	 */
	private boolean stopRequested = false;
	private int startSurah=0;
	/**
	 * Tab to show when initialize runs; -1 means none was chosen yet, so the tab of the starting
	 * surah is used.
	 */
	private int savedTab=-1;
	private int pendingRepeats = 1;
	/**
	 * True from startPlayback until a stop; the speaker label toggles on it and the download loop
	 * ends once it turns false.
	 */
	private boolean audioActive = false;
	private InterstitialAd interstitialAd;
	/**
	 * Root of the audio cache, chosen in onCreate; ayah files go under
	 * baseDir/reciter/surah/ayah.mp3.
	 */
	private String baseDir = "";
	/**
	 * One of "continue", "repeat" or "stop_surah", cycled by the repeat button and read when the
	 * play task reaches the end of a surah.
	 */
	private String repeatMode = "continue";
	/**
	 * Opened in initialize; supplies ayah counts, surah names and the active reciter index.
	 */
	QuranDatabase quranData;

	RulePagerAdapter pagerAdapter;
	/**
	 * TabHost needs content for every tab, so each gets a view from TabContentFactory before it is
	 * added; the surah text itself is shown by the ViewPager pages.
	 */
	private static void addTabWithContent(QuranActivity activity, TabHost tabHost, TabHost.TabSpec tabHostSpec) {
	// content views
		tabHostSpec.setContent(new TabContentFactory(activity));
		tabHost.addTab(tabHostSpec);
	}

	/**
	 * Adds the tab at index for the given surah with the surah number as tag and indicator, then
	 * sets the title to "number. name", kept between a third and half of the screen width, e.g.
	 * 360 to 540 pixels on a 1080-pixel screen. Surah 0 gets a blank title and is used for the
	 * extra last tab.
	 */
	private void addSurahTab(int index, int surah) {
		TabHost.TabSpec spec = tabHost.newTabSpec("" + surah).setIndicator("" + surah);
		addTabWithContent(this,tabHost,spec);
		tabHost.getTabWidget().getChildAt(index).setFocusableInTouchMode(true);

		TextView titleText = (TextView) tabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
		titleText.setTextColor(Color.WHITE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		titleText.setMinWidth(metrics.widthPixels / 3);
		titleText.setMaxWidth(metrics.widthPixels / 2);
		titleText.setText(surah == 0 ? " " : surah + ". " + quranData.getSurahName(surah));
		titleText.setGravity(Gravity.CENTER);
	}

	/**
	 * Builds the surah pages from 114 down to 1, so list position p holds surah 114 - p, matching
	 * the tab order. Only the start surah's page gets startAyahText; every other page gets "0".
	 */
	private List<Fragment> loadFragments() {
	List<Fragment> fList = new ArrayList<Fragment>();
		String startAyahTxt;
		for (int i = 114; i >= 1; i--) {
			// Needs initialize to have set startSurahText first; a value that is not a number
			// throws NumberFormatException here.
			startAyahTxt =i == Integer.valueOf(startSurahText) ? startAyahText : "0";
			fragment = QuranFragment.newInstance("" + i, startAyahTxt);
			fList.add(fragment);
		}
		return fList;
	}

	/**
	 * setup() must run before any tab is added, which initialize does right after calling this.
	 */
	private void setupTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Maps a surah and ayah to its juz (1 to 30) by testing from the end of the book backwards, so
	 * each branch only needs the lower bound of its juz, and a juz that starts inside a surah is
	 * split on the ayah number. E.g. 18:80 fails every test down to "surah 18 with ayah >= 75" and
	 * returns 16, while 18:74 falls to the next test and returns 15; 2:150 reaches "ayah >= 142"
	 * and returns 2.
	 */
	public int getJuzNumber(int surahNumber, int ayahNumber) {
		if (surahNumber >= 78) return 30;
		else if (surahNumber >= 67) return 29;
		else if (surahNumber >= 58) return 28;
		else if ((surahNumber >= 51 && ayahNumber >= 31) || surahNumber >= 52) return 27;
		else if ((surahNumber >= 51 && ayahNumber < 31) || surahNumber >= 46) return 26;
		else if ((surahNumber >= 41 && ayahNumber >= 47) || surahNumber >= 42) return 25;
		else if ((surahNumber >= 41 && ayahNumber < 47) || (surahNumber >= 39 && ayahNumber >= 32) || surahNumber >= 40) return 24;
		else if ((surahNumber >= 39 && ayahNumber < 32) || (surahNumber >= 36 && ayahNumber >= 28) || surahNumber >= 37) return 23;
		else if ((surahNumber >= 36 && ayahNumber < 28) || (surahNumber >= 33 && ayahNumber >= 31) || surahNumber >= 34) return 22;
		else if ((surahNumber >= 33 && ayahNumber < 31) || (surahNumber >= 29 && ayahNumber >= 46) || surahNumber >= 30) return 21;
		else if ((surahNumber >= 29 && ayahNumber < 46) || (surahNumber >= 27 && ayahNumber >= 56) || surahNumber >= 28) return 20;
		else if ((surahNumber >= 27 && ayahNumber < 56) || (surahNumber >= 25 && ayahNumber >= 21) || surahNumber >= 26) return 19;
		else if ((surahNumber >= 25 && ayahNumber < 21) || surahNumber >= 23) return 18;
		else if (surahNumber >= 21) return 17;
		else if ((surahNumber >= 18 && ayahNumber >= 75) || surahNumber >= 19) return 16;
		else if ((surahNumber >= 18 && ayahNumber < 75) || surahNumber >= 17) return 15;
		else if (surahNumber >= 15) return 14;
		else if ((surahNumber >= 12 && ayahNumber >= 53) || surahNumber >= 13) return 13;
		else if ((surahNumber >= 12 && ayahNumber < 53) || (surahNumber >= 11 && ayahNumber >= 6)) return 12;
		else if ((surahNumber >= 11 && ayahNumber < 6) || (surahNumber >= 9 && ayahNumber >= 93) || surahNumber >= 10) return 11;
		else if ((surahNumber >= 9 && ayahNumber < 93) || (surahNumber >= 8 && ayahNumber >= 41)) return 10;
		else if ((surahNumber >= 8 && ayahNumber < 41) || (surahNumber >= 7 && ayahNumber >= 88)) return 9;
		else if ((surahNumber >= 7 && ayahNumber < 88) || (surahNumber >= 6 && ayahNumber >= 111)) return 8;
		else if ((surahNumber >= 6 && ayahNumber < 111) || (surahNumber >= 5 && ayahNumber >= 82)) return 7;
		else if ((surahNumber >= 5 && ayahNumber < 82) || (surahNumber >= 4 && ayahNumber >= 148)) return 6;
		else if (surahNumber >= 4 && ayahNumber >= 24){
			return 5;
		} else if ((surahNumber >= 4 && ayahNumber < 24) || (surahNumber >= 3 && ayahNumber >= 93)) {
			return 4;
		} else if ((surahNumber >= 3 && ayahNumber < 93) || (surahNumber >= 2 && ayahNumber >= 253)) {
			return 3;
		} else if (surahNumber >= 2 && ayahNumber >= 142) {
			return 2;
		} else
			return 1;
	}

	// Return absolute URL for the given surahNumber and ayahNumber
	public String buildAudioUrl(int reciter, int surahNumber, int ayahNumber) {
		// Reciter index 0 to 9 chooses the remote directory, and any other index leaves it out.
		// Surah and ayah are each padded to three digits, e.g. reciter 0, surah 2, ayah 255 ends
		// in ".../002255.mp3" and 1:1 ends in ".../001001.mp3".
		String // Reciter's directory path
				reciterDir = "http://quran.ksu.edu.sa/ayat/mp3/",
		// Leading 0+s for the ayah number
		ayahNumberZero = "";
		// This converts the reciter to a directory name
		if (reciter == 0) { reciterDir += "Alafasy_64kbps/"; } else
		if (reciter == 1) { reciterDir += "Ghamadi_40kbps/"; } else
		if (reciter == 2) { reciterDir += "Hani_Rifai_192kbps/"; } else
		if (reciter == 3) { reciterDir += "Abu_Bakr_Ash-Shaatree_64kbps/"; } else
		if (reciter == 4) { reciterDir += "Abdurrahmaan_As-Sudais_64kbps/"; } else
		if (reciter == 5) { reciterDir += "Husary_64kbps/"; } else
		if (reciter == 6) { reciterDir += "Saood_ash-Shuraym_64kbps/"; } else
		if (reciter == 7) { reciterDir += "Muhammad_Ayyoub_64kbps/"; } else
		if (reciter == 8) { reciterDir += "Muhammad_Jibreel_64kbps/"; } else
		if (reciter == 9) { reciterDir += "Abdullah_Basfar_64kbps/"; }
		// This appends the surah number with its leading zeros
		if (surahNumber < 10) {
			reciterDir += "00" + surahNumber;
		} else if (surahNumber < 100) {
			reciterDir += "0" + surahNumber;
		} else if (surahNumber < 1000) {
			reciterDir += surahNumber;
		}
		// This figures out the ayahNumberZero
		if (ayahNumber < 10) {
			ayahNumberZero = "00";
		} else if (ayahNumber < 100) {
			ayahNumberZero = "0";
		} else if (ayahNumber < 1000) {
			ayahNumberZero = "";
		} else {
			// An ayah of 1000 or more returns the directory and surah alone, with no file name.
			return reciterDir;
		}
		// Everything goes into the built path
		return reciterDir + ayahNumberZero + ayahNumber + ".mp3";
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
		// Syncs the tab strip only once a swipe has settled at offset 0, so the tab does not jump
		// while the page is still moving; index 114 is the blank last tab, which has no page.
		if(positionOffset==0){
			if(position<114) {
				tabHost.setCurrentTab(position);
				scrollToTab(position);
			}
		}
	}

	public void setTitleText(String text){
		titleText.setText(text);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Checks that every ayah file of the surah exists, starting from the field currentAyah rather
	 * than ayah 1, up to the surah's last ayah, creating the folders on the way. Returns false at
	 * the first missing file or when makeFolders fails, e.g. currentAyah 5 in a 7-ayah surah
	 * checks only 5.mp3, 6.mp3 and 7.mp3.
	 */
	public boolean isSurahDownloaded(int downloadLoopSurah)	{
		int downloadLoopLastAyahNumber = quranData.getAyahCount("" + downloadLoopSurah);
		// put some directories together
		String reciterDir = baseDir + "/" + reciter,
				surahDir = reciterDir + "/"	+ downloadLoopSurah;
		if (!makeFolders(reciterDir, surahDir)) { return false; }
		// Finally check if each ayah is downloaded in the surah directory
		for (int downloadLoopCurrentAyaNumber = currentAyah; downloadLoopCurrentAyaNumber <= downloadLoopLastAyahNumber; downloadLoopCurrentAyaNumber++) {
			String downloadLoopExactAudioFilePath = surahDir + "/" + downloadLoopCurrentAyaNumber + ".mp3";
			verseFile = new File(downloadLoopExactAudioFilePath);
			if (verseFile .isFile() == false)	return false;
		}
		return true;
	}

	/**
	 * Colors the current tab and resets its two neighbours, then scrolls the strip so the current
	 * tab is centred: its left edge plus half its width minus half the screen, clamped at 0. E.g.
	 * left 900, width 300, screen 1080 gives 900 + 150 - 540 = 510.
	 */
	public void scrollToTab(int currentTab) {
			TabWidget tabWidget = tabHost.getTabWidget();
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// Tab 0 has no tab before it and tab 113 is the last neighbour reset after; a missing
			// child or title view is ignored by the catch.
			try {
				if (currentTab > 0) {
					tabWidget.getChildAt(currentTab-1).setBackgroundColor(
							getResources().getColor(R.color.colorPrimary));
					TextView ctxt = (TextView) tabWidget.getChildAt(currentTab-1).findViewById(android.R.id.title);
					ctxt.setTextColor(Color.WHITE);
				}
				if(currentTab<113) {
					tabWidget.getChildAt(currentTab + 1).setBackgroundColor(
							getResources().getColor(R.color.colorPrimary));
					TextView ctxt = (TextView) tabWidget.getChildAt(currentTab + 1).findViewById(android.R.id.title);
					ctxt.setTextColor(Color.WHITE);
				}
			} catch (NullPointerException e) {
			}
			tabWidget.getChildAt(currentTab).setBackgroundColor(getResources().getColor(R.color.sepia));
			TextView txt = (TextView) tabWidget.getChildAt(currentTab).findViewById(android.R.id.title);
			txt.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			int scrollPosition = tabWidget.getChildAt(currentTab).getLeft() + (tabWidget.getChildAt(currentTab).getWidth() / 2);
			scrollPosition = scrollPosition - (screenWidth / 2);
			if (scrollPosition < 0) scrollPosition = 0;
			HorizontalScrollView scrollableTabWidget = (HorizontalScrollView) findViewById(R.id.scroll_widget);
			scrollableTabWidget.scrollTo(scrollPosition, 0);
	}

	/**
	 * Checks the single file at the download task's position, downloadSurah and downloadAyah;
	 * verseFile is set before the folders are checked or created.
	 */
	public boolean isAyahDownloaded() {
		// necessary.. define some directories..
		String reciterDir = baseDir + "/" + reciter,
				surahDir = reciterDir + "/" + downloadSurah,
				downloadLoopExactAudioFilePath = surahDir	+ "/" + downloadAyah + ".mp3";

		verseFile = new File(downloadLoopExactAudioFilePath);
		if (!makeFolders(reciterDir, surahDir)) { return false; }
		// lastly check if this ayah is downloaded
		if (verseFile.isFile()) { return true; } else { return false; }
	}

	/**
	 * Makes the app, reciter and surah directories where they are missing, for isSurahDownloaded
	 * and isAyahDownloaded.
	 */
	private boolean makeFolders(String reciterDir, String surahDir) {
		File baseFolder = new File(baseDir), reciterFolder = new File(reciterDir), surahFolder = new File(surahDir);
		// For each level, a path that exists but is not a directory shows a toast and returns
		// false, while a missing one is created with mkdirs; e.g. a plain file where the reciter
		// folder belongs stops at the second check.
		if (!baseFolder.isDirectory()) {
			if (baseFolder.exists()) { Toast.makeText(getApplicationContext(), "Error saat membuat directory Aplikasi", Toast.LENGTH_LONG).show(); return false; }
			baseFolder.mkdirs();
		}
		if (!reciterFolder.isDirectory()) {
			if (reciterFolder.exists()) { Toast.makeText(getApplicationContext(), "Error saat membuat directory Qori", Toast.LENGTH_LONG).show(); return false; }
			reciterFolder.mkdirs();
		}
		if (!surahFolder.isDirectory()) {
			if (surahFolder.exists()) { Toast.makeText(getApplicationContext(), "Error saat membuat directory Surah", Toast.LENGTH_LONG).show(); return false; }
			surahFolder.mkdirs();
		}
		return true;
	}

	/**
	 * Points audioPath and audioFile at the file for currentSurah and currentAyah and reports
	 * whether it exists; callers change those fields first and then call this to move the path, as
	 * the play task does to reach 1:1 and the previous button does to step back.
	 */
	public boolean audioFileExists()
	{
		// necessary.. define some directories..
		String reciterDir = baseDir + "/" + reciter,
				surahDir = reciterDir + "/" + currentSurah,
				downloadLoopExactAudioFilePath = surahDir		+ "/" + currentAyah + ".mp3";
		audioPath = downloadLoopExactAudioFilePath;
		audioFile = new File(downloadLoopExactAudioFilePath);

		if (audioFile.exists()==false) {return false;} else  {return true;}
	}

	/**
	 * Starts recitation of the surah on the current tab: shows the controls, clears the stop and
	 * pause flags, then plays at once when the rest of the surah is on disk or asks to download it
	 * first. The play task also calls this to restart play at the end of a surah in repeat and
	 * continue mode.
	 */
	public void startPlayback() {
		wakeLock.acquire();
		controlLayout.setVisibility(View.VISIBLE);
		speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_volume_off));
		audioActive = true;
		stopRequested = false;
		paused=false;
		// initial setup

		currentFragment = (QuranFragment) fragments.get(tabHost.getCurrentTab());
		// Tab index to surah, e.g. tab 0 is surah 114 and tab 113 is surah 1.
		currentSurah = 114 - tabHost.getCurrentTab();
		reciter = quranData.getQoriActive();
		// -1 is left by the play task at the end of a surah, so a repeat or the next surah begins
		// at ayah 1; otherwise play begins one past the value getFirstVisibleAyat returns for the
		// page.
		if(currentAyah==-1)
			currentAyah = 1;
		else
			currentAyah = currentFragment.getFirstVisibleAyat() + 1;

		ayahCount = quranData.getAyahCount("" + currentSurah);
		// check whether the current surah is downloaded..

			if (isSurahDownloaded(currentSurah))
			{
				// YES, Play il surah!
				playTask = new AudioPlayTask();
				// All files are present here, so the play task runs alone on the thread pool.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)	{
					playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else { playTask.execute(); }
			} else
			{
				// NO, Download first!
				android.support.v7.app.AlertDialog.Builder audioDownloadConfirmationBox =
						new android.support.v7.app.AlertDialog.Builder(QuranActivity.this);
				audioDownloadConfirmationBox.setMessage("Audio file for this sura are not fully downloaded, download now?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The download covers the rest of the surah, from the ayah play starts at
						// to its last ayah.
						downloadAyah = currentAyah;
						lastAyah = ayahCount;
						downloadSurah = currentSurah;
							// Instantiate the surah playing task and execute it..
							playTask = new AudioPlayTask();
							// Both tasks run on the thread pool at once: the play task waits for
							// each file while the download task writes it, which the serial
							// executor used by execute() on newer systems would not allow, since
							// the play loop only ends when play ends.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								playTask.execute();
							}
							// Instantiate the audio downloading task and execute it..
							downloadTask = new AudioDownloadTask();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								downloadTask.execute();
							}

					}
				})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								progressDialog.dismiss();
								stopPlayback();

							}
						});
				audioDownloadConfirmationBox.create().show();
			}

	}

	/**
	 * Opens audioPath in a new MediaPlayer and starts it, returning true only when play began.
	 * Returns false when the play task is cancelled, when the path is still listed in pendingPath,
	 * when the player can't be created, or on any exception; the play loop then calls it again. It
	 * runs on the play task's thread, so the dialog is shown through runOnUiThread.
	 */
	public boolean playAudio() {
		if(playTask.isCancelled()){
			return false;
		}
		// the file is still being downloaded
		if(pendingPath.equals(audioPath)){
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.show();
				}
			});
			return false;
		}
		try {
			progressDialog.dismiss();
			// the player of the ayah before is let go once the new one has taken its place
			MediaPlayer previousPlayer = player;
			player = MediaPlayer.create(getApplicationContext(), Uri.parse(audioPath));
			if (previousPlayer != null) { previousPlayer.release(); }
			// MediaPlayer.create returns null when the file can't be opened, which counts as a
			// failed start.
			if (player != null) {
				player.start(); return true;
			} else {
				return false;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void onBackPressed()	{

		// While a recitation plays, the user is asked before it is stopped and the screen closes;
		// otherwise the activity finishes at once.
		if ((player != null) && player.isPlaying()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(QuranActivity.this);

			builder.setMessage("Recitation still playing, do you want to stop it?").setPositiveButton("Ya", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)	{
					if (player.isPlaying())	{
						// try stopping the player
						player.pause(); player.stop(); player.reset(); player.release();
						paused = true;
						audioActive = false;
						playTask.cancel(true);
					}
					finish();

				}
			}).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} else {

			if ((player != null) && player.isPlaying()) {
				player.pause(); player.stop(); player.reset(); player.release();
				playTask.cancel(true);
				paused = true;
				audioActive = false;
			}
			finish();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quran);
		// Allowing all thread operations lets isInternetAvailable, which looks up a host name over
		// the network, run inside the play task's runOnUiThread blocks without a StrictMode error.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// The interstitial is loaded here and shown from onDestroy only if loading has finished by
		// then.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialAd.loadAd(adRequest);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_view_button);
		getSupportActionBar().setElevation(0.0F);
		TextView juzNumberText = (TextView) findViewById(R.id.tv_jump);

        tajwidText = (TextView) findViewById(R.id.tv_tajwid);
		repeatButton = (ImageButton) findViewById(R.id.btn_repeat);
		previousButton = (ImageButton) findViewById(R.id.btn_previous);
		playPauseButton = (ImageButton) findViewById(R.id.btn_play_pause);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		// Each tap moves repeatMode one step around continue, repeat, stop_surah and back to
		// continue, swapping the icon; the previous toast is cancelled first so fast taps show
		// only the latest mode.
		repeatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(toast!=null)
					toast.cancel();
				if(repeatMode.equals("continue")){
					repeatMode="repeat";
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat));
					toast = Toast.makeText(getApplicationContext(),"Repeat current Surah",Toast.LENGTH_LONG);
				}
				else if(repeatMode.equals("repeat")){
					repeatMode = "stop_surah";
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_surah));
					toast = Toast.makeText(getApplicationContext(),"Stop at the end of the Surah",Toast.LENGTH_LONG);
				}
				else if(repeatMode.equals("stop_surah")){
					repeatMode = "continue";
					repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_continue));
					toast = Toast.makeText(getApplicationContext(),"Play next surah",Toast.LENGTH_LONG);
				}
				toast.show();

			}
		});

		// The paused flag decides the action: when false, a playing player is paused; when true,
		// the player is started again. The icon swaps in both cases even when nothing is playing.
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!paused) {
					playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
					if(player!=null) {
						if(player.isPlaying()){
							// marked first, so the play loop doesn't take the pause for an ayat's end
							paused = true;
							player.pause();
						}
					}
				}

				else{
					playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
					if(paused) {
						player.start();
						paused=false;
					}
				}
			}
		});

		// Stops and resets the current ayah while another remains; since currentAyah already names
		// the next ayah, the test holds until the last one has begun, e.g. with 7 ayahs it holds
		// while currentAyah is 7 or less. Not allowed while 1:1 plays before a surah.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(player!=null){
					if(currentAyah<ayahCount+1 && !playingBismillah){
						if(paused){
							playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
						}
						paused=false;
						player.stop();
						player.reset();
						player.start();
					}
				}
			}
		});

		// Steps back one ayah: currentAyah is one past the playing ayah, so subtracting 2 names
		// the ayah before it, e.g. while ayah 5 plays currentAyah is 6 and becomes 4, and
		// audioFileExists moves audioPath there. paused stays true during the stop so the play
		// loop starts no file meanwhile; needs ayah 2 or later to be playing.
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(player!=null && currentAyah>2&& !playingBismillah){
					if(paused){
						playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
					}
					paused=true;
					player.stop();
					player.reset();
					currentAyah = currentAyah - 2;
					audioFileExists();
					player.start();
					paused=false;
				}
			}
		});

		// On release, the juz label opens the ayah jump dialog and the tajwid label opens the
		// Tajwid screen; returning true consumes every touch.
		juzNumberText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent	event)	{
				if (event.getAction() == MotionEvent.ACTION_UP) {	showJumpDialog(); }
				return true;
			}
		});

		tajwidText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent	event)	{
				if (event.getAction() == MotionEvent.ACTION_UP) {	startActivity(new Intent(QuranActivity.this, Tajwid.class)); }
				return true;
			}
		});

		controlLayout = (LinearLayout) findViewById(R.id.layout_control);
		speakerButton = (TextView) findViewById(R.id.tv_speaker); speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
		// The speaker label toggles recitation: when audioActive is false it starts play,
		// otherwise it stops it.
		speakerButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent	event)	{
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (audioActive == false) {
						startPlayback(); } else { stopPlayback(); }
				}
				return true;
			}
		});

		// progress bar setup
		progressDialog = new ProgressDialog(this);
		// The dialog can't be dismissed by back or outside taps; its cancel button stops play and
		// both tasks and hides the controls.
		progressDialog.setTitle("Downloading audio file");
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"CANCEL",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				controlLayout.setVisibility(View.GONE);
				speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
				audioActive = false;
				stopPlayback();
				if(downloadTask!=null)
					downloadTask.cancel(true);
				if(playTask!=null)
					playTask.cancel(true);
				stopRequested=true;
				progressDialog.dismiss();
			}
		});
		titleText = (TextView) findViewById(R.id.tv_judul);
		try{
			// baseDir prefers the second entry of getExternalFilesDirs, a secondary volume when
			// one is present, then shared external storage when mounted, then a fixed path under
			// /data/data, and the app folder is appended. If a step throws, toasts show the error
			// and the path reached so far, and baseDir keeps that partial path.
			File[] externalStorageVolumes = getExternalFilesDirs(null);
			if(externalStorageVolumes.length>1&&externalStorageVolumes[1] != null){
				baseDir = baseDir + externalStorageVolumes[1].toString();
			}
			else{
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					baseDir = baseDir+ Environment.getExternalStorageDirectory().toString();
				else
					baseDir = baseDir + "/data/data/com.apps.zayn.quranexplorer";
			}
            baseDir = baseDir + "/Quran-Tafsir-Asbab";
        }
		catch (Exception e){
            Toast.makeText(getApplicationContext(), "Error make dir", Toast.LENGTH_LONG).show();
			Toast.makeText(getApplicationContext(), baseDir, Toast.LENGTH_LONG).show();
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}


		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		// A restart in repeat or continue mode acquires again without a stop in between, so one
		// release must free the lock.
		wakeLock.setReferenceCounted(false);
    }
	@Override
	protected void onDestroy() {
		// Leaving the reader stops playback and any download, and frees the wake lock.
		stopPlayback();
		try {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			super.onDestroy();
		}catch (Exception e){

		}
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Initializes only on the first resume, so returning to the screen keeps the pages, tabs
		// and position.
		if (resumed) {
			return;
		}
		resumed = true;
		initialize();
	}
	@Override
	public void onTabChanged(String tabId) {
		// Keeps the pager on the tapped tab, resets to ayah 1 of the new surah, stops any playing
		// or paused recitation and shows the juz of ayah 1. Tab 114, the blank one, is ignored;
		// the play task's switch to the next surah also passes through here before play restarts.
		int currentTab = tabHost.getCurrentTab();
		if(currentTab<114) {
			viewPager.setCurrentItem(currentTab);
			tabHost.setCurrentTab(currentTab);
			scrollToTab(currentTab);
			currentSurah = 114 - tabHost.getCurrentTab();
			currentAyah = 1;
			if ((player != null && player.isPlaying()) || paused) {
				stopPlayback();
			}
			setTitleText("JUZ " + getJuzNumber(currentSurah, 1));
		}
	}

	/**
	 * Ends everything that belongs to a recitation: frees the wake lock, sets stopRequested and
	 * paused so both loops stop, releases a playing player, cancels both tasks and hides the
	 * controls. Exceptions are swallowed, so it can run even when parts are not set up.
	 */
	public void stopPlayback()
	{
		try{
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			stopRequested=true;
			// THIS IS FOR STOPPING PLAYBACKS

			audioActive = false;
			paused=true;

			if(paused){
				playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
			}
			if ((player != null) && player.isPlaying()) {
				player.pause(); player.stop(); player.reset(); player.release();
				player = null;
			}
			if(playTask!=null){
				playTask.cancel(true);
			}
			if(downloadTask!=null){
				downloadTask.cancel(true);
			}
			controlLayout.setVisibility(View.GONE);
			speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
		}catch (Exception e){

		}
	}


	/**
	 * Returns true when the host name resolves and false when the lookup throws, as it does with
	 * no network.
	 */
	public boolean isInternetAvailable(){
		try
		{
			String host = "google.com";
			if (InetAddress.getByName(host).equals("")) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Downloads audioUrl to baseDir/reciter/surah/ayah.mp3 and returns true when the file is
	 * complete or was already there, false on no network, a lost connection or any exception. It
	 * runs on the download task's thread and updates the progress dialog through runOnUiThread.
	 */
	public boolean downloadAyahFile()
	{
		Log.d("CHECKING INET","");
		if(isInternetAvailable()==false){
			Log.d("CHECKING INET","---FALSE");
			return false;
		}
		else{
			Log.d("CHECKING INET","---TRUE");
		}

		try {
			runOnUiThread(new Runnable()	{
				public void run() {
					progressDialog.setMessage("Progress: - %");
					progressDialog.setTitle("Download verse ..");
				}
			});


			// the file name holds the surah (3 digits) and ayah numbers
			String audioCode = audioUrl.split("\\/")[6].split("\\.")[0];
			int downloadSurah = Integer.valueOf(audioCode.substring(0, 3));
			final int downloadAyah = Integer.valueOf(audioCode.substring(3));


			final URL url = new URL(audioUrl);
			final URLConnection connection = url.openConnection();
			connection.setConnectTimeout(10000); //10 seconds
			connection.setReadTimeout(10000); //10 seconds
			connection.connect();
			// this will be useful to display download percentage
			// might be -1: server did not report the length
			final int contentLength = connection.getContentLength();
			String surahDir = baseDir + "/" + reciter +"/" + downloadSurah;
			File surahFolder = new File(surahDir);
			if (!surahFolder.exists()) { surahFolder.mkdirs(); }
			String ayahFilePath = surahDir + "/" + downloadAyah + ".mp3";
			partialFile = new File(ayahFilePath);
			// A file already on disk counts as done and nothing is read from the connection.
			if (partialFile.exists()) {
				return true;
			}
			else{
				// While this path is set, playAudio refuses to open it, so a half-written file is
				// never played. It is cleared after the streams close, when the loop gives up and
				// in every catch.
				this.pendingPath =  ayahFilePath;
				// download the file
				InputStream input = new BufferedInputStream(connection.getInputStream());
				OutputStream output = new FileOutputStream(ayahFilePath);
				runOnUiThread(new Runnable()	{
					public void run() {
						progressDialog.setMessage("Progress: 0 %");
						progressDialog.setTitle("Download verse " + downloadAyah);
					}
				});
				byte data[] = new byte[1024];
				long total = 0;
				int prevCount = 0, count;
				while ((count = input.read(data)) != -1)	{
					// Percentage of the total so far, e.g. 51200 of 102400 bytes gives 50.
					total += count; final int curCount = (int) (total * 100 / contentLength);
					// no progress and no connection: give up
					if ((prevCount == curCount) && (isInternetAvailable() == false)) {
						output.close(); input.close(); partialFile.delete();
						this.pendingPath = "";
						return false;
					}
					runOnUiThread(new Runnable()	{
						public void run() {
							progressDialog.setMessage("Progress: " + curCount + "%");
							progressDialog.setTitle("Download verse " + downloadAyah);
						}
					});

					prevCount = curCount;
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
				// closing streams
				output.close(); input.close(); partialFile=null;
				this.pendingPath = "";
			}

		} catch (SocketTimeoutException e) {

			if(partialFile!=null)
				if (partialFile.exists()) {partialFile.delete();}
			this.pendingPath = "";
			downloadTask.cancel(true);
			return false;
		} catch (FileNotFoundException e) {
			if(partialFile!=null)
				if (partialFile.exists()) {partialFile.delete();}
			downloadTask.cancel(true);
			this.pendingPath = "";
			return false;
		} catch (IOException e) {
			if(partialFile!=null)
				if (partialFile.exists()) {partialFile.delete();}
			downloadTask.cancel(true);
			this.pendingPath = "";
			return false;
		}catch (Exception e){
			if(partialFile!=null)
				if (partialFile.exists()) {partialFile.delete();}
			this.pendingPath = "";
			downloadTask.cancel(true);
			return false;
		}
		finally {
			// Runs after every outcome, including the early returns, to reset the dialog text.
			runOnUiThread(new Runnable()	{
				public void run() {
					progressDialog.setMessage("Progress: --");
					progressDialog.setTitle("Download..");
				}
			});
		}
		return true;
	}

	/**
	 * Asks for an ayah number in the current surah, hinted as "1-N", scrolls the current page to
	 * it and updates the juz title; empty or non-numeric input closes the dialog with no change.
	 */
	public void showJumpDialog() {
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.prompt_add, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set prompt_add.xml to alertdialog builder..
		alertDialogBuilder.setView(promptsView);

		final EditText ayahSelectionBox = (EditText) promptsView.findViewById(R.id.et_ayat_loncat);
		ayahSelectionBox.setHint("1-" + quranData.getAyahCount("" + currentSurah));

		// setup a dialog window
		alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				int ayah;
				try {
					ayah = Integer.valueOf(ayahSelectionBox.getText().toString());
				} catch (NumberFormatException e) {
					// empty or not a number
					return;
				}
				((QuranFragment) fragments.get(tabHost.getCurrentTab())).scrollToAyat(ayah);
				setTitleText("JUZ " + getJuzNumber(currentSurah,ayah));
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {dialog.cancel();}
		});
		alertDialogBuilder.create().show();
	}

	/**
	 * Opens the database, reads the start position from intent extra "1", builds the pages and
	 * tabs and shows the start surah; called once from onResume. E.g. "2:255" gives surah "2" and
	 * ayah "255", while "36" gives surah "36" and ayah "0".
	 */
	public void initialize() {
		quranData = new QuranDatabase();
		quranData.openDatabase(getApplicationContext());
		// extra "1" holds "surah" or "surah:ayah"
		startSurahText = getIntent().getStringExtra("1");
		String[] extraText = startSurahText.split(":");
		if(extraText.length>1){
			startSurahText = extraText[0];
			startAyahText = extraText[1];
		}
		else{
			startAyahText = "0";
		}
		startSurah = Integer.valueOf(startSurahText);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupTabs();
		this.fragments = loadFragments();

		pagerAdapter = new RulePagerAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Tab i shows surah 114 - i to match page i; tab 114 is an extra blank tab with no page.
		for(int i=0;i<114;i++){
			addSurahTab(i,114-i);
		}
		addSurahTab(114,0);
		// E.g. start surah 2 gives tab 112.
		if(savedTab==-1)
			savedTab=114-startSurah;
		viewPager.setCurrentItem(savedTab);
		tabHost.setCurrentTab(savedTab);
		scrollToTab(savedTab);
	}

	// AUDIO PLAYING BACKGROUND TASK
	private class AudioPlayTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()	{
			super.onPreExecute();
		}

		/**
		 * Plays 1:1 first when due, then each ayah from currentAyah to ayahCount, waiting while
		 * files are missing, and finally decides on the UI thread whether to play the next surah,
		 * repeat or stop according to repeatMode.
		 */
		@Override
		protected String doInBackground(String... args)
		{
			runOnUiThread(new Runnable()	{
				public void run() {
					progressDialog.show();
				}
			});

			// play the bismillah (1:1) first, except for surah 1 and 9
			if (((currentAyah == 1) && (currentSurah != 1)) && (currentSurah != 9)) {
				// playingBismillah blocks the next and previous buttons while 1:1 plays, and the
				// saved surah and ayah are put back afterwards.
				playingBismillah = true;
				int savedCurrentAyah = currentAyah; int savedCurrentSurah = currentSurah;
				// Keeps pointing audioPath at 1:1 until that file exists, as the download task
				// fetches it first; it ends early on a cancel or a stop.
				do {
					currentAyah = 1;
					currentSurah = 1;
				} while (audioFileExists() == false && !isCancelled() && !stopRequested);
				Log.d("PLAY BISMILLAH","--------");
				runOnUiThread(new Runnable() {
					public void run() {
						currentFragment.scrollToPlayingAyat(2);
					}
				});
				// Busy-waits, because playAudio returns false while the file is still listed in
				// pendingPath or the player can't be created, until playback is cancelled or stopped.
				while (!isCancelled() && !stopRequested)	{
					if (playAudio() == true)	{ break; }
					Log.d("DO NOTHING","-----");
				}
				currentAyah = savedCurrentAyah;
				currentSurah = savedCurrentSurah;
			} playingBismillah = false;

			Log.d("PLAY START","--------");
			// Each pass handles one case: a missing file with an idle player shows the dialog; a
			// playing player hides it; an existing file with no pause is started and currentAyah
			// advances; otherwise the network and the download task are checked. It loops while
			// ayahs remain and play is not stopped, or while the last ayah still plays, e.g. with
			// 7 ayahs currentAyah is 8 once ayah 7 starts and the loop waits for it to finish.
			do {
				boolean fileExists = audioFileExists();
				if ((fileExists == false) && (player != null) && (player.isPlaying() == false)) {
					// FILE DOES NOT EXIST YET :(
					runOnUiThread(new Runnable() {
						public void run() {

							progressDialog.show();
						}
					});
				} else if ((player != null) && (player.isPlaying() == true)) {
					// FILE IS CURRENTLY BEING PLAYED
					runOnUiThread(new Runnable() {
						public void run() {

							progressDialog.dismiss();
						}
					});
				} else if ((fileExists == true) && (paused == false)) {
					// FILE EXISTS AND YOU'RE NOT AGAINST IT
					if (playAudio() == true) {
						// Increment the current ayah, mark ayah 1 onwards..
						currentAyah++;
						runOnUiThread(new Runnable() {
							public void run() {
								currentFragment.scrollToPlayingAyat(currentAyah);
							}
						});
					}
				} else if ((player == null) || (player.isPlaying() == false && !stopRequested && !paused)) {
					// nothing is playing and playback was neither stopped nor paused
					runOnUiThread(new Runnable() {
						public void run() {
							// With no network, play stops once with a warning, the paused check
							// keeping it from repeating; with network and an idle player, play
							// ends when no download task exists or it was cancelled, and otherwise
							// the dialog shows until the next file arrives.
							if (isInternetAvailable() == false) {
								if(paused==false) {
									paused = true;
									stopPlayback();
									// Warn the user that the audio file can not be downloaded
									AlertDialog.Builder warningBox = new AlertDialog.Builder(QuranActivity.this);
									warningBox.setMessage("Can not download audio file, no internet connection").setNegativeButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
									});
									AlertDialog alertDialog = warningBox.create(); alertDialog.show();
								}
							}
							else if ((player != null) && (player.isPlaying() == false)
									&& (progressDialog.isShowing() == false) && (stopRequested == false)) {
								if ((downloadTask == null) || (downloadTask != null && downloadTask.isCancelled())) {
									controlLayout.setVisibility(View.GONE);
									speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
									audioActive = false;
									stopPlayback();
									if(playTask!=null)
										playTask.cancel(true);
									progressDialog.dismiss();
								}else{
									progressDialog.show();
								}
								if(ayahCount <= currentAyah){
									stopRequested = false;
								}
							}
						}
					});
				}
			} while (ayahCount >= currentAyah && stopRequested==false || ((player != null) && (player.isPlaying() == true)));

			// In continue mode the previous tab, which holds the next surah, is selected and play
			// restarts at its ayah 1; at tab 0, surah 114, or after a stop nothing more happens.
			// Repeat mode restarts the same surah, while stop_surah or a stop calls stopPlayback.
			runOnUiThread(new Runnable()	{
				public void run() {
					// After play done, mark the current ayah as -1 so that playback starts again at ayah 1
					if(repeatMode.equals("continue")) {
						savedTab = tabHost.getCurrentTab();
						if(!stopRequested && savedTab>0){
							// Selecting the tab runs onTabChanged, which resets currentSurah and
							// stops the old recitation before startPlayback reads the new tab.
							tabHost.setCurrentTab(savedTab - 1);
						}else{
							return;
						}
					}else if(stopRequested || !repeatMode.equals("repeat")){
						stopPlayback();
						progressDialog.dismiss();
						return;
					}
					currentAyah=-1;
					startPlayback();
				}
			});
			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) { super.onPostExecute(result); }

		@Override
		protected void onProgressUpdate(Integer... values) { super.onProgressUpdate(values); }
	}

	// AUDIO DOWNLOADING BACKGROUND TASK
	private class AudioDownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute()
		{
					super.onPreExecute();
		}

		/**
		 * Fetches 1:1 first, retrying while the network check passes, then each ayah from
		 * downloadAyah to lastAyah, skipping files already on disk. It stops on a stop, when audio
		 * is switched off, when the network is gone, or when free space falls to 30 MB or less.
		 */
		@Override
		protected String doInBackground(String... args)	{
			try {
				downloading=true;
				// The position is saved because isAyahDownloaded reads downloadSurah and
				// downloadAyah, which point at 1:1 for the bismillah and are restored after.
				int savedSurahNumber = downloadSurah;
				int savedAyahNumber = downloadAyah;
				// the bismillah (1:1) is downloaded first
				audioUrl = buildAudioUrl(reciter, 1, 1);
				downloadAyah = 1; downloadSurah=1;

				// The label lets a successful download leave the retry loop and skip the warning.
				downloadBismillah:
				if ((isAyahDownloaded() == true)) {
				} else {
					do{ if (downloadAyahFile() == true) { break downloadBismillah; } } while (isInternetAvailable() == true);
					runOnUiThread(new Runnable()	{
						public void run() {
							progressDialog.dismiss();
							AlertDialog.Builder warningBox = new AlertDialog.Builder(QuranActivity.this);
							warningBox.setMessage("Can not download audio file, currently no internet connection.").setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { stopPlayback(); downloadTask.cancel(true); dialog.cancel(); }
							});
							AlertDialog alertDialog = warningBox.create(); alertDialog.show();
						}});
				}
				downloadSurah=savedSurahNumber; downloadAyah=savedAyahNumber;
				while (true) { StatFs stat = new StatFs(baseDir);
					// Free space in MB, e.g. 4096-byte blocks with 10,000 available gives
					// 40,960,000 bytes, which is 39 MB, above 30, so downloading goes on.
					long megAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1048576;
					if (megAvailable > 30) {
						audioUrl = buildAudioUrl(reciter, downloadSurah, downloadAyah);
						// A failed download with the network still up leaves downloadAyah
						// unchanged, so the same ayah is tried again on the next pass.
						if ((isAyahDownloaded() == true)) { downloadAyah++; } else {
							if ((player == null) || ((player != null) && (player.isPlaying() == false))) {	runOnUiThread(new Runnable() { public void run() { progressDialog.show(); } }); }

							if (downloadAyahFile() == true) {downloadAyah++;} else {
								if ((player == null) || ((player != null) && (player.isPlaying() == false))) {runOnUiThread(new Runnable() { public void run() { progressDialog.show(); } }); }
								if (isInternetAvailable() == false) {runOnUiThread(new Runnable() {
										public void run() { progressDialog.dismiss();
											// Warn the user that the audio file can not be downloaded
											AlertDialog.Builder warningBox = new AlertDialog.Builder(QuranActivity.this); warningBox.setMessage("can not download audio file, no internet connection").setNegativeButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { stopPlayback(); downloadTask.cancel(true); dialog.cancel(); }
											});
											AlertDialog alertDialog = warningBox.create();
											alertDialog.show(); } }); break; }
							}
						}
							// Ends after the last ayah, e.g. lastAyah 7 stops once downloadAyah
							// reaches 8, or when play was stopped or switched off.
							if (lastAyah < downloadAyah || (stopRequested==true) || !audioActive)
							{
								break;
							}
					} else {downloading=false;
						runOnUiThread(new Runnable()	{
							public void run() {
								Toast.makeText(getApplicationContext(), "Storage full, download stopped. ", Toast.LENGTH_LONG).show();
								if(downloadTask!=null)
									downloadTask.cancel(true);
								if(progressDialog.isShowing()) {
									controlLayout.setVisibility(View.GONE);
									speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_volume_on));
									audioActive = false;
									stopPlayback();
									if(playTask!=null)
										playTask.cancel(true);
									stopRequested=true;
									progressDialog.dismiss();
								}
							}
						});
						break;
					}
				}
				progressDialog.dismiss(); downloading=false;
			} catch (Exception e) {
			}
			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// remove a partly downloaded file
			if(partialFile!=null)
				if (partialFile.exists()) {partialFile.delete();}
		}

		@Override
		protected void onProgressUpdate(Integer... values) { super.onProgressUpdate(values); }
	}
}
