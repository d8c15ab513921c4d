/*
 * Connects the header row's nine views to the fields of a
 * LeaderBoardGroupAdapter.HeaderViewHolder. The constructor looks each view up by id inside the
 * row's view and stores it on the holder, and unbind later sets them all back to null. Each binder
 * serves one holder and can be unbound only once.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeaderBoardGroupAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled here; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private LeaderBoardGroupAdapter.HeaderViewHolder target;

  @UiThread
  public LeaderBoardGroupAdapter$HeaderViewHolder_ViewBinding(LeaderBoardGroupAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or the view is not of the given class,
    // ButterKnife throws and names the field from the description string. A renamed layout id
    // therefore fails here, when the binder is built, rather than later as a null field.
    target.mImageViewFirstPosition = Utils.findRequiredViewAsType(source, R.id.imageview_first_position, "field 'mImageViewFirstPosition'", CircleImageView.class);
    target.mImageViewTwoPosition = Utils.findRequiredViewAsType(source, R.id.imageview_two_position, "field 'mImageViewTwoPosition'", CircleImageView.class);
    target.mImageViewThreePosition = Utils.findRequiredViewAsType(source, R.id.imageview_three_position, "field 'mImageViewThreePosition'", CircleImageView.class);
    target.mTextViewNameFirstPosition = Utils.findRequiredViewAsType(source, R.id.textview_name_first_position, "field 'mTextViewNameFirstPosition'", CustomTextView.class);
    target.mTextViewNameSecondPosition = Utils.findRequiredViewAsType(source, R.id.textview_name_second_position, "field 'mTextViewNameSecondPosition'", CustomTextView.class);
    target.mTextViewNameThreePosition = Utils.findRequiredViewAsType(source, R.id.textview_name_three_position, "field 'mTextViewNameThreePosition'", CustomTextView.class);
    target.mTextViewTotalRunsFirstPosition = Utils.findRequiredViewAsType(source, R.id.textview_total_runs_first_position, "field 'mTextViewTotalRunsFirstPosition'", CustomTextView.class);
    target.mTextViewTotalRunsSecondPosition = Utils.findRequiredViewAsType(source, R.id.textview_total_runs_second_position, "field 'mTextViewTotalRunsSecondPosition'", CustomTextView.class);
    target.mTextViewTotalRunsThreePosition = Utils.findRequiredViewAsType(source, R.id.textview_total_runs_three_position, "field 'mTextViewTotalRunsThreePosition'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardGroupAdapter.HeaderViewHolder target = this.target;
    // The holder reference is read and cleared before any field is, so a second unbind call finds
    // null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewFirstPosition = null;
    target.mImageViewTwoPosition = null;
    target.mImageViewThreePosition = null;
    target.mTextViewNameFirstPosition = null;
    target.mTextViewNameSecondPosition = null;
    target.mTextViewNameThreePosition = null;
    target.mTextViewTotalRunsFirstPosition = null;
    target.mTextViewTotalRunsSecondPosition = null;
    target.mTextViewTotalRunsThreePosition = null;
  }
}
