/*
 * Wires the views of a stats screen layout into the matching fields of a
 * StatsGroupExcellenceFragment, and later clears them. The constructor looks up fourteen views in
 * the given root view by resource id, checks each against the expected widget class and assigns it
 * straight into the fragment's fields, so those fields must be visible to this class. unbind
 * reverses that work by nulling the same fields and dropping its own reference to the fragment,
 * which makes each binding single-use.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.progress.EffortIndexBar;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.text.MeasureValueLayout;

public class StatsGroupExcellenceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it stays non-null from construction until the first
   * unbind call, which is how a repeated call is detected.
   */
  private StatsGroupExcellenceFragment target;

  /**
   * Must run on the UI thread with the inflated layout as source. Each lookup throws
   * IllegalStateException, naming the quoted field in its message, when an id is absent from the
   * layout or the view found is not of the given class. A layout change that drops or retypes one
   * of these ids therefore fails here rather than later inside the fragment.
   */
  @UiThread
  public StatsGroupExcellenceFragment_ViewBinding(StatsGroupExcellenceFragment target, View source) {
    this.target = target;

    target.mTitleMonth = Utils.findRequiredViewAsType(source, R.id.textview_month, "field 'mTitleMonth'", CustomTextView.class);
    target.mLayoutTotalKmsMonth = Utils.findRequiredViewAsType(source, R.id.layout_total_kms_month, "field 'mLayoutTotalKmsMonth'", RelativeLayout.class);
    target.mMeasureValueLayoutTotalKmsMonth = Utils.findRequiredViewAsType(source, R.id.total_kms_month, "field 'mMeasureValueLayoutTotalKmsMonth'", MeasureValueLayout.class);
    target.mLayoutActiveMembersMonth = Utils.findRequiredViewAsType(source, R.id.layout_active_members_month, "field 'mLayoutActiveMembersMonth'", RelativeLayout.class);
    target.mMeasureValueLayoutMembersActiveMonth = Utils.findRequiredViewAsType(source, R.id.measurevalue_active_members_month, "field 'mMeasureValueLayoutMembersActiveMonth'", MeasureValueLayout.class);
    target.mLayoutMeasureMonthVariation = Utils.findRequiredViewAsType(source, R.id.layout_measurevalue_month_variation, "field 'mLayoutMeasureMonthVariation'", RelativeLayout.class);
    target.measureValueLayoutMonthVariation = Utils.findRequiredViewAsType(source, R.id.measurevalue_month_variation, "field 'measureValueLayoutMonthVariation'", MeasureValueLayout.class);
    target.mLayoutEffortIndex = Utils.findRequiredViewAsType(source, R.id.relativelayout_effort_index, "field 'mLayoutEffortIndex'", RelativeLayout.class);
    target.mEfforIndexBar = Utils.findRequiredViewAsType(source, R.id.efforindexbar_group, "field 'mEfforIndexBar'", EffortIndexBar.class);
    target.mMeasureValueLayoutTotalKms = Utils.findRequiredViewAsType(source, R.id.total_kms, "field 'mMeasureValueLayoutTotalKms'", MeasureValueLayout.class);
    target.mLayoutTotalMembers = Utils.findRequiredViewAsType(source, R.id.layout_total_members, "field 'mLayoutTotalMembers'", RelativeLayout.class);
    target.measureValueLayoutTotalMembers = Utils.findRequiredViewAsType(source, R.id.measurevalue_total_members, "field 'measureValueLayoutTotalMembers'", MeasureValueLayout.class);
    target.mLayoutMeasureGender = Utils.findRequiredViewAsType(source, R.id.layout_measurevalue_gender, "field 'mLayoutMeasureGender'", RelativeLayout.class);
    target.measureValueLayoutGenderPercent = Utils.findRequiredViewAsType(source, R.id.measurevalue_gender, "field 'measureValueLayoutGenderPercent'", MeasureValueLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatsGroupExcellenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call sees null and throws at the check above.
    this.target = null;

    // Nulling every bound field lets the fragment release its views once its layout is gone; the
    // fragment gets null from these fields if it reads them after this point.
    target.mTitleMonth = null;
    target.mLayoutTotalKmsMonth = null;
    target.mMeasureValueLayoutTotalKmsMonth = null;
    target.mLayoutActiveMembersMonth = null;
    target.mMeasureValueLayoutMembersActiveMonth = null;
    target.mLayoutMeasureMonthVariation = null;
    target.measureValueLayoutMonthVariation = null;
    target.mLayoutEffortIndex = null;
    target.mEfforIndexBar = null;
    target.mMeasureValueLayoutTotalKms = null;
    target.mLayoutTotalMembers = null;
    target.measureValueLayoutTotalMembers = null;
    target.mLayoutMeasureGender = null;
    target.measureValueLayoutGenderPercent = null;
  }
}
