/*
 * Binds the activity's six annotated view fields to views looked up by id, and sets them back to
 * null on unbind.
 */
package com.alterio.ui.duels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appyvet.materialrangebar.RangeBar;
import com.alterio.R;
import com.alterio.ui.widget.text.CustomSwitchCompat;

public class FiltersSearchOpponentActivity_ViewBinding implements Unbinder {
  private FiltersSearchOpponentActivity target;

  @UiThread
  public FiltersSearchOpponentActivity_ViewBinding(FiltersSearchOpponentActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FiltersSearchOpponentActivity_ViewBinding(FiltersSearchOpponentActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of another type, and names the field in the
    // message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView_filter_opponent, "field 'mScrollView'", ScrollView.class);
    target.mSwitchMale = Utils.findRequiredViewAsType(source, R.id.switch_button_male, "field 'mSwitchMale'", CustomSwitchCompat.class);
    target.mSwitchFemale = Utils.findRequiredViewAsType(source, R.id.switch_button_female, "field 'mSwitchFemale'", CustomSwitchCompat.class);
    target.mSeekBarAge = Utils.findRequiredViewAsType(source, R.id.seekBar_age, "field 'mSeekBarAge'", RangeBar.class);
    target.mSeekBarPace = Utils.findRequiredViewAsType(source, R.id.seekBar_pace, "field 'mSeekBarPace'", RangeBar.class);
    target.mAutocompleteTextView = Utils.findRequiredViewAsType(source, R.id.autocompletettextview_location, "field 'mAutocompleteTextView'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiltersSearchOpponentActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mSwitchMale = null;
    target.mSwitchFemale = null;
    target.mSeekBarAge = null;
    target.mSeekBarPace = null;
    target.mAutocompleteTextView = null;
  }
}
