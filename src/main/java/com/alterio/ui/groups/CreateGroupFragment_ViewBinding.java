/*
 * Assigns fourteen view fields of CreateGroupFragment from views found under the given root view,
 * and nulls them all on unbind. Because there is only a two-argument constructor, the caller must
 * pass the fragment's inflated root view. Construction fails with an exception naming the field if
 * any required id is missing or its view has the wrong type. Unbind may run only once.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  private CreateGroupFragment target;

  @UiThread
  public CreateGroupFragment_ViewBinding(CreateGroupFragment target, View source) {
    this.target = target;

    // Each lookup is by id under source; the string argument only serves to name the field in the
    // error.
    target.mEditTextNameGroup = Utils.findRequiredViewAsType(source, R.id.edittext_name_group, "field 'mEditTextNameGroup'", EditText.class);
    target.mEditTextDescriptionGroup = Utils.findRequiredViewAsType(source, R.id.edittext_description_group, "field 'mEditTextDescriptionGroup'", EditText.class);
    target.mEditTextCodeGroup = Utils.findRequiredViewAsType(source, R.id.edit_text_slug, "field 'mEditTextCodeGroup'", EditText.class);
    // The view at spinner_number_participants must be a Spinner or a subclass of it, or this
    // throws.
    target.mSpinnerNumberParticipants = Utils.findRequiredViewAsType(source, R.id.spinner_number_participants, "field 'mSpinnerNumberParticipants'", Spinner.class);
    // These two are typed to the app's CustomButton and CustomTextView, so the layout must use
    // those classes at these ids, not plain widgets.
    target.mButtonUploadImage = Utils.findRequiredViewAsType(source, R.id.button_uploadImage, "field 'mButtonUploadImage'", CustomButton.class);
    target.mDeleteImage = Utils.findRequiredViewAsType(source, R.id.button_delete_imageGroup, "field 'mDeleteImage'", CustomTextView.class);
    target.mImageGroup = Utils.findRequiredViewAsType(source, R.id.imageGroup, "field 'mImageGroup'", ImageView.class);
    target.mProgressBarUploadImage = Utils.findRequiredViewAsType(source, R.id.progress_bar_media_create_group, "field 'mProgressBarUploadImage'", ProgressBar.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_location_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mLayoutPrivacyGroup = Utils.findRequiredViewAsType(source, R.id.layout_slug_group, "field 'mLayoutPrivacyGroup'", LinearLayout.class);
    target.mLayoutLocationGroup = Utils.findRequiredViewAsType(source, R.id.layout_location_group, "field 'mLayoutLocationGroup'", RelativeLayout.class);
    // The view at this id has to be an AutoCompleteTextView or a subclass; a plain EditText there
    // would make binding fail.
    target.autoCompleteTextViewLocation = Utils.findRequiredViewAsType(source, R.id.autocompletettextview_location_create_group, "field 'autoCompleteTextViewLocation'", AutoCompleteTextView.class);
    target.imageOpenHelpCreateGroup = Utils.findRequiredViewAsType(source, R.id.button_help_create_group, "field 'imageOpenHelpCreateGroup'", ImageView.class);
    target.mButtonCreateGroup = Utils.findRequiredViewAsType(source, R.id.button_create_group, "field 'mButtonCreateGroup'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any repeat call stops at the check above.
    this.target = null;

    // Every field assigned in the constructor is nulled here. A field added to one list has to be
    // added to the other, or the fragment keeps a reference to its old view.
    target.mEditTextNameGroup = null;
    target.mEditTextDescriptionGroup = null;
    target.mEditTextCodeGroup = null;
    target.mSpinnerNumberParticipants = null;
    target.mButtonUploadImage = null;
    target.mDeleteImage = null;
    target.mImageGroup = null;
    target.mProgressBarUploadImage = null;
    target.mRadioGroup = null;
    target.mLayoutPrivacyGroup = null;
    target.mLayoutLocationGroup = null;
    target.autoCompleteTextViewLocation = null;
    target.imageOpenHelpCreateGroup = null;
    target.mButtonCreateGroup = null;
  }
}
