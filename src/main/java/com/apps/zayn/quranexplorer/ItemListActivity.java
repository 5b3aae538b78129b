package com.apps.zayn.quranexplorer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: Surah, Juz, Bookmark and Search lists in tabs, with tab and pager kept on the
 * same index.
 */
public class ItemListActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    private ViewPager viewPager;
    RulePagerAdapter pagerAdapter;
    private TabHost tabHost;
    private QuranDatabase quranData;
    private ItemListFragment bookmarkTab;

    private static final String[] TABS = {"Surah", "Juz", "Bookmark", "Search"};

    private static void addTab(ItemListActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new TabContentFactory(activity));
        tabHost.addTab(tabSpec);
    }

    /**
     * Order must match the tabs in setupTabs, since tab index and pager position are treated as
     * equal.
     */
    private List<Fragment> createTabItems() {
        List<Fragment> tabItems = new ArrayList<>();

        // Rows are "N. name", split on ". " by SurahAdapter.
        String[] juzList = new String[30];
        for (int i = 1; i <= 30; i++) {
            juzList[i - 1] = i + ". Juz " + i;
        }
        bookmarkTab = ItemListFragment.newInstance("Bookmark", getBookmarkItems());

        tabItems.add(ItemListFragment.newInstance("Surah", quranData.getSurahList()));
        tabItems.add(ItemListFragment.newInstance("Juz", juzList));
        tabItems.add(bookmarkTab);
        tabItems.add(ItemListFragment.newInstance("Search", null));

        return tabItems;
    }

    private void setupTabs() {
        tabHost = (TabHost) findViewById(R.id.tabmain);
        tabHost.setup();

        for (int i = 0; i < TABS.length; i++) {
            addTab(ItemListActivity.this, tabHost, tabHost.newTabSpec(TABS[i]).setIndicator(TABS[i]));
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
        }

        tabHost.setOnTabChangedListener(ItemListActivity.this);
    }

    /**
     * Bookmark rows "i. <surah name> Ayat <ayat>", the form ItemListFragment's click handler and
     * BookmarkAdapter parse, built from the stored "surat:ayat" bookmarks.
     */
    private String[] getBookmarkItems() {
        String[] bookmarks = quranData.getBookmarks();
        String[] items = new String[bookmarks.length];
        for (int i = 0; i < bookmarks.length; i++) {
            String[] part = bookmarks[i].split(":");
            items[i] = (i + 1) + ". " + quranData.getSurahName(Integer.valueOf(part[0])) + " Ayat " + part[1];
        }
        return items;
    }

    /**
     * Called by BookmarkAdapter's delete button with the whole row; the row is parsed as the
     * Bookmark page's click handler does.
     */
    public void deleteBookmark(String item) {
        String[] str = item.split("\\. ")[1].split("\\ Ayat ");
        quranData.toggleBookmark(quranData.getSurahNumber(str[0]), str[1]);
        bookmarkTab.showItems(getBookmarkItems());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabHost.setCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(String tabId) {
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);

        quranData = new QuranDatabase();
        quranData.openDatabase(getApplicationContext());

        viewPager = (ViewPager) findViewById(R.id.viewpagermain);

        setupTabs();

        pagerAdapter = new RulePagerAdapter(getSupportFragmentManager(), createTabItems());

        viewPager.setAdapter(pagerAdapter);
        // Every page keeps its view, so the Bookmark page can be refreshed on resume.
        viewPager.setOffscreenPageLimit(TABS.length - 1);

        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.title_activity_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }

    /**
     * A bookmark set in the reader shows up when this screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bookmarkTab.getView() != null) {
            bookmarkTab.showItems(getBookmarkItems());
        }
    }
}
