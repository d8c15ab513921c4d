/*
 * Walkthrough slide that tells its listener each time it becomes visible and reports the slide to
 * Amplitude and Google Analytics. The analytics step runs at most once while the static flag stays
 * false. Which event name is sent depends on WalkthrowActivity.isNewUser. Taps on the root layout
 * go to the same listener, and BaseFragment inflates the layout id returned by getLayoutResource.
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

public class onBoardingGlobalRacesFragment extends BaseFragment {

    /**
     * Static, so every instance shares it; once it is true, later visible hints skip tracking
     * until something sets it false again.
     */
    public static boolean mAnalyticSended = false;
    private OnSlideGlobalRacesWalkThrowListener mCallback;

    public void setListener(OnSlideGlobalRacesWalkThrowListener onSlideGlobalRacesWalkThrowListener) {
        mCallback = onSlideGlobalRacesWalkThrowListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The listener call does not depend on the analytics flag, so it runs on every visible
        // hint.
        if (isVisibleToUser && mCallback != null)
            mCallback.onSlideGlobalRacesOnboardingVisible();

        // A visible hint can arrive before the fragment is attached, and trackScreen needs the
        // activity, so without an activity the event waits for a later hint.
        if (!mAnalyticSended && isVisibleToUser &&  getActivity() != null){
            // New users get the OB_ event name, everyone else gets the TU_ one.
            if (WalkthrowActivity.isNewUser) {
                AmplitudeTracker.trackEvent("OB_Global_Race_Slide");
                GATracker.trackScreen(getActivity(),"OB_Global_Race_Slide");
            }else{
                AmplitudeTracker.trackEvent("TU_Global_Race_Slide");
                GATracker.trackScreen(getActivity(),"TU_Global_Race_Slide");
            }
            mAnalyticSended = true;
        }
    }

    public onBoardingGlobalRacesFragment() {

    }

    /**
     * The arguments are an empty Bundle, so the slide needs no input.
     */
    public static onBoardingGlobalRacesFragment newInstance() {
        onBoardingGlobalRacesFragment fragment = new onBoardingGlobalRacesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.root_layout_globalraces_walkthrow)
    void onClickLayout(View v) {
        // With no listener set, the tap does nothing, not even the view block.
        if (mCallback != null) {
            ViewHelper.blockViewShortTime(v);
            mCallback.onClickSlideGlobalRaces();
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_on_boarding_global_races;
    }

    /**
     * Package-private, so any listener must live in this package.
     */
    interface OnSlideGlobalRacesWalkThrowListener {
        void onClickSlideGlobalRaces();

        void onSlideGlobalRacesOnboardingVisible();
    }
}
