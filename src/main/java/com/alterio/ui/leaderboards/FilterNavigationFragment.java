/*
 * Shows filter choices for either the runs feed or the ranking, and reports the chosen location to
 * the host activity through OnFilterNavigationListener. newInstance stores the screen type and the
 * user's country as arguments, and onViewCreated reads them back. For "fragment_runsfeed" it
 * restores the following, default-country or custom-place choice and sets up a places
 * autocomplete; otherwise it hides those extras and offers only following or country. Picking a
 * suggestion starts getTranslationPlace, which fetches place details in English off the main
 * thread and passes "City, Country" to the host. Choices are kept as AppPreferences flags, and
 * RunsFeedManagerV2's cache is cleared before every report.
 */
package com.alterio.ui.leaderboards;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.alterio.ui.BaseFragment;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.utils.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter Navigation Fragment to handle the filters of the Runsfeed and ranking views
 */

public class FilterNavigationFragment extends BaseFragment implements Observer, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = FilterNavigationFragment.class.getSimpleName();

    /**
     * Keys carry the canonical class name as a prefix, so they cannot clash with other entries in
     * the same bundle.
     */
    private static final String ARGS_FRAGMENT_FILTER = FilterNavigationFragment.class.getCanonicalName() + "#ARGS_FRAGMENT_FILTER";
    private static final String ARGS_USER_COUNTRY = FilterNavigationFragment.class.getCanonicalName() + "#ARGS_USER_COUNTRY";

    @BindView(R.id.filter_radio_buttons)
    RadioGroup mRadioGroupFilters;
    @BindView(R.id.radiobutton_following)
    RadioButton mRadioButtonFollowing;
    @BindView(R.id.radiobutton_country)
    RadioButton mRadioButtonCountry;
    @BindView(R.id.radiobutton_my_country_default)
    RadioButton mRadioButtonDefaultCountry;
    @BindView(R.id.view_bottom_line)
    View mBottomView;
    @BindView(R.id.autocompletettextview_location)
    AutoCompleteTextView mAutoCompleteTextViewLocation;

    /**
     * Set on suggestion click and read by getTranslationPlace on its background thread.
     */
    private String mStringIdPlace;
    private String mStringUserCountry;
    /**
     * Written by doInBackground and read in onPostExecute, which runs only after the background
     * work has finished.
     */
    private String mStringPlaceTranslation;

    /**
     * The host activity, set in onAttach.
     */
    private OnFilterNavigationListener mCallback;
    /**
     * "fragment_runsfeed" selects runs-feed mode; any other non-null value selects ranking mode.
     */
    private String mStringFragmentFilter;

    public interface OnFilterNavigationListener {
        void onFilterNavigationSelected(String locationSelected, String fragmentType);
    }

    public static FilterNavigationFragment newInstance(String fragmentRunsfeed, String userCountry) {
        FilterNavigationFragment fragment = new FilterNavigationFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_FRAGMENT_FILTER, fragmentRunsfeed);
        args.putString(ARGS_USER_COUNTRY, userCountry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The listener is attached before the restore methods below call setChecked, so restoring
        // a saved choice already runs onCheckedChanged.
        mRadioGroupFilters.setOnCheckedChangeListener(this);

        if (getArguments() != null) {
            if (getArguments().containsKey(ARGS_FRAGMENT_FILTER)) {
                mStringFragmentFilter = getArguments().getString(ARGS_FRAGMENT_FILTER);
            }
            if (getArguments().containsKey(ARGS_USER_COUNTRY)) {
                mStringUserCountry = getArguments().getString(ARGS_USER_COUNTRY);
            }
        }

        // With no screen type, no choice is restored and no autocomplete is set up.
        if (mStringFragmentFilter != null) {
            if (mStringFragmentFilter.equals("fragment_runsfeed")) {
                checkFilterPreferencesRunsfeed();
                initilizeAutoCompleteTextView();

            } else {
                checkFilterPreferencesRanking();
            }
        }
    }

    /**
     * Precedence is following, then default country, then custom place; only the custom place
     * leaves the text field enabled. Example: following false and default country true checks the
     * default-country button.
     */
    private void checkFilterPreferencesRunsfeed() {
        if (mStringUserCountry.equals("Spain")) {
            mStringUserCountry = getString(R.string.Spain);
        }

        // The country follows filter_country. Example: "Spain" becomes the localized name first.
        mRadioButtonDefaultCountry.setText(getString(R.string.filter_country) + " " + mStringUserCountry);

        if (AppPreferences.isFilterFollowing()) {
            mRadioButtonFollowing.setChecked(true);
            mAutoCompleteTextViewLocation.setEnabled(false);
        } else if (AppPreferences.isFilterDefaultCountry()) {
            mRadioButtonDefaultCountry.setChecked(true);
            mAutoCompleteTextViewLocation.setEnabled(false);
        } else {
            mRadioButtonCountry.setChecked(true);
            mAutoCompleteTextViewLocation.setEnabled(true);
        }
    }

    /**
     * Ranking mode hides the text field, the divider and the default-country button, so only
     * following and country remain.
     */
    private void checkFilterPreferencesRanking() {
        mAutoCompleteTextViewLocation.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
        mRadioButtonDefaultCountry.setVisibility(View.GONE);

        if (mStringUserCountry.equals("Spain")) {
            mStringUserCountry = getString(R.string.Spain);
        }

        mRadioButtonCountry.setText(getString(R.string.filter_country) + " " + mStringUserCountry);

        if (AppPreferences.isFilterFollowing()) {
            mRadioButtonFollowing.setChecked(true);
        } else {
            mRadioButtonCountry.setChecked(true);
            mAutoCompleteTextViewLocation.setHint(getString(R.string.city_country));
        }
    }

    /**
     * The adapter supplies place suggestions; choosing one resolves it and hides the keyboard.
     */
    private void initilizeAutoCompleteTextView() {
        CustomFontHelper.setCustomFont(mAutoCompleteTextViewLocation, "font/roboto/Roboto-Bold.ttf", getActivity().getApplicationContext());
        PlacesAutoCompleteAdapter mPlacesAdapter = new PlacesAutoCompleteAdapter(getActivity().getApplicationContext());
        mAutoCompleteTextViewLocation.setAdapter(mPlacesAdapter);
        mAutoCompleteTextViewLocation.setHint(getString(R.string.city_country));

        mAutoCompleteTextViewLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocationItemClick(parent, view, position, id);
                ViewHelper.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * position indexes both the adapter item and PlaceAPI's place id list, so the two must be in
     * the same order.
     */
    void onLocationItemClick(AdapterView<?> parent, View view, int position, long id) {
        String mStringLocation = (String) parent.getItemAtPosition(position);
        Toast.makeText(view.getContext(), mStringLocation, Toast.LENGTH_SHORT).show();
        // The chosen text is kept as the field's tag.
        mAutoCompleteTextViewLocation.setTag(mStringLocation);
        mStringIdPlace = PlaceAPI.getPositionArrayPlacesId(position);
        getTraductionCountry();
    }

    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once.
     */
    private void getTraductionCountry() {
        getTranslationPlace translationPlace = new getTranslationPlace();
        translationPlace.execute();
    }

    private void doCallbackToApplyFilters(String stringLocationName) {
        RunsFeedManagerV2.clearCache();
        mCallback.onFilterNavigationSelected(stringLocationName, mStringFragmentFilter);
    }

    /**
     * The field is enabled and focused before the input method is asked to show, since the
     * keyboard attaches to the focused view.
     */
    private void openKeyboardToWriteAutoComplete() {
        mAutoCompleteTextViewLocation.setEnabled(true);
        mAutoCompleteTextViewLocation.setFocusable(true);
        mAutoCompleteTextViewLocation.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mAutoCompleteTextViewLocation, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time rather than later, when mCallback is
        // first used.
        if (!(context instanceof OnFilterNavigationListener)) {
            throw new RuntimeException("OnFilterNavigationListener not implemented in Activity");
        }
        mCallback = (OnFilterNavigationListener) context;
    }

    /**
     * Reads the buttons' checked state instead of checkedId, because the branch outcomes depend on
     * which button ends up checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RunsFeedManagerV2.clearCache();
        if (mRadioButtonFollowing.isChecked()) {
            mCallback.onFilterNavigationSelected("", mStringFragmentFilter);
            mAutoCompleteTextViewLocation.setEnabled(false);
            mAutoCompleteTextViewLocation.setFocusable(false);

        } else if (mRadioButtonDefaultCountry.isChecked()) {
            // Reports only when the default-country flag was not already set, so restoring that
            // same choice in onViewCreated sends no report.
            if (!AppPreferences.isFilterDefaultCountry()) {
                mCallback.onFilterNavigationSelected("", mStringFragmentFilter);
            }
            mAutoCompleteTextViewLocation.setEnabled(false);
            mAutoCompleteTextViewLocation.setFocusable(false);

        } else {
            // A custom place in runs-feed mode sends no report yet; it comes after a suggestion is
            // resolved.
            if (mStringFragmentFilter.equals("fragment_runsfeed")) {
                openKeyboardToWriteAutoComplete();

            } else if (AppPreferences.isFilterFollowing()) {
                mCallback.onFilterNavigationSelected("", mStringFragmentFilter);
            }
        }
        // The flags are written last so the branches above see the previous choice; picking a
        // country leaves both flags false.
        AppPreferences.setFilterFollowing(mRadioButtonFollowing.isChecked());
        AppPreferences.setFilterDefaultCountry(mRadioButtonDefaultCountry.isChecked());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_navigation_filter;
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Fetches Place Details for mStringIdPlace in English and builds "City, Country" from them.
     * The returned string is "Executed" only when the details were read and parsed.
     */
    public class getTranslationPlace extends AsyncTask<String, Void, String> {
        /**
         * Sent as the key query parameter of the details request.
         */
        String stringApiKeyPlaces = "YOUR_PLACES_API_KEY";

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            try {
                StringBuilder urlstringBuilder = new StringBuilder(
                        "https://maps.googleapis.com/maps/api/place/details/json?key=" + stringApiKeyPlaces + "&language=en&placeid=" + mStringIdPlace);

                LogUtils.LOGD(TAG, "URL placeid=" + mStringIdPlace);
                URL url = new URL(urlstringBuilder.toString());
                httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());

                // Load the results into a StringBuilder
                int read;
                // Reads in 1024-char chunks until read returns -1 at the end of the stream.
                char[] buff = new char[1024];
                while ((read = inputStreamReader.read(buff)) != -1) {
                    stringBuilder.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                LogUtils.LOGE(TAG, "Error processing Places API URL", e);
                // On network or URL failure the task returns an empty result. onPostExecute then
                // applies no filter.
                return "";
            } catch (IOException e) {
                LogUtils.LOGE(TAG, "Error connecting to Places API", e);
                return "";
            } finally {
                // Runs on both success and failure; the body is already buffered when the
                // connection closes.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            try {

                // Create a JSON object hierarchy from the results
                JSONObject jsonResponseObject = new JSONObject(stringBuilder.toString());
                // getJSONObject and getJSONArray throw JSONException when a key is missing, and
                // that is handled by the catch below.
                JSONObject jsonResultObject = jsonResponseObject.getJSONObject("result");
                JSONArray jsonArrayAddressComponent = jsonResultObject.getJSONArray("address_components");
                List<ObjectLocation> jsonArrayPlacesList = new ArrayList<ObjectLocation>();

                if (jsonArrayAddressComponent != null) {
                    for (int i = 0; i < jsonArrayAddressComponent.length(); i++) {
                        // Each component is mapped to ObjectLocation by Jackson; the IOException
                        // branch below covers this mapping step.
                        jsonArrayPlacesList.add(JacksonMapper.objectOrThrow(jsonArrayAddressComponent.get(i).toString(), ObjectLocation.class));
                    }
                }

                String mStringCountry = "";
                String mStringCity = "";

                // Only the first type of each component is compared, and a later match overwrites
                // an earlier one. Example: a locality "Madrid" and a country "Spain" give "Madrid,
                // Spain"; with no locality the result is ", Spain".
                for (int i = 0; i < jsonArrayPlacesList.size(); i++) {
                    if (jsonArrayPlacesList.get(i).mArrayTypes != null) {
                        if (jsonArrayPlacesList.get(i).mArrayTypes.get(0).equals("locality")) {
                            mStringCity = jsonArrayPlacesList.get(i).mStringLongName;
                        }
                        if (jsonArrayPlacesList.get(i).mArrayTypes.get(0).equals("country")) {
                            mStringCountry = jsonArrayPlacesList.get(i).mStringLongName;
                        }
                    }
                }
                mStringPlaceTranslation = mStringCity + ", " + mStringCountry;

            } catch (JSONException e) {
                LogUtils.LOGE(TAG, "Cannot process JSON results", e);
                Crashlytics.logException(e);
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            // This marker is the only value onPostExecute acts on.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the host callback is invoked there.
            if (!"Executed".equals(result)) {
                return;
            }
            doCallbackToApplyFilters(mStringPlaceTranslation);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
