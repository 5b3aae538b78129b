/*
 * Presents six tajwid rule pages in a ViewPager, with a matching TabHost strip and a banner ad.
 * onCreate sets up the tabs first, then builds one RuleFragment per rule with empty text and hands
 * them to a RulePagerAdapter. Tabs and pages stay in step by index: scrolling the pager selects
 * the tab and repaints the highlight, and selecting a tab moves the pager. Each tab title keeps
 * its own fixed colour, and only the backgrounds change with selection.
 */
package com.apps.zayn.quranexplorer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Tajwid extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener{
    /*Variabel*/
    /**
     * Ads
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

    private RuleFragment iqlabTab;
    private RuleFragment qolqolahTab;
    private RuleFragment ghunnahTab;
    private RuleFragment idghamTab;
    private RuleFragment ikhfaTab;
    private RuleFragment wakafTab;

    /**
     * Attaches a TabContentFactory to the spec before adding it, because TabHost requires content
     * for every tab.
     */
    private static void addTab(Tajwid activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new TabContentFactory(activity));
        tabHost.addTab(tabSpec);
    }

    private List<Fragment> createTabItems() {
        List<Fragment> tabItems = new ArrayList<>();

        // The six fragments go into the list in the same order as the tabs in setupTabs, so list
        // index equals tab index. The empty second argument gives each fragment no text.
        iqlabTab = RuleFragment.newInstance("IQLAB", "");
        qolqolahTab = RuleFragment.newInstance("QOLQOLAH", "");
        ghunnahTab = RuleFragment.newInstance("GHUNNAH", "");
        idghamTab = RuleFragment.newInstance("IDGHAM", "");
        ikhfaTab = RuleFragment.newInstance("IKHFA\'", "");
        wakafTab = RuleFragment.newInstance("WAKAF", "");

        tabItems.add(iqlabTab);
        tabItems.add(qolqolahTab);
        tabItems.add(ghunnahTab);
        tabItems.add(idghamTab);
        tabItems.add(ikhfaTab);
        tabItems.add(wakafTab);

        return tabItems;
    }

    private void setupTabs() {
        tabHost = (TabHost) findViewById(R.id.tabtajwid);

        tabHost.setup();

        addTab(Tajwid.this, tabHost, tabHost.newTabSpec("IQLAB").setIndicator("IQLAB"));
        addTab(Tajwid.this, tabHost, tabHost.newTabSpec("QOLQOLAH").setIndicator("QOLQOLAH"));
        addTab(Tajwid.this, tabHost, tabHost.newTabSpec("GHUNNAH").setIndicator("GHUNNAH"));
        // This tag differs in case from its indicator. Tabs are switched by index here, and
        // onTabChanged ignores the tag.
        addTab(Tajwid.this, tabHost, tabHost.newTabSpec("IDgham").setIndicator("IDGHAM"));
        addTab(Tajwid.this, tabHost, tabHost.newTabSpec("IKHFA\'").setIndicator("IKHFA\'"));
        addTab(Tajwid.this, tabHost, tabHost.newTabSpec("WAKAF").setIndicator("WAKAF"));

        // Indices 0 to 5 assume exactly the six tabs added above. Adding or removing a tab means
        // changing every hard-coded index here and in onPageScrolled.
        tabHost.getTabWidget().getChildAt(0).setFocusableInTouchMode(true);
        tabHost.getTabWidget().getChildAt(1).setFocusableInTouchMode(true);
        tabHost.getTabWidget().getChildAt(2).setFocusableInTouchMode(true);
        tabHost.getTabWidget().getChildAt(3).setFocusableInTouchMode(true);
        tabHost.getTabWidget().getChildAt(4).setFocusableInTouchMode(true);
        tabHost.getTabWidget().getChildAt(5).setFocusableInTouchMode(true);

        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(2).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(3).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(4).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(5).setBackgroundColor(getResources().getColor(R.color.sepia2));

        TextView tab0title = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        TextView tab1title = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        TextView tab2title = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        TextView tab3title = (TextView) tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
        TextView tab4title = (TextView) tabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
        TextView tab5title = (TextView) tabHost.getTabWidget().getChildAt(5).findViewById(android.R.id.title);

        // Each rule's title gets its own fixed colour, which no later handler changes.
        tab0title.setTextColor(Color.parseColor("#0000FF"));
        tab1title.setTextColor(Color.parseColor("#26d530"));
        tab2title.setTextColor(Color.parseColor("#E1870A"));
        tab3title.setTextColor(Color.parseColor("#ec03e4"));
        tab4title.setTextColor(Color.parseColor("#FF0000"));
        tab5title.setTextColor(Color.parseColor("#000000"));

        tabHost.setOnTabChangedListener(Tajwid.this);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Sets the tab from the pager's current item, resets all six backgrounds to sepia2, then
        // marks the current tab sepia. For example, settling on page 3 highlights IDGHAM.
        int tab_index = viewPager.getCurrentItem();
        tabHost.setCurrentTab(tab_index);
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(2).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(3).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(4).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(5).setBackgroundColor(getResources().getColor(R.color.sepia2));
        tabHost.getTabWidget().getChildAt(tab_index).setBackgroundColor(getResources().getColor(R.color.sepia));
    }

    @Override
    public void onTabChanged(String tabId) {
        // Moves the pager to the chosen index. This handler does not repaint backgrounds; that
        // happens in onPageScrolled.
        int currentTabId = tabHost.getCurrentTab();
        viewPager.setCurrentItem(currentTabId);
    }

    @Override
    public void onBackPressed() {
        // Defers to the default back handling, and no result is set for the caller.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tajwid);

        /**
         * Ads
         */
        adView = (AdView) findViewById(R.id.adView_tajwid);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        /**
         * Inisialisasi Fragment ViewPager Tampilan hukum Tajwid
         */

        viewPager = (ViewPager) findViewById(R.id.viewpagertajwid);

        // tabHost must exist before the page listener is attached, because onPageScrolled reads
        // it.
        setupTabs();

        List<Fragment> mTabItems = createTabItems();

        pagerAdapter = new RulePagerAdapter(getSupportFragmentManager(), mTabItems);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);

    }
}
