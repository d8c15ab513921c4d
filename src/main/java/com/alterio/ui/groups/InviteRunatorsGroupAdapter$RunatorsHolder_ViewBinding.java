/*
 * Connects the five view fields of an InviteRunatorsGroupAdapter row holder to views in a row, and
 * clears them again on unbind. The constructor looks up each view by id under the given source
 * view and casts it to the field's type.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class InviteRunatorsGroupAdapter$RunatorsHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private InviteRunatorsGroupAdapter.RunatorsHolder target;

  @UiThread
  public InviteRunatorsGroupAdapter$RunatorsHolder_ViewBinding(
      InviteRunatorsGroupAdapter.RunatorsHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view has
    // another type, so no field is left null here.
    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_user_runators, "field 'mRelativeLayoutItem'", RelativeLayout.class);
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewSuggestion = Utils.findRequiredViewAsType(source, R.id.suggestion, "field 'mTextViewSuggestion'", TextView.class);
    target.mRadioButtonInvite = Utils.findRequiredViewAsType(source, R.id.radiobutton_invite_runators_group, "field 'mRadioButtonInvite'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteRunatorsGroupAdapter.RunatorsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails at the check above.
    this.target = null;

    target.mRelativeLayoutItem = null;
    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.mTextViewSuggestion = null;
    target.mRadioButtonInvite = null;
  }
}
