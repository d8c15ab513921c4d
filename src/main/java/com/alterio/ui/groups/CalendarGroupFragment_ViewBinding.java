/*
 * Connects CalendarGroupFragment's annotated view fields and its two arrow click handlers to views
 * in the inflated layout, and undoes that on unbind. The constructor looks up each required view
 * by id, casts it and assigns it to the fragment. It also keeps the two arrow views so that their
 * listeners can be removed later. unbind may be called only once.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class CalendarGroupFragment_ViewBinding implements Unbinder {
  private CalendarGroupFragment target;

  /**
   * Kept only so that unbind can detach the click listeners.
   */
  private View arrowLeftCalendarView;
  private View arrowRightCalendarView;

  @UiThread
  public CalendarGroupFragment_ViewBinding(final CalendarGroupFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names the
    // field.
    target.mTextViewEmtpy = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmtpy'", TextView.class);
    target.mNameMonth = Utils.findRequiredViewAsType(source, R.id.nameMonth, "field 'mNameMonth'", TextView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendar'", CompactCalendarView.class);
    target.mRecyclerViewEvents = Utils.findRequiredViewAsType(source, R.id.recyclerview_events, "field 'mRecyclerViewEvents'", EmptyRecyclerView.class);
    target.mImageViewAddEvent = Utils.findRequiredViewAsType(source, R.id.imageview_add_event, "field 'mImageViewAddEvent'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_group_chat, "field 'mScrollView'", ScrollView.class);
    target.mLayoutRootScroll = Utils.findRequiredViewAsType(source, R.id.layout_root_calendar_group, "field 'mLayoutRootScroll'", RelativeLayout.class);
    View view;
    // arrow_left_calendar is routed to onArrowRightCalendarClicked, as named. The debouncing
    // listener drops rapid repeated clicks.
    view = Utils.findRequiredView(source, R.id.arrow_left_calendar, "method 'onArrowRightCalendarClicked'");
    arrowLeftCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowRightCalendarClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_right_calendar, "method 'onArrowLeftCalendarClicked'");
    arrowRightCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowLeftCalendarClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarGroupFragment target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewEmtpy = null;
    target.mNameMonth = null;
    target.mCalendar = null;
    target.mRecyclerViewEvents = null;
    target.mImageViewAddEvent = null;
    target.mScrollView = null;
    target.mLayoutRootScroll = null;

    // The listeners are removed so that the arrow views no longer hold the fragment.
    arrowLeftCalendarView.setOnClickListener(null);
    arrowLeftCalendarView = null;
    arrowRightCalendarView.setOnClickListener(null);
    arrowRightCalendarView = null;
  }
}
