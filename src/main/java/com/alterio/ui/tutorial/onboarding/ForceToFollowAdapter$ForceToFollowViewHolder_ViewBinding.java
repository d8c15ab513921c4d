/*
 * Binds the four views of one follow-suggestion row into ForceToFollowViewHolder's fields and
 * clears them again on unbind. Each lookup is by id with a type check. A row layout that lacks one
 * of these ids, or holds a view of another type there, fails as soon as the holder is bound rather
 * than later inside populate.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.ButtonFollow;

public class ForceToFollowAdapter$ForceToFollowViewHolder_ViewBinding implements Unbinder {
  private ForceToFollowAdapter.ForceToFollowViewHolder target;

  @UiThread
  public ForceToFollowAdapter$ForceToFollowViewHolder_ViewBinding(ForceToFollowAdapter.ForceToFollowViewHolder target,
      View source) {
    this.target = target;

    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_user_name, "field 'mTextViewName'", TextView.class);
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_profile_pic, "field 'mImageViewUserPhoto'", ImageView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.follow, "field 'followButton'", ButtonFollow.class);
    target.mTextViewReason = Utils.findRequiredViewAsType(source, R.id.textviw_reason, "field 'mTextViewReason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceToFollowAdapter.ForceToFollowViewHolder target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields are null, so populate must not run on an unbound holder.
    target.mTextViewName = null;
    target.mImageViewUserPhoto = null;
    target.followButton = null;
    target.mTextViewReason = null;
  }
}
