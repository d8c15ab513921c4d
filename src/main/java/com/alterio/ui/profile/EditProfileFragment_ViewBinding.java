/*
 * Wires EditProfileFragment to its layout. The constructor looks up each required view in source,
 * casts it into a field on the fragment, and attaches debounced click listeners that call the
 * fragment's handler methods. Every view that receives a listener is also kept in a private field
 * so unbind can detach the listener later. unbind nulls the fragment's view fields and the kept
 * references, and a second call throws IllegalStateException.
 */
package com.alterio.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.picker.DateDisplayPicker;
import com.alterio.ui.widget.text.CustomEditText;

public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private EditProfileFragment target;

  /**
   * This field and the five after it hold the views given click listeners, kept only so unbind can
   * remove those listeners.
   */
  private View view7f0b0115;

  private View view7f0b0110;

  private View view7f0b0243;

  private View view7f0b01d2;

  private View view7f0b00e5;

  private View view7f0b0111;

  @UiThread
  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this view, and it is used in the
    // error reported when the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.imageview_user_photo, "field 'mImageViewPhoto' and method 'onChangeImageProfile'");
    // castView checks that the found view is an ImageView before assigning it to the fragment
    // field.
    target.mImageViewPhoto = Utils.castView(view, R.id.imageview_user_photo, "field 'mImageViewPhoto'", ImageView.class);
    view7f0b0115 = view;
    // The debouncing listener lets rapid repeated taps reach onChangeImageProfile once rather than
    // once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageProfile(p0);
      }
    });
    // Views that only need a field use findRequiredViewAsType, which does the lookup and cast in
    // one step. No separate reference is kept because no listener is attached.
    target.mProgressBarUploadImage = Utils.findRequiredViewAsType(source, R.id.progress_bar_media_edit_photo_profile, "field 'mProgressBarUploadImage'", ProgressBar.class);
    target.mEditTextFullName = Utils.findRequiredViewAsType(source, R.id.edittext_full_name, "field 'mEditTextFullName'", EditText.class);
    target.mEditTextHandle = Utils.findRequiredViewAsType(source, R.id.edittext_handle, "field 'mEditTextHandle'", EditText.class);
    // The email field must be a CustomEditText and the date of birth a DateDisplayPicker; the cast
    // fails if the layout declares another type.
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_email_user, "field 'mEditTextEmail'", CustomEditText.class);
    target.mAutoCompleteTextViewLocation = Utils.findRequiredViewAsType(source, R.id.autocompletettextview_location, "field 'mAutoCompleteTextViewLocation'", AutoCompleteTextView.class);
    target.mEditTextDescription = Utils.findRequiredViewAsType(source, R.id.edittext_description, "field 'mEditTextDescription'", EditText.class);
    target.mDatePickerDateOfBirth = Utils.findRequiredViewAsType(source, R.id.edittext_date_of_birth, "field 'mDatePickerDateOfBirth'", DateDisplayPicker.class);
    view = Utils.findRequiredView(source, R.id.textview_height, "field 'mTextViewHeight' and method 'onHeightClicked'");
    target.mTextViewHeight = Utils.castView(view, R.id.textview_height, "field 'mTextViewHeight'", TextView.class);
    view7f0b0110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_weight, "field 'mTextViewWeight' and method 'onWeightClicked'");
    target.mTextViewWeight = Utils.castView(view, R.id.textview_weight, "field 'mTextViewWeight'", TextView.class);
    view7f0b00e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeightClicked(p0);
      }
    });
    target.mRadioButtonMale = Utils.findRequiredViewAsType(source, R.id.gender_male, "field 'mRadioButtonMale'", RadioButton.class);
    target.mRadioButtonFemale = Utils.findRequiredViewAsType(source, R.id.gender_female, "field 'mRadioButtonFemale'", RadioButton.class);
    target.mRadioGroupUnitMetric = Utils.findRequiredViewAsType(source, R.id.radiogroup_unit_metric, "field 'mRadioGroupUnitMetric'", RadioGroup.class);
    target.mRadioButtonKm = Utils.findRequiredViewAsType(source, R.id.unit_km, "field 'mRadioButtonKm'", RadioButton.class);
    target.mRadioButtonMiles = Utils.findRequiredViewAsType(source, R.id.unit_miles, "field 'mRadioButtonMiles'", RadioButton.class);
    target.mTextViewCharactersLeft = Utils.findRequiredViewAsType(source, R.id.textview_characters_left, "field 'mTextViewCharactersLeft'", TextView.class);
    // The location row is both stored on the fragment and clicked through to mRowLocationClicked,
    // so it is bound like the photo view.
    view = Utils.findRequiredView(source, R.id.row_location_user, "field 'mRowLocationUser' and method 'mRowLocationClicked'");
    target.mRowLocationUser = Utils.castView(view, R.id.row_location_user, "field 'mRowLocationUser'", TableRow.class);
    view7f0b0243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mRowLocationClicked(p0);
      }
    });
    target.mRowDescriptionUser = Utils.findRequiredViewAsType(source, R.id.row_description_user, "field 'mRowDescriptionUser'", TableRow.class);
    // The name row is bound only for its click. No fragment field receives it, so unbind has only
    // its listener to remove.
    view = Utils.findRequiredView(source, R.id.row_name_user, "method 'mRowNameClicked'");
    view7f0b01d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mRowNameClicked(p0);
      }
    });
    // The change-image button is also bound only for its click, and it calls
    // onChangeImageProfileButton rather than the photo view's onChangeImageProfile.
    view = Utils.findRequiredView(source, R.id.button_change_image_profile, "method 'onChangeImageProfileButton'");
    view7f0b0111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageProfileButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    // Guards against a second unbind, since target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so an exception while nulling fields still leaves the binding
    // marked as cleared.
    this.target = null;

    // Nulls every field the constructor assigned, so the fragment no longer holds the bound views
    // after unbind.
    target.mImageViewPhoto = null;
    target.mProgressBarUploadImage = null;
    target.mEditTextFullName = null;
    target.mEditTextHandle = null;
    target.mEditTextEmail = null;
    target.mAutoCompleteTextViewLocation = null;
    target.mEditTextDescription = null;
    target.mDatePickerDateOfBirth = null;
    target.mTextViewHeight = null;
    target.mTextViewWeight = null;
    target.mRadioButtonMale = null;
    target.mRadioButtonFemale = null;
    target.mRadioGroupUnitMetric = null;
    target.mRadioButtonKm = null;
    target.mRadioButtonMiles = null;
    target.mTextViewCharactersLeft = null;
    target.mRowLocationUser = null;
    target.mRowDescriptionUser = null;

    // Each listener is removed before its reference is dropped, so the views can no longer call
    // back into the fragment.
    view7f0b0115.setOnClickListener(null);
    view7f0b0115 = null;
    view7f0b0110.setOnClickListener(null);
    view7f0b0110 = null;
    view7f0b00e5.setOnClickListener(null);
    view7f0b00e5 = null;
    view7f0b0243.setOnClickListener(null);
    view7f0b0243 = null;
    view7f0b01d2.setOnClickListener(null);
    view7f0b01d2 = null;
    view7f0b0111.setOnClickListener(null);
    view7f0b0111 = null;
  }
}
