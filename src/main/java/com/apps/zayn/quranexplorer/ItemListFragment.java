/*
 * Shows one of four screens inside the same container, picked by the "bString" argument from
 * newInstance: a surah list or juz list, a bookmark list, or a search form. The "data" array fills
 * the lists. onCreateView builds the views and click listeners for that task. Each path ends in
 * openVerse, which starts QuranActivity with a surah, or with a "surah:ayat:tag" string. A
 * QuranDatabase opened in onCreateView is shared with the bookmark lookup and with performSearch,
 * which also keeps the result positions that the search list's click handler reads.
 */
package com.apps.zayn.quranexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ItemListFragment extends Fragment {
	private static View rootView;
	private ListView listView;
	private TextView resultCount;
	private Activity activity;
    private EditText searchInput;
    private ListView resultList;
    private CheckBox sequentialCheckBox;
    private QuranDatabase quranData;
    /**
     * Bookmark rows as shown; the click handler parses them, so they must stay in step with the
     * adapter, which is why showItems replaces both together.
     */
    private String[] items;
    /**
     * Filled by performSearch, one entry per result row: [0] is the surah number and [1] the ayat
     * number, read by the result list's click handler.
     */
    private int[][] matchPositions;


	/**
	 * The task string picks the screen in onCreateView and must be "Surah", "Juz", "Bookmark" or
	 * "Search"; any other value leaves the layout empty.
	 */
	public static final ItemListFragment newInstance(String task, String[] data) {

		ItemListFragment f = new ItemListFragment();
		Bundle bdl = new Bundle();
		bdl.putString("bString", task);

		bdl.putStringArray("data", data);
		f.setArguments(bdl);

		return f;
	}// newInstance

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.all_fragment, container, false);

		activity = getActivity();

		String task = getArguments().getString("bString");

		String[] data = getArguments().getStringArray("data");

		RelativeLayout layout = (RelativeLayout) rootView
				.findViewById(R.id.all_fragment);

		listView = new ListView(getContext());
		
		listView.setDrawSelectorOnTop(true);
		
		// Opened for every task, although only the bookmark and search paths query it after this
		// point.
		quranData = new QuranDatabase();

		quranData.openDatabase(getContext());

		if (task.equals("Surah") || task.equals("Juz")) {

			SurahAdapter adapter = new SurahAdapter(getActivity(), data);

			listView.setAdapter(adapter);
			
			layout.addView(listView);

			//LIST SURAH
			if (task.equals("Surah")) {

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// List rows are zero-based, so row 0 opens surah 1; rows past 114 are
						// ignored.
						int surahNumber = position + 1;
						
						if(surahNumber > 114)
							return;

						// An empty ayat makes openVerse send only the surah number.
						openVerse(String.valueOf(surahNumber), "", "list");

					}// onItemClick

				});// setOnItemClickListener

			}//if
			else if (task.equals("Juz")) {

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Each of the thirty rows maps to a fixed surah and ayat pair; row 1, for
						// example, opens "2:142:list". Any later row returns without opening
						// anything.
						String surahNumber = "", ayatNumber = "";

						if (position == 0) {
							surahNumber = "1";
							ayatNumber = "1";
						}//if
						else if (position == 1) {
							surahNumber = "2";
							ayatNumber = "142";
						}//if
						else if (position == 2) {
							surahNumber = "2";
							ayatNumber = "253";
						}//if
						else if (position == 3) {
							surahNumber = "3";
							ayatNumber = "93";
						}//if
						else if (position == 4) {
							surahNumber = "4";
							ayatNumber = "24";
						}//if
						else if (position == 5) {
							surahNumber = "4";
							ayatNumber = "148";
						}//if
						else if (position == 6) {
							surahNumber = "5";
							ayatNumber = "82";
						}//if
						else if (position == 7) {
							surahNumber = "6";
							ayatNumber = "111";
						}//if
						else if (position == 8) {
							surahNumber = "7";
							ayatNumber = "88";
						}//if
						else if (position == 9) {
							surahNumber = "8";
							ayatNumber = "41";
						}//if
						else if (position == 10) {
							surahNumber = "9";
							ayatNumber = "93";
						}//if
						else if (position == 11) {
							surahNumber = "11";
							ayatNumber = "6";
						}//if
						else if (position == 12) {
							surahNumber = "12";
							ayatNumber = "53";
						}//if
						else if (position == 13) {
							surahNumber = "15";
							ayatNumber = "1";
						}//if
						else if (position == 14) {
							surahNumber = "17";
							ayatNumber = "1";
						}//if
						else if (position == 15) {
							surahNumber = "18";
							ayatNumber = "75";
						}//if
						else if (position == 16) {
							surahNumber = "21";
							ayatNumber = "1";
						}//if
						else if (position == 17) {
							surahNumber = "23";
							ayatNumber = "1";
						}//if
						else if (position == 18) {
							surahNumber = "25";
							ayatNumber = "21";
						}//if
						else if (position == 19) {
							surahNumber = "27";
							ayatNumber = "56";
						}//if
						else if (position == 20) {
							surahNumber = "29";
							ayatNumber = "46";
						}//if
						else if (position == 21) {
							surahNumber = "33";
							ayatNumber = "31";
						}//if
						else if (position == 22) {
							surahNumber = "36";
							ayatNumber = "28";
						}//if
						else if (position == 23) {
							surahNumber = "39";
							ayatNumber = "32";
						}//if
						else if (position == 24) {
							surahNumber = "41";
							ayatNumber = "47";
						}//if
						else if (position == 25) {
							surahNumber = "46";
							ayatNumber = "1";
						}//if
						else if (position == 26) {
							surahNumber = "51";
							ayatNumber = "31";
						}//if
						else if (position == 27) {
							surahNumber = "58";
							ayatNumber = "1";
						}//if
						else if (position == 28) {
							surahNumber = "67";
							ayatNumber = "1";
						}//if
						else if (position == 29) {
							surahNumber = "78";
							ayatNumber = "1";
						}//if
						else
							return;

						openVerse(surahNumber, ayatNumber, "list");
					
					}//onItemClick
				});// setOnItemClickListener
			}
		}//if
		else if (task.equals("Bookmark")) {

			BookmarkAdapter adapter = new BookmarkAdapter(getActivity(), data, (ItemListActivity) getActivity());  
			listView.setAdapter(adapter);
			layout.addView(listView);
			
			items = data;	

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					// Rows are parsed by text, e.g. "3. Name Ayat 5" becomes "Name Ayat 5" after
					// the first split, then ["Name", "5"]. The name is turned back into a surah
					// number through the database. A row without ". " or " Ayat " throws here.
					String bookmark = items[position];

					bookmark = bookmark.split("\\. ")[1];
					//Get ID Surah From Name.
					String[] str = bookmark.split("\\ Ayat ");
					bookmark = quranData.getSurahNumber(str[0]);

					String ayatNumber = str[1];

					openVerse(bookmark, ayatNumber, "list");

				}// onItemClick
			});// setOnItemClickListener

		}//if
		else if(task.equals("Search")){
			
			TableLayout table = new TableLayout(getContext());
			TableRow row1 = new TableRow(getContext());
			TableRow row2 = new TableRow(getContext());
			TableRow row3 = new TableRow(getContext());
			TableRow row4 = new TableRow(getContext());
			
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT); 

			row1.setLayoutParams(lp);
			row2.setLayoutParams(lp);
			row3.setLayoutParams(lp);
			row4.setLayoutParams(lp);
			
			row1.setPadding(20, 30, 20, 0);
			row2.setPadding(20, 10, 20, 0);
			row3.setPadding(20, 0, 20, 0);
			row4.setPadding(0, 10, 0, 10);
			
			sequentialCheckBox = new CheckBox(getContext());
			
			sequentialCheckBox.setText("Sequential Word");
			sequentialCheckBox.setTextSize(18);
			sequentialCheckBox.setTextColor(Color.WHITE);
			
			try{
				// setButtonTintList only exists from API 21; on older platforms the call throws
				// NoSuchMethodError, which is caught so the box keeps its default tint.
				sequentialCheckBox.setButtonTintList(ColorStateList.valueOf(Color.WHITE));  
			}
			catch(NoSuchMethodError e){}
			
			row1.addView(sequentialCheckBox);
			
			searchInput = new EditText(getContext());

			searchInput.setHint("Search Word");
			searchInput.setBackgroundColor(Color.parseColor("#EEEEEE"));
			searchInput.setTextSize(18);
			searchInput.setPadding(10, 10, 10, 10);

			searchInput.setWidth(10000);
			searchInput.setMaxLines(1);
			
			row2.addView(searchInput);
			
			resultCount = new TextView(getContext());
			resultCount.setTextColor(Color.YELLOW);
			resultCount.setGravity(Gravity.RIGHT);
			
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

			resultCount.setLayoutParams(params);
			resultCount.setMaxWidth(50);
			
			row3.addView(resultCount);
			
			resultList = new ListView(getContext());

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f);  
			resultList.setLayoutParams(layoutParams);

			row4.addView(resultList);
			
			table.addView(row1);
			table.addView(row2);
			table.addView(row3);
			table.addView(row4);
			
			layout.addView(table);
		    
			//FIRE SEARCH
		    searchInput.setOnKeyListener(new View.OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		            // If the event is a key-down event on the "enter" button
		            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			            	
			            // Enter runs the search and consumes the key. Any other key-down clears
			            // the previous results and count before the text changes, so stale matches
			            // are not shown against new input.
			            if (keyCode == KeyEvent.KEYCODE_ENTER) {
			            	
			            	performSearch();
			            	
			                return true;
			            }//if
			            else{
							resultList.setAdapter(null);
							resultCount.setText("");
			            }//else
		            }//if
		            return false;
		        }//onKey
		    });//searchInput

		    // Toggling sequential mode reruns the current query; performSearch does nothing if the
		    // input has two characters or fewer.
		    sequentialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					performSearch();
				}//onCheckedChanged
		    });//setOnCheckedChangeListener
		    
			resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					
					// matchPositions is replaced on each search, while rows come from the adapter
					// built in the same call, so a position indexes the array for the results on
					// screen. The "cari" tag is passed in place of "list".
					openVerse(matchPositions[position][0] + "" , matchPositions[position][1] + "", "cari");
					
				}//onItemClick
			});//setOnItemClickListener
		}//else if
				
		return rootView;
	}// onCreateView
	
	/**
	 * Queries the database only for input of three or more characters, e.g. "abc" but not "ab". It
	 * reads the count and the match positions after searchAyat, since those getters describe the
	 * last search. It then sets the count label and swaps in an adapter over the returned styled
	 * sentences.
	 */
	public void performSearch(){

		boolean sequential = sequentialCheckBox.isChecked();
		
	    if(searchInput.getText().toString().length() > 2)
		{
	    	Spanned[] sentences = quranData.searchAyat(0, searchInput.getText().toString(), sequential);
	    	
	    	int matchCount = quranData.getSearchCount();
	    	
	    	matchPositions = quranData.getSearchIndex();
	    	
    		// Counts from 1 to 99 print the number. Zero and negative counts fall to the second
    		// branch because they are below 100. Only counts of 100 or more take the third
    		// message.
    		if(matchCount > 0 && matchCount < 100)
    		{
    			resultCount.setText(matchCount + " results found");
    			
    		}//if
    		else if(matchCount < 100)
    		{
    			resultCount.setText("No result found");
    			
    		}//else if
    		else 
    		{
    			resultCount.setText("Lebih dari " + matchCount + " results found");
    			
    		}//else
	    	
	    	// Each styled sentence is shown in text1 of the two-line system row, with the colour
	    	// and size forced in getView so it reads on the fragment's background.
	    	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, sentences) {
							      
	    	  @Override
	    	  public View getView(int position, View convertView, ViewGroup parent) {
	    	    View view = super.getView(position, convertView, parent);
	    	    TextView text = (TextView) view.findViewById(android.R.id.text1);
	    	    text.setTextColor(Color.parseColor("#FFFFFF"));
	    	    text.setTextSize(17);
	    	    return view;
	    	  
	    	  }//getView
	    	};//adapter
			
	    	resultList.setAdapter(adapter);
		    
		}//if
		
	}//performSearch

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		this.activity = activity;

	}// onAttach
	
    /**
     * Builds the single "1" extra as "surah:ayat:tag", e.g. "2:253:list", or as just "surah" when
     * ayatNumber is empty. The new-task flag is set before startActivity is called on the
     * fragment's context.
     */
    public void openVerse(String surahNumber, String ayatNumber, String tag){
    	
		Context mContext = getContext();
    	
		Intent intent = new Intent(mContext, QuranActivity.class);

		if(!ayatNumber.equals(""))
			intent.putExtra("1", surahNumber + ":" + ayatNumber + ":" + tag);
		else
			intent.putExtra("1", surahNumber);
			
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);

    }//openVerse
    
	/**
	 * Needs onCreateView to have run, since it reuses listView. It uses the activity saved in
	 * onAttach for the adapter's context.
	 */
	public void showItems(String[] items){
    	
    	this.items = items;

		BookmarkAdapter adapter = new BookmarkAdapter(activity, items, (ItemListActivity) getActivity());
		
		listView.setAdapter(adapter);
    	
    }//showItems

}//fragment
