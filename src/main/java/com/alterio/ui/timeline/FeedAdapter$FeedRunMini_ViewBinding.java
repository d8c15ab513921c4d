/*
 * Binds nine view fields of a FeedAdapter.FeedRunMini holder and nulls them again on unbind. Its
 * card, header, image and social bar use mini-specific ids such as cardview_run_mini. The pace,
 * duration and distance ids are shared with the FeedRun binding. The constructor must come before
 * a single unbind call.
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
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.ui.widget.text.MeasureValueLayout;

public class FeedAdapter$FeedRunMini_ViewBinding implements Unbinder {
  private FeedAdapter.FeedRunMini target;

  @UiThread
  public FeedAdapter$FeedRunMini_ViewBinding(FeedAdapter.FeedRunMini target, View source) {
    // The holder is saved before the lookups so unbind can clear whatever the constructor set.
    this.target = target;

    target.mCardViewRun = Utils.findRequiredViewAsType(source, R.id.cardview_run_mini, "field 'mCardViewRun'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_run_mini, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    // The run picture here is a single ResponsiveImageView, where the full run card uses a
    // RunMapImagesLayout.
    target.mImageRunMini = Utils.findRequiredViewAsType(source, R.id.image_run_mini, "field 'mImageRunMini'", ResponsiveImageView.class);
    // Pace, duration and distance use the same ids as in FeedAdapter.FeedRun, and each must be a
    // MeasureValueLayout or the lookup throws.
    target.mValueAveragePace = Utils.findRequiredViewAsType(source, R.id.measurevalue_average_pace, "field 'mValueAveragePace'", MeasureValueLayout.class);
    target.mValueDuration = Utils.findRequiredViewAsType(source, R.id.measurevalue_duration, "field 'mValueDuration'", MeasureValueLayout.class);
    target.mValueDistance = Utils.findRequiredViewAsType(source, R.id.measurevalue_distance, "field 'mValueDistance'", MeasureValueLayout.class);
    target.mSocialComponentsRun = Utils.findRequiredViewAsType(source, R.id.socialcomponents_run_mini, "field 'mSocialComponentsRun'", SocialComponentsLayout.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    // The description is required even on the mini card; a layout without description_run fails at
    // bind time.
    target.mTextViewDescriptionRun = Utils.findRequiredViewAsType(source, R.id.description_run, "field 'mTextViewDescriptionRun'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means the bindings were already cleared, and a repeat call throws rather than
    // passing.
    FeedAdapter.FeedRunMini target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nine fields cleared here match the nine set above, one for one.
    target.mCardViewRun = null;
    target.mCardUserInfoHeader = null;
    target.mImageRunMini = null;
    target.mValueAveragePace = null;
    target.mValueDuration = null;
    target.mValueDistance = null;
    target.mSocialComponentsRun = null;
    target.mTextViewCommentLabel = null;
    target.mTextViewDescriptionRun = null;
  }
}
