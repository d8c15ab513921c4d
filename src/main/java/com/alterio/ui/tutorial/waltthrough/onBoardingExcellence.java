/*
 * Shows the excellence tutorial slide, which is page 4, the last page of the walkthrough pager.
 * Each time it becomes visible it tells its listener. The first time any instance is visible while
 * attached, it logs an analytics screen. Taps on its root layout are forwarded to the listener set
 * through setListener.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.text.CustomTextView;

public class onBoardingExcellence extends BaseFragment {

    /**
     * The flag is static and shared by every instance, so after the first logged screen, later
     * instances never log again here.
     */
    public static boolean mAnalyticSended = false;

    private OnSlideExcellenceWalkThrowListener mCallback;
    
    /**
     * There are two callbacks. One forwards taps, and the other reports visibility, which
     * WalkthrowFragment uses to show its Next text.
     */
    interface OnSlideExcellenceWalkThrowListener {
        void onClickExcellenceSlide();
        void onSlideExcellenceOnboardingVisible();
    }

    @BindView(R.id.textview_title) CustomTextView mTitle;
    @BindView(R.id.title_small) CustomTextView mTitleSmall;
    @BindView(R.id.customTextView3) CustomTextView mTitleDescription;

    public void setListener(OnSlideExcellenceWalkThrowListener callback) {
        this.mCallback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This fires on every visible transition, independent of the analytics flag, so Next is
        // shown again even after logging has happened.
        if (isVisibleToUser && mCallback != null) {
            mCallback.onSlideExcellenceOnboardingVisible();
        }

        // A call made before the fragment is attached skips logging and leaves the flag unset, so
        // a later visible call can still log.
        if (!mAnalyticSended && isVisibleToUser && getActivity() != null) {
            if (WalkthrowActivity.isNewUser) {
                AmplitudeTracker.trackEvent("OB_Alterio_Excellence_Slide");
                GATracker.trackScreen(getActivity(), "OB_Alterio_Excellence_Slide");
            } else {
                AmplitudeTracker.trackEvent("TU_Alterio_Excellence_Slide");
                GATracker.trackScreen(getActivity(), "TU_Alterio_Excellence_Slide");
            }

            mAnalyticSended = true;
        }
    }

    public static onBoardingExcellence newInstance() {
        onBoardingExcellence fragment = new onBoardingExcellence();

        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_on_boarding_excellence;
    }
    
    @OnClick(R.id.root_layout_excellence_walkthrow)
    void onClickLayout(View v) {
        // Without a listener, a tap does nothing.
        if (mCallback != null) {
            ViewHelper.blockViewShortTime(v);
            mCallback.onClickExcellenceSlide();
        }
    }
}
