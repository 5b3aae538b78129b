/*
 * Reads and updates a bundled SQLite database of Quran verses, surah names and app settings, and
 * turns rows into HTML-marked strings for display. openDatabase must succeed first: it sets
 * sqlite, which every other method queries, and it creates the pengaturan settings table with
 * default rows when a probe query on it fails. Queries share the cursor fields cr and
 * secondCursor; getSurahName, getSurahNumber and getBookmarks use secondCursor, so searchAyat can
 * call getSurahName while it is still walking cr. searchAyat also leaves its result count and
 * verse positions in fields, which getSearchCount and getSearchIndex return. When the tajwid
 * setting is YA, getSurahAyat passes the Arabic text of each ayat through applyTajwid, which wraps
 * matched letter sequences in coloured font spans.
 */
package com.apps.zayn.quranexplorer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuranDatabase {
    /**
     * Set by openDatabase and used only there, through ensureDatabase, databaseExists,
     * openDatabase and getReadableDatabase.
     */
    QuranDatabaseHelper db;
    /**
     * Every query and update goes through this handle; it stays null until openDatabase gets past
     * getReadableDatabase, so calling any other method before that throws NullPointerException.
     */
    SQLiteDatabase sqlite;

    /**
     * Shared by most queries. Each method reassigns it, so a method walking cr must not call
     * another method that uses cr before it finishes.
     */
    Cursor cr;
    /**
     * Kept apart from cr so that lookups made during an open cr walk, such as getSurahName inside
     * searchAyat, leave cr where it is.
     */
    Cursor secondCursor;
    /**
     * Number of rows read by the last searchAyat call; 0 before any search.
     */
    int searchCount = 0;
    /**
     * One row per result of the last search, with [c][0] the surah number and [c][1] the ayat
     * number, in the same order as the Spanned array that search returned; null before any search.
     */
    int[][] searchIndex;

    /**
     * Needs a successful openDatabase first, because sqlite is null until then; queries made on
     * the handle after it is closed throw.
     */
    public void close() {

        sqlite.close();

    }

    /**
     * Returns true only when the database file exists and opens; on true the settings table is
     * also in place. An IOException from ensureDatabase is ignored, so the existence check below
     * decides the result.
     */
    public boolean openDatabase(Context context) {

        db = new QuranDatabaseHelper(context);

        try {

            db.ensureDatabase();

        } catch (IOException e1) {

        }

        if (db.databaseExists()) {

            db.openDatabase();

            try {

                sqlite = db.getReadableDatabase();

            } catch (SQLiteException e) {

                // On SQLiteException the stack trace is printed and false is returned with sqlite
                // unset, so ensureSettingsTable never runs on a null handle.
                e.printStackTrace();
                Log.d(">", "------------------------");
                return false;

            }

            // Must come after sqlite is open, since both its probe query and any table creation go
            // through sqlite.
            ensureSettingsTable();

            return true;

        } else {

            return false;

        }

    }

    /**
     * Returns at most 100 verses whose indo text contains needle. Each one is styled text: surah
     * name and ayat number in yellow, then the text with its matches highlighted, then a
     * separator. A surat above 0 limits the search to that surah; 0 or less searches every surah.
     */
    public Spanned[] searchAyat(int surat, String needle, boolean equal) {

        if (!equal) {

            // With equal false, spaces become SQL wildcards: "ab cd" turns into the pattern
            // %ab%cd%, so both words must appear in that order, with any text between them.
            needle = needle.replace(" ", "%");

        }

        String s = "";

        if (surat > 0) {

            s = " AND no_surat='" + surat + "' ";

        }

        // LIMIT 0,100 caps both the returned array and searchIndex at 100 rows.
        cr = sqlite.rawQuery("SELECT no_surat,no_ayat,indo FROM quran WHERE indo LIKE ? " + s + " LIMIT 0,100", new String[]{"%" + needle + "%"});

        Spanned[] out = new Spanned[cr.getCount()];

        String[] segments = null;

        if (!equal) {

            // The wildcards are turned back into spaces and the text is split on runs of spaces,
            // so each word is highlighted on its own below: "ab  cd" gives the segments ab and cd.
            needle = needle.replace("%", " ");
            segments = needle.trim().split("\\ +");

        }

        // Sized from the row count before any row is read, so row c of searchIndex always
        // describes out[c].
        searchIndex = new int[cr.getCount()][2];

        int c = 0;

        while (cr.moveToNext()) {

            searchIndex[c][0] = cr.getInt(0);
            searchIndex[c][1] = cr.getInt(1);

            String content = cr.getString(2);
            // This lookup goes through secondCursor, so cr stays on its current row.
            String suratName = getSurahName(cr.getInt(0));

            String pembatas = "<hr>";

            // The last result ends with line breaks instead of a rule: with 3 rows, only c == 2
            // takes this branch.
            if (c == (cr.getCount() - 1)) {
                pembatas = "<br><br><br><br>";
            }

            // highlight

            if (!equal) {

                for (int i = 0; i < segments.length; i++) {

                    // Pattern.quote makes the word match literally, and (?i) ignores case.
                    // Matcher.quoteReplacement stops a $ or \ in the word from being read as a
                    // group reference.
                    content = content.replaceAll("(?i)" + Pattern.quote(segments[i]), "<font color='yellow'>" + Matcher.quoteReplacement(segments[i]) + "</font>");
                }

            } else {

                // With equal true the whole needle, spaces included, is highlighted as a single
                // run.
                content = content.replaceAll("(?i)" + Pattern.quote(needle), "<font color='yellow'>" + Matcher.quoteReplacement(needle) + "</font>");

            }

            out[c] = Html.fromHtml("<font color='yellow'>" + suratName + " : " + cr.getInt(1) + "</font><br>" + content + pembatas);

            c++;

        }

        if (cr != null && !cr.isClosed()) {

            cr.close();

        }

        // Equals the number of rows read, which is also out.length.
        searchCount = c;

        return out;

    }

    /**
     * Walks the text one character at a time and returns it as HTML with coloured font spans. t1
     * to t7 are the next seven characters and previous is the one before; a position past either
     * end is an empty string, so tests there are false instead of throwing. When a rule matches, i
     * moves past every character placed in the span, so none of them is examined again.
     */
    public String applyTajwid(String s) {

        String out = "";
        String t0 = "";
        String t1 = "";
        String t2 = "";
        String t3 = "";
        String t4 = "";
        String t5 = "";
        String t6 = "";
        String t7 = "";
        String previous = "";

        for (int i = 0; i < s.length(); i++) {

            t0 = s.substring(i, i + 1);

            // The look-ahead values and previous are reset on every pass, so a value from an
            // earlier position never leaks into the tests at this one.
            t1 = "";
            t2 = "";
            t3 = "";
            t4 = "";
            t5 = "";
            t6 = "";
            t7 = "";
            previous = "";

            // Each guard keeps the index inside s. With length 5 and i = 3, only t1 is set, and t2
            // to t7 stay empty.
            if ((i + 2) <= s.length()) {
                t1 = s.substring(i + 1, i + 2);
            }

            if ((i + 3) <= s.length()) {
                t2 = s.substring(i + 2, i + 3);
            }

            if ((i + 4) <= s.length()) {
                t3 = s.substring(i + 3, i + 4);
            }

            if ((i + 5) <= s.length()) {
                t4 = s.substring(i + 4, i + 5);
            }

            if ((i + 6) <= s.length()) {
                t5 = s.substring(i + 5, i + 6);
            }

            if ((i + 7) <= s.length()) {
                t6 = s.substring(i + 6, i + 7);
            }

            if ((i + 8) <= s.length()) {
                t7 = s.substring(i + 7, i + 8);
            }

            // ---

            if (i > 0) {
                previous = s.substring(i - 1, i);
            }

            // -----

            if (t0.equals("\u062f") ||
                    t0.equals("\u062c") ||
                    t0.equals("\u0628") ||
                    t0.equals("\u0637") ||
                    t0.equals("\u0642")) {

                // these letters are marked when followed by sukun or when second to last

                boolean ok = false;

                // next holds the same character as t1; when present, it goes into the span
                // together with t0.
                String next = "";

                if ((i + 2) <= s.length()) {

                    next = s.substring(i + 1, i + 2);

                    if (next.equals("\u0652")) {

                        ok = true;

                    }

                }

                // Second to last means exactly one character follows. With length 6 that is i = 4,
                // and next is then the final character, whatever it is.
                if (i == (s.length() - 2)) {

                    ok = true;

                }

                if (ok) {
                    out += "<font color='#26d530'>" + t0 + next + "</font>";
                    // Skips next, which is already inside the span. At the end of the text this
                    // moves i to the length, which ends the loop.
                    i++;
                } else {
                    out += t0;
                }

                // continue keeps these letters away from the rules below, even when they are left
                // unmarked.
                continue;

            }

            // tanwin, or nun with sukun: the colour depends on the letters that follow

            // A mark that starts the text has no letter before it and is written as it is.
            if (i > 0 && (t0.equals("\u064b") || t0.equals("\u064d") || t0.equals("\u064c") || (t0.equals("\u0652") && previous.equals("\u0646")))) {

                String letterBeforeShaddah = "";

                // The look-back past a shaddah needs two characters before the mark.
                if (i > 1) {

                    letterBeforeShaddah = s.substring(i - 2, i - 1);

                }

                // i > 0 here, so this always holds the single character just before the mark.
                String lettersBefore = s.substring(i - 1, i);

                // with a shaddah before the mark, the letter before the shaddah is taken along
                if (lettersBefore.equals("\u0651")) {

                    // Removes the shaddah already written to out. The branch below then removes
                    // the letter before it, and both come back inside the span through
                    // lettersBefore.
                    out = out.substring(0, out.length() - 1);

                    lettersBefore = letterBeforeShaddah + lettersBefore;

                }

                // Each branch below drops the last character of out, which is the one just before
                // the mark, and writes it back inside the span as lettersBefore. The step added to
                // i always equals the highest t index in the span: t1 to t3 gives i += 3. Keep the
                // two in step when a pattern changes.
                if (t1.equals(" ") && t2.equals("\u0628")) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#0000FF'>" + lettersBefore + t0 + t1 + t2 + t3 + "</font>";

                    // Worked case: with the mark at i = 10, the span holds positions 9 to 13, i
                    // becomes 13, and the loop's own i++ resumes at 14.
                    i += 3;

                }

                else if (t1.equals(" ") && t2.equals("\u06da") && t3.equals(" ") && t4.equals("\u0628")) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#0000FF'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + "</font>";

                    i += 5;

                }

                else if (t1.equals("\u0628")) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#0000FF'>" + lettersBefore + t0 + t1 + t2 + "</font>";

                    // Near the end of the text a missing t2 adds nothing to the span, and i may
                    // step past the last index, which simply ends the loop.
                    i += 2;

                }

                else if (t1.equals(" ") && (t2.equals("\u0631") || t2.equals("\u0644"))) {

                    String l = out.substring(0, out.length() - 1);

                    // When the character two places after the letter matches as well, the span
                    // grows by one position and so does the step: i += 4 instead of 3.
                    if (t2.equals("\u0644") && t4.equals("\u0627")) {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + "</font>";

                        i += 4;

                    } else {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + "</font>";

                        i += 3;

                    }

                }

                else if (t1.equals("\u0649") && t2.equals(" ") && (t3.equals("\u0631") || t3.equals("\u0644"))) {

                    String l = out.substring(0, out.length() - 1);

                    if (t3.equals("\u0644") && t5.equals("\u0627")) {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + "</font>";

                        i += 5;

                    } else {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + "</font>";

                        i += 4;

                    }

                }

                else if (t1.equals(" ") && (t2.equals("\u06d6") || t2.equals("\u06da")) && t3.equals(" ") && (t4.equals("\u0631") || t4.equals("\u0644"))) {

                    String l = out.substring(0, out.length() - 1);

                    if (t4.equals("\u0644") && t6.equals("\u0627")) {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + t6 + "</font>";

                        i += 6;

                    } else {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + "</font>";

                        i += 5;

                    }

                }

                else if (t1.equals("\u0627") && t2.equals(" ") && (t3.equals("\u0631") || t3.equals("\u0644"))) {

                    String l = out.substring(0, out.length() - 1);

                    if (t3.equals("\u0644") && t5.equals("\u0627")) {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + "</font>";

                        i += 5;

                    } else {

                        out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + "</font>";

                        i += 4;

                    }

                }

                else if (t1.equals("\u0644") || t1.equals("\u0631")) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#A0522D'>" + lettersBefore + t0 + t1 + t2 + t3 + "</font>";

                    i += 3;

                }

                else if (t1.equals(" ") && (t2.equals("\u0643") || t2.equals("\u062a") || t2.equals("\u062b") || t2.equals("\u062c") || t2.equals("\u062f") || t2.equals("\u0630") || t2.equals("\u0632") || t2.equals("\u0633") || t2.equals("\u0634") || t2.equals("\u0635") || t2.equals("\u0636") || t2.equals("\u0637") || t2.equals("\u0638") || t2.equals("\u0641") || t2.equals("\u0642"))) {

                    String l = out.substring(0, out.length() - 1);

                    // Red spans run from the character before the mark through t3. The same list
                    // of letters is repeated in five branches, tested on t2, t3, t5, t4 and t1, so
                    // a change to the list has to be made in all five.
                    out = l + "<font color='#FF0000'>" + lettersBefore + t0 + t1 + t2 + t3 + "</font>";

                    i += 3;

                }

                else if (t1.equals("\u0627") && t2.equals(" ") && (t3.equals("\u0643") || t3.equals("\u062a") || t3.equals("\u062b") || t3.equals("\u062c") || t3.equals("\u062f") || t3.equals("\u0630") || t3.equals("\u0632") || t3.equals("\u0633") || t3.equals("\u0634") || t3.equals("\u0635") || t3.equals("\u0636") || t3.equals("\u0637") || t3.equals("\u0638") || t3.equals("\u0641") || t3.equals("\u0642"))) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#FF0000'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + "</font>";

                    i += 4;

                }

                else if (t1.equals("\u0627") && t2.equals(" ") && (t3.equals("\u06d9") || t3.equals("\u06d6") || t3.equals("\u06d7") || t3.equals("\u06da")) && t4.equals(" ") && (t5.equals("\u0643") || t5.equals("\u062a") || t5.equals("\u062b") || t5.equals("\u062c") || t5.equals("\u062f") || t5.equals("\u0630") || t5.equals("\u0632") || t5.equals("\u0633") || t5.equals("\u0634") || t5.equals("\u0635") || t5.equals("\u0636") || t5.equals("\u0637") || t5.equals("\u0638") || t5.equals("\u0641") || t5.equals("\u0642"))) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#FF0000'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + t6 + "</font>";

                    i += 6;

                }

                else if (t1.equals(" ") && (t2.equals("\u06d6") || t2.equals("\u06da") || t2.equals("\u06d7")) && t3.equals(" ") && (t4.equals("\u0643") || t4.equals("\u062a") || t4.equals("\u062b") || t4.equals("\u062c") || t4.equals("\u062f") || t4.equals("\u0630") || t4.equals("\u0632") || t4.equals("\u0633") || t4.equals("\u0634") || t4.equals("\u0635") || t4.equals("\u0636") || t4.equals("\u0637") || t4.equals("\u0638") || t4.equals("\u0641") || t4.equals("\u0642"))) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#FF0000'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + "</font>";

                    i += 5;

                }

                else if (t1.equals("\u0643") || t1.equals("\u062a") || t1.equals("\u062b") || t1.equals("\u062c") || t1.equals("\u062f") || t1.equals("\u0630") || t1.equals("\u0632") || t1.equals("\u0633") || t1.equals("\u0634") || t1.equals("\u0635") || t1.equals("\u0636") || t1.equals("\u0637") || t1.equals("\u0638") || t1.equals("\u0641") || t1.equals("\u0642")) {

                    String l = out.substring(0, out.length() - 1);

                    out = l + "<font color='#FF0000'>" + lettersBefore + t0 + t1 + t2 + "</font>";

                    i += 2;

                }

                else if (t1.equals(" ") && (t2.equals("\u0648") || t2.equals("\u0645") || t2.equals("\u064a") || t2.equals("\u0646"))) {

                    // the last letter is kept when it is a vowel mark
                    String lastWritten = out.substring(out.length() - 1);

                    if (lastWritten.equals("\u064e") || lastWritten.equals("\u0650") || lastWritten.equals("\u064f")) {

                        ;

                    } else {

                        // Otherwise the character just before the mark is dropped from out, and it
                        // comes back inside the span through lettersBefore.
                        out = out.substring(0, out.length() - 1);

                    }

                    out += "<font color='#ec03e4'>" + lettersBefore + t0 + t1 + t2 + t3 + "</font>";

                    i += 3;

                }

                else if (t1.equals(" ") && (t2.equals("\u06d6") || t2.equals("\u06da") || t2.equals("\u06d7") || t2.equals("\u06d8")) && t3.equals(" ") && (t4.equals("\u0648") || t4.equals("\u0645") || t4.equals("\u064a") || t4.equals("\u0646"))) {

                    String lastWritten = out.substring(out.length() - 1);

                    if (lastWritten.equals("\u064e") || lastWritten.equals("\u0650") || lastWritten.equals("\u064f")) {

                        ;

                    } else {

                        out = out.substring(0, out.length() - 1);

                    }

                    out += "<font color='#ec03e4'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + "</font>";

                    i += 5;

                } else if (t1.equals("\u0627") && t2.equals(" ") && (t3.equals("\u0648") || t3.equals("\u0645") || t3.equals("\u064a") || t3.equals("\u0646"))) {

                    String lastWritten = out.substring(out.length() - 1);

                    if (lastWritten.equals("\u064e") || lastWritten.equals("\u0650") || lastWritten.equals("\u064f")) {

                        ;

                    } else {

                        out = out.substring(0, out.length() - 1);

                    }

                    out += "<font color='#ec03e4'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + "</font>";

                    i += 4;

                } else if (t1.equals("\u0627") && t2.equals(" ") && (t3.equals("\u06d6") || t3.equals("\u06d8") || t3.equals("\u06da") || t3.equals("\u06d7")) && t4.equals(" ") && (t5.equals("\u0648") || t5.equals("\u0645") || t5.equals("\u064a") || t5.equals("\u0646"))) {

                    String lastWritten = out.substring(out.length() - 1);

                    if (lastWritten.equals("\u064e") || lastWritten.equals("\u0650") || lastWritten.equals("\u064f")) {

                        ;

                    } else {

                        out = out.substring(0, out.length() - 1);

                    }

                    out += "<font color='#ec03e4'>" + lettersBefore + t0 + t1 + t2 + t3 + t4 + t5 + t6 + "</font>";

                    i += 6;

                } else if (t1.equals("\u0648") || t1.equals("\u0645") || t1.equals("\u0646")) {

                    String l = out.substring(0, out.length() - 1);

                    // Unlike the spaced cases above it, this branch drops the last character
                    // without checking whether it is a vowel mark.
                    out = l + "<font color='#ec03e4'>" + lettersBefore + t0 + t1 + t2 + "</font>";

                    i += 2;

                } else {

                    // a shaddah taken off above is written back
                    out += (lettersBefore.endsWith("\u0651") ? "\u0651" : "") + t0;

                }

            // mim with sukun, and mim or nun with shaddah
            } else if (t0.equals("\u0645") && t1.equals("\u0652") && t2.equals("\u0628")) {

                // These rules remove nothing from out: each span starts at t0 itself.
                out += "<font color='#FF0000'>" + t0 + t1 + t2 + t3 + "</font>";

                i += 3;

            } else if (t0.equals("\u0645") && t1.equals("\u0652") && t2.equals(" ") && t3.equals("\u0628")) {

                out += "<font color='#FF0000'>" + t0 + t1 + t2 + t3 + t4 + "</font>";

                // t2 is the space between the two words, so the span runs to t4, and i += 4 lands
                // on it.
                i += 4;

            } else if (t0.equals("\u0645") && t1.equals("\u0652") && t2.equals(" ") && t3.equals("\u06da") && t4.equals(" ") && t5.equals("\u0628")) {

                out += "<font color='#FF0000'>" + t0 + t1 + t2 + t3 + t4 + t5 + t6 + "</font>";

                i += 6;

            } else if (t0.equals("\u0645") && t1.equals("\u0652") && t2.equals("\u0645")) {

                out += "<font color='#ec03e4'>" + t0 + t1 + t2 + t3 + "</font>";

                i += 3;

            } else if (t0.equals("\u0645") && t1.equals("\u0652") && t2.equals(" ") && t3.equals("\u0645")) {

                out += "<font color='#ec03e4'>" + t0 + t1 + t2 + t3 + t4 + "</font>";

                i += 4;

            } else if (t0.equals("\u0645") && t1.equals("\u0651") || t0.equals("\u0646") && t1.equals("\u0651")) {

                // && binds tighter than ||, so either pair of t0 and t1 matches on its own; the
                // span covers t0 to t2 and i += 2.
                out += "<font color='#E1870A'>" + t0 + t1 + t2 + "</font>";

                i += 2;

            } else {

                // Every character that no rule claims is copied unchanged.
                out += t0;

            }

        }

        return out;

    }

    /**
     * Returns the asbab text for one ayat, or "" when no row applies. A row whose extra column
     * holds a range covers several ayat: extra "3-5/x" is cut at the first /, split on -, and then
     * matches no_ayat 4, which puts the bold heading "Asbabun Nuzul Ayat 3-5" before the text.
     */
    public String getAsbabunNuzul(String no_surat, String no_ayat) {

        // Every ayat of the surah is read, because a range row may be stored under a different
        // no_ayat than the one asked for.
        cr = sqlite.rawQuery("SELECT asbab,ifnull(extra,''),no_ayat FROM quran WHERE no_surat='" + no_surat + "' ", null);

        String out = "";

        while (cr.moveToNext()) {

            String s = cr.getString(1);
            String no = cr.getString(2);

            // ifnull in the query turns a missing extra into "", so s is never null here.
            if (s.contains("-")) {

                String[] seg = s.split("/");

                seg = seg[0].split("-");

                // A value such as "7-" splits into one part and is skipped. A part that is not a
                // number, in extra or in no_ayat, makes Integer.valueOf throw
                // NumberFormatException.
                if (seg.length > 1) {

                    int start = Integer.valueOf(seg[0]);
                    int end = Integer.valueOf(seg[1]);

                    if (Integer.valueOf(no_ayat) >= start && Integer.valueOf(no_ayat) <= end) {

                        out = "<b>Asbabun Nuzul Ayat " + start + "-" + end + "</b><br>" + cr.getString(0);

                        // The first matching row wins: break leaves the loop, and the cursor is
                        // closed below.
                        break;

                    }

                }

            } else {

                // Rows without a range match only when their no_ayat text equals the argument
                // exactly as a string, so "07" and "7" differ.
                if (no_ayat.equals(no)) {

                    out = cr.getString(0);
                    break;

                } else {

                    out = "";

                }

            }

        }

        if (cr != null && !cr.isClosed()) {

            cr.close();

        }

        return out;

    }

    /**
     * The probe query throws when pengaturan is missing, and the table is then created with one
     * row per setting. The default font sizes and qori value match the fallbacks in the getters
     * below, and YA turns both display settings on.
     */
    public void ensureSettingsTable() {

        try {

            cr = sqlite.rawQuery("SELECT key FROM pengaturan", null);
            // Closed at once, because only whether the query throws matters.
            cr.close();

        } catch (Exception e) {

            // Later calls find the table in place and skip creation, so the defaults are inserted
            // only once per database.
            sqlite.execSQL("CREATE TABLE pengaturan ( key VARCHAR,  value VARCHAR )  ");

            sqlite.execSQL("INSERT INTO pengaturan VALUES('qori_aktif','0') ");
            sqlite.execSQL("INSERT INTO pengaturan VALUES('tampilkan_terjemahan','YA') ");
            sqlite.execSQL("INSERT INTO pengaturan VALUES('tampilkan_tajwid','YA') ");
            sqlite.execSQL("INSERT INTO pengaturan VALUES('ukuran_huruf_quran','24') ");
            sqlite.execSQL("INSERT INTO pengaturan VALUES('ukuran_huruf_terjemahan','16') ");

        }

    }

    /**
     * Returns the tafsir from the first row matching both the surah and the ayat, or "" when no
     * row matches.
     */
    public String getTafsir(String no_surat, String no_ayat) {

        String out = "";

        cr = sqlite.rawQuery("SELECT tafsir FROM quran WHERE no_surat='" + no_surat + "' AND no_ayat='" + no_ayat + "'  ", null);

        if (cr.moveToNext()) {

            out = cr.getString(0);

        }

        if (cr != null && !cr.isClosed()) {

            cr.close();

        }

        return out;

    }

    /**
     * Builds three parallel strings for one surah in no_ayat order: the Arabic text, with each
     * ayat followed by "."; each ayat number in blue, with or without its translation; and the
     * bookmark flags. out[1] and out[2] end each ayat with "---", so two ayat flagged 0 and 1 give
     * out[2] = "0---1---".
     */
    public String[] getSurahAyat(int no_surat) {

        // Both settings are read before the verse query because their getters reuse cr; called
        // inside the loop, they would replace cr and close it.
        boolean translation = isTranslationShown();
        boolean tajwid = isTajwidShown();

        String out[] = new String[3];

        out[0] = "";
        out[1] = "";
        out[2] = "";

        cr = sqlite.rawQuery("SELECT arab,indo,no_ayat,bookmark,asbab,ifnull(extra,'') FROM quran WHERE no_surat='" + no_surat + "' ORDER BY no_ayat", null);

        while (cr.moveToNext()) {

            // applyTajwid runs once per ayat on the arab column.
            if (tajwid) {

                out[0] += applyTajwid(cr.getString(0)) + ".";

            } else {

                out[0] += cr.getString(0) + ".";

            }

            if (translation) {

                out[1] += "<font color='blue'>" + cr.getString(2) + ".</font> "
                        + cr.getString(1) + "---";

            } else {

                // The ayat number is kept even with the translation off, so out[1] still has one
                // entry per ayat, matching out[2].
                out[1] += "<font color='blue'>" + cr.getString(2)
                        + ".</font> ---";

            }

            out[2] += cr.getInt(3) + "---";

        }

        if (cr != null && !cr.isClosed()) {

            cr.close();

        }

        return out;

    }

    /**
     * Returns "" when no surah has the number s.
     */
    public String getSurahName(int s) {

        String out = "";

        // Uses secondCursor rather than cr, so searchAyat can call this in the middle of its loop.
        secondCursor = sqlite.rawQuery("SELECT nama FROM surat WHERE no='" + s + "'", null);

        if (secondCursor.moveToFirst()) {

            out = secondCursor.getString(0);

        }

        if (secondCursor != null && !secondCursor.isClosed()) {

            secondCursor.close();

        }

        return out;

    }

    /**
     * Reverse lookup by surah name; returns the number as text, or "" when the name is not found.
     */
    public String getSurahNumber(String s) {

        String out = "";

        secondCursor = sqlite.rawQuery("SELECT no FROM surat WHERE nama=\"" + s + "\"", null);

        if (secondCursor.moveToFirst()) {

            out = secondCursor.getString(0);

        }

        if (secondCursor != null && !secondCursor.isClosed()) {

            secondCursor.close();

        }

        return out;

    }

    /**
     * Reflects the most recent searchAyat call.
     */
    public int getSearchCount() {

        return searchCount;

    }

    /**
     * The array built by the most recent searchAyat call, in the same order as its results.
     */
    public int[][] getSearchIndex() {

        return searchIndex;

    }

    /**
     * The value is stored as text; getQoriActive reads it back with getInt.
     */
    public void setQoriActive(int t) {

        sqlite.execSQL("UPDATE pengaturan SET value='" + t
                + "' WHERE key='qori_aktif' ");

    }

    public void setQuranFontSize(int size) {

        sqlite.execSQL("UPDATE pengaturan SET value='" + size
                + "' WHERE key='ukuran_huruf_quran' ");

    }

    public void setTranslationFontSize(int size) {

        sqlite.execSQL("UPDATE pengaturan SET value='" + size
                + "' WHERE key='ukuran_huruf_terjemahan' ");

    }

    /**
     * Booleans are stored as YA or TIDAK, and isTranslationShown treats only YA as true.
     */
    public void setShowTranslation(boolean b) {

        String t = "TIDAK";

        if (b) {
            t = "YA";
        }

        sqlite.execSQL("UPDATE pengaturan SET value='" + t
                + "' WHERE key='tampilkan_terjemahan' ");

    }

    /**
     * Uses the same YA/TIDAK encoding; isTajwidShown reads it back, and getSurahAyat consults it.
     */
    public void setShowTajwid(boolean b) {

        String t = "TIDAK";

        if (b) {
            t = "YA";
        }

        sqlite.execSQL("UPDATE pengaturan SET value='" + t
                + "' WHERE key='tampilkan_tajwid' ");

    }

    /**
     * False when the row is missing or holds anything other than YA.
     */
    public boolean isTranslationShown() {

        boolean out = false;

        cr = sqlite.rawQuery("SELECT value FROM pengaturan WHERE key='tampilkan_terjemahan'  ", null);

        if (cr.moveToNext()) {

            String s = cr.getString(0);
            if (s.equals("YA")) {

                out = true;

            }

        }

        cr.close();

        return out;

    }

    public boolean isTajwidShown() {

        boolean out = false;

        cr = sqlite.rawQuery("SELECT value FROM pengaturan WHERE key='tampilkan_tajwid'  ", null);

        if (cr.moveToNext()) {

            String s = cr.getString(0);
            if (s.equals("YA")) {

                out = true;

            }

        }

        cr.close();

        return out;

    }

    /**
     * Falls back to 16 when the row is missing, the same value ensureSettingsTable inserts.
     */
    public int getTranslationFontSize() {

        int out = 16;

        cr = sqlite.rawQuery("SELECT value FROM pengaturan WHERE key='ukuran_huruf_terjemahan'  ", null);

        if (cr.moveToNext()) {

            out = cr.getInt(0);

        }

        cr.close();

        return out;

    }

    /**
     * Falls back to 24 when the row is missing, the same value ensureSettingsTable inserts.
     */
    public int getQuranFontSize() {

        int out = 24;

        cr = sqlite.rawQuery("SELECT value FROM pengaturan WHERE key='ukuran_huruf_quran'  ", null);

        if (cr.moveToNext()) {

            out = cr.getInt(0);

        }

        cr.close();

        return out;

    }

    /**
     * Falls back to 0 when the row is missing, the same value ensureSettingsTable inserts.
     */
    public int getQoriActive() {

        int out = 0;

        cr = sqlite.rawQuery("SELECT value FROM pengaturan WHERE key='qori_aktif'  ", null);

        if (cr.moveToNext()) {

            out = cr.getInt(0);

        }

        cr.close();

        return out;

    }

    /**
     * count(*) always yields exactly one row, so the loop runs once; a surah with no ayat gives 0.
     */
    public int getAyahCount(String surat) {

        int out = 0;

        cr = sqlite.rawQuery("SELECT count(*) FROM quran WHERE no_surat='"
                + surat + "'  ", null);

        while (cr.moveToNext()) {

            out = cr.getInt(0);

        }

        cr.close();

        return out;

    }

    // ------ bookmarks

    public int toggleBookmark(String no_surat, String no_ayat) {

        // Flips the stored flag between 0 and 1 and returns the new value; any other stored value
        // is written back unchanged. With no matching row, current stays 0, the update changes
        // nothing, and 1 is returned.
        int current = 0;

        cr = sqlite.rawQuery("SELECT bookmark FROM quran WHERE no_surat='"
                + no_surat + "' AND no_ayat='" + no_ayat + "'  ", null);

        while (cr.moveToNext()) {

            current = cr.getInt(0);
            // Closed right after the first row. The guard below then skips a second close, and it
            // still closes the cursor when no row came back.
            cr.close();

            break;

        }

        if (current == 0) {
            current = 1;
        } else if (current == 1) {
            current = 0;
        }

        sqlite.execSQL("UPDATE quran SET bookmark='" + current
                + "' WHERE no_surat='" + no_surat + "' AND no_ayat='" + no_ayat
                + "'  ");

        if (cr != null && !cr.isClosed()) {

            cr.close();

        }

        return current;

    }

    /**
     * Returns one entry per surat row, then a final " . " entry. Numbers are zero-padded to three
     * digits: 7 gives "007. Surah " followed by the name, 12 gives "012. Surah ", and three-digit
     * numbers are left as they are.
     */
    public String[] getSurahList() {

        cr = sqlite.rawQuery("SELECT no,nama FROM surat", null);

        // The + 1 leaves room for the closing entry, written at index c after the loop.
        String[] out = new String[cr.getCount() + 1];

        int c = 0;

        while (cr.moveToNext()) {

            String name = cr.getString(0) + ". Surah " + cr.getString(1);

            if (cr.getString(0).length() == 1) {

                name = "00" + name;

            } else if (cr.getString(0).length() == 2) {

                name = "0" + name;

            }

            out[c] = name;

            c++;

        }

        out[c] = " . ";

        if (cr != null && !cr.isClosed()) {

            cr.close();

        }

        return out;

    }

    /**
     * Returns every ayat that toggleBookmark set to 1, as "surat:ayat" strings sorted by surah and
     * then by ayat; the array is empty when no bookmark is set.
     */
    public String[] getBookmarks() {

        secondCursor = sqlite.rawQuery("SELECT no_surat,no_ayat FROM quran WHERE bookmark='1' ORDER BY no_surat,no_ayat", null);

        String[] out = new String[secondCursor.getCount()];
        int c = 0;

        while (secondCursor.moveToNext()) {

            out[c] = secondCursor.getString(0) + ":" + secondCursor.getString(1);

            c++;

        }

        if (secondCursor != null && !secondCursor.isClosed()) {

            secondCursor.close();

        }

        return out;

    }

}
