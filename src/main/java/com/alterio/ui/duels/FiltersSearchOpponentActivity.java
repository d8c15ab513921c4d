/*
 * Lets the user edit the opponent-search filters (gender, age range, pace range and location),
 * which live in a static map held by SearchOpponentFragment. Each onResume loads that map into the
 * switches, range bars and location field, creating default values first when no map exists, and
 * then wires the listeners. Picking a place suggestion stores its text in sMapLocations and starts
 * a background Places details lookup; that lookup later adds the city and country names to the
 * same map on the UI thread. Tapping the save action rebuilds the whole shared map from the
 * widgets and sMapLocations. finish then returns RESULT_OK with flags the caller can use to decide
 * whether to refresh.
 */
package com.alterio.ui.duels;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.appyvet.materialrangebar.IRangeBarFormatter;
import com.appyvet.materialrangebar.RangeBar;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.ObjectLocation;
import com.alterio.models.PlaceAPI;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.ui.widget.text.CustomSwitchCompat;
import com.alterio.utils.LogUtils;
import com.alterio.utils.SoftKeyboardStateHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiltersSearchOpponentActivity extends BaseActivity{

	public final static String TAG = FiltersSearchOpponentActivity.class.getSimpleName();
		
	/**
	 * Put into the result as true only after the save action; closing the screen any other way
	 * leaves this extra out.
	 */
	public static final String EXTRA_RETURN_BOOLEAN = FiltersSearchOpponentActivity.class.getCanonicalName() + "#EXTRA_RETURN_BOOLEAN";

	/**
	 * Read from the launching Intent and echoed back in the result only when it is true.
	 */
	public static final String EXTRA_FILTERS_WHITOUT_CONTENT = FiltersSearchOpponentActivity.class.getCanonicalName() + "#EXTRA_FILTERS_WHITOUT_CONTENT";

	@BindView(R.id.scrollView_filter_opponent) ScrollView mScrollView;
	@BindView(R.id.switch_button_male) CustomSwitchCompat mSwitchMale;
	@BindView(R.id.switch_button_female) CustomSwitchCompat mSwitchFemale;
	@BindView(R.id.seekBar_age) RangeBar mSeekBarAge;
	@BindView(R.id.seekBar_pace) RangeBar mSeekBarPace;
	@BindView(R.id.autocompletettextview_location) AutoCompleteTextView mAutocompleteTextView;

	/**
	 * Recreated empty on every onResume. The suggestion click writes filter_city_country here, and
	 * getTranslationPlace later adds filter_city and filter_country.
	 */
	private Map<String, String> sMapLocations; // Temporary var to save data
	private boolean mOnDataChanged = false; ///< This var save the status if the object was modify
	private boolean mFiltersWithoutContent = false; ///< Flag received from the caller and returned with the result


	/**
	 * Tick bounds of the two range bars. createMapDataDefault stores these same numbers as
	 * strings, so the default pins sit at both ends of each bar.
	 */
	private static final int DEFAULT_FILTER_AGE_MIN = 18;
	private static final int DEFAULT_FILTER_AGE_MAX = 99;
	private static final int DEFAULT_FILTER_PACE_MIN = 120;
	private static final int DEFAULT_FILTER_PACE_MAX = 900;

	/**
	 * Place id of the last picked suggestion, which getTranslationPlace puts in its request URL;
	 * it stays null until a suggestion is picked.
	 */
	private String mStringIdPlace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences_search_opponent);

		// Use toolbar created in BaseActivity
		setActionBar(R.id.toolbar_navigation_app);
		showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE);

		// Read the extras; the Intent is kept when the activity is recreated
		Intent intent = getIntent();
		mFiltersWithoutContent = intent.getBooleanExtra(EXTRA_FILTERS_WHITOUT_CONTENT, false);

		GATracker.trackScreen(this, "duel_opponent_preferences");
		mSwitchMale.setTypeface(CustomFontHelper.getCustomFont(6, getApplicationContext()));
		mSwitchFemale.setTypeface(CustomFontHelper.getCustomFont(6, getApplicationContext()));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A custom text view is used as the save action's view so it shows as bold uppercase text;
		// tapping it runs onClickApplyFilters.
		TextView mConfirmTextView = new TextView(getApplicationContext());
		mConfirmTextView.setText(getString(R.string.save).toUpperCase());
		mConfirmTextView.setClickable(true);
		mConfirmTextView.setTextColor(getResources().getColor(R.color.white_ghost));
		mConfirmTextView.setOnClickListener(onClickApplyFilters);
		mConfirmTextView.setPadding(5, 0, 30, 0);
		TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id so the custom view gets
        // the standard touch feedback.
        getApplicationContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        mConfirmTextView.setBackgroundResource(outValue.resourceId);
		mConfirmTextView.setTypeface(null, Typeface.BOLD);
		mConfirmTextView.setTextSize(14);
		menu.add(0,0, 1, R.string.save).setActionView(mConfirmTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onResume() {
		super.onResume();

		// A fresh map is made before initSearchView, so the listeners and lookup tasks started
		// after this resume write into this instance.
		sMapLocations = new HashMap<>();
		getData();
		initSearchView();
	}
	
	private void getData(){
		// Defaults are created only when there is no map; an existing map is shown as it is.
		if(SearchOpponentFragment.getMapDataFilters() == null)
			createMapDataDefault();

		initDataInView();
    }

	private void initDataInView(){
		try{
			// Booleans are stored as strings and compared with "true". A missing key throws here,
			// and the catch then checks both switches and leaves the other widgets as they are.
			if(SearchOpponentFragment.getMapDataFilters().get("filter_gender_male").equals(Boolean.TRUE.toString().toLowerCase())){
				mSwitchMale.setChecked(Boolean.TRUE);
			}else{
				mSwitchMale.setChecked(Boolean.FALSE);
			}
			if(SearchOpponentFragment.getMapDataFilters().get("filter_gender_female").equals(Boolean.TRUE.toString().toLowerCase())){
				mSwitchFemale.setChecked(Boolean.TRUE);
			}else{
				mSwitchFemale.setChecked(Boolean.FALSE);
			}
			// Bounds are set before the pins, so the pins are placed on a bar that runs from 18 to
			// 99.
			mSeekBarAge.setTickEnd(DEFAULT_FILTER_AGE_MAX);
			mSeekBarAge.setTickStart(DEFAULT_FILTER_AGE_MIN);

			// Values are stored as strings; a missing or non-numeric value throws into the catch
			// below.
			int ageMin = Integer.parseInt(SearchOpponentFragment.getMapDataFilters().get("filter_age_min").toString());
			int ageMax = Integer.parseInt(SearchOpponentFragment.getMapDataFilters().get("filter_age_max").toString());
			mSeekBarAge.setRangePinsByValue(ageMin, ageMax);

			mSeekBarPace.setTickEnd(DEFAULT_FILTER_PACE_MAX);
			mSeekBarPace.setTickStart(DEFAULT_FILTER_PACE_MIN);
			int paceMin = Integer.parseInt(SearchOpponentFragment.getMapDataFilters().get("filter_pace_min").toString());
			int paceMax = Integer.parseInt(SearchOpponentFragment.getMapDataFilters().get("filter_pace_max").toString());
			mSeekBarPace.setRangePinsByValue(paceMin, paceMax);

			// Text is "city, country" when a city is stored, for example "Lyon, France", or the
			// country alone, or else the hint. initSearchView, which runs right after, replaces
			// this text with filter_city_country or with empty text.
			if(SearchOpponentFragment.getMapDataFilters().get("filter_city") == null || SearchOpponentFragment.getMapDataFilters().get("filter_city").toString().equals("")) {
				if(SearchOpponentFragment.getMapDataFilters().get("filter_country") == null || SearchOpponentFragment.getMapDataFilters().get("filter_country").toString().equals("")) {
					mAutocompleteTextView.setHint(getString(R.string.type_filter_feed));
				}else{
					mAutocompleteTextView.setText(SearchOpponentFragment.getMapDataFilters().get("filter_country").toString());
				}
			}else {
				mAutocompleteTextView.setText(SearchOpponentFragment.getMapDataFilters().get("filter_city").toString() + ", " + SearchOpponentFragment.getMapDataFilters().get("filter_country").toString());
			}
		}catch (Exception e){
			mSwitchMale.setChecked(Boolean.TRUE);
			mSwitchFemale.setChecked(Boolean.TRUE);

			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
	
	/**
	 * Static, so a caller can reset the shared map without an instance of this activity. All
	 * values are strings, and filter_city_country is left out, which initSearchView treats as
	 * empty.
	 */
	public static void createMapDataDefault(){
		try{
			Map mapData = new HashMap<>();
			mapData.put("filter_age_min", "18");
			mapData.put("filter_age_max", "99");
			mapData.put("filter_gender_male", Boolean.TRUE.toString());
			mapData.put("filter_gender_female", Boolean.TRUE.toString());
			mapData.put("filter_city", "");
			mapData.put("filter_country", "");
			mapData.put("filter_pace_min", "120");
			mapData.put("filter_pace_max", "900");
			SearchOpponentFragment.setMapDataFilters(mapData);
		}catch (Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	View.OnClickListener onClickApplyFilters = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//Avoid double click in view.
			ViewHelper.blockViewShortTime(v);
			GATracker.trackEvent(getApplicationContext(), "duel_opponent_preferences_save", new HashMap());
			// Set before finish, so finish adds EXTRA_RETURN_BOOLEAN to the result.
			mOnDataChanged = true;

			// The shared map must be written before finish, so it already holds the new filters
			// when the caller gets the result.
			updateFiltersSearchOpponent();
			finish();
		}
	};

	private void initSearchView() {
		try{
			CustomFontHelper.setCustomFont(mAutocompleteTextView, "font/roboto/Roboto-Regular.ttf", getApplicationContext());
			PlacesAutoCompleteAdapter placeAdapter = new PlacesAutoCompleteAdapter(getApplicationContext(), R.layout.autocomplete_list_item_white);
			mAutocompleteTextView.setAdapter(placeAdapter);
			if(SearchOpponentFragment.getMapDataFilters().get("filter_city_country") != null && !SearchOpponentFragment.getMapDataFilters().get("filter_city_country").toString().equals("")){
				mAutocompleteTextView.setText(SearchOpponentFragment.getMapDataFilters().get("filter_city_country").toString());
			}else
				mAutocompleteTextView.setText("");
			ViewHelper.hideKeyboard(this);
			mAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String str = (String) parent.getItemAtPosition(position);
					Toast.makeText(FiltersSearchOpponentActivity.this.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
					mAutocompleteTextView.setText(str);
					// Id is taken from PlaceAPI by the clicked row's position.
					mStringIdPlace = PlaceAPI.getPositionArrayPlacesId(position);
					if(sMapLocations != null)
						sMapLocations.put("filter_city_country", str);
					ViewHelper.hideKeyboard(FiltersSearchOpponentActivity.this);
					// The lookup runs in the background; filter_city and filter_country reach
					// sMapLocations only when it finishes.
					getTraductionCountry();
				}

			});

			// At least one gender must stay selected
			mSwitchMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// When a switch turns off while the other is also off, the other is turned
					// back on. Turning it on fires the other listener, which sees a checked switch
					// and does nothing, so the two listeners cannot loop.
					if(!buttonView.isChecked()){
						if(!mSwitchFemale.isChecked())
							mSwitchFemale.setChecked(true);
					}
				}
			});


			mSwitchFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!buttonView.isChecked()){
						if(!mSwitchMale.isChecked())
							mSwitchMale.setChecked(true);
					}
				}
			});

			// Pin labels show the pace as minutes and seconds instead of the raw tick value.
			mSeekBarPace.setFormatter(new IRangeBarFormatter() {
				@Override
				public String format(String value) {
					return formatTextPaceToPinRangeBar(value);
				}
			});

			// While the soft keyboard is open, the sex, age and pace sections are hidden; they are
			// shown again 200 ms after it closes.
			SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getApplicationContext(), this.findViewById(R.id.layout_preferences));
			softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
				@Override
				public void onSoftKeyboardOpened(int keyboardHeightInPx) {
					findViewById(R.id.layout_filter_by_sex).setVisibility(View.GONE);
					findViewById(R.id.layout_filter_by_age).setVisibility(View.GONE);
					findViewById(R.id.layout_filter_by_pace).setVisibility(View.GONE);
				}

				@Override
				public void onSoftKeyboardClosed() {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							findViewById(R.id.layout_filter_by_sex).setVisibility(View.VISIBLE);
							findViewById(R.id.layout_filter_by_age).setVisibility(View.VISIBLE);
							findViewById(R.id.layout_filter_by_pace).setVisibility(View.VISIBLE);
						}
					}, 200);
				}
			});

		}catch (Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Rounds down to ten and splits the value into minutes and seconds, padded with spaces. For
	 * example, "754" becomes 750, which shows as 12' 30"; any value from 894 up shows as 15' 0". A
	 * non-numeric string throws NumberFormatException.
	 */
	private String formatTextPaceToPinRangeBar(String str){
		int value = Integer.valueOf(str);
		if(value < 894) {
			int pace = value / 10 * 10;
			return "          " + getPaceFormatedDisplay(pace / 60, pace % 60) + "          ";
		}
		else
			return "          " + getPaceFormatedDisplay(15, 0) + "          "; // -> 15' 0" at the top of the range
	}

	private String getPaceFormatedDisplay(int minutes, int seconds)
	{
		return minutes + "' " + seconds + "\"";
	}

	/**
	 * Truncates to a multiple of ten, then divides by 1000.0; for example, 754 becomes 750, which
	 * returns 0.75.
	 */
	public static double getPaceInSeconds(int paceSeekBar){
		paceSeekBar = paceSeekBar/10 * 10;
		return paceSeekBar / 1000.0;
	}

	/**
	 * Replaces the whole shared map instead of merging into it. The location is chosen in this
	 * order: a place picked now, then the previous filters when their city or country is
	 * non-empty. An empty text field always clears all
	 * three location keys.
	 */
	private void updateFiltersSearchOpponent(){
		try{
			Map mapData = new HashMap<>();
			mapData.put("filter_age_min", String.valueOf(mSeekBarAge.getLeftPinValue()));
			mapData.put("filter_age_max", String.valueOf(mSeekBarAge.getRightPinValue()));
			mapData.put("filter_gender_male", String.valueOf(mSwitchMale.isChecked()));
			mapData.put("filter_gender_female", String.valueOf(mSwitchFemale.isChecked()));
			// A place picked since this resume takes priority. Its city and country stay null
			// until the lookup has finished.
			if(sMapLocations!= null && sMapLocations.get("filter_city_country")!= null && !sMapLocations.get("filter_city_country").equals("")){
				mapData.put("filter_city", sMapLocations.get("filter_city"));
				mapData.put("filter_country", sMapLocations.get("filter_country"));
				mapData.put("filter_city_country", sMapLocations.get("filter_city_country"));

			}else if((SearchOpponentFragment.getMapDataFilters().get("filter_city") != null && !SearchOpponentFragment.getMapDataFilters().get("filter_city").equals(""))
					|| (SearchOpponentFragment.getMapDataFilters().get("filter_country") != null && !SearchOpponentFragment.getMapDataFilters().get("filter_country").equals(""))){
				mapData.put("filter_city", SearchOpponentFragment.getMapDataFilters().get("filter_city"));
				mapData.put("filter_country", SearchOpponentFragment.getMapDataFilters().get("filter_country"));
				mapData.put("filter_city_country", SearchOpponentFragment.getMapDataFilters().get("filter_city_country"));
			}
			// An empty field overrides both branches above and clears the location.
			if(mAutocompleteTextView.getText().length() == 0){
				// Reset filters
				mapData.put("filter_city_country", "");
				mapData.put("filter_city", "");
				mapData.put("filter_country", "");
			}

			mapData.put("filter_pace_min", String.valueOf(mSeekBarPace.getLeftPinValue()));
			mapData.put("filter_pace_max", String.valueOf(mSeekBarPace.getRightPinValue()));
			// The old map is replaced, so any keys not written above are dropped.
			SearchOpponentFragment.setMapDataFilters(mapData);
		}catch (Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	public void finish() {
		// Runs whenever the activity finishes, so the caller always receives RESULT_OK. Only the
		// extras tell a save apart from a plain close.
		Intent data = new Intent();
		Bundle b = new Bundle();
		// Indicate the data has changed in this activity to refresh data in parent.
		if(mOnDataChanged){
			b.putBoolean(EXTRA_RETURN_BOOLEAN, mOnDataChanged);
			data.putExtras(b);
		}
		if(mFiltersWithoutContent)
			b.putBoolean(EXTRA_FILTERS_WHITOUT_CONTENT, mFiltersWithoutContent);
		data.putExtras(b);
		setResult(RESULT_OK, data);
		super.finish();
	}



	/**
	 * Runs a Places details request for mStringIdPlace off the UI thread. It takes the locality
	 * and country long names from the address components and hands them to sMapLocations in
	 * onPostExecute.
	 */
	public class getTranslationPlace extends AsyncTask<String, Void, String> {

		/**
		 * Both stay null when the request or the parsing fails, so onPostExecute then leaves
		 * sMapLocations unchanged. After a successful parse they hold the names, or "" when no
		 * such component is found.
		 */
		private String mNameCity;
		private String mNameCountry;

		@Override
		protected void onPreExecute() {

		}
		@Override
		protected String doInBackground(String... strings) {
			HttpURLConnection conn2 = null;
			StringBuilder jsonResults2 = new StringBuilder();
			try {
				StringBuilder sb2 = new StringBuilder("https://maps.googleapis.com/maps/api/place/details/json?key=YOUR_PLACES_API_KEY&language=en&placeid="+mStringIdPlace);
				LogUtils.LOGD(TAG, "Place id" + mStringIdPlace);
				URL url = new URL(sb2.toString());
				conn2 = (HttpURLConnection) url.openConnection();
				InputStreamReader in2 = new InputStreamReader(conn2.getInputStream());
				// Load the results into a StringBuilder
				int read2;
				char[] buff2 = new char[1024];
				// Reads the response body in 1024-character chunks until the stream ends.
				while ((read2 = in2.read(buff2)) != -1) {
					jsonResults2.append(buff2, 0, read2);
				}
			} catch (MalformedURLException e) {
				Crashlytics.logException(e);
				LogUtils.LOGE(TAG, "Error processing Places API URL", e);
				return "";
			} catch (IOException e) {
				Crashlytics.logException(e);
				LogUtils.LOGE(TAG, "Error connecting to Places API", e);
				return "";
			} finally {
				if (conn2 != null) {
					conn2.disconnect();
				}
			}
			try {
				JSONObject jsonObj2 = new JSONObject(jsonResults2.toString());
				JSONObject jsonObjResults2 = jsonObj2.getJSONObject("result");
				JSONArray predsJsonArray2 = jsonObjResults2.getJSONArray("address_components");
				List<ObjectLocation> arrayObjectLocation = new ArrayList<>();
				if(predsJsonArray2 != null){
					for (int i = 0; i < predsJsonArray2.length(); i++) {
						// Each address component is mapped to an ObjectLocation; if any one of
						// them fails, the catch below skips the rest of the parsing.
						arrayObjectLocation.add(JacksonMapper.objectOrThrow(predsJsonArray2.get(i).toString(), ObjectLocation.class));
					}
				}
				String nameCity = "";
				String nameCountry = "";
				for(int i = 0; i< arrayObjectLocation.size(); i++){
					if(arrayObjectLocation.get(i).mArrayTypes != null){
						// Only the first type of each component is checked, and a later match
						// overwrites an earlier one; for example, types ["locality","political"]
						// set the city.
						if(arrayObjectLocation.get(i).mArrayTypes.get(0).equals("locality")){
							nameCity = arrayObjectLocation.get(i).mStringLongName;
						}
						if(arrayObjectLocation.get(i).mArrayTypes.get(0).equals("country")){
							nameCountry = arrayObjectLocation.get(i).mStringLongName;
						}
					}
				}
				mNameCity = nameCity;
				mNameCountry = nameCountry;

			} catch (Exception e) {
				LogUtils.LOGE(TAG, "Cannot process JSON results", e);
				Crashlytics.logException(e);
			}
			// onPostExecute ignores this value; the result reaches it through the two fields.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the writes do not race the listeners that also use
			// sMapLocations.
			if(mNameCity != null && sMapLocations != null){
				sMapLocations.put("filter_city", mNameCity);
				sMapLocations.put("filter_country", mNameCountry);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	/**
	 * A new task starts for each pick, and earlier tasks keep running, so the task that finishes
	 * last sets the city and country.
	 */
	private void getTraductionCountry(){
		new getTranslationPlace().execute();
	}
}
