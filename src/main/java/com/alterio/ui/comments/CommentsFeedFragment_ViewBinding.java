/*
 * Binds a comment feed fragment's swipe-refresh layout, comment input and send button by id.
 * Send-button clicks go to onSendMessageClicked through a debouncing listener. Unbind clears the
 * fields and the click listener, and may run only once.
 */
package com.alterio.ui.comments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class CommentsFeedFragment_ViewBinding implements Unbinder {
  private CommentsFeedFragment target;

  /**
   * The send-button view is kept so unbind can remove its click listener.
   */
  private View view2131297151;

  @UiThread
  public CommentsFeedFragment_ViewBinding(final CommentsFeedFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_images, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEditTextNewComment = Utils.findRequiredViewAsType(source, R.id.edittext_writte_comment, "field 'mEditTextNewComment'", EditText.class);
    // The view is found once, then cast separately, so it serves both as mButtonSend and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.imagebutton_send_icon, "field 'mButtonSend' and method 'onSendMessageClicked'");
    target.mButtonSend = Utils.castView(view, R.id.imagebutton_send_icon, "field 'mButtonSend'", ImageButton.class);
    view2131297151 = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a fast double
    // tap sends once.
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
    CommentsFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mEditTextNewComment = null;
    target.mButtonSend = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    view2131297151.setOnClickListener(null);
    view2131297151 = null;
  }
}
