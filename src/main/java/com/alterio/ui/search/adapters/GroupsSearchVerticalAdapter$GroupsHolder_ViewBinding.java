/*
 * Connects a GroupsHolder to the five views of its vertical group row and later releases them. The
 * constructor looks each view up by id in source and stores it in the holder. It fails with an
 * exception naming the field if a view is missing or has another type. unbind nulls the same
 * fields.
 */
package com.alterio.ui.search.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupsSearchVerticalAdapter$GroupsHolder_ViewBinding implements Unbinder {
  private GroupsSearchVerticalAdapter.GroupsHolder target;

  @UiThread
  public GroupsSearchVerticalAdapter$GroupsHolder_ViewBinding(
      GroupsSearchVerticalAdapter.GroupsHolder target, View source) {
    this.target = target;

    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item_group, "field 'mRelativeLayoutItem'", RelativeLayout.class);
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewMembers = Utils.findRequiredViewAsType(source, R.id.memebers_group, "field 'mTextViewMembers'", TextView.class);
    target.mImageViewJoinGroup = Utils.findRequiredViewAsType(source, R.id.imageview_join_group, "field 'mImageViewJoinGroup'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsSearchVerticalAdapter.GroupsHolder target = this.target;
    // A second unbind throws instead of clearing again. target is nulled before the fields, so
    // this binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayoutItem = null;
    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.mTextViewMembers = null;
    target.mImageViewJoinGroup = null;
  }
}
