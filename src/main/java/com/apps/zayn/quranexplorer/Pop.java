/*
 * Shows the Jalalain tafsir and the asbabun nuzul text for one ayah in two swipeable tabs, with a
 * banner ad and a bookmark toggle on the title. onCreate parses the "SURAT_AYAT" extra as
 * surah:ayah:state and loads both texts and the surah name from QuranDatabase. It then rewrites
 * the texts into HTML-like strings and builds a TabHost and a ViewPager over two RuleFragments.
 * Two listeners keep the tab and page indices in step: scrolling the pager sets the tab, and
 * changing the tab recolours the tabs and moves the pager. On back, the bookmark state returns to
 * the caller as a "yes"/"no" result.
 */
package com.apps.zayn.quranexplorer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Pop extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener{
    /**
        Ads
     */
    private AdView adView;

    /**
     * ViewPager = Menampilkan halaman Fragment yang bisa digeser
     * TabHost = Grouping Fragment dan Menampilkannya Dalam Bentuk Tab
     *
     * */
    private ViewPager viewPager;
    RulePagerAdapter pagerAdapter;
    private TabHost tabHost;
    private RuleFragment tafsirTab;
    private RuleFragment asbabTab;

    /**
     * Attaches a TabContentFactory built from the activity before adding the spec, because TabHost
     * requires content for every tab.
     */
    private static void addTab(Pop activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new TabContentFactory(activity));
        tabHost.addTab(tabSpec);
    }

    private List<Fragment> createTabItems(){
        List<Fragment> tabItems = new ArrayList<>();

        // Reads tafsirText and asbabText, so it must run after onCreate has finished rewriting
        // them. List order gives page 0 to Tafsir and page 1 to Asbab, matching tab indices 0 and
        // 1.
        tafsirTab = RuleFragment.newInstance("Tafsir Jalalain", tafsirText);
        asbabTab = RuleFragment.newInstance("Asbabun Nuzul", asbabText);

        tabItems.add(tafsirTab);
        tabItems.add(asbabTab);

        return tabItems;
    }

    private void setupTabs(){
        tabHost = (TabHost) findViewById(R.id.tabpop);
        tabHost.setup();

        addTab(Pop.this, tabHost, tabHost.newTabSpec("Tafsir").setIndicator("Tafsir Jalalain"));
        addTab(Pop.this, tabHost, tabHost.newTabSpec("Asbab").setIndicator("Asbabun Nuzul"));

        // Indices 0 and 1 are the two tabs just added. Both titles start white, and onTabChanged
        // later marks the selected one.
        tabHost.getTabWidget().getChildAt(0).setFocusableInTouchMode(true);
        tabHost.getTabWidget().getChildAt(1).setFocusableInTouchMode(true);

        TextView tab0title = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        TextView tab1title = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);

        tab0title.setTextColor(Color.WHITE);
        tab1title.setTextColor(Color.WHITE);

        tabHost.setOnTabChangedListener(Pop.this);

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Takes the index from the pager's current item. Changing the tab here fires onTabChanged,
        // which recolours the tabs and sets the pager to that same index.
        int tab_index = viewPager.getCurrentItem();
        tabHost.setCurrentTab(tab_index);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Resets both tabs to the dark background with white titles, then gives the selected tab a
        // sepia background and a dark title. For example, selecting index 1 leaves tab 0 dark and
        // makes tab 1 sepia.
        int currentTabId = tabHost.getCurrentTab();

        TabWidget tabWidget = tabHost.getTabWidget();

        tabWidget.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        tabWidget.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));


        ((TextView) tabWidget.getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
        ((TextView) tabWidget.getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.WHITE);

        tabWidget.getChildAt(currentTabId).setBackgroundColor(getResources().getColor(R.color.sepia));
        ((TextView) tabWidget.getChildAt(currentTabId).findViewById(android.R.id.title)).setTextColor((getResources().getColor(R.color.colorPrimaryDark)));

        // Moves the pager to the tab's index, which completes the tab-to-page direction of the
        // sync.
        viewPager.setCurrentItem(currentTabId);
    }

    QuranDatabase dataSource;
    String asbabText;
    String tafsirText;
    String bookmarkValue;
    String surahNumber;
    String ayahNumber;
    TextView titleView;
    int bookmarkState;

    public void toggleBookmark(){
        // The database flips the stored bookmark and returns the new state. Only 1 shows the
        // active icon.
        bookmarkState = dataSource.toggleBookmark(surahNumber, ayahNumber);
        updateBookmarkIcon();
    }

    public void updateBookmarkIcon(){
        if(bookmarkState == 1){
            // Puts the icon in the right-hand drawable slot, which the title's touch listener
            // measures to detect taps on it.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookmark_aktif, 0);
        }else{
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookmark, 0);
        }
    }

    /**
     * Saat tombol back ditekan, kirim status bookmark sebagai result
     */
    @Override
    public void onBackPressed(){
        Intent data = new Intent();

        // Only state 1 becomes "yes". The result is set before finish() so that the caller
        // receives it.
        data.putExtra("bookmark", bookmarkState==1 ? "yes":"no");
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow);

        // ----------Display Banner Ad------------------//
        adView = (AdView) findViewById(R.id.adView_pop);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //----------------------------------------------//

        //--------------format(surat:ayat:bookmartstate)----------------//
        String suratayat = getIntent().getStringExtra("SURAT_AYAT");
        // Expects at least three colon-separated parts. For example, "2:255:1" gives surah "2",
        // ayah "255" and state "1"; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] part = suratayat.split(":");
        surahNumber = part[0];
        ayahNumber = part[1];
        bookmarkValue = part[2];

        dataSource = new QuranDatabase();
        dataSource.openDatabase(getApplicationContext());

        asbabText = dataSource.getAsbabunNuzul(surahNumber, ayahNumber);
        tafsirText = dataSource.getTafsir(surahNumber, ayahNumber);

        // The surah number, and the state parsed below, must be numeric, or Integer.valueOf throws
        // NumberFormatException.
        String namaSurat = dataSource.getSurahName(Integer.valueOf(surahNumber));
        titleView = (TextView) findViewById(R.id.tv_surat_ayat);
        titleView.setText(namaSurat + " ayat " + ayahNumber);

        bookmarkState = Integer.valueOf(bookmarkValue);
        updateBookmarkIcon();
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts only when lifted over the right-hand drawable, e.g. width 600
                    // and icon width 48 means x ≥ 552. Returning true consumes every touch on the
                    // title.
                    if (event.getX() >= (titleView.getWidth() - titleView.getCompoundDrawables()[2].getBounds().width())) {
                        // end of touch
                        toggleBookmark();
                    }
                }
                return true;
            }
        });

        /**
         * Fixing Data Asbabun Nuzul
         *
         */

        asbabText = asbabText.replace("-singlequote-", "\'");
        // Curly quotes and the "-singlequote-" marker become plain quotes before the length check,
        // so the check measures the final text.
        asbabText = asbabText.replace("‘", "\'");
        asbabText = asbabText.replace("’", "\'");
        asbabText = asbabText.replace("“", "\"");
        asbabText = asbabText.replace("”", "\"");
        /**
         * -----------------------------------
         */

        /**
         * Fixing Data Tafsir
         *
         */
        tafsirText = tafsirText.replace("(", "<font color=blue>(");
        // Each "(" opens a blue font tag and each ")" closes one, so "a (b) c" becomes "a <font
        // color=blue>(b)</font> c".
        tafsirText = tafsirText.replace(")", ")</font>");

        // Text shorter than 10 characters counts as no entry and is replaced by a fixed message.
        // The comparison at the end of onCreate relies on this exact string.
        if(asbabText.length()<10){
            asbabText = "Tidak ada asbabun nuzul untuk ayat ini";
        }
        /**
         * Tambahkan baris kosong di akhir teks Asbabunnuzul dan Tafsir
         *
         */
        asbabText = asbabText+"<br><br><br><br>";
        // Four line breaks pad the end of both texts. This padding is also part of the string
        // compared at the end of onCreate.
        tafsirText = tafsirText+"<br><br><br><br>";

        /**
         * Inisialisasi Fragment ViewPager Tampilan Tafsir dan Asbabunnuzul
         *
         * */
        viewPager = (ViewPager) findViewById(R.id.viewpagerpop);

        // The tabs and their change listener exist before the pager gets its adapter, and
        // createTabItems runs only after all the text rewriting.
        setupTabs();

        List<Fragment> mTabItems = createTabItems();

        pagerAdapter = new RulePagerAdapter(getSupportFragmentManager(), mTabItems);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);

        TabWidget tabWidget = tabHost.getTabWidget();
        // Opens on the Asbab tab when real asbabun nuzul text exists; setCurrentTab(1) also fires
        // onTabChanged. Otherwise Tafsir, tab 0, stays current with no tab change, so it is
        // highlighted directly.
        if(!asbabText.equals("Tidak ada asbabun nuzul untuk ayat ini<br><br><br><br>")){
            tabHost.setCurrentTab(1);
            tabWidget.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.sepia));
            ((TextView) tabWidget.getChildAt(1).findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }else{
            tabWidget.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.sepia));
            ((TextView) tabWidget.getChildAt(0).findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
