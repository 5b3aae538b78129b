/*
 * Builds one row per surah string, splitting it at ". " into a number column and a name column
 * sized from the screen width.
 */
package com.apps.zayn.quranexplorer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SurahAdapter extends ArrayAdapter<String> {

    private String[] items;
    private Activity activity;
    private int position;

    public SurahAdapter(Activity activity, String[] items) {
        super(activity, R.layout.custom_list, items);

        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh custom_list_main row is inflated on each call; the recycled view argument is
        // unused.
        View rowView = inflater.inflate(R.layout.custom_list_main, null, true);
        this.position = position;
        Display display = ((WindowManager)
                activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // At 1080 px wide the name gets 864 and the number 216, the whole screen width.
        int width = point.x * 80/100;
        int width2 = point.x * 20/100;
        // custom_list_main must contain both ids, since the views are used with no null check.
        TextView nameTextView = (TextView) rowView.findViewById(R.id.surat);
        TextView descTextView = (TextView) rowView.findViewById(R.id.bookmark);
        nameTextView.setWidth(width);
        descTextView.setWidth(width2);
        // For "1. Al-Fatihah" the parts are {"1", "Al-Fatihah"}. Without ". " the name stays blank
        // and the number column shows the whole string.
        String[] surah = items[position].split("\\. ");
        if (surah.length > 1)
            nameTextView.setText(surah[1]);
        descTextView.setText(items[position].split("\\. ")[0]);
        // Centres the number within its 20% column.
        descTextView.setGravity(Gravity.CENTER);
        return rowView;
    }

}
