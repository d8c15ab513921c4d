/*
 * ListView that handles its own scroll events: it enables an attached SwipeRefreshLayout only at
 * the very top, calls an OnReachedEndListener near the end of the data, and applies a selection
 * requested before any rows were laid out. onScroll stores the visible row count that setSelection
 * uses to center a row or to defer it.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlterioListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Number of rows left past the visible window at which the end listener fires.
	 */
	public static final int OFFSET_END_LIST = 10;

	public interface OnReachedEndListener {
		void onReachedEnd();
	}

	private OnReachedEndListener mOnReachedEndListener;
	SwipeRefreshLayout swipeContainer;
	int visibleItemCount = 0;
	/**
	 * Position waiting for the first onScroll that reports visible rows; -1 means none is waiting.
	 */
	int selectionWhenPosible = -1;

	public AlterioListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The view listens to its own scrolling, so another call to setOnScrollListener would
		// replace this behaviour.
		setOnScrollListener(this);
	}

	public AlterioListView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		setOnScrollListener(this);
	}

	public AlterioListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}
	
	public void setSwipeContainer(SwipeRefreshLayout swipeContainer) {
		this.swipeContainer = swipeContainer;
	}

	public void setOnReachedEndListener(OnReachedEndListener onReachedEndListener) {
		mOnReachedEndListener = onReachedEndListener;
	}

	public void removeOnReachedEndListener() {
		mOnReachedEndListener = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.visibleItemCount = visibleItemCount;

		// Pull-to-refresh only when the list is scrolled to the very top
		if (swipeContainer != null) {
			int topRowVerticalPosition = (getChildCount() == 0) ? 0 : getChildAt(0).getTop();
			swipeContainer.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
		}

		// Example with 50 rows and 10 visible: at first 30, last is 40, plus 10 gives 50, which
		// equals the total, so the listener fires; at first 35, last stays 45 and nothing fires.
		// It fires again on every onScroll that passes the test.
		int last = firstVisibleItem + visibleItemCount;
		if (last + OFFSET_END_LIST <= totalItemCount) {
			last = last + OFFSET_END_LIST;
		}

		if (mOnReachedEndListener != null) {
			if ((last == totalItemCount) || (totalItemCount == visibleItemCount)) {
				mOnReachedEndListener.onReachedEnd();
			}
		}

		if ((selectionWhenPosible >= 0) && (visibleItemCount > 0)) {
			setSelection(selectionWhenPosible);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setSelection(final int position) {

		if (visibleItemCount > 0) {
			selectionWhenPosible = -1;
			// Centers the row, so position 20 with 6 visible rows scrolls to row 17; the result
			// never goes below 0.
			super.setSelection(Math.max(0, position - (visibleItemCount / 2)));
		} else {
			selectionWhenPosible = position;
		}
	}
}
