/*
 * Binds the views of one user suggestion row to the fields of a UserSuggestionsHolder, and clears
 * them again later. The constructor looks up each required view by id in the given source view and
 * assigns it to the holder, cast to its expected type. Unbind sets the same five fields back to
 * null. The binding keeps the holder reference only until unbind, which may run once.
 */
package com.alterio.ui.search.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.ButtonFollow;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsersAdapter$UserSuggestionsHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled. Unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private UsersAdapter.UserSuggestionsHolder target;

  @UiThread
  public UsersAdapter$UserSuggestionsHolder_ViewBinding(UsersAdapter.UserSuggestionsHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type, so the row layout must contain all five ids.
    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_user_runators, "field 'mRelativeLayoutItem'", RelativeLayout.class);
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewSuggestion = Utils.findRequiredViewAsType(source, R.id.suggestion, "field 'mTextViewSuggestion'", TextView.class);
    target.mButtonFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mButtonFollow'", ButtonFollow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersAdapter.UserSuggestionsHolder target = this.target;
    // A second call finds target already null and throws instead of silently repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayoutItem = null;
    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.mTextViewSuggestion = null;
    target.mButtonFollow = null;
  }
}
