/*
 * Binds the nine views that ElevationSplitsActivity's layout declares to the activity's fields,
 * and clears them again. The one-argument constructor uses the window's decor view as the root for
 * the lookups. Unlike the fragment binding, it attaches no listeners, so unbind() only nulls
 * fields.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.db.chart.view.LineChartView;
import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class ElevationSplitsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), which makes a second call throw.
   */
  private ElevationSplitsActivity target;

  @UiThread
  public ElevationSplitsActivity_ViewBinding(ElevationSplitsActivity target) {
    // The lookups search the decor view, so the content view must already be set; onCreate binds
    // right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ElevationSplitsActivity_ViewBinding(ElevationSplitsActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing under source or the view is not of the
    // expected type.
    target.mLayoutElevation = Utils.findRequiredViewAsType(source, R.id.layout_elevation_graphic, "field 'mLayoutElevation'", LinearLayout.class);
    target.mLayoutSplits = Utils.findRequiredViewAsType(source, R.id.layout_elevation_splits, "field 'mLayoutSplits'", LinearLayout.class);
    target.mLayoutBase = Utils.findRequiredViewAsType(source, R.id.linearlayout_, "field 'mLayoutBase'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_splits, "field 'mToolbar'", Toolbar.class);
    target.mChartHistory = Utils.findRequiredViewAsType(source, R.id.linechart_history, "field 'mChartHistory'", LineChartView.class);
    target.mTableLayoutSplits = Utils.findRequiredViewAsType(source, R.id.table_splits, "field 'mTableLayoutSplits'", TableLayout.class);
    target.mTextViewElevationGain = Utils.findRequiredViewAsType(source, R.id.text_elevation_gain, "field 'mTextViewElevationGain'", CustomTextView.class);
    target.mTextViewElevationMax = Utils.findRequiredViewAsType(source, R.id.text_elevation_max, "field 'mTextViewElevationMax'", CustomTextView.class);
    target.mTextViewElevationMin = Utils.findRequiredViewAsType(source, R.id.text_elevation_min, "field 'mTextViewElevationMin'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElevationSplitsActivity target = this.target;
    // Fails fast on a second call instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutElevation = null;
    target.mLayoutSplits = null;
    target.mLayoutBase = null;
    target.mToolbar = null;
    target.mChartHistory = null;
    target.mTableLayoutSplits = null;
    target.mTextViewElevationGain = null;
    target.mTextViewElevationMax = null;
    target.mTextViewElevationMin = null;
  }
}
