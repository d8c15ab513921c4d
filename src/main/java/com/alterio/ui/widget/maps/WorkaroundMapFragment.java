/*
 * Wraps the map view built by the superclass in a transparent overlay that fills the same space.
 * The overlay tells a listener each time a finger goes down or comes up, then lets the event go on
 * to the map. The listener lives in the fragment and the inner overlay class reads it when each
 * event is dispatched. So it can be set or replaced at any time, and a null listener just means
 * nothing is told.
 */
package com.alterio.ui.widget.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports touch down and up events on the map to a listener.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view returned here must be a ViewGroup, because the overlay is added to it as a
        // child below.
        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        // Transparent overlay that intercepts touches before they reach the map
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only press and release notify; moves and cancels pass through without a callback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mListener != null)
                        mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    if (mListener != null)
                        mListener.onTouch();
                    break;
            }
            // The event is not consumed here; handing it to the superclass keeps normal dispatch,
            // so the map underneath can still pan and zoom.
            return super.dispatchTouchEvent(event);
        }

    }

    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }


    public interface OnTouchListener {
        public abstract void onTouch();
    }
}
