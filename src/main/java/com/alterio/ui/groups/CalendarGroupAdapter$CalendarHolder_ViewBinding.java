/*
 * Fills CalendarHolder's three TextView fields from the item view by id and clears them on unbind;
 * a missing id makes the lookup throw.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class CalendarGroupAdapter$CalendarHolder_ViewBinding implements Unbinder {
  private CalendarGroupAdapter.CalendarHolder target;

  @UiThread
  public CalendarGroupAdapter$CalendarHolder_ViewBinding(CalendarGroupAdapter.CalendarHolder target,
      View source) {
    this.target = target;

    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewDescription = Utils.findRequiredViewAsType(source, R.id.textview_description, "field 'mTextViewDescription'", TextView.class);
    target.mTextViewDateEvent = Utils.findRequiredViewAsType(source, R.id.textview_date_event, "field 'mTextViewDateEvent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarGroupAdapter.CalendarHolder target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewName = null;
    target.mTextViewDescription = null;
    target.mTextViewDateEvent = null;
  }
}
