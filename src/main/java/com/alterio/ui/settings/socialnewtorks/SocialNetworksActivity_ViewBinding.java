/*
 * Wires the social networks activity to its views: it finds the recycler view, the swipe refresh
 * layout and the bottom button layout in the given root and stores them on the activity. It also
 * routes clicks on the next text view to onSendMessageClicked. unbind reverses both steps by
 * clearing the fields and the click listener, and it throws if called a second time.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class SocialNetworksActivity_ViewBinding implements Unbinder {
  private SocialNetworksActivity target;

  private View mTextViewNext;

  @UiThread
  public SocialNetworksActivity_ViewBinding(SocialNetworksActivity target) {
    // With no explicit root, the activity window's decor view is searched, so the content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialNetworksActivity_ViewBinding(final SocialNetworksActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerViewSocialNetworks = Utils.findRequiredViewAsType(source, R.id.recyclerview_social_networks, "field 'mRecyclerViewSocialNetworks'", EmptyRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_social_newtorks, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mLayoutButton = Utils.findRequiredViewAsType(source, R.id.layout_bottom_button_onboarding, "field 'mLayoutButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textview_next_social_networks, "method 'onSendMessageClicked'");
    mTextViewNext = view;
    // Clicks pass through a debouncing listener, which drops taps that arrive too soon after an
    // accepted one, before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessageClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialNetworksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewSocialNetworks = null;
    target.mRefreshLayout = null;
    target.mLayoutButton = null;

    // The click listener is removed as well as the fields, so the view no longer holds a reference
    // to the activity once unbound.
    mTextViewNext.setOnClickListener(null);
    mTextViewNext = null;
  }
}
