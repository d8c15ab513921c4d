/*
 * Connects the settings fragment's two view fields and two click handlers to views in its layout,
 * and undoes this in unbind. The constructor looks up the posts layout and the recycler view by
 * id. It then sets debounced click listeners on the friends and logout rows, which call
 * onClickSearchFriends and onClickLogoutSocialNetwork. unbind clears the fields, removes both
 * listeners, and can run only once.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class SocialNetworkSettingsFragment_ViewBinding implements Unbinder {
  private SocialNetworkSettingsFragment target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View viewLayoutFriends;

  private View viewLayoutLogoutSocialNetwork;

  @UiThread
  public SocialNetworkSettingsFragment_ViewBinding(final SocialNetworkSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    target.mLayoutPosts = Utils.findRequiredViewAsType(source, R.id.layout_posts, "field 'mLayoutPosts'", LinearLayout.class);
    target.mRecyclerViewSettingsPost = Utils.findRequiredViewAsType(source, R.id.recycler_view_settings_post_social_network, "field 'mRecyclerViewSettingsPost'", EmptyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_friends, "method 'onClickSearchFriends'");
    viewLayoutFriends = view;
    // DebouncingOnClickListener ignores further clicks until the pending one has been handled, so
    // a double tap opens only one screen or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchFriends(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logout_social_network, "method 'onClickLogoutSocialNetwork'");
    viewLayoutLogoutSocialNetwork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogoutSocialNetwork(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialNetworkSettingsFragment target = this.target;
    // A second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPosts = null;
    target.mRecyclerViewSettingsPost = null;

    // The listeners are removed so these views no longer call into the fragment after unbind.
    viewLayoutFriends.setOnClickListener(null);
    viewLayoutFriends = null;
    viewLayoutLogoutSocialNetwork.setOnClickListener(null);
    viewLayoutLogoutSocialNetwork = null;
  }
}
