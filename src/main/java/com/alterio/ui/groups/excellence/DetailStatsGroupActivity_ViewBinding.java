/*
 * Binds the stats activity's toolbar field by id and clears it on unbind. The one-argument
 * constructor looks the toolbar up under the window's decor view. unbind may run once and throws
 * IllegalStateException on a second call.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class DetailStatsGroupActivity_ViewBinding implements Unbinder {
  private DetailStatsGroupActivity target;

  @UiThread
  public DetailStatsGroupActivity_ViewBinding(DetailStatsGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailStatsGroupActivity_ViewBinding(DetailStatsGroupActivity target, View source) {
    this.target = target;

    // Throws if toolbar_details_stats_group is missing under source or is not a Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_details_stats_group, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailStatsGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
