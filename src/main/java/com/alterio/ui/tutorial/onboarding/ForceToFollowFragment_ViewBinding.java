/*
 * Binds the force-to-follow fragment's three views into its fields and routes clicks on the
 * social-networks button to onSearchFriendsSocialNetwork. The clicked view is kept in a field so
 * that unbind can remove its listener. unbind clears the fields and that listener, and may run
 * only once.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class ForceToFollowFragment_ViewBinding implements Unbinder {
  private ForceToFollowFragment target;

  private View view7f090113;

  @UiThread
  public ForceToFollowFragment_ViewBinding(final ForceToFollowFragment target, View source) {
    this.target = target;

    View view;
    target.mTextViewNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'mTextViewNext'", CustomTextView.class);
    target.suggestionsList = Utils.findRequiredViewAsType(source, R.id.suggestions_list, "field 'suggestionsList'", EmptyRecyclerView.class);
    target.mTextViewButtonSocialNetworkFriends = Utils.findRequiredViewAsType(source, R.id.text_button_friends_social_networks, "field 'mTextViewButtonSocialNetworkFriends'", TextView.class);
    // The description names the method this view serves, so a missing button is reported against
    // that method.
    view = Utils.findRequiredView(source, R.id.button_friends_social_networks, "method 'onSearchFriendsSocialNetwork'");
    view7f090113 = view;
    // Rapid repeated clicks are filtered out, so a double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchFriendsSocialNetwork(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceToFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewNext = null;
    target.suggestionsList = null;
    target.mTextViewButtonSocialNetworkFriends = null;

    // The listener is removed so the button no longer reaches the fragment through the anonymous
    // class.
    view7f090113.setOnClickListener(null);
    view7f090113 = null;
  }
}
