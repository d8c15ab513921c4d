/*
 * Connects the write-status card holder to its six views: a title text, the user's round image,
 * the header row and three action rows. The constructor looks each up by id in source and casts it
 * to the given widget class before storing it on the holder. unbind drops the holder and nulls
 * those fields, and a second unbind throws.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter$WriteUserStatusUpdate_ViewBinding implements Unbinder {
  private FeedAdapter.WriteUserStatusUpdate target;

  @UiThread
  public FeedAdapter$WriteUserStatusUpdate_ViewBinding(FeedAdapter.WriteUserStatusUpdate target,
                                                       View source) {
    this.target = target;

    target.mTextTitleCardStatus = Utils.findRequiredViewAsType(source, R.id.textview_title_card_write_status, "field 'mTextTitleCardStatus'", TextView.class);
    // The field names here use underscores and differ from the layout ids, so the quoted names are
    // what an error message will show.
    target.imageview_user_write_status = Utils.findRequiredViewAsType(source, R.id.imageView_user_writestatus, "field 'imageview_user_write_status'", CircleImageView.class);
    target.layout_header_write_status = Utils.findRequiredViewAsType(source, R.id.layout_header_write_status, "field 'layout_header_write_status'", LinearLayout.class);
    // textViewUploadPhoto and textViewAction hold LinearLayout rows with ids layout_action_photo
    // and layout_action_action, not TextViews. Their type follows the LinearLayout.class passed
    // here.
    target.textViewUploadPhoto = Utils.findRequiredViewAsType(source, R.id.layout_action_photo, "field 'textViewUploadPhoto'", LinearLayout.class);
    target.textViewAction = Utils.findRequiredViewAsType(source, R.id.layout_action_action, "field 'textViewAction'", LinearLayout.class);
    target.mLinearLayoutEditStatus = Utils.findRequiredViewAsType(source, R.id.layout_action_status, "field 'mLinearLayoutEditStatus'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.WriteUserStatusUpdate target = this.target;
    // target is set to null right after this check, so only the first unbind passes it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitleCardStatus = null;
    target.imageview_user_write_status = null;
    target.layout_header_write_status = null;
    target.textViewUploadPhoto = null;
    target.textViewAction = null;
    target.mLinearLayoutEditStatus = null;
  }
}
