/*
 * Binds HeaderAppsDisableHolder's views with ButterKnife. The constructor finds
 * text_header_apps_disabled in the source view and stores it in mTextHeader, failing if the view
 * is missing or of another type; unbind clears that field.
 */
package com.alterio.ui.sync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class ServiceDisableAdapter$HeaderAppsDisableHolder_ViewBinding implements Unbinder {
  private ServiceDisableAdapter.HeaderAppsDisableHolder target;

  @UiThread
  public ServiceDisableAdapter$HeaderAppsDisableHolder_ViewBinding(
      ServiceDisableAdapter.HeaderAppsDisableHolder target, View source) {
    this.target = target;

    target.mTextHeader = Utils.findRequiredViewAsType(source, R.id.text_header_apps_disabled, "field 'mTextHeader'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDisableAdapter.HeaderAppsDisableHolder target = this.target;
    // target is nulled by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextHeader = null;
  }
}
