/*
 * Binds TaskDetailsFragment's four view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class TaskDetailsFragment_ViewBinding implements Unbinder {
  private TaskDetailsFragment target;

  @UiThread
  public TaskDetailsFragment_ViewBinding(TaskDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the field
    // in the message, so a layout change fails at binding rather than later.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tasks, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description_tasks, "field 'mDescription'", TextView.class);
    target.mButtonAction = Utils.findRequiredViewAsType(source, R.id.layout_button_actionTask, "field 'mButtonAction'", RelativeLayout.class);
    target.mTextButton = Utils.findRequiredViewAsType(source, R.id.text_button_action_task, "field 'mTextButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailsFragment target = this.target;
    // A second unbind throws instead of doing nothing, and nulling target first marks this binding
    // as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDescription = null;
    target.mButtonAction = null;
    target.mTextButton = null;
  }
}
