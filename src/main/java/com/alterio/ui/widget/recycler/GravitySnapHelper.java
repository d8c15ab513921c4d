/*
 * Adjusts LinearSnapHelper so that a scroll settles with an item aligned to the start or the end
 * edge. findSnapView picks the item to align, and calculateDistanceToFinalSnap returns the pixel
 * offset between that item's decorated edge and the padded edge of the list. Both use orientation
 * helpers that are created on first use and then kept. Any gravity other than START, LEFT or TOP
 * is handled as end alignment. Layout managers that are not a LinearLayoutManager keep the
 * parent's centre snapping.
 */
package com.alterio.ui.widget.recycler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps the list so an item lines up with the start (Gravity.START) or end (Gravity.END) edge
 * instead of the centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final int mGravity;
    private OrientationHelper mHorizontalHelper;
    private OrientationHelper mVerticalHelper;

    public GravitySnapHelper(int gravity) {
        mGravity = gravity;
    }

    /** A list rebound with a new helper drops the fling listener of the one before. */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        if (recyclerView != null) {
            // The parent's attach refuses a RecyclerView that already has an OnFlingListener, so
            // the listener is cleared first.
            recyclerView.setOnFlingListener(null);
        }
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // Index 0 is the x distance and index 1 the y distance; an axis the manager cannot scroll
        // stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        return isStart() ? findStartView((LinearLayoutManager) layoutManager, helper)
                : findEndView((LinearLayoutManager) layoutManager, helper);
    }

    private boolean isStart() {
        return mGravity == Gravity.START || mGravity == Gravity.LEFT || mGravity == Gravity.TOP;
    }

    private int distance(View targetView, OrientationHelper helper) {
        if (isStart()) {
            // For example, with start alignment, a decorated start of 40 and a padded start of 16
            // give 24 px to scroll forward. With end alignment a negative result means scrolling
            // back.
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    /**
     * The first visible item, or the one after it when less than half of it shows. None once the
     * last item is fully visible, so the list can rest at its end.
     */
    private View findStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int firstChild = layoutManager.findFirstVisibleItemPosition();
        // When the last item is fully visible, null means no snap, so a short list or one scrolled
        // to its end is not pulled away from the end.
        if (firstChild == RecyclerView.NO_POSITION
                || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        View child = layoutManager.findViewByPosition(firstChild);
        // The first child is kept when at least half of it is on screen; for a 100 px item, an end
        // at 60 passes because 60 >= 50, while an end at 30 passes the snap to the next position.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                && helper.getDecoratedEnd(child) > 0) {
            return child;
        }
        return layoutManager.findViewByPosition(firstChild + 1);
    }

    private View findEndView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int lastChild = layoutManager.findLastVisibleItemPosition();
        // This mirrors findStartView: once the first item is fully visible, nothing is snapped, so
        // the list can rest at its start.
        if (lastChild == RecyclerView.NO_POSITION
                || layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            return null;
        }
        View child = layoutManager.findViewByPosition(lastChild);
        // The left-hand side is how much of the last child lies within the space; for example,
        // with 1000 total, a start at 920 and a 100 px item, 80 >= 50 keeps it, otherwise the item
        // before it is used.
        if (helper.getTotalSpace() - helper.getDecoratedStart(child) >= helper.getDecoratedMeasurement(child) / 2) {
            return child;
        }
        return layoutManager.findViewByPosition(lastChild - 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is created once, on the first call, and reused on later calls.
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }
}
