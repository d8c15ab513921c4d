/*
 * Binds MembersGroupFragment's seven view fields to views looked up by id under a given root view,
 * and nulls them again on unbind.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class MembersGroupFragment_ViewBinding implements Unbinder {
  private MembersGroupFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws, with the quoted
   * field name used in that error message.
   */
  @UiThread
  public MembersGroupFragment_ViewBinding(MembersGroupFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_members_group, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_members_group, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mTextViewMembers = Utils.findRequiredViewAsType(source, R.id.textview_members_group_admin, "field 'mTextViewMembers'", TextView.class);
    target.mTextViewPending = Utils.findRequiredViewAsType(source, R.id.textview_memberspending_group_admin, "field 'mTextViewPending'", TextView.class);
    target.mTextViewInviteFriends = Utils.findRequiredViewAsType(source, R.id.textview_invite_friends, "field 'mTextViewInviteFriends'", TextView.class);
    target.mTextViewInviteRunators = Utils.findRequiredViewAsType(source, R.id.textview_invite_runators, "field 'mTextViewInviteRunators'", TextView.class);
    target.mLinearLayoutAdmin = Utils.findRequiredViewAsType(source, R.id.linearlayout_admin_member_gestion, "field 'mLinearLayoutAdmin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersGroupFragment target = this.target;
    // A second unbind fails fast here, because the first call clears target before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old view hierarchy.
    target.mSwipeRefreshLayout = null;
    target.mEmptyRecyclerView = null;
    target.mTextViewMembers = null;
    target.mTextViewPending = null;
    target.mTextViewInviteFriends = null;
    target.mTextViewInviteRunators = null;
    target.mLinearLayoutAdmin = null;
  }
}
