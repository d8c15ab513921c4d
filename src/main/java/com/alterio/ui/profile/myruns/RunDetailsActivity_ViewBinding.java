/*
 * Connects RunDetailsActivity to its views. The constructor fills mToolbar and routes clicks on
 * the edit button, through a listener that drops rapid repeats, to the activity's
 * setOnClickListener method. The single-argument constructor searches from the window's decor
 * view. unbind clears the toolbar field and the click listener, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class RunDetailsActivity_ViewBinding implements Unbinder {
  private RunDetailsActivity target;

  private View editRunView;

  @UiThread
  public RunDetailsActivity_ViewBinding(RunDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RunDetailsActivity_ViewBinding(final RunDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_run_details, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.floatingactionbuton_edit_run, "method 'setOnClickListener'");
    editRunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RunDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    editRunView.setOnClickListener(null);
    editRunView = null;
  }
}
