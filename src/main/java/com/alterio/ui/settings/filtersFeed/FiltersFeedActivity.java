/*
 * Lets the user choose which posts the feed shows: either only accounts they follow, or posts near
 * a location, plus a grid of content types of which at least one must stay on. Every choice is
 * written straight into AppPreferences and into static fields of MainActivity, so closing the
 * screen keeps whatever was last picked. The location can be the user's country, one of up to
 * three recently searched places, or a new place picked from the autocomplete field. A new pick
 * starts a background lookup of that place's details, which builds a "city, country" string, saves
 * it as the filter and adds the place to the recent list. onCreate first normalises the stored
 * flags and draws the matching state, and only then attaches the listeners.
 */
package com.alterio.ui.settings.filtersFeed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.manager.newdesign.RunsFeedManagerV2;
import com.alterio.models.ObjectLocation;
import com.alterio.models.PlaceAPI;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.LastCitySearch;
import com.alterio.models.timeline.TypeFilterFeed;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.MainActivity;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.ui.widget.recycler.ExpandableHeightGridView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter screen built on BaseActivity; its view fields are bound by ButterKnife in onCreate, so
 * they are null until that call and must not be used before it.
 */
public class FiltersFeedActivity extends BaseActivity {
	public static final String TAG = "FiltersFeedActivity";

	/**
	 * Recent-search rows: the first, second and third rows show entries 0, 1 and 2 of
	 * mListCitiesSearched, and a click on a row passes that index to
	 * setSecondAndThirdCitiesSearch.
	 */
	@BindView(R.id.layout_last_city_search) LinearLayout mLayoutLastCitySearch;
	@BindView(R.id.layout_more_cities_search) LinearLayout mLayoutMoreCitiesSearch;
	@BindView(R.id.layout_second_citie_search) LinearLayout mLayoutSecondCitieLayout;
	@BindView(R.id.layout_third_citie_search) LinearLayout mLayoutThirdCitieLayout;
	@BindView(R.id.line_below_first_city_search) View mLineBelowSFirstCity;
	@BindView(R.id.line_below_second_city_search) View mLineBelowSecondCity;
	@BindView(R.id.text_last_city_search) TextView mTextLastCitySearch;
	@BindView(R.id.text_second_citie_search) TextView mTextSecondCitieSearch;
	@BindView(R.id.text_third_citie_search) TextView mTextThirdCitieSearch;
	/**
	 * The two mode buttons swap background and text colour so that the filled one marks the active
	 * mode, following or location.
	 */
	@BindView(R.id.button_follow_feeds) Button mButtonIAlreadyFollow;
	@BindView(R.id.text_country_default) CustomTextView mTextViewCountryUser;
	@BindView(R.id.layout_country_user) RelativeLayout mLayoutCountryUser;
	/**
	 * These two radios are not tied together by a group in this code; the listeners below keep
	 * them exclusive by hand.
	 */
	@BindView(R.id.radio_city_search) RadioButton mRadioButtonLastCitySearch;
	@BindView(R.id.radio_country_default) RadioButton mRadioButtonCountryDefault;
	@BindView(R.id.button_location_feeds) Button mButtonLocationFeeds;
	@BindView(R.id.layout_option_location) LinearLayout mLinearLayoutOptionsLocation;
	/**
	 * The field's hint, not its text, holds the currently chosen place name;
	 * setSecondAndThirdCitiesSearch compares a row against this hint to ignore re-selecting the
	 * active place.
	 */
	@BindView(R.id.autocompletettextview_location) AutoCompleteTextView mAutocompleteTextView;
	@BindView(R.id.gridLayoutFilterFeeds) ExpandableHeightGridView mGridLayoutFilterFeeds;

	/**
	 * Place id from the last autocomplete pick; getTranslationPlace reads it on its background
	 * thread.
	 */
	private String mStringIdPlace;
	/**
	 * True while following mode is active; both mode buttons check it so repeated taps on the
	 * active mode do nothing.
	 */
	private boolean mButtonFollowPressed;
	/**
	 * Backing list of the content-type grid; the adapter shares it, so toggles made on its items
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<TypeFilterFeed> mArrayTypeFeeds;
	private TypeFilterFeedAdapter mAdapterTypeFiltersFeed;
	/**
	 * Recent searched places, reloaded from LastCitySearch; indexes 0 to 2 line up with the three
	 * recent rows.
	 */
	private ArrayList<LastCitySearch> mListCitiesSearched;

	/**
	 * Order matters here: the layout is set and ButterKnife bound before any view field is used,
	 * and the stored flags are settled and drawn before setOnClickListeners runs, so the
	 * programmatic setChecked calls below cannot trigger the radio listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filters_feed);
		setActionBar(R.id.toolbar_filters_feeds);
		ButterKnife.bind(this);
		showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE);
		setTitle(getResources().getString(R.string.filters));

		mArrayTypeFeeds = new ArrayList<>();
		mGridLayoutFilterFeeds.setExpanded(true);

		// Keeps the keyboard closed on entry even though the autocomplete field can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Without a logged-in user the country falls back to the localized Spain string.
		if (UserLogged.getUserLogged() != null) {
			MainActivity.sStringUserCountry = UserLogged.getUserLogged().getCountry();
		} else {
			MainActivity.sStringUserCountry = getString(R.string.Spain);
		}

		// A stored literal "Spain" is replaced by the localized resource string so the label
		// follows the app language.
		if ("Spain".equals(MainActivity.sStringUserCountry)) {
			MainActivity.sStringUserCountry = getString(R.string.Spain);
		}

		// A null or empty country hides the whole country row.
		if (MainActivity.sStringUserCountry != null && !MainActivity.sStringUserCountry.equals("")) {
			mTextViewCountryUser.setText(MainActivity.sStringUserCountry);
			mLayoutCountryUser.setVisibility(View.VISIBLE);
		} else {
			mLayoutCountryUser.setVisibility(View.GONE);
		}

		setLastCitiesSearched();
		initSearchView();

		// When AppPreferences reports no stored filter, defaults are seeded: every content type
		// on, location mode, default country, no searched city.
		if(AppPreferences.isDontHaveAnyFilterFeed()) {
			AppPreferences.setFilterPostsFeed(Boolean.TRUE);
			AppPreferences.setFilterRunsFeed(Boolean.TRUE);
			AppPreferences.setFilterDuelsFeed(Boolean.TRUE);
			AppPreferences.setFilterBadgesFeed(Boolean.TRUE);
			AppPreferences.setFilterProfilePhotoFeed(Boolean.TRUE);
			AppPreferences.setFilterLocation(Boolean.TRUE);
			AppPreferences.setFilterFollowing(Boolean.FALSE);
			AppPreferences.setLastCitySearched(null);
			AppPreferences.setLastCitySearchedTranslation(null);
			AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
			AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
		}

		// Three-way restore: following mode takes priority over location mode; when neither flag
		// is set, the final else rewrites the preferences to location mode with the default
		// country.
		if(AppPreferences.isFilterFollowing()) {
			mButtonFollowPressed = true;
			// Entering following mode clears every location choice, both in preferences and in the
			// MainActivity statics, so no stale place remains in the shared state.
			AppPreferences.setFilterLocation(Boolean.FALSE);
			AppPreferences.setFilterFollowing(Boolean.TRUE);
			AppPreferences.setLastCitySearched(null);
			AppPreferences.setLastCitySearchedTranslation(null);
			AppPreferences.setFilterDefaultCountry(Boolean.FALSE);
			AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
			MainActivity.sStringPlaceTranslation = "";
			MainActivity.sStringFilterLocation = "";

			mButtonIAlreadyFollow.setBackground(getResources().getDrawable(R.drawable.button_rounded_wasabi));
			mButtonIAlreadyFollow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			mButtonLocationFeeds.setBackground(getResources().getDrawable(R.drawable.button_rounded_white_border_wasabi));
			mButtonLocationFeeds.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

			mLinearLayoutOptionsLocation.setVisibility(View.GONE);
		} else if (AppPreferences.isFilterLocation()) {
			mButtonFollowPressed = false;
			mButtonIAlreadyFollow.setBackground(getResources().getDrawable(R.drawable.button_rounded_white_border_wasabi));
			mButtonIAlreadyFollow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
			mButtonLocationFeeds.setBackground(getResources().getDrawable(R.drawable.button_rounded_wasabi));
			mButtonLocationFeeds.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			mLinearLayoutOptionsLocation.setVisibility(View.VISIBLE);

			// Inside location mode the sub-option is picked in this order: the user's default city
			// (both radios off), the default country, no stored translation, and otherwise the
			// last searched city shown as the field's hint.
			if (AppPreferences.isFilterCityDefaultUser()) {
				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
				mRadioButtonCountryDefault.setChecked(Boolean.FALSE);
				mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
				mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
			} else if (AppPreferences.isFilterDefaultCountry()) {
				mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
				mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
				mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
			} else if (AppPreferences.getLastCitySearchedTranslation() == null || AppPreferences.getLastCitySearchedTranslation().equals("")) {
				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
				AppPreferences.setLastCitySearched(null);
				AppPreferences.setLastCitySearchedTranslation(null);
				AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
				AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
				mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
				mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
				mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
			} else {
				mRadioButtonCountryDefault.setChecked(Boolean.FALSE);
				mRadioButtonLastCitySearch.setChecked(Boolean.TRUE);
				mTextLastCitySearch.setText(AppPreferences.getLastCitySearched());
				mAutocompleteTextView.setHint(AppPreferences.getLastCitySearched());
				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
			}
		} else {
			// Neither mode flag set: treated as inconsistent state and repaired to location mode
			// with the default country, in both preferences and views.
			mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
			mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
			mButtonFollowPressed = false;
			AppPreferences.setFilterLocation(Boolean.TRUE);
			AppPreferences.setFilterFollowing(Boolean.FALSE);
			AppPreferences.setLastCitySearched(null);
			AppPreferences.setLastCitySearchedTranslation(null);
			AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
			AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);

			mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
			mButtonIAlreadyFollow.setBackground(getResources().getDrawable(R.drawable.button_rounded_white_border_wasabi));
			mButtonIAlreadyFollow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
			mButtonLocationFeeds.setBackground(getResources().getDrawable(R.drawable.button_rounded_wasabi));
			mButtonLocationFeeds.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			mLinearLayoutOptionsLocation.setVisibility(View.VISIBLE);
			mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
			mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
		}

		initTypeFeeds();
		setOnClickListeners();
	}

	/**
	 * Fills the content-type grid from Feed.getFilterFeeds and makes each tap toggle one type in
	 * place on the shared list.
	 */
	private void initTypeFeeds() {
		mArrayTypeFeeds = Feed.getFilterFeeds();

		mAdapterTypeFiltersFeed = new TypeFilterFeedAdapter(getApplicationContext(), R.layout.layout_item_type_filter_feed, mArrayTypeFeeds);
		mGridLayoutFilterFeeds.setAdapter(mAdapterTypeFiltersFeed);
		mGridLayoutFilterFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mArrayTypeFeeds != null && mArrayTypeFeeds.get(position) != null) {
					mArrayTypeFeeds.get(position).toggleTypeFilter();
					// Keeps at least one type active: e.g. with one type on, tapping it turns it
					// off, isAnyActive returns false, so the toggle is undone and a toast explains
					// the minimum; the grid needs no refresh because nothing changed.
					if (isAnyActive()) {
						mAdapterTypeFiltersFeed.notifyDataSetChanged();
					} else {
						mArrayTypeFeeds.get(position).toggleTypeFilter();
						Toast.makeText(getApplicationContext(), getString(R.string.one_tipe_filter_min), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Attaches every listener; each handler writes its choice to AppPreferences immediately rather
	 * than on save.
	 */
	private void setOnClickListeners() {
		/** CLICKS ON ALL THE BUTTONS **/
		mButtonLocationFeeds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when leaving following mode; tapping it while location mode is already
				// on does nothing.
				if (mButtonFollowPressed) {
					mButtonFollowPressed = false;
					AppPreferences.setFilterLocation(Boolean.TRUE);
					AppPreferences.setFilterFollowing(Boolean.FALSE);

					mButtonIAlreadyFollow.setBackground(getResources().getDrawable(R.drawable.button_rounded_white_border_wasabi));
					mButtonIAlreadyFollow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
					mButtonLocationFeeds.setBackground(getResources().getDrawable(R.drawable.button_rounded_wasabi));
					mButtonLocationFeeds.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

					mLinearLayoutOptionsLocation.setVisibility(View.VISIBLE);

					// Restores the location sub-option from the stored flags, checking them in the
					// same order as onCreate.
					if (AppPreferences.isFilterCityDefaultUser()) {
						AppPreferences.setLastCitySearched(null);
						AppPreferences.setLastCitySearchedTranslation(null);
						AppPreferences.setFilterDefaultCountry(Boolean.FALSE);
						AppPreferences.setFilterCityDefaultUser(Boolean.TRUE);
						mRadioButtonCountryDefault.setChecked(Boolean.FALSE);
						mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
						mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
						mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
						mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
					} else if (AppPreferences.isFilterDefaultCountry()) {
						AppPreferences.setLastCitySearched(null);
						AppPreferences.setLastCitySearchedTranslation(null);
						AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
						AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
						mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
						mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
						mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
						mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
						mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
					} else if (AppPreferences.getLastCitySearchedTranslation() == null || AppPreferences.getLastCitySearchedTranslation().equals("")) {
						AppPreferences.setLastCitySearched(null);
						AppPreferences.setLastCitySearchedTranslation(null);
						AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
						AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
						mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
						mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
						mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));
						mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
						mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
					} else {
						AppPreferences.setLastCitySearched(null);
						AppPreferences.setLastCitySearchedTranslation(null);
						AppPreferences.setFilterDefaultCountry(Boolean.FALSE);
						AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
						mRadioButtonCountryDefault.setChecked(Boolean.FALSE);
						mRadioButtonLastCitySearch.setChecked(Boolean.TRUE);
						mLayoutLastCitySearch.setVisibility(View.VISIBLE);
						mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
						mTextLastCitySearch.setText(AppPreferences.getLastCitySearched());
						mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
					}
				}
			}
		});

		// Checking the country radio unchecks the last-city radio; the nested setChecked calls
		// either change nothing or reach the other listener with isChecked false, so they do not
		// loop.
		mRadioButtonCountryDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
					mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
				}
			}
		});

		// A tap on the radio itself applies the default-country filter; the checked-change
		// listener above only pairs the radio states.
		mRadioButtonCountryDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFiltersDefaultCountry();
			}
		});

		// Tapping the last-city radio only focuses the search field and opens the keyboard; the
		// filter changes once a place is picked.
		mRadioButtonLastCitySearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAutocompleteTextView.requestFocus();
				showKeyboard();
			}
		});

		// The last-city radio cannot stay checked while no translated place is stored, e.g. after
		// choosing following mode, which clears the translation.
		mRadioButtonLastCitySearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked && (AppPreferences.getLastCitySearchedTranslation() == null || AppPreferences.getLastCitySearchedTranslation().equals(""))) {
					mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);
				}
			}
		});

		mButtonIAlreadyFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps while already following are ignored, and the tracking event is
				// sent only on the switch.
				if (!mButtonFollowPressed) {
					mButtonFollowPressed = true;

					GATracker.trackEvent(getApplicationContext(), "filter_by_following", new HashMap<GADimensions, String>());

					AppPreferences.setFilterLocation(Boolean.FALSE);
					AppPreferences.setFilterFollowing(Boolean.TRUE);
					AppPreferences.setLastCitySearched(null);
					AppPreferences.setLastCitySearchedTranslation(null);
					AppPreferences.setFilterDefaultCountry(Boolean.FALSE);
					AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
					MainActivity.sStringPlaceTranslation = "";
					MainActivity.sStringFilterLocation = "";

					// The field is emptied and its hint reset so no place name survives once the
					// location options are hidden.
					mAutocompleteTextView.setText("");
					mAutocompleteTextView.setHint(getString(R.string.type_filter_feed));

					mButtonIAlreadyFollow.setBackground(getResources().getDrawable(R.drawable.button_rounded_wasabi));
					mButtonIAlreadyFollow.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

					mButtonLocationFeeds.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
					mButtonLocationFeeds.setBackground(getResources().getDrawable(R.drawable.button_rounded_white_border_wasabi));

					mLinearLayoutOptionsLocation.setVisibility(View.GONE);
				}
			}
		});

		// Same effect as setFiltersDefaultCountry, plus pairing the radios and a toast; the whole
		// country row acts as the default-country choice.
		mLayoutCountryUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioButtonCountryDefault.setChecked(Boolean.TRUE);
				mRadioButtonLastCitySearch.setChecked(Boolean.FALSE);

				mAutocompleteTextView.setText("");
				mAutocompleteTextView.setHint(getString(R.string.type_filter_feed));
				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));

				AppPreferences.setFilterLocation(Boolean.TRUE);
				AppPreferences.setFilterFollowing(Boolean.FALSE);

				GATracker.trackEvent(getApplicationContext(), "filter_by_country", new HashMap<GADimensions, String>());

				AppPreferences.setLastCitySearched(null);
				AppPreferences.setLastCitySearchedTranslation(null);
				AppPreferences.setFilterFollowing(Boolean.FALSE);
				AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
				AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
				// The filter location becomes the logged user's country, or the localized Spain
				// string when nobody is logged in.
				MainActivity.sStringFilterLocation = UserLogged.getUserLogged() != null ? UserLogged.getUserLogged().getCountry() : getString(R.string.Spain);

				Toast.makeText(getApplicationContext(), MainActivity.sStringUserCountry, Toast.LENGTH_SHORT).show();
				mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
			}
		});

		mAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String selectedText = (String)adapterView.getItemAtPosition(position);

				mAutocompleteTextView.setText("");
				mAutocompleteTextView.setHint(selectedText);
				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
				// sStringUserCountry now holds the picked display name; onPostExecute later stores
				// it as the recent entry's place name.
				MainActivity.sStringUserCountry = selectedText;
				// The place id is looked up by the same list position and is assigned before
				// getTraductionCountry starts the task, because doInBackground reads
				// mStringIdPlace.
				mStringIdPlace = PlaceAPI.getPositionArrayPlacesId(position);
				getTraductionCountry();

				// Only the display name is saved here; the translation is saved when the lookup
				// finishes, so until then the translation preference keeps whatever value it held.
				AppPreferences.setLastCitySearched(selectedText);
				AppPreferences.setFilterFollowing(Boolean.FALSE);
				AppPreferences.setFilterLocation(Boolean.TRUE);
				AppPreferences.setFilterDefaultCountry(Boolean.FALSE);
				AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

				ViewHelper.hideKeyboard(FiltersFeedActivity.this);
			}
		});

		// City search clicks
		mLayoutLastCitySearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSecondAndThirdCitiesSearch(0);
			}
		});

		mLayoutSecondCitieLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSecondAndThirdCitiesSearch(1);
			}
		});

		mLayoutThirdCitieLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSecondAndThirdCitiesSearch(2);
			}
		});
	}

	/**
	 * Switches to location mode filtered by the default country: clears the field and the stored
	 * city and translation, sets the flags, sends the event and recolours the labels. The radio
	 * states are left to the caller. It also runs on the UI thread from the task's parse-error
	 * path to fall back after a failed lookup.
	 */
	private void setFiltersDefaultCountry(){
		mAutocompleteTextView.setText("");
		mAutocompleteTextView.setHint(getString(R.string.type_filter_feed));
		mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_ash));

		AppPreferences.setFilterLocation(Boolean.TRUE);
		AppPreferences.setFilterFollowing(Boolean.FALSE);

		GATracker.trackEvent(getApplicationContext(), "filter_by_country", new HashMap<GADimensions, String>());

		AppPreferences.setLastCitySearched(null);
		AppPreferences.setLastCitySearchedTranslation(null);
		AppPreferences.setFilterFollowing(Boolean.FALSE);
		AppPreferences.setFilterDefaultCountry(Boolean.TRUE);
		AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
		MainActivity.sStringFilterLocation = UserLogged.getUserLogged() != null ? UserLogged.getUserLogged().getCountry() : getString(R.string.Spain);

		mTextLastCitySearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
		mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
	}

	/**
	 * Forzamos a que aparezca el teclado cuando se hace click (foco) la autocompletetextview
	 */
	public void showKeyboard() {

		// Opens the soft keyboard for whichever view holds focus; if nothing is focused it does
		// nothing, so it is called right after requestFocus on the search field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		View currentFocusedView = this.getCurrentFocus();
		if (currentFocusedView != null) {
			imm.showSoftInput(currentFocusedView, 0);
		}
	}

	/**
	 * Método para obtener últimas ciudades buscadas
	 */
	private void setLastCitiesSearched() {

		// Reloads the recent list on every call, replacing the field, and redraws up to three
		// rows: e.g. a list of two shows rows one and two and hides the third, while a null or
		// empty list hides the whole section.
		mListCitiesSearched = new ArrayList<>();
		mListCitiesSearched = LastCitySearch.getListCitiesSearch();

		if (mListCitiesSearched != null && mListCitiesSearched.size() > 0) {
			mLayoutMoreCitiesSearch.setVisibility(View.VISIBLE);

			// Removing index 3 trims a four-entry list to three; only indexes 0 to 2 are drawn in
			// any case.
			if (mListCitiesSearched.size() >= 4) {
				mListCitiesSearched.remove(3);
			}

			// A null first entry hides the first row and both dividers but leaves the section
			// visible.
			if (mListCitiesSearched.get(0) != null) {
				mLayoutLastCitySearch.setVisibility(View.VISIBLE);
				mTextLastCitySearch.setText(mListCitiesSearched.get(0).getmPlaceName());

				if (mListCitiesSearched.size() > 1 && mListCitiesSearched.get(1) != null) {
					mLineBelowSFirstCity.setVisibility(View.VISIBLE);
					mLayoutSecondCitieLayout.setVisibility(View.VISIBLE);
					mTextSecondCitieSearch.setText(mListCitiesSearched.get(1).getmPlaceName());
				} else {
					mLineBelowSecondCity.setVisibility(View.GONE);
					mLineBelowSFirstCity.setVisibility(View.GONE);
					mLayoutSecondCitieLayout.setVisibility(View.GONE);
				}

				if (mListCitiesSearched.size() > 2 && mListCitiesSearched.get(2) != null) {
					mLayoutThirdCitieLayout.setVisibility(View.VISIBLE);
					mTextThirdCitieSearch.setText(mListCitiesSearched.get(2).getmPlaceName());
				} else {
					mLayoutThirdCitieLayout.setVisibility(View.GONE);
				}
			} else {
				mLayoutLastCitySearch.setVisibility(View.GONE);
				mLineBelowSFirstCity.setVisibility(View.GONE);
				mLineBelowSecondCity.setVisibility(View.GONE);
			}
		} else {
			mLayoutLastCitySearch.setVisibility(View.GONE);
			mLayoutMoreCitiesSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Método para establecer segunda y tercera ciudad como filtro de búsqueda
	 */
	private void setSecondAndThirdCitiesSearch(int position) {
		try {
			// Does nothing when the row's name equals the field's hint, i.e. it is already the
			// active place. Any failure, such as an index past the end of the list or a null
			// entry, is caught and reported to Crashlytics instead of closing the screen.
			if (!mListCitiesSearched.get(position).getmPlaceName().equals(mAutocompleteTextView.getHint())) {
				// Actualizamos la fecha de búsqueda de la ciudad elegida
				SimpleDateFormat mSimpleDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String mFinalDate = mSimpleDate.format(new Date());
				// Stamping the chosen entry with the current time, in the same pattern used for
				// new entries, is what moves it to the front in the sort below.
				mListCitiesSearched.get(position).setmDateSearch(mFinalDate);

				mAutocompleteTextView.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
				mTextViewCountryUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
				mAutocompleteTextView.setText("");
				mAutocompleteTextView.setHint(mListCitiesSearched.get(position).getmPlaceName());
				Toast.makeText(getApplicationContext(), mListCitiesSearched.get(position).getmPlaceName(), Toast.LENGTH_SHORT).show();
				// Unlike a new autocomplete pick, a recent entry already carries its translation,
				// so the filter is applied here without any network lookup.
				MainActivity.sStringUserCountry = mListCitiesSearched.get(position).getmPlaceName();
				MainActivity.sStringPlaceTranslation = mListCitiesSearched.get(position).getmPlaceNameTranslation();
				MainActivity.sStringFilterLocation = MainActivity.sStringPlaceTranslation;
				AppPreferences.setLastCitySearched(mListCitiesSearched.get(position).getmPlaceName());
				AppPreferences.setFilterFollowing(Boolean.FALSE);
				AppPreferences.setFilterLocation(Boolean.TRUE);
				AppPreferences.setFilterDefaultCountry(Boolean.FALSE);
				AppPreferences.setFilterCityDefaultUser(Boolean.FALSE);
				AppPreferences.setLastCitySearchedTranslation(MainActivity.sStringPlaceTranslation);

				// Esto es para las ciudades que no tienen fecha de búsqueda
				for (int i = 0; i < mListCitiesSearched.size(); i++) {
					// Entries whose date is null or the text "null" get a time one hour before
					// now, so the comparator has a value to compare for them.
					if (mListCitiesSearched.get(i).getmDateSearch() == null || mListCitiesSearched.get(i).getmDateSearch().equals("null")) {
						Date mDateAdd = new Date();
						mDateAdd.setHours(mDateAdd.getHours() - 1);
						mListCitiesSearched.get(i).setmDateSearch(mSimpleDate.format(mDateAdd));
					}
				}

				// Ordenamos las ciudades según cual sea la ultima buscada
				Collections.sort(mListCitiesSearched, new Comparator<LastCitySearch>() {
					@Override
					public int compare(LastCitySearch o1, LastCitySearch o2) {
						if (o1.getmDateSearch() != null && o2.getmDateSearch() != null) {
							// Descending order of the formatted date strings, so greater strings
							// come first; if either date is null the pair counts as equal.
							return o2.getmDateSearch().compareTo(o1.getmDateSearch());
						} else {
							return 0;
						}
					}
				});

				// The reordered list is persisted as a string through LastCitySearch;
				// setLastCitiesSearched then reloads it from there and redraws the rows.
				AppPreferences.updateCitiesSearched(LastCitySearch.getListCitiesSearchString(mListCitiesSearched));

				// A translation is now stored, so the last-city radio's listener lets it stay
				// checked.
				mRadioButtonCountryDefault.setChecked(Boolean.FALSE);
				mRadioButtonLastCitySearch.setChecked(Boolean.TRUE);

				// Ordenamos en el layout las ciudades buscadas
				setLastCitiesSearched();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu carries the save action handled below.
		getMenuInflater().inflate(R.menu.menu_filters_feed, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Save only closes the screen: every choice was already written to AppPreferences when
			// it was made.
			case R.id.action_save_filters_feed:
				this.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Returns true at the first active type and false for an empty list.
	 */
	private boolean isAnyActive() {
		for (TypeFilterFeed typeFilterFeed : mArrayTypeFeeds) {
			if (typeFilterFeed.isActive()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Configuramos el autocompleteTextView
	 */
	private void initSearchView() {
		// The hint doubles as the prompt when no place is chosen; selections replace it with the
		// place name.
		mAutocompleteTextView.setHint(getString(R.string.type_filter_feed));
		CustomFontHelper.setCustomFont(mAutocompleteTextView, "font/roboto/Roboto-Bold.ttf", getApplicationContext());

		// Place adapter
		PlacesAutoCompleteAdapter placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(getApplicationContext());
		placesAutoCompleteAdapter.setWithoutType(Boolean.FALSE);
		// Suggestions come from PlacesAutoCompleteAdapter; the autocomplete click handler reads
		// the picked text from it and the place id from PlaceAPI by the same position.
		mAutocompleteTextView.setAdapter(placesAutoCompleteAdapter);
	}

	/**
	 * Obtenemos la traducción del id del lugar que nos devuelve Google Places
	 */
	private void getTraductionCountry() {
		// A new task is created on every call because an AsyncTask instance can run only once.
		new getTranslationPlace().execute();
	}

	/**
	 * Fetches details for mStringIdPlace on a background thread and turns them into a "city,
	 * country" string in MainActivity.sStringPlaceTranslation; onPostExecute then saves it as the
	 * filter and adds it to the recent list. doInBackground returns "Executed" on success and an
	 * empty string on any failure, and that is how onPostExecute tells them apart.
	 */
	public class getTranslationPlace extends AsyncTask<String, Void, String> {

		public getTranslationPlace() {
		}

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection conn = null;
			StringBuilder jsonResults = new StringBuilder();
			try {
				// Asks the Places details endpoint for English names, so the stored translation is
				// in English whatever the device language.
				StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/details/json?key=YOUR_PLACES_API_KEY&language=en&placeid=" + mStringIdPlace);
				LogUtils.LOGD(TAG, "URL placeid=" + mStringIdPlace);

				URL url = new URL(sb.toString());
				conn = (HttpURLConnection) url.openConnection();
				InputStreamReader in = new InputStreamReader(conn.getInputStream());

				// Load the results into a StringBuilder
				int read;
				// Reads the body in 1024-character chunks until the stream ends.
				char[] buff = new char[1024];
				while ((read = in.read(buff)) != -1) {
					jsonResults.append(buff, 0, read);
				}
			} catch (MalformedURLException e) {
				Crashlytics.logException(e);
				LogUtils.LOGE(TAG, "Error processing Places API URL", e);
				// A network or URL error returns early and skips parsing, and onPostExecute then
				// saves nothing.
				return "";
			} catch (IOException e) {
				Crashlytics.logException(e);
				LogUtils.LOGE(TAG, "Error connecting to Places API", e);
				return "";
			} finally {
				// The connection is released on every path, including the early returns.
				if (conn != null) {
					conn.disconnect();
				}
			}

			try {
				// Create a JSON object hierarchy from the results
				JSONObject mJsonObjectAllResults = new JSONObject(jsonResults.toString());
				JSONObject mJsonObjectResult = mJsonObjectAllResults.getJSONObject("result");
				JSONArray mJsonArrayEachAddressComponent = mJsonObjectResult.getJSONArray("address_components");

				ArrayList<ObjectLocation> mArrayLocation = new ArrayList<>();
				if(mJsonArrayEachAddressComponent != null) {
					for (int i = 0; i < mJsonArrayEachAddressComponent.length(); i++) {
						// Each address component is mapped to ObjectLocation through
						// JacksonMapper; a mapping failure throws and aborts the whole parse.
						mArrayLocation.add(JacksonMapper.objectOrThrow(mJsonArrayEachAddressComponent.get(i).toString(), ObjectLocation.class));
					}
				}

				String mStringCity = "";
				String mStringCountry = "";

				// Only the first type of each component is checked, and later matches overwrite
				// earlier ones. E.g. components locality "Valencia" and country "Spain" give
				// "Valencia, Spain"; with no locality the result is ", Spain".
				for (int i = 0; i < mArrayLocation.size(); i++){
					if (mArrayLocation.get(i).mArrayTypes != null) {
						// An empty types list makes get(0) throw, which the catch below handles
						// like any other parse failure.
						if(mArrayLocation.get(i).mArrayTypes.get(0).equals("locality")) {
							mStringCity = mArrayLocation.get(i).mStringLongName;
						}
						if(mArrayLocation.get(i).mArrayTypes.get(0).equals("country")) {
							mStringCountry = mArrayLocation.get(i).mStringLongName;
						}
					}
				}
				// Written on the background thread into a static that onPostExecute reads after
				// this method returns.
				MainActivity.sStringPlaceTranslation = mStringCity + ", " + mStringCountry;

				trackFilterCity();

			} catch (Exception e) {
				LogUtils.LOGE(TAG, "Cannot process JSON results", e);
				Crashlytics.logException(e);
				// View and toast work must run on the main thread, so the fallback is posted
				// there: an error toast and a switch back to the default-country filter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
						setFiltersDefaultCountry();
					}
				});
				return "";
			}

			return "Executed";
		}

		/**
		 * Sends filter_by_city with the current translation as the city dimension; it is called at
		 * the end of a successful parse and again in onPostExecute.
		 */
		private void trackFilterCity() {
			Map<GADimensions, String> dimensions = new HashMap<>();
			dimensions.put(GADimensions.FILTER_CITY, MainActivity.sStringPlaceTranslation);
			GATracker.trackEvent(getApplicationContext(), "filter_by_city", dimensions);
		}

		/**
		 * Runs on the main thread. The feed manager's cache is cleared before the result check, so
		 * a failed lookup clears it too.
		 */
		@Override
		protected void onPostExecute(String result) {
			//1 - Importante limpiar cache del recycler
			RunsFeedManagerV2.clearCache();
			// Without place details nothing is saved.
			if (result.isEmpty()) {
				return;
			}

			//2 - guardamos la traducción del lugar para la petición
			AppPreferences.setLastCitySearchedTranslation(MainActivity.sStringPlaceTranslation);
			// The active filter location and the stored translation end up holding the same
			// string.
			MainActivity.sStringFilterLocation = MainActivity.sStringPlaceTranslation;

			trackFilterCity();

			// Only a non-empty translation is recorded as a recent place.
			if (MainActivity.sStringPlaceTranslation != null && !MainActivity.sStringPlaceTranslation.isEmpty()) {
				// can use this city
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The hint still shows the name picked in the autocomplete field.
						Toast.makeText(getApplicationContext(), mAutocompleteTextView.getHint(), Toast.LENGTH_SHORT).show();
					}
				});

				// get date
				SimpleDateFormat mSimpleDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String mStringDate = mSimpleDate.format(new Date());

				// add city picked
				LastCitySearch mLastCitySearch = new LastCitySearch();
				// The recent entry pairs the display name set on selection with the translation
				// and the current time in the same date pattern used when sorting.
				mLastCitySearch.setmPlaceName(MainActivity.sStringUserCountry);
				mLastCitySearch.setmPlaceNameTranslation(MainActivity.sStringPlaceTranslation);
				mLastCitySearch.setmDateSearch(mStringDate);

				// Hands the current list and the new entry to LastCitySearch, then reloads the
				// list from LastCitySearch so the field reflects its result.
				LastCitySearch.setCitiesSearched(mListCitiesSearched, mLastCitySearch);
				mListCitiesSearched = LastCitySearch.getListCitiesSearch();

				// A translation is now stored, so the last-city radio can stay checked.
				mRadioButtonCountryDefault.setChecked(Boolean.FALSE);
				mRadioButtonLastCitySearch.setChecked(Boolean.TRUE);
			}

			// Set the last cities searched
			setLastCitiesSearched();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
