/*
 * ButterKnife binding for HistoricPerformanceLayout. The constructor looks up each annotated view
 * in the source view and stores it in the layout's fields. It attaches debounced click listeners
 * that call the four metric handlers and resolves the three colors to color ints. unbind reverses
 * this by clearing the fields and listeners; it works once per binding and throws on a second
 * call.
 */
package com.alterio.ui.widget.graph;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.chart.view.LineChartView;
import com.alterio.R;
import com.alterio.ui.widget.text.MeasureValueLayout;

public class HistoricPerformanceLayout_ViewBinding implements Unbinder {
  private HistoricPerformanceLayout target;

  private View viewTotalRuns;
  private View viewDistance;
  private View viewAveragePace;
  private View viewTotalTime;

  @UiThread
  public HistoricPerformanceLayout_ViewBinding(HistoricPerformanceLayout target) {
    // Uses the target as its own source view tree.
    this(target, target);
  }

  @UiThread
  public HistoricPerformanceLayout_ViewBinding(final HistoricPerformanceLayout target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field, when the id is missing or the view has the wrong
    // type, so layout changes fail at bind time.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mesaurevalue_total_runs, "field 'mMeasureValueTotalRuns' and method 'showTotalRuns'");
    target.mMeasureValueTotalRuns = Utils.castView(view, R.id.mesaurevalue_total_runs, "field 'mMeasureValueTotalRuns'", MeasureValueLayout.class);
    // Kept apart from the target field so unbind can still remove the listener after that field is
    // cleared.
    viewTotalRuns = view;
    // DebouncingOnClickListener drops clicks that follow another too closely and passes the
    // clicked view to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTotalRuns(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mesaurevalue_distance, "field 'mMeasureValueDistance' and method 'showTotalDistance'");
    target.mMeasureValueDistance = Utils.castView(view, R.id.mesaurevalue_distance, "field 'mMeasureValueDistance'", MeasureValueLayout.class);
    viewDistance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTotalDistance(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mesaurevalue_average_pace, "field 'mMeasureValueAveragePace' and method 'showTotalAveragePace'");
    target.mMeasureValueAveragePace = Utils.castView(view, R.id.mesaurevalue_average_pace, "field 'mMeasureValueAveragePace'", MeasureValueLayout.class);
    viewAveragePace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTotalAveragePace(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mesaurevalue_total_time, "field 'mMeasureValueTotalTime' and method 'showTotalTime'");
    target.mMeasureValueTotalTime = Utils.castView(view, R.id.mesaurevalue_total_time, "field 'mMeasureValueTotalTime'", MeasureValueLayout.class);
    viewTotalTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTotalTime(clicked);
      }
    });
    target.mChartHistory = Utils.findRequiredViewAsType(source, R.id.linechart_history, "field 'mChartHistory'", LineChartView.class);

    // Colors are resolved through the source's context, giving color ints rather than resource
    // ids.
    Context context = source.getContext();
    target.colorWasabi = ContextCompat.getColor(context, R.color.green_wasabi);
    target.colorWhite = ContextCompat.getColor(context, R.color.white);
    target.colorBlack = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoricPerformanceLayout target = this.target;
    // target is cleared right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mMeasureValueTotalRuns = null;
    target.mMeasureValueDistance = null;
    target.mMeasureValueAveragePace = null;
    target.mMeasureValueTotalTime = null;
    target.mChartHistory = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the layout.
    viewTotalRuns.setOnClickListener(null);
    viewTotalRuns = null;
    viewDistance.setOnClickListener(null);
    viewDistance = null;
    viewAveragePace.setOnClickListener(null);
    viewAveragePace = null;
    viewTotalTime.setOnClickListener(null);
    viewTotalTime = null;
  }
}
