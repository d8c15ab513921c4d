/*
 * Looks up the RecyclerView in the given view and stores it in mRecyclerViewUsersTagged, then
 * clears it again in unbind. Calling unbind twice throws, since target is set to null on the first
 * call.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class UsersTaggedFragment_ViewBinding implements Unbinder {
  private UsersTaggedFragment target;

  @UiThread
  public UsersTaggedFragment_ViewBinding(UsersTaggedFragment target, View source) {
    this.target = target;

    target.mRecyclerViewUsersTagged = Utils.findRequiredViewAsType(source, R.id.recyclerview_users_tagged, "field 'mRecyclerViewUsersTagged'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersTaggedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewUsersTagged = null;
  }
}
