/*
 * Fills the five view fields of a goal row holder from its row view and clears them on unbind,
 * which may run only once before it starts throwing IllegalStateException. Each required lookup
 * throws an exception naming the field if an id is absent or bound to the wrong view type.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class EventGoalGroupExcellenceAdapter$GoalHolder_ViewBinding implements Unbinder {
  private EventGoalGroupExcellenceAdapter.GoalHolder target;

  @UiThread
  public EventGoalGroupExcellenceAdapter$GoalHolder_ViewBinding(EventGoalGroupExcellenceAdapter.GoalHolder target,
      View source) {
    this.target = target;

    // The root and title ids match those the event row binding uses, so the goal row layout must
    // declare both.
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root_event_adapter, "field 'mLayoutRoot'", LinearLayout.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.textview_description, "field 'mTextDescription'", CustomTextView.class);
    target.mLayoutStatusGoal = Utils.findRequiredViewAsType(source, R.id.layout_status_goal, "field 'mLayoutStatusGoal'", LinearLayout.class);
    target.mTextStatusGoals = Utils.findRequiredViewAsType(source, R.id.textview_status, "field 'mTextStatusGoals'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title_event, "field 'mTextViewTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventGoalGroupExcellenceAdapter.GoalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated call throws instead of nulling the fields twice.
    this.target = null;

    target.mLayoutRoot = null;
    target.mTextDescription = null;
    target.mLayoutStatusGoal = null;
    target.mTextStatusGoals = null;
    target.mTextViewTitle = null;
  }
}
