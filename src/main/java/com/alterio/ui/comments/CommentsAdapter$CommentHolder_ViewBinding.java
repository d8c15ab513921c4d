/*
 * Attaches the six view fields of a comment row holder to views found by id in the row's layout,
 * and clears them again on unbind. The constructor must run before unbind, and unbind may run only
 * once.
 */
package com.alterio.ui.comments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentsAdapter$CommentHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. Unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private CommentsAdapter.CommentHolder target;

  @UiThread
  public CommentsAdapter$CommentHolder_ViewBinding(CommentsAdapter.CommentHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and checked against the given class, so the row layout must contain
    // all six ids with matching view types. The string names the field when a lookup fails.
    target.mTextViewSinceComment = Utils.findRequiredViewAsType(source, R.id.textview_comment_since, "field 'mTextViewSinceComment'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewName'", TextView.class);
    target.mTextViewComment = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewComment'", TextView.class);
    target.mImageViewIconUser = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewIconUser'", CircleImageView.class);
    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_user_runators, "field 'mRelativeLayoutItem'", RelativeLayout.class);
    target.mButtonOptions = Utils.findRequiredViewAsType(source, R.id.id_options_comments, "field 'mButtonOptions'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsAdapter.CommentHolder target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewSinceComment = null;
    target.mTextViewName = null;
    target.mTextViewComment = null;
    target.mImageViewIconUser = null;
    target.mRelativeLayoutItem = null;
    target.mButtonOptions = null;
  }
}
