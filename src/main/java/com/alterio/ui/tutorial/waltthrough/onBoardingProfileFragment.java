/*
 * Walkthrough slide for the profile feature that reports itself once to Amplitude and Google
 * Analytics when it first becomes visible. A tap on its root layout goes to the listener. Unlike
 * the visibility hook, tracking depends on a static flag shared by every instance. The three title
 * views are injected by the generated binding.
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

public class onBoardingProfileFragment extends BaseFragment {


    @BindView(R.id.textview_title)
    CustomTextView mTitle;
    @BindView(R.id.title_small) CustomTextView mTitleSmall;
    @BindView(R.id.customTextView3) CustomTextView mTitleDescription;

    /**
     * Separate from the global races slide's flag, so each slide is tracked once on its own.
     */
    public static boolean mAnalyticSended = false;
    private OnSlideProfileWalkThrowListener mCallback;

    public void setListener(OnSlideProfileWalkThrowListener onSlideProfileWalkThrowListener) {
        mCallback = onSlideProfileWalkThrowListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tracking waits for both visibility and an attached activity, and trackScreen needs that
        // activity.
        if (!mAnalyticSended && isVisibleToUser &&  getActivity() != null){
            // OB_ names go to new users and TU_ names to returning ones.
            if (WalkthrowActivity.isNewUser) {
                AmplitudeTracker.trackEvent("OB_Profile_Slide");
                GATracker.trackScreen(getActivity(),"OB_Profile_Slide");
            }else{
                AmplitudeTracker.trackEvent("TU_Profile_Slide");
                GATracker.trackScreen(getActivity(),"TU_Profile_Slide");
            }
            mAnalyticSended = true;
        }
    }

    public onBoardingProfileFragment() {

    }

    public static onBoardingProfileFragment newInstance() {
        onBoardingProfileFragment fragment = new onBoardingProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.root_layout_profile_walkthrow)
    void onClickLayout(View v) {
        // The view is blocked only when there is a listener to forward the tap to.
        if (mCallback != null) {
            ViewHelper.blockViewShortTime(v);
            mCallback.onClickSlideProfile();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_on_boarding_profile;
    }


    /**
     * Declares only a click callback, so this slide gives no visibility notice.
     */
    interface OnSlideProfileWalkThrowListener {
        void onClickSlideProfile();
    }
}
