/*
 * Fills one list row per ayat of a single surah from parallel arrays of verse text, translation
 * and marked flag, all indexed by list position. The first position may get a bismi header, and
 * any row gets a juz header where getJuz finds a juz starting at that ayat. Each row then receives
 * an alternating or marked background. Text sizes come from the constructor, and the verse text
 * uses a font loaded from the hafs.otf asset.
 */
package com.apps.zayn.quranexplorer;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class VerseAdapter extends ArrayAdapter<String> {

    /**
     * verses, translations and markedFlags are read at the same index, so each must be at least as
     * long as the list. The exception is a translation array under two entries, which hides
     * translations instead.
     */
    private String[] verses, translations;
    private String[] markedFlags;
    private Activity activity;
    private int translationTextSize, textSize;
    /**
     * Surah number of the whole list, counted from 1; it decides the bismi header and feeds
     * getJuz.
     */
    private int surah;

    public VerseAdapter(Activity activity, String[] verses, String[] translations,
                        String[] markedFlags, int textSize, int translationTextSize, int surah) {
        super(activity, R.layout.custom_list, verses);

        this.activity = activity;
        this.verses = verses;
        this.translations = translations;
        this.markedFlags = markedFlags;
        this.translationTextSize = translationTextSize;
        this.textSize = textSize;
        this.surah = surah;
    }

    // Returns the juz number that starts at the given surah and ayat, or 0 if none starts there
    public int getJuz(int surah, int ayat) {
        // Every check runs and the pairs are distinct, so at most one matches. Surah 4 has two
        // entries, giving 5 at ayat 24 and 6 at ayat 148.
        int juz = 0;

        if (surah == 78 && ayat == 1) juz = 30;
        if (surah == 67 && ayat == 1) juz = 29;
        if (surah == 58 && ayat == 1) juz = 28;
        if (surah == 51 && ayat == 31) juz = 27;
        if (surah == 46 && ayat == 1) juz = 26;
        if (surah == 41 && ayat == 47) juz = 25;
        if (surah == 39 && ayat == 32) juz = 24;
        if (surah == 36 && ayat == 28) juz = 23;
        if (surah == 33 && ayat == 31) juz = 22;
        if (surah == 29 && ayat == 46) juz = 21;
        if (surah == 27 && ayat == 56) juz = 20;
        if (surah == 25 && ayat == 21) juz = 19;
        if (surah == 23 && ayat == 1) juz = 18;
        if (surah == 21 && ayat == 1) juz = 17;
        if (surah == 18 && ayat == 75) juz = 16;
        if (surah == 17 && ayat == 1) juz = 15;
        if (surah == 15 && ayat == 1) juz = 14;
        if (surah == 12 && ayat == 53) juz = 13;
        if (surah == 11 && ayat == 6) juz = 12;
        if (surah == 9 && ayat == 93) juz = 11;
        if (surah == 8 && ayat == 41) juz = 10;
        if (surah == 7 && ayat == 88) juz = 9;
        if (surah == 6 && ayat == 111) juz = 8;
        if (surah == 5 && ayat == 82) juz = 7;
        if (surah == 4 && ayat == 148) juz = 6;
        if (surah == 4 && ayat == 24) juz = 5;
        if (surah == 3 && ayat == 93) juz = 4;
        if (surah == 2 && ayat == 253) juz = 3;
        if (surah == 2 && ayat == 142) juz = 2;
        if (surah == 1 && ayat == 1) juz = 1;

        return juz;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.custom_list, null, true);

        // The font is loaded from assets for every row that is built.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "hafs.otf");
        // Only the first row shows the bismi view, and never for surahs 1 and 9.
        if (position == 0 && surah != 1 && surah != 9) {
            TextView tv = (TextView) rowView.findViewById(R.id.tv_bismi);
            tv.setVisibility(View.VISIBLE);
            tv.setTypeface(tf);
        }

        // Positions start at 0 and ayat at 1, so position 141 in surah 2 checks ayat 142 and shows
        // JUZ 2.
        int juz = getJuz(surah, position+1);
        if (juz > 0) {
            TextView tvJuz = (TextView) rowView.findViewById(R.id.tv_juz);
            tvJuz.setVisibility(View.VISIBLE);
            tvJuz.setText("JUZ " + juz);
        }

        try {
            // Odd positions get sepia and even ones sepia2, alternating row by row.
            if (position % 2 != 0) {
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.sepia));
            } else {
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.sepia2));
            }

            // This is set after the alternating colour, so a flag of "1" replaces it; any other
            // value keeps the stripe.
            if (markedFlags[position].equals("1"))
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.mark));

            TextView nameTextView = (TextView) rowView.findViewById(R.id.textViewName);
            TextView descTextView = (TextView) rowView.findViewById(R.id.textViewDesc);

            nameTextView.setText(Html.fromHtml(verses[position]));

            // A translation array of zero or one entries hides the translation on every row.
            if (translations.length < 2) {
                descTextView.setVisibility(View.GONE);
            } else {
                descTextView.setText(Html.fromHtml(translations[position]));
                descTextView.setTextSize(translationTextSize);
            }

            nameTextView.setTypeface(tf);
            // The verse text is drawn 10 sp larger than textSize, so 18 gives 28 sp, while
            // translations use translationTextSize unchanged.
            nameTextView.setTextSize(textSize + 10);
        } catch (NullPointerException e) {}
        return rowView;
    }

}
