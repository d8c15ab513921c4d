/*
 * Connects the fragment's annotated fields and arrow click handlers to views in the inflated
 * layout, and undoes that on unbind. The constructor looks up each view by id, casts it to the
 * field's type and attaches click listeners that forward to the fragment's methods; unbind nulls
 * the fields and detaches the listeners.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class CalendarGroupExcellenceFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private CalendarGroupExcellenceFragment target;

  /**
   * Arrow views are kept so unbind can remove their listeners.
   */
  private View arrowLeftCalendarView;
  private View arrowRightCalendarView;

  @UiThread
  public CalendarGroupExcellenceFragment_ViewBinding(final CalendarGroupExcellenceFragment target,
  View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_calendar_group, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mNameMonth = Utils.findRequiredViewAsType(source, R.id.nameMonth, "field 'mNameMonth'", TextView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendar'", CompactCalendarView.class);
    target.mRecyclerViewEvents = Utils.findRequiredViewAsType(source, R.id.recyclerview_events, "field 'mRecyclerViewEvents'", EmptyRecyclerView.class);
    target.mImageViewAddEvent = Utils.findRequiredViewAsType(source, R.id.imageview_add_event, "field 'mImageViewAddEvent'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_group_chat, "field 'mScrollView'", ScrollView.class);
    target.mLayoutRootScroll = Utils.findRequiredViewAsType(source, R.id.layout_root_calendar_group, "field 'mLayoutRootScroll'", RelativeLayout.class);
    View view;
    // The left arrow view calls onArrowRightCalendarClicked and the right arrow view calls
    // onArrowLeftCalendarClicked, as the annotations declare.
    view = Utils.findRequiredView(source, R.id.arrow_left_calendar, "method 'onArrowRightCalendarClicked'");
    arrowLeftCalendarView = view;
    // The debouncing listener drops repeated clicks delivered in quick succession, so a fast
    // double tap moves only one month.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onArrowRightCalendarClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_right_calendar, "method 'onArrowLeftCalendarClicked'");
    arrowRightCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onArrowLeftCalendarClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarGroupExcellenceFragment target = this.target;
    // Calling unbind a second time throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mNameMonth = null;
    target.mCalendar = null;
    target.mRecyclerViewEvents = null;
    target.mImageViewAddEvent = null;
    target.mScrollView = null;
    target.mLayoutRootScroll = null;

    // Detaching the listeners stops the arrow views from holding on to the fragment.
    arrowLeftCalendarView.setOnClickListener(null);
    arrowLeftCalendarView = null;
    arrowRightCalendarView.setOnClickListener(null);
    arrowRightCalendarView = null;
  }
}
