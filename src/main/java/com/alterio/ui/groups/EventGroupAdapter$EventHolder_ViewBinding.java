/*
 * Binds the six views of an EventGroupAdapter.EventHolder from its item view and clears them on
 * unbind. Each lookup is required, so the item layout must contain every id listed here with a
 * matching view type.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class EventGroupAdapter$EventHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind, which sets it to null.
   */
  private EventGroupAdapter.EventHolder target;

  @UiThread
  public EventGroupAdapter$EventHolder_ViewBinding(EventGroupAdapter.EventHolder target, View source) {
    this.target = target;

    // The root layout is bound as well, because the holder attaches its click listener to it.
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root_event_adapter, "field 'mLayoutRoot'", LinearLayout.class);
    target.mTextViewEvent = Utils.findRequiredViewAsType(source, R.id.textview_event, "field 'mTextViewEvent'", TextView.class);
    target.mTextViewDateEvent = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'mTextViewDateEvent'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title_event, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewLink = Utils.findRequiredViewAsType(source, R.id.textview_link, "field 'mTextViewLink'", TextView.class);
    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.textview_location, "field 'mTextViewLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventGroupAdapter.EventHolder target = this.target;
    // A repeated unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
    target.mTextViewEvent = null;
    target.mTextViewDateEvent = null;
    target.mTextViewTitle = null;
    target.mTextViewLink = null;
    target.mTextViewLocation = null;
  }
}
