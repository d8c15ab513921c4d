/*
 * Connects StatsDataFragment's four view fields to views found in an inflated layout and clears
 * them again later. The constructor must run before the fragment touches those fields, and unbind
 * can release them only once.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.graph.HistoricPerformanceGroupLayout;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.text.MeasureValueLayout;

public class StatsDataFragment_ViewBinding implements Unbinder {
    private StatsDataFragment target;

    @UiThread
    public StatsDataFragment_ViewBinding(StatsDataFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field from the description string if
        // the id is absent or the view is of another type, so the layout must contain all four
        // ids.
        target.mTotalKmsMonth = Utils.findRequiredViewAsType(source, R.id.total_kms_month_details, "field 'mTotalKmsMonth'", MeasureValueLayout.class);
        target.mProgressBarGoal = Utils.findRequiredViewAsType(source, R.id.progress_bar_goal_detail, "field 'mProgressBarGoal'", ProgressBar.class);
        target.mTextGoalText = Utils.findRequiredViewAsType(source, R.id.percent_text_details, "field 'mTextGoalText'", CustomTextView.class);
        target.historicPerformanceGroupLayout = Utils.findRequiredViewAsType(source, R.id.linechart_historicperformance_group, "field 'historicPerformanceGroupLayout'", HistoricPerformanceGroupLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatsDataFragment target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views.
        target.mTotalKmsMonth = null;
        target.mProgressBarGoal = null;
        target.mTextGoalText = null;
        target.historicPerformanceGroupLayout = null;
    }
}
