/*
 * Connects the three child views of a MeasureValueLayout to its annotated fields by id and clears
 * them again on unbind. ButterKnife.bind in that class creates it with the inflated root as the
 * source.
 */
package com.alterio.ui.widget.text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class MeasureValueLayout_ViewBinding implements Unbinder {
  private MeasureValueLayout target;

  @UiThread
  public MeasureValueLayout_ViewBinding(MeasureValueLayout target) {
    // Uses the target view itself as the view to search.
    this(target, target);
  }

  @UiThread
  public MeasureValueLayout_ViewBinding(MeasureValueLayout target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type; the
    // quoted field name goes into that message.
    target.mTextViewMeasuredLabel = Utils.findRequiredViewAsType(source, R.id.textview_info_measured_label, "field 'mTextViewMeasuredLabel'", TextView.class);
    target.mTextViewValueMeasured = Utils.findRequiredViewAsType(source, R.id.textview_info_value_measured, "field 'mTextViewValueMeasured'", TextView.class);
    target.mImageViewIcon = Utils.findRequiredViewAsType(source, R.id.imageview_icon, "field 'mImageViewIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureValueLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.mTextViewMeasuredLabel = null;
    target.mTextViewValueMeasured = null;
    target.mImageViewIcon = null;
  }
}
