/*
 * Connects HeaderViewHolder's title text and its four MeasureValueLayout fields to views in the
 * month header row, looking each one up by id in the source view. Every lookup is required, so a
 * missing view, or one of another type, fails when the binding is built rather than later in
 * populate.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.MeasureValueLayout;

public class UserRunsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private UserRunsAdapter.HeaderViewHolder target;

  @UiThread
  public UserRunsAdapter$HeaderViewHolder_ViewBinding(UserRunsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view cannot be found or cast.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_month, "field 'mTextViewTitle'", TextView.class);
    target.mMeasureValueTotalRuns = Utils.findRequiredViewAsType(source, R.id.mesaurevalue_total_runs, "field 'mMeasureValueTotalRuns'", MeasureValueLayout.class);
    target.mMeasureValueDistance = Utils.findRequiredViewAsType(source, R.id.mesaurevalue_distance, "field 'mMeasureValueDistance'", MeasureValueLayout.class);
    target.mMeasureValueAveragePace = Utils.findRequiredViewAsType(source, R.id.mesaurevalue_average_pace, "field 'mMeasureValueAveragePace'", MeasureValueLayout.class);
    target.mMeasureValueTotalTime = Utils.findRequiredViewAsType(source, R.id.mesaurevalue_total_time, "field 'mMeasureValueTotalTime'", MeasureValueLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRunsAdapter.HeaderViewHolder target = this.target;
    // The target reference doubles as the "still bound" flag, so a second unbind throws here
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, which leaves the binding marked as released from this point on.
    this.target = null;

    target.mTextViewTitle = null;
    target.mMeasureValueTotalRuns = null;
    target.mMeasureValueDistance = null;
    target.mMeasureValueAveragePace = null;
    target.mMeasureValueTotalTime = null;
  }
}
