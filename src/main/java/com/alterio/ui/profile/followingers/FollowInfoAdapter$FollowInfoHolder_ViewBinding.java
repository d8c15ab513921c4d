/*
 * Binds a FollowInfoHolder's five fields to the views inside one list item and clears them again,
 * following ButterKnife's Unbinder contract. Each lookup throws if the id is absent under source
 * or if the view is not of the stated type. unbind() may run only once, because it nulls target
 * and rejects any later call.
 */
package com.alterio.ui.profile.followingers;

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

public class FollowInfoAdapter$FollowInfoHolder_ViewBinding implements Unbinder {
  private FollowInfoAdapter.FollowInfoHolder target;

  /**
   * source is the item view passed to the holder. The string arguments only describe the field in
   * the exception message.
   */
  @UiThread
  public FollowInfoAdapter$FollowInfoHolder_ViewBinding(FollowInfoAdapter.FollowInfoHolder target,
      View source) {
    this.target = target;

    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_profile_pic, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_user_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewHandle = Utils.findRequiredViewAsType(source, R.id.textview_handle, "field 'mTextViewHandle'", TextView.class);
    target.mButtonFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mButtonFollow'", ButtonFollow.class);
    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_user_runators, "field 'mRelativeLayoutItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowInfoAdapter.FollowInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared here, because this binding registers no listeners and so has nothing
    // else to detach.
    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.mTextViewHandle = null;
    target.mButtonFollow = null;
    target.mRelativeLayoutItem = null;
  }
}
