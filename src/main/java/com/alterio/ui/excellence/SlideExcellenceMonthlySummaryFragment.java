/*
 * Shows a monthly-summary slide that sends one GATracker screen view the first time the user sees
 * it and forwards root-layout taps to a listener. The host creates it via newInstance and
 * registers an OnSlideExcellenceMonthlySummaryListener with setListener. The binding class
 * connects the root layout's clicks to onClickLayout.
 */
package com.alterio.ui.excellence;

import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceMonthlySummaryFragment extends BaseFragment {

    /**
     * Static, so all instances of this fragment share it. After the first successful tracking it
     * stays true for the process and blocks further screen views from this slide.
     */
    public static boolean mAnalyticSended;
    private OnSlideExcellenceMonthlySummaryListener mListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while detached. In that case getActivity() is null, no event is sent
        // and the flag stays false, so the slide is tracked the next time it becomes visible while
        // attached.
        if (!mAnalyticSended && isVisibleToUser && getActivity()!=null) {
            GATracker.trackScreen(getActivity(),"monthly_summary_excellence_slide");
            mAnalyticSended = true;
        }
    }

    public static SlideExcellenceMonthlySummaryFragment newInstance() {
        return new SlideExcellenceMonthlySummaryFragment();
    }

    public void setListener(OnSlideExcellenceMonthlySummaryListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.root_layout_slide_excellence_monthly_summary)
    void onClickLayout(View view) {
        // With no listener registered, the tap does nothing.
        if (mListener!=null){
            mListener.onClickSlideExcellence();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_monthly_summary;
    }

    interface OnSlideExcellenceMonthlySummaryListener {
        void onClickSlideExcellence();
    }

}
