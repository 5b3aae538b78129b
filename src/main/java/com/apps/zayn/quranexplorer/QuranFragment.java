/*
 * Shows one surah as a list of verses, loading its Arabic text, translations and bookmark flags
 * from QuranDatabase on an AsyncTask. The adapter is built on the UI thread once that finishes.
 * populateList then scrolls to the requested ayat and closes the database, so font sizes are read
 * before the close. Tapping a verse opens Pop, and its result updates the shared bookmarks array
 * and that row's colour. The hosting QuranActivity calls scrollToAyat, scrollToPlayingAyat and
 * computeJuz; computeJuz maps the surah and first visible row to a juz number for the title.
 */
package com.apps.zayn.quranexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class QuranFragment extends Fragment {
	
	private ListView listView;
	private View selectedView;
    private int selectedPosition;
    private String ayatNumber, surahNumber;
    private Activity activity;
    private QuranDatabase quranData;
    private TextView progressText;
    /**
     * Parallel arrays indexed by zero-based verse row; bookmarks hold "1" for marked and "0" for
     * unmarked, as onActivityResult writes them.
     */
    private String[] arabicVerses, translations, bookmarks;
    private View rootView;
    private VerseAdapter adapter;
    
    public static final QuranFragment newInstance(String suratNumber, String ayat)
    {

    	QuranFragment f = new QuranFragment();
        Bundle bdl = new Bundle();
        bdl.putString("surat", suratNumber);

    	bdl.putString("ayat", ayat);
        f.setArguments(bdl);
        
        return f;
    }//newInstance
    
    /**
     * Returns the zero-based row index, so verse 1 is 0.
     */
    public int getFirstVisibleAyat(){
    	
    	return listView.getFirstVisiblePosition();
    	
    }//getFirstVisibleAyat
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	rootView = inflater.inflate(R.layout.quran, container, false);

    	activity = getActivity();

    	listView = (ListView) rootView.findViewById(R.id.lv_quran);
    	progressText = (TextView) rootView.findViewById(R.id.tv_progress);

    	// A tap on a verse opens its notes; the row is remembered so onActivityResult can recolour
    	// it from the bookmark state Pop hands back.
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    @Override
    	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	        selectedView = v;
    	        selectedPosition = position;
    	        Intent intent = new Intent(getActivity(), Pop.class);
    	        // The extra reads like "2:5:0" for surah 2, verse 5, unmarked; the current flag is
    	        // sent so Pop can show the state.
    	        intent.putExtra("SURAT_AYAT", surahNumber + ":" + (position + 1) + ":" + bookmarks[position]);
    	        startActivityForResult(intent, 1);
    	    }
    	});

    	surahNumber = getArguments().getString("surat");
    	ayatNumber = getArguments().getString("ayat");

    	// Load the surah in the background, on the thread pool where available
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		new LoadTextTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    	else
    		new LoadTextTask().execute(new String[0]);

    	return rootView;
    }//onCreateView

    /**
     * doInBackground fills the verse arrays off the UI thread, and onPostExecute then binds them
     * on the UI thread, so populateList never runs before loadText finishes.
     */
    private class LoadTextTask extends AsyncTask<String, Integer, String> {

	    @Override
	    protected String doInBackground(String... arg0) {
	
	    	loadText(surahNumber);
	    	
	        return "All Done!";
	    }//doInBackground
	
	    // This is called from background thread but runs in UI
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	    	reportProgress(values);
	
	    }//onProgressUpdate
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
		}//onPreExecute

	    @Override
	    protected void onPostExecute(String result) {
	        // This is executed on UI thread
	    	
	    	onLoadFinished(result);
	    	
	
	    }//onPostExecute
	    
	    protected void onLoadFinished(String result)
	    {
	         super.onPostExecute(result);
	         
	         populateList();
	         progressText.setVisibility(View.GONE);
	         listView.setVisibility(View.VISIBLE);
    	
        }//onLoadFinished

    	protected void reportProgress(Integer... page)
    	{
	         super.onProgressUpdate(page);

	         Log.d("LOAD TEXT", "-----" + page[0]);
        }//progress    	

    }//LoadTextTask

    /**
     * getSurahAyat is expected to return three strings: verses joined by ".", translations joined
     * by "---", and bookmark flags joined by "---". Each is split into its own array.
     */
    private void loadText(String surahNumber) {
        
    	quranData = new QuranDatabase();
		quranData.openDatabase(getContext());
    	
    	String[] verses = quranData.getSurahAyat(Integer.valueOf(surahNumber));
    
    	//CONTENT
    	String[] words = verses[0].split("\\.");
    	arabicVerses = new String[words.length];
    	
    	for (int i = 0; i < words.length; i++) {
    		
    		arabicVerses[i] = words[i];
    	
    	}//for

    	//STATUS BOOKMARK
    	
    	words = verses[2].split("\\---");
    	bookmarks = new String[words.length];
    	
    	for (int i = 0; i < words.length; i++) {
    		
    		bookmarks[i] = words[i];
    	
    	}//for
    	
    	//TRANSLATION
    	
    	words = verses[1].split("\\---");
    	translations = new String[words.length];

    	for (int i = 0; i < words.length; i++) {
    		
    		translations[i] = words[i];
    		
    	}//for
    	
    	//MAKE TRANSLATION MORE VISIBLE - using HTML
    	  	
    	translations[translations.length - 1] += "<br><br><br><br><br>";
    	
    	// With fewer than two translations, padding is also added after the last Arabic verse.
    	if(translations.length < 2)
    		arabicVerses[arabicVerses.length - 1] += "<br><br><br>";
    	
    
    }//loadText
    
    /**
     * A requested ayat of "0" leaves the list at the top; otherwise ayat 7 selects row 6. The
     * database is closed last because the two font sizes are read from it for the adapter.
     */
    public void populateList(){
    	
    	adapter = new VerseAdapter(this.activity, arabicVerses, translations, bookmarks
								, quranData.getQuranFontSize(), quranData.getTranslationFontSize()
								, Integer.valueOf(surahNumber));
    	
    	listView.setAdapter(adapter);
        
		if(!ayatNumber.equals("0")){
			
			listView.setSelection(Integer.valueOf(ayatNumber) - 1);
			
		}//if
    	
    	quranData.close();
    	
    }//populateList
    
    /**
     * Takes a one-based ayat number and converts it to a row index.
     */
    public void scrollToAyat(int ayatNumber){
    	
    	listView.setSelection(ayatNumber - 1);
    	
    }//scrollToAyat
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// This relies on selectedPosition and selectedView naming the row the result is for.
    	// Unmarked rows get back the alternating colour that VerseAdapter gives them: odd rows
    	// sepia, even rows sepia2.
    	if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
    		
        	// Assumes the result carries a "bookmark" extra; any value other than "yes" is treated
        	// as unmarked.
        	if(data.getStringExtra("bookmark").equals("yes"))
        	{
        		// Updating the array keeps the next tap on this row sending the new state to Pop.
        		bookmarks[selectedPosition] = "1";
        		selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.mark));
        	}//if
        	else
        	{
        		bookmarks[selectedPosition] = "0";
        		if(selectedPosition %2 != 0)
        			selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.sepia));
        		else
        			selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.sepia2));
        	}//else
    		
        }//if
    	
    }//onActivityResult
    
    @Override
    public void onAttach(Activity activity) {
    	 
        super.onAttach(activity);
        
        this.activity = activity;
        
    }//onAttach
    
    public QuranFragment() {
        // Empty constructor required for fragment subclasses
        
    }//empty constructor
    
    /**
     * nextAyat is one past the ayat playing, whose row is selected; the title is recomputed from
     * the first visible row.
     */
    public void scrollToPlayingAyat(int nextAyat){
    	
    	// nextAyat 5 selects row 3, which is ayat 4.
    	listView.setSelection(nextAyat - 2);
    	
    	((QuranActivity) getActivity()).setTitleText("JUZ " + computeJuz());
    	
    }//scrollToPlayingAyat
    
    /**
     * Reads the one-based first visible ayat and tests bounds from the highest juz down. A broad
     * test such as surah >= 52 is safe only because later surahs were already caught above. For
     * example, surah 18 with ayat 80 first matches juz 16, and surah 2 with ayat 150 reaches the
     * juz 2 branch. Anything not caught falls through to juz 1.
     */
    public int computeJuz(){
    	
    	int firstVisibleAyat = listView.getFirstVisiblePosition() + 1;
    	int surah = Integer.valueOf(surahNumber);
    	
    	Log.d("NO SURAT", "---" + surah);
    	Log.d("NO AYAT", "---" + firstVisibleAyat);
    	
    	int juz;
    	
    	if(surah >= 78 )
    		juz = 30;
    	else if(surah >= 67)
    		juz = 29;
    	else if(surah >= 58 )
    		juz = 28;
    	else if((surah >= 51 && firstVisibleAyat >= 31) || surah >= 52)
    		juz = 27;
    	else if((surah >= 51 && firstVisibleAyat < 31) || (surah >= 46))
    		juz = 26;	
    	else if((surah >= 41 && firstVisibleAyat >= 47) || surah >= 42)
    		juz = 25;	
    	else if((surah >= 41 && firstVisibleAyat < 47) || (surah >= 39 && firstVisibleAyat >= 32) || surah >= 40)
    		juz = 24;
    	else if((surah >= 39 && firstVisibleAyat < 32) || (surah >= 36 && firstVisibleAyat >= 28) || surah >= 37)
    		juz = 23;
    	else if((surah >= 36 && firstVisibleAyat < 28) || (surah >= 33 && firstVisibleAyat >= 31) || surah >= 34)
    		juz = 22;
    	else if((surah >= 33 && firstVisibleAyat < 31) || (surah >= 29 && firstVisibleAyat >= 46) || surah >= 30)
    		juz = 21;
    	else if((surah >= 29 && firstVisibleAyat < 46) || (surah >= 27 && firstVisibleAyat >= 56) || surah >= 28)
    		juz = 20;
    	else if((surah >= 27 && firstVisibleAyat < 56) || (surah >= 25 && firstVisibleAyat >= 21) || surah >= 26)
    		juz = 19;
    	else if((surah >= 25 && firstVisibleAyat < 21) || surah >= 23)
    		juz = 18;
    	else if(surah >= 21 )
    		juz = 17;
    	else if((surah >= 18 && firstVisibleAyat >= 75) || surah >= 19)
    		juz = 16;
    	else if((surah >= 18 && firstVisibleAyat < 75) || surah >= 17 )
    		juz = 15;
    	else if(surah >= 15)
    		juz = 14;
    	else if((surah >= 12 && firstVisibleAyat >= 53) || surah >= 13)
    		juz = 13;
    	else if((surah >= 12 && firstVisibleAyat < 53) || (surah >= 11 && firstVisibleAyat >= 6))
    		juz = 12;
    	else if((surah >= 11 && firstVisibleAyat < 6) || (surah >= 9 && firstVisibleAyat >= 93) || surah >= 10)
    		juz = 11;
    	else if((surah >= 9 && firstVisibleAyat < 93)|| (surah >= 8 && firstVisibleAyat >= 41 ))
    		juz = 10;
    	else if((surah >= 8 && firstVisibleAyat < 41) || (surah >= 7 && firstVisibleAyat >= 88 ))
    		juz = 9;
    	else if((surah >= 7 && firstVisibleAyat < 88) || (surah >= 6 && firstVisibleAyat >= 111))
    		juz = 8;
    	else if((surah >= 6 && firstVisibleAyat < 111) || (surah >= 5 && firstVisibleAyat >= 82 ))
    		juz = 7;
    	else if((surah >= 5 && firstVisibleAyat < 82) || (surah >= 4 && firstVisibleAyat >= 148))
    		juz = 6;
    	else if(surah >= 4 && firstVisibleAyat >= 24)
    		juz = 5;
    	else if(( surah >= 4 && firstVisibleAyat < 24) || (surah >= 3 && firstVisibleAyat >= 93))
    		juz = 4;
    	else if((surah >= 3 && firstVisibleAyat < 93) || (surah >= 2 && firstVisibleAyat >= 253 ))
    		juz = 3;
    	else if(surah >= 2 && firstVisibleAyat >= 142 )
    		juz = 2;
    	else 
    		juz = 1;
    	
    	Log.d("no ___JUZ", "---" + juz);
    	
    	return juz;
    	
    }//computeJuz
}//QuranFragment
