package com.alterio.ui.widget.recycler;

import android.view.View;

/**
 * Tells a single tap from a double tap: a second click within DOUBLE_CLICK_TIME_DELTA ms is a
 * double click, otherwise onSingleClick runs once that time has passed.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;

    private long mLastClickTime = 0;
    private Runnable mPendingSingleClick;

    @Override
    public void onClick(final View v) {
        long clickTime = System.currentTimeMillis();
        if (mPendingSingleClick != null && clickTime - mLastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            v.removeCallbacks(mPendingSingleClick);
            mPendingSingleClick = null;
            onDoubleClick(v);
        } else {
            mPendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    mPendingSingleClick = null;
                    onSingleClick(v);
                }
            };
            v.postDelayed(mPendingSingleClick, DOUBLE_CLICK_TIME_DELTA);
        }
        mLastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
