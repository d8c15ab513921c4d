/*
 * Walkthrough slide for the runs feed. It only forwards taps on its root layout to a listener, and
 * it does no analytics or visibility callback.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.BaseFragment;

public class onBoardingRunsfeedFragment extends BaseFragment {

    private OnSlideRunsfeedWalkThrowListener mCallback;

    public void setListener(OnSlideRunsfeedWalkThrowListener onSlideRunsfeedWalkThrowListener) {
        mCallback = onSlideRunsfeedWalkThrowListener;
    }

    public onBoardingRunsfeedFragment() {

    }


    public static onBoardingRunsfeedFragment newInstance() {
        onBoardingRunsfeedFragment fragment = new onBoardingRunsfeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.root_layout_runsfeed_walkthrow)
    void onClickLayout(View v) {
        // The tap is ignored when no listener has been set with setListener.
        if (mCallback != null) {
            ViewHelper.blockViewShortTime(v);
            mCallback.onClickSlideRunsfeed();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_on_boarding_runsfeed;
    }


    /**
     * Package-private, so only classes in this package can serve as the listener.
     */
    interface OnSlideRunsfeedWalkThrowListener {
        void onClickSlideRunsfeed();
    }
}
