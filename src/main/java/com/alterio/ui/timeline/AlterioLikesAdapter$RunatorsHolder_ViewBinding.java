/*
 * Connects one liked-by user row to its child views: the constructor finds each required view in
 * source by id, casts it to the expected widget type and stores it on the holder's fields. unbind
 * clears the stored holder and resets each of those five fields to null. A binding can be cleared
 * once; a second unbind throws.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.ButtonFollow;

import de.hdodenhof.circleimageview.CircleImageView;

public class AlterioLikesAdapter$RunatorsHolder_ViewBinding implements Unbinder {
  private AlterioLikesAdapter.RunatorsHolder target;

  @UiThread
  public AlterioLikesAdapter$RunatorsHolder_ViewBinding(AlterioLikesAdapter.RunatorsHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from source or
    // the view has another type, so the row layout must contain all five ids.
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewSuggestion = Utils.findRequiredViewAsType(source, R.id.suggestion, "field 'mTextViewSuggestion'", TextView.class);
    target.mButtonFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mButtonFollow'", ButtonFollow.class);
    target.mRelativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_user_runators, "field 'mRelativeLayoutItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    AlterioLikesAdapter.RunatorsHolder target = this.target;
    // Fails loudly instead of ignoring a repeated unbind, since target was already set to null by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.mTextViewSuggestion = null;
    target.mButtonFollow = null;
    target.mRelativeLayoutItem = null;
  }
}
