/*
 * Connects FiltersFeedActivity's view fields to the views of its layout and later releases them.
 * The one-argument constructor takes the activity window's decor view as the search root and
 * passes it to the two-argument constructor. That constructor looks up each ID under the root and
 * assigns the view to the matching field. A view that is missing or of the wrong class makes
 * binding throw at once rather than failing later on use. unbind may run only once after
 * construction: it nulls every bound field so the activity no longer holds the views.
 */
package com.alterio.ui.settings.filtersFeed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.ExpandableHeightGridView;
import com.alterio.ui.widget.text.CustomTextView;

public class FiltersFeedActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private FiltersFeedActivity target;

  /**
   * Binds against the whole window, so setContentView must already have run or the lookups below
   * find nothing and throw.
   */
  @UiThread
  public FiltersFeedActivity_ViewBinding(FiltersFeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every ID; the quoted string in each call only names the field
   * in the error raised when the view is absent or not of the requested class.
   */
  @UiThread
  public FiltersFeedActivity_ViewBinding(FiltersFeedActivity target, View source) {
    this.target = target;

    target.mButtonIAlreadyFollow = Utils.findRequiredViewAsType(source, R.id.button_follow_feeds, "field 'mButtonIAlreadyFollow'", Button.class);
    target.mButtonLocationFeeds = Utils.findRequiredViewAsType(source, R.id.button_location_feeds, "field 'mButtonLocationFeeds'", Button.class);
    target.mAutocompleteTextView = Utils.findRequiredViewAsType(source, R.id.autocompletettextview_location, "field 'mAutocompleteTextView'", AutoCompleteTextView.class);
    target.mLinearLayoutOptionsLocation = Utils.findRequiredViewAsType(source, R.id.layout_option_location, "field 'mLinearLayoutOptionsLocation'", LinearLayout.class);
    target.mLayoutCountryUser = Utils.findRequiredViewAsType(source, R.id.layout_country_user, "field 'mLayoutCountryUser'", RelativeLayout.class);
    target.mTextViewCountryUser = Utils.findRequiredViewAsType(source, R.id.text_country_default, "field 'mTextViewCountryUser'", CustomTextView.class);
    target.mLayoutMoreCitiesSearch = Utils.findRequiredViewAsType(source, R.id.layout_more_cities_search, "field 'mLayoutMoreCitiesSearch'", LinearLayout.class);
    target.mLayoutLastCitySearch = Utils.findRequiredViewAsType(source, R.id.layout_last_city_search, "field 'mLayoutLastCitySearch'", LinearLayout.class);
    target.mTextLastCitySearch = Utils.findRequiredViewAsType(source, R.id.text_last_city_search, "field 'mTextLastCitySearch'", TextView.class);
    target.mLayoutSecondCitieLayout = Utils.findRequiredViewAsType(source, R.id.layout_second_citie_search, "field 'mLayoutSecondCitieLayout'", LinearLayout.class);
    target.mTextSecondCitieSearch = Utils.findRequiredViewAsType(source, R.id.text_second_citie_search, "field 'mTextSecondCitieSearch'", TextView.class);
    target.mLayoutThirdCitieLayout = Utils.findRequiredViewAsType(source, R.id.layout_third_citie_search, "field 'mLayoutThirdCitieLayout'", LinearLayout.class);
    target.mTextThirdCitieSearch = Utils.findRequiredViewAsType(source, R.id.text_third_citie_search, "field 'mTextThirdCitieSearch'", TextView.class);
    target.mRadioButtonCountryDefault = Utils.findRequiredViewAsType(source, R.id.radio_country_default, "field 'mRadioButtonCountryDefault'", RadioButton.class);
    target.mRadioButtonLastCitySearch = Utils.findRequiredViewAsType(source, R.id.radio_city_search, "field 'mRadioButtonLastCitySearch'", RadioButton.class);
    // The two divider lines are bound as plain View, so no class check or cast is applied to them.
    target.mLineBelowSFirstCity = Utils.findRequiredView(source, R.id.line_below_first_city_search, "field 'mLineBelowSFirstCity'");
    target.mLineBelowSecondCity = Utils.findRequiredView(source, R.id.line_below_second_city_search, "field 'mLineBelowSecondCity'");
    target.mGridLayoutFilterFeeds = Utils.findRequiredViewAsType(source, R.id.gridLayoutFilterFeeds, "field 'mGridLayoutFilterFeeds'", ExpandableHeightGridView.class);
  }

  /**
   * Clears target before touching the fields, so any later call hits the guard and throws
   * IllegalStateException instead of nulling fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    FiltersFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the eighteen fields the constructor sets; a field added there must also be
    // cleared here, or the activity keeps a reference to that view.
    target.mButtonIAlreadyFollow = null;
    target.mButtonLocationFeeds = null;
    target.mAutocompleteTextView = null;
    target.mLinearLayoutOptionsLocation = null;
    target.mLayoutCountryUser = null;
    target.mTextViewCountryUser = null;
    target.mLayoutMoreCitiesSearch = null;
    target.mLayoutLastCitySearch = null;
    target.mTextLastCitySearch = null;
    target.mLayoutSecondCitieLayout = null;
    target.mTextSecondCitieSearch = null;
    target.mLayoutThirdCitieLayout = null;
    target.mTextThirdCitieSearch = null;
    target.mRadioButtonCountryDefault = null;
    target.mRadioButtonLastCitySearch = null;
    target.mLineBelowSFirstCity = null;
    target.mLineBelowSecondCity = null;
    target.mGridLayoutFilterFeeds = null;
  }
}
