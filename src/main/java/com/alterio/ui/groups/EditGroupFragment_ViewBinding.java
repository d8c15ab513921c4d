/*
 * Looks up the form views of an EditGroupFragment by resource id in the given root view and
 * assigns them to the fragment's fields. The fields then stay valid until unbind sets them back to
 * null. Each lookup is required, so the layout must contain every id listed here with a matching
 * view type, or binding fails at once.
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
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomButton;

public class EditGroupFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment; null here means unbind has already run.
   */
  private EditGroupFragment target;

  @UiThread
  public EditGroupFragment_ViewBinding(EditGroupFragment target, View source) {
    // The source is the root of the fragment's layout, and all the ids below are looked up inside
    // it.
    this.target = target;

    target.mEditTextNameGroup = Utils.findRequiredViewAsType(source, R.id.edittext_name_group, "field 'mEditTextNameGroup'", EditText.class);
    target.mEditTextDescriptionGroup = Utils.findRequiredViewAsType(source, R.id.edittext_description_group, "field 'mEditTextDescriptionGroup'", EditText.class);
    // The field for the group code is filled from the view with id edit_text_slug; the field name
    // and the id differ, so a change to either must keep this pairing.
    target.mEditTextCodeGroup = Utils.findRequiredViewAsType(source, R.id.edit_text_slug, "field 'mEditTextCodeGroup'", EditText.class);
    target.mSpinnerNumberParticipants = Utils.findRequiredViewAsType(source, R.id.spinner_number_participants, "field 'mSpinnerNumberParticipants'", Spinner.class);
    // The view is cast to CustomButton, so the layout must use that widget type for this id.
    target.mButtonUploadImage = Utils.findRequiredViewAsType(source, R.id.button_uploadImage, "field 'mButtonUploadImage'", CustomButton.class);
    target.mImageGroup = Utils.findRequiredViewAsType(source, R.id.imageGroup, "field 'mImageGroup'", ImageView.class);
    target.mProgressBarUploadImage = Utils.findRequiredViewAsType(source, R.id.progress_bar_media_edit_group, "field 'mProgressBarUploadImage'", ProgressBar.class);
    // The layout with id layout_slug_group is stored in the privacy layout field.
    target.mLayoutPrivacyGroup = Utils.findRequiredViewAsType(source, R.id.layout_slug_group, "field 'mLayoutPrivacyGroup'", LinearLayout.class);
    target.autoCompleteTextViewLocation = Utils.findRequiredViewAsType(source, R.id.autocompletettextview_location_create_group, "field 'autoCompleteTextViewLocation'", AutoCompleteTextView.class);
    target.imageOpenHelpCreateGroup = Utils.findRequiredViewAsType(source, R.id.button_help_create_group, "field 'imageOpenHelpCreateGroup'", ImageView.class);
    // The view with id button_create_group is stored in the save button field.
    target.mButtonSaveGroup = Utils.findRequiredViewAsType(source, R.id.button_create_group, "field 'mButtonSaveGroup'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextNameGroup = null;
    target.mEditTextDescriptionGroup = null;
    target.mEditTextCodeGroup = null;
    target.mSpinnerNumberParticipants = null;
    target.mButtonUploadImage = null;
    target.mImageGroup = null;
    target.mProgressBarUploadImage = null;
    target.mLayoutPrivacyGroup = null;
    target.autoCompleteTextViewLocation = null;
    target.imageOpenHelpCreateGroup = null;
    target.mButtonSaveGroup = null;
  }
}
