/*
 * Connects each of the fragment's twelve view fields to the view with the matching id under the
 * given root, and nulls them all again on unbind. The constructor must run after the fragment's
 * layout is inflated, because each lookup fails when its id is missing or the view has the wrong
 * type. One instance serves one binding: target marks it as live, and clearing target makes any
 * later unbind throw.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddDescriptionOnBoardingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
   */
  private AddDescriptionOnBoardingFragment target;

  @UiThread
  public AddDescriptionOnBoardingFragment_ViewBinding(AddDescriptionOnBoardingFragment target,
      View source) {
    this.target = target;

    // Each lookup casts to the field's type. The quoted field name appears in the exception
    // message when the id is missing or the type does not match.
    target.mTitleHeader = Utils.findRequiredViewAsType(source, R.id.title_header, "field 'mTitleHeader'", CustomTextView.class);
    target.mSubtitleHeader = Utils.findRequiredViewAsType(source, R.id.subtitle_header, "field 'mSubtitleHeader'", CustomTextView.class);
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_add_descrioption, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mEditTextDescription = Utils.findRequiredViewAsType(source, R.id.edittext_description, "field 'mEditTextDescription'", EditText.class);
    target.mTextViewDescriptionFinish = Utils.findRequiredViewAsType(source, R.id.textview_description_finish, "field 'mTextViewDescriptionFinish'", CustomTextView.class);
    target.mTextViewTellUs = Utils.findRequiredViewAsType(source, R.id.textview_tell_us, "field 'mTextViewTellUs'", CustomTextView.class);
    target.mTextViewSkip = Utils.findRequiredViewAsType(source, R.id.textview_skip, "field 'mTextViewSkip'", CustomTextView.class);
    target.mTextViewNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'mTextViewNext'", CustomTextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name_add_description, "field 'mTextViewName'", CustomTextView.class);
    target.mTextViewTextShare = Utils.findRequiredViewAsType(source, R.id.textview_user_share, "field 'mTextViewTextShare'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_add_description, "field 'mScrollView'", ScrollView.class);
    target.mTextStep2Excellence = Utils.findRequiredViewAsType(source, R.id.step_2_onboarding_text, "field 'mTextStep2Excellence'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDescriptionOnBoardingFragment target = this.target;
    // A second unbind call fails here, so each binding can be cleared once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call is rejected by the check above.
    this.target = null;

    // Dropping these references stops the fragment from holding on to a destroyed view hierarchy.
    target.mTitleHeader = null;
    target.mSubtitleHeader = null;
    target.mImageViewUserPhoto = null;
    target.mEditTextDescription = null;
    target.mTextViewDescriptionFinish = null;
    target.mTextViewTellUs = null;
    target.mTextViewSkip = null;
    target.mTextViewNext = null;
    target.mTextViewName = null;
    target.mTextViewTextShare = null;
    target.mScrollView = null;
    target.mTextStep2Excellence = null;
  }
}
