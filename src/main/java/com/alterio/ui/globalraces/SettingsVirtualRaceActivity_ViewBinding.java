/*
 * Finds the activity's toolbar in its window and assigns it to the field, and clears that field on
 * unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsVirtualRaceActivity_ViewBinding implements Unbinder {
  private SettingsVirtualRaceActivity target;

  @UiThread
  public SettingsVirtualRaceActivity_ViewBinding(SettingsVirtualRaceActivity target) {
    // Activities bind against the window's decor view, which contains the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsVirtualRaceActivity_ViewBinding(SettingsVirtualRaceActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_navigation_app_group, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsVirtualRaceActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
