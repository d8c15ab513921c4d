/*
 * Fills the eight view fields of an event row holder from its row view and nulls them on unbind.
 * Each lookup is by id under the given source view, with a cast to the field's type, and throws an
 * exception naming the field if the view is missing or of another type. There is no one-argument
 * constructor, so the caller always passes the row view.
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

public class EventGoalGroupExcellenceAdapter$EventHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what makes a second unbind throw
   * IllegalStateException.
   */
  private EventGoalGroupExcellenceAdapter.EventHolder target;

  @UiThread
  public EventGoalGroupExcellenceAdapter$EventHolder_ViewBinding(EventGoalGroupExcellenceAdapter.EventHolder target,
      View source) {
    this.target = target;

    // The root and title ids are the same ones the goal row binding looks up, so both row layouts
    // must declare them.
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root_event_adapter, "field 'mLayoutRoot'", LinearLayout.class);
    target.mLayoutTypeItem = Utils.findRequiredViewAsType(source, R.id.layout_type_item, "field 'mLayoutTypeItem'", LinearLayout.class);
    target.mTextTypeItem = Utils.findRequiredViewAsType(source, R.id.text_type_item, "field 'mTextTypeItem'", CustomTextView.class);
    target.mTextViewEvent = Utils.findRequiredViewAsType(source, R.id.textview_event, "field 'mTextViewEvent'", TextView.class);
    target.mTextViewDateEvent = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'mTextViewDateEvent'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title_event, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewLink = Utils.findRequiredViewAsType(source, R.id.textview_link, "field 'mTextViewLink'", TextView.class);
    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.textview_location, "field 'mTextViewLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventGoalGroupExcellenceAdapter.EventHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
    target.mLayoutTypeItem = null;
    target.mTextTypeItem = null;
    target.mTextViewEvent = null;
    target.mTextViewDateEvent = null;
    target.mTextViewTitle = null;
    target.mTextViewLink = null;
    target.mTextViewLocation = null;
  }
}
