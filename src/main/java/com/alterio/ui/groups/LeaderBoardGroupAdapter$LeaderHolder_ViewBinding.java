/*
 * Binds the six views of a ranked member row to a LeaderBoardGroupAdapter.LeaderHolder and
 * releases them again. The constructor fills the fields from the row's view by id, and unbind sets
 * them to null.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeaderBoardGroupAdapter$LeaderHolder_ViewBinding implements Unbinder {
  private LeaderBoardGroupAdapter.LeaderHolder target;

  @UiThread
  public LeaderBoardGroupAdapter$LeaderHolder_ViewBinding(LeaderBoardGroupAdapter.LeaderHolder target,
      View source) {
    this.target = target;

    target.mLinearLayoutItem = Utils.findRequiredViewAsType(source, R.id.linearlayout_item_group_ranking, "field 'mLinearLayoutItem'", LinearLayout.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewPosition = Utils.findRequiredViewAsType(source, R.id.textview_position, "field 'mTextViewPosition'", TextView.class);
    target.mImageViewIconUser = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewIconUser'", CircleImageView.class);
    target.mTextViewValue = Utils.findRequiredViewAsType(source, R.id.textview_value, "field 'mTextViewValue'", TextView.class);
    // The plain View field uses findRequiredView without a type check, since it is stored as a
    // View; a missing id still throws.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardGroupAdapter.LeaderHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails at once rather than clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayoutItem = null;
    target.mTextViewName = null;
    target.mTextViewPosition = null;
    target.mImageViewIconUser = null;
    target.mTextViewValue = null;
    // Nulling the fields drops the holder's hold on the row's views.
    target.view = null;
  }
}
