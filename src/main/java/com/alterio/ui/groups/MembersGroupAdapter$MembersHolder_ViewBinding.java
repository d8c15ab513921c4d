/*
 * Fills the six view fields of a member row holder from its item view, with one lookup per id, and
 * nulls them all on unbind so the holder no longer refers to those views.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MembersGroupAdapter$MembersHolder_ViewBinding implements Unbinder {
  private MembersGroupAdapter.MembersHolder target;

  @UiThread
  public MembersGroupAdapter$MembersHolder_ViewBinding(MembersGroupAdapter.MembersHolder target,
      View source) {
    this.target = target;

    // Each lookup names the expected class, and findRequiredViewAsType throws when the view under
    // an id is absent or of another type; for example, the out_member_group view must be a Button.
    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_user_runators, "field 'mRelativeLayoutItem'", RelativeLayout.class);
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mTextViewName'", TextView.class);
    target.mImageViewDelete = Utils.findRequiredViewAsType(source, R.id.delete_member_group, "field 'mImageViewDelete'", ImageView.class);
    target.mImageViewAccepted = Utils.findRequiredViewAsType(source, R.id.accepted_member_group, "field 'mImageViewAccepted'", ImageView.class);
    target.mImageViewOutMember = Utils.findRequiredViewAsType(source, R.id.out_member_group, "field 'mImageViewOutMember'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersGroupAdapter.MembersHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind throws above and does not
    // touch the holder a second time.
    this.target = null;

    target.mRelativeLayoutItem = null;
    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.mImageViewDelete = null;
    target.mImageViewAccepted = null;
    target.mImageViewOutMember = null;
  }
}
