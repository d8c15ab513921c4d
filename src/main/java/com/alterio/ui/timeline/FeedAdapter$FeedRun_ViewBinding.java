/*
 * Binds fifteen view fields of a FeedAdapter.FeedRun holder to children of its card and nulls them
 * on unbind. Besides the header, measure values and social bar, it binds tagged users, a comment
 * block with the author's photo, a run description and a URL preview. The run images come from a
 * RunMapImagesLayout. Construction must come before unbind, which works once.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.ui.widget.timeline.RunMapImagesLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter$FeedRun_ViewBinding implements Unbinder {
  private FeedAdapter.FeedRun target;

  @UiThread
  public FeedAdapter$FeedRun_ViewBinding(FeedAdapter.FeedRun target, View source) {
    // Kept before the lookups; a throwing lookup leaves only the fields before it assigned on the
    // holder.
    this.target = target;

    // The card uses the shared cardview id, unlike the mini run binding, which uses
    // cardview_run_mini.
    target.mCardViewRun = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardViewRun'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_run, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mRunMapImagesLayout = Utils.findRequiredViewAsType(source, R.id.runmapimageslayout_run, "field 'mRunMapImagesLayout'", RunMapImagesLayout.class);
    target.mValueAveragePace = Utils.findRequiredViewAsType(source, R.id.measurevalue_average_pace, "field 'mValueAveragePace'", MeasureValueLayout.class);
    target.mValueDuration = Utils.findRequiredViewAsType(source, R.id.measurevalue_duration, "field 'mValueDuration'", MeasureValueLayout.class);
    target.mValueDistance = Utils.findRequiredViewAsType(source, R.id.measurevalue_distance, "field 'mValueDistance'", MeasureValueLayout.class);
    // The id is written textUsersTagged, in camel case unlike its neighbours, so the layout must
    // use that exact name.
    target.mTextViewUsersTagged = Utils.findRequiredViewAsType(source, R.id.textUsersTagged, "field 'mTextViewUsersTagged'", TextView.class);
    target.mSocialComponentsRun = Utils.findRequiredViewAsType(source, R.id.socialcomponents_run, "field 'mSocialComponentsRun'", SocialComponentsLayout.class);
    // Untyped lookup: any view class under layout_item_comment satisfies it.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
    target.mTextViewDescriptionRun = Utils.findRequiredViewAsType(source, R.id.description_run, "field 'mTextViewDescriptionRun'", TextView.class);
    // The preview must be a UrlPreviewLayout, or the cast check throws IllegalStateException
    // naming mUrlPreview.
    target.mUrlPreview = Utils.findRequiredViewAsType(source, R.id.url_preview, "field 'mUrlPreview'", UrlPreviewLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local before nulling this.target lets the method detect a repeat call and
    // still clear the holder's fields on the first call.
    FeedAdapter.FeedRun target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the fifteen fields set above is cleared here; a field bound but not cleared would
    // keep its view reachable from the holder.
    target.mCardViewRun = null;
    target.mCardUserInfoHeader = null;
    target.mRunMapImagesLayout = null;
    target.mValueAveragePace = null;
    target.mValueDuration = null;
    target.mValueDistance = null;
    target.mTextViewUsersTagged = null;
    target.mSocialComponentsRun = null;
    target.mViewLayoutComment = null;
    target.mTextViewCommentLabel = null;
    target.mImageViewUserPhoto = null;
    target.mTextViewNameComment = null;
    target.mTextViewCommentDescribed = null;
    target.mTextViewDescriptionRun = null;
    target.mUrlPreview = null;
  }
}
