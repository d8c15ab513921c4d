/*
 * Binds the chat fragment's views for ButterKnife: the constructor finds each required view by id,
 * stores it in the fragment's fields, and routes send-button clicks to onSendMessageClicked
 * through a debouncing listener. unbind clears those fields and the click listener. It may run
 * only once, because the cleared target is how a second call is detected. The recycler is not
 * bound here.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class ChatGroupFragment_ViewBinding implements Unbinder {

  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private ChatGroupFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View sendButtonView;

  @UiThread
  public ChatGroupFragment_ViewBinding(final ChatGroupFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted string names the
    // field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_chat,
        "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLayoutSendComment = Utils.findRequiredViewAsType(source, R.id.linearlayout_edittext_chat,
        "field 'mLayoutSendComment'", RelativeLayout.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mEmptyText'", CustomTextView.class);
    target.mEditTextNewComment = Utils.findRequiredViewAsType(source, R.id.edittext_writte_chat,
        "field 'mEditTextNewComment'", EditText.class);
    // Looked up once and then cast, because the same view serves both as a field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.imagebutton_send_icon, "field 'mButtonSend' and method 'onSendMessageClicked'");
    target.mButtonSend = Utils.castView(view, R.id.imagebutton_send_icon, "field 'mButtonSend'", ImageButton.class);
    sendButtonView = view;
    // The debouncing listener drops a second click that comes before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendMessageClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGroupFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mLayoutSendComment = null;
    target.mEmptyText = null;
    target.mEditTextNewComment = null;
    target.mButtonSend = null;

    // Removing the listener stops clicks from reaching the fragment after unbind.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
