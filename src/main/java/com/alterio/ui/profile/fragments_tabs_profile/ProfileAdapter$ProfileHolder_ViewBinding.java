/*
 * Connects a ProfileHolder's seven view fields to the views inside one inflated profile row, and
 * releases them again. The constructor finds each view under the given source by id; six are cast
 * to their widget types, while the historic performance container is kept as a plain View. A
 * missing id makes binding fail at once, instead of leaving a null field to surface later in
 * populate. Unbind clears its own target reference first and then nulls every field, so it works
 * once per binding and throws on a repeat call.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.graph.HistoricPerformanceLayout;
import com.alterio.ui.widget.progress.EffortIndexBar;
import com.alterio.ui.widget.text.MeasureValueLayout;

public class ProfileAdapter$ProfileHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.ProfileHolder target;

  @UiThread
  public ProfileAdapter$ProfileHolder_ViewBinding(ProfileAdapter.ProfileHolder target, View source) {
    this.target = target;

    target.mMeasureValueTotalRuns = Utils.findRequiredViewAsType(source, R.id.measurevalue_total_runs, "field 'mMeasureValueTotalRuns'", MeasureValueLayout.class);
    target.mMeasureValueDistance = Utils.findRequiredViewAsType(source, R.id.measurevalue_distance, "field 'mMeasureValueDistance'", MeasureValueLayout.class);
    target.mMeasureValueAveragePace = Utils.findRequiredViewAsType(source, R.id.measurevalue_average_pace, "field 'mMeasureValueAveragePace'", MeasureValueLayout.class);
    target.mEffortIndexBar = Utils.findRequiredViewAsType(source, R.id.effortindexbar_user, "field 'mEffortIndexBar'", EffortIndexBar.class);
    target.layout_effort_index = Utils.findRequiredViewAsType(source, R.id.relativelayout_effort_index, "field 'layout_effort_index'", RelativeLayout.class);
    target.mHistoricPerformanceLayoutUser = Utils.findRequiredViewAsType(source, R.id.historicperformance_user, "field 'mHistoricPerformanceLayoutUser'", HistoricPerformanceLayout.class);
    // No cast is needed here because the field is declared as a plain View.
    target.mLayoutHistoricPerformance = Utils.findRequiredView(source, R.id.layout_historicperformance, "field 'mLayoutHistoricPerformance'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAdapter.ProfileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeasureValueTotalRuns = null;
    target.mMeasureValueDistance = null;
    target.mMeasureValueAveragePace = null;
    target.mEffortIndexBar = null;
    target.layout_effort_index = null;
    target.mHistoricPerformanceLayoutUser = null;
    target.mLayoutHistoricPerformance = null;
  }
}
