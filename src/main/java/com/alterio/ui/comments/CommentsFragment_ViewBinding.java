/*
 * Wires a CommentsFragment's views to its fields when constructed and clears them again in unbind.
 * The constructor looks each view up by id in the source view, and ButterKnife throws if one is
 * missing or of the wrong type. The send button gets a debounced click listener that calls
 * onSendMessageClicked. unbind may run once per binding; it nulls the fields and detaches the
 * listener so the released views are held by neither the fragment nor the listener.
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
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

/**
 * Binds the comments list, the refresh layout, the comment input and the send button, and routes
 * send clicks to onSendMessageClicked.
 */
public class CommentsFragment_ViewBinding implements Unbinder {
  private CommentsFragment target;

  /**
   * Kept so unbind can remove the click listener from this exact view after the fragment's
   * mButtonSend field has been cleared.
   */
  private View viewSend;

  @UiThread
  public CommentsFragment_ViewBinding(final CommentsFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerViewComments = Utils.findRequiredViewAsType(source, R.id.recyclerview_comments, "field 'mRecyclerViewComments'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_images, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEditTextNewComment = Utils.findRequiredViewAsType(source, R.id.edittext_writte_comment, "field 'mEditTextNewComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imagebutton_send_icon, "field 'mButtonSend' and method 'onSendMessageClicked'");
    target.mButtonSend = Utils.castView(view, R.id.imagebutton_send_icon, "field 'mButtonSend'", ImageButton.class);
    viewSend = view;
    // The debouncing listener drops a second click that comes before it re-enables itself, so a
    // quick double tap calls onSendMessageClicked once.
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
    CommentsFragment target = this.target;
    // A null target is the marker that unbind already ran, so a second call fails here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewComments = null;
    target.mSwipeRefreshLayout = null;
    target.mEditTextNewComment = null;
    target.mButtonSend = null;

    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
