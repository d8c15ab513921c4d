/*
 * Binds the add-photo onboarding fragment's views into its fields, then clears them again. The
 * constructor looks up each view by id in the given root view and casts it to the field's type. A
 * missing view or a view of the wrong type therefore fails when the binding is made, not on first
 * use. unbind is meant to run exactly once, after the fragment's views are no longer needed.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddPhotoOnBoardingFragment_ViewBinding implements Unbinder {
  private AddPhotoOnBoardingFragment target;

  @UiThread
  public AddPhotoOnBoardingFragment_ViewBinding(AddPhotoOnBoardingFragment target, View source) {
    this.target = target;

    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_add_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewUploadPhoto = Utils.findRequiredViewAsType(source, R.id.textview_upload_photo, "field 'mTextViewUploadPhoto'", CustomTextView.class);
    target.mTextViewSkip = Utils.findRequiredViewAsType(source, R.id.textview_skip, "field 'mTextViewSkip'", CustomTextView.class);
    target.mTextViewNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'mTextViewNext'", CustomTextView.class);
    target.mTextStep1Excellence = Utils.findRequiredViewAsType(source, R.id.step_1_onboarding_text, "field 'mTextStep1Excellence'", CustomTextView.class);
    target.mProgressBarUploadImage = Utils.findRequiredViewAsType(source, R.id.progress_bar_edit_photo_onboarding, "field 'mProgressBarUploadImage'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPhotoOnBoardingFragment target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before clearing the fields, so it keeps
    // nothing alive afterwards.
    this.target = null;

    // From here on every bound field is null, so fragment code that runs after unbind must not
    // touch these views.
    target.mImageViewPhoto = null;
    target.mTextViewUploadPhoto = null;
    target.mTextViewSkip = null;
    target.mTextViewNext = null;
    target.mTextStep1Excellence = null;
    target.mProgressBarUploadImage = null;
  }
}
