/*
 * Binds the seven views of one group row into a GroupHolder's fields and releases them again. The
 * constructor looks each view up by id inside the given row view and assigns it with the expected
 * type. unbind nulls the same fields and can run only once per binding.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class GroupsAdapter$GroupHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind; null marks the binding as already cleared.
   */
  private GroupsAdapter.GroupHolder target;

  @UiThread
  public GroupsAdapter$GroupHolder_ViewBinding(GroupsAdapter.GroupHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted field text is used in that error.
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_photo, "field 'mImageViewPhoto'", ImageView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewMembers = Utils.findRequiredViewAsType(source, R.id.textview_members_group, "field 'mTextViewMembers'", TextView.class);
    target.mTextViewFollowing = Utils.findRequiredViewAsType(source, R.id.textview_following_group, "field 'mTextViewFollowing'", TextView.class);
    target.mTextViewCity = Utils.findRequiredViewAsType(source, R.id.textview_city_group, "field 'mTextViewCity'", TextView.class);
    target.mTextViewDistance = Utils.findRequiredViewAsType(source, R.id.textview_distance_group, "field 'mTextViewDistance'", TextView.class);
    target.mImageViewLock = Utils.findRequiredViewAsType(source, R.id.imageview_lock, "field 'mImageViewLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsAdapter.GroupHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even a partly finished unbind counts as done.
    this.target = null;

    target.mImageViewPhoto = null;
    target.mTextViewTitle = null;
    target.mTextViewMembers = null;
    target.mTextViewFollowing = null;
    target.mTextViewCity = null;
    target.mTextViewDistance = null;
    target.mImageViewLock = null;
  }
}
