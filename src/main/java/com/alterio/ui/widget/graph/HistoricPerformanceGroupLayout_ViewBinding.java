/*
 * Looks up the title and chart views in the inflated layout, assigns them to the target's fields
 * and resolves three colour resources into ARGB values. unbind clears the view fields and may be
 * called only once.
 */
package com.alterio.ui.widget.graph;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.db.chart.view.LineChartView;
import com.alterio.R;

public class HistoricPerformanceGroupLayout_ViewBinding implements Unbinder {
  private HistoricPerformanceGroupLayout target;

  @UiThread
  public HistoricPerformanceGroupLayout_ViewBinding(HistoricPerformanceGroupLayout target) {
    this(target, target);
  }

  @UiThread
  public HistoricPerformanceGroupLayout_ViewBinding(HistoricPerformanceGroupLayout target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name goes into
    // the error message.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
    target.mChartHistory = Utils.findRequiredViewAsType(source, R.id.linechart_history, "field 'mChartHistory'", LineChartView.class);

    Context context = source.getContext();
    target.colorWasabi = ContextCompat.getColor(context, R.color.green_wasabi);
    target.colorWhite = ContextCompat.getColor(context, R.color.white);
    target.colorBlack = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoricPerformanceGroupLayout target = this.target;
    // A second unbind throws here. Only the view fields are cleared; the colour fields keep their
    // values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mChartHistory = null;
  }
}
