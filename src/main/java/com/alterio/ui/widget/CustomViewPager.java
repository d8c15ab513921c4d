/*
 * ViewPager whose swiping can be switched off with setPagingEnabled, and which reports drags past
 * the first or last page to an OnSwipeOutListener during touch interception.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean enabled=true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, both touch paths return false, so the pager neither intercepts nor
        // handles touches.
        if (this.enabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.enabled) {
            float thisX = ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start X comes only from the down event; each later move compares against
                    // it.
                    mStartDragX = thisX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger moving right on page 0 calls onSwipeOutAtStart, and one moving left
                    // on the last page calls onSwipeOutAtEnd; this repeats for every move event
                    // that passes the test.
                    if( mStartDragX < thisX && getCurrentItem() == 0 ) {
                        if( mListener != null ) mListener.onSwipeOutAtStart();
                    }
                    else if( mStartDragX > thisX && getCurrentItem() == getAdapter().getCount() - 1 ) {
                        if( mListener != null ) mListener.onSwipeOutAtEnd();
                    }
                    break;
                default:
                    break;
            }
            // Normal interception still runs, so the pager keeps paging as usual after the
            // callback.
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mListener = listener; 
    }
    
    public interface OnSwipeOutListener {
        public void onSwipeOutAtStart();
        public void onSwipeOutAtEnd();
    }

    float mStartDragX;
    OnSwipeOutListener mListener;
}
