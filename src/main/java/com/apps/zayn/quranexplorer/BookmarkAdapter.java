/*
 * Builds one list row per bookmark string, splitting each entry at ". " into a number column and a
 * name column sized from the screen width. Tapping a row's delete view hands the full, unsplit
 * entry back to ItemListActivity.deleteBookmark, which decides what is removed.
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

public class BookmarkAdapter extends ArrayAdapter<String> {

    private String[] items;
    private Activity activity;
    private int position;
    /**
     * Receives delete requests from the rows; the adapter itself never changes items.
     */
    private ItemListActivity itemListActivity;

    public BookmarkAdapter(Activity activity, String[] items, ItemListActivity itemListActivity) {
        super(activity, R.layout.custom_list, items);

        this.activity = activity;
        this.items = items;
        this.itemListActivity = itemListActivity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.custom_list_bookmark, null, true);
        this.position = position;
        Display display = ((WindowManager)
                activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // At 1080 px wide the name gets 756 px, and the number and delete views get 216 px each.
        int width = point.x * 70/100;
        int width2 = point.x * 20/100;
        try {
            TextView nameTextView = (TextView) rowView.findViewById(R.id.surat);
            TextView descTextView = (TextView) rowView.findViewById(R.id.bookmark);
            TextView deleteButton = (TextView) rowView.findViewById(R.id.hapus);
            nameTextView.setWidth(width);
            descTextView.setWidth(width2);
            deleteButton.setWidth(width2);
            final String item = items[position];
            // For "12. Yusuf" this gives {"12", "Yusuf"}; an entry without ". " leaves the name
            // blank and shows the whole string in the number column.
            String[] surah = item.split("\\. ");
            if (surah.length > 1)
                nameTextView.setText(surah[1]);
            descTextView.setText(items[position].split("\\. ")[0]);
            descTextView.setGravity(Gravity.CENTER);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the captured entry string itself rather than its position.
                    itemListActivity.deleteBookmark(item);
                }
            });
        } catch (NullPointerException e) {}
        return rowView;
    }

}
