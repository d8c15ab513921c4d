/*
 * Connects the friend search fragment to its layout by finding the users recycler view in the
 * given root and storing it on the fragment; unbind clears that field and forgets the fragment,
 * and throws if called a second time.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class SocialNetworksSearchFriendsFragment_ViewBinding implements Unbinder {
  private SocialNetworksSearchFriendsFragment target;

  @UiThread
  public SocialNetworksSearchFriendsFragment_ViewBinding(SocialNetworksSearchFriendsFragment target,
      View source) {
    this.target = target;

    target.mRecyclerViewUsers = Utils.findRequiredViewAsType(source, R.id.empty_recycler_view_users_social_network, "field 'mRecyclerViewUsers'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialNetworksSearchFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewUsers = null;
  }
}
