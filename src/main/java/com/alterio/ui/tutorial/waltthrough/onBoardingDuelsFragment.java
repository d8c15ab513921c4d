/*
 * Shows the duels tutorial slide, which is page 1 of the walkthrough pager. The first time any
 * instance becomes visible to the user, it logs one analytics screen. Taps on its root layout are
 * forwarded to the listener set through setListener.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class onBoardingDuelsFragment extends BaseFragment {

    /**
     * The pager adapter sets this through setListener. While it is null, taps do nothing.
     */
    private OnSlideDuelsWalkThrowListener mCallback;

    /**
     * The flag is static, so every instance shares it. Once any instance logs, later instances
     * skip logging, and nothing here resets it.
     */
    public static boolean mAnalyticSended = false;

    interface OnSlideDuelsWalkThrowListener {
        void onClickSlideDuels();
    }

    public void setListener(OnSlideDuelsWalkThrowListener callback) {
        this.mCallback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the page becomes current or stops being current. A call made
        // before the fragment is attached logs nothing and leaves the flag unset, so a later
        // visible call can still log.
        if (!mAnalyticSended && isVisibleToUser && getActivity() != null) {
            if (WalkthrowActivity.isNewUser) {
                AmplitudeTracker.trackEvent("OB_Duels_Slide");
                GATracker.trackScreen(getActivity(), "OB_Duels_Slide");
            } else {
                AmplitudeTracker.trackEvent("TU_Duels_Slide");
                GATracker.trackScreen(getActivity(), "TU_Duels_Slide");
            }
            mAnalyticSended = true;
        }
    }

    public static onBoardingDuelsFragment newInstance() {
        onBoardingDuelsFragment fragment = new onBoardingDuelsFragment();

        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_on_boarding_duels;
    }

    @OnClick(R.id.root_layout_duels_walkthrow)
    void onClickLayout(View v) {
        // The view is blocked and the listener called only when a listener exists.
        if (mCallback != null) {
            ViewHelper.blockViewShortTime(v);
            mCallback.onClickSlideDuels();
        }
    }
}
