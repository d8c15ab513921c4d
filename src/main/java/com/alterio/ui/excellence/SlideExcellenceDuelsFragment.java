/*
 * Shows a tappable slide and records a GATracker screen view under a duels slide name the first
 * time it becomes visible to the user. Taps on the root layout reach onClickLayout through the
 * binding class. onClickLayout then calls whatever listener the host passed to setListener after
 * creating the fragment with newInstance.
 */
package com.alterio.ui.excellence;

import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceDuelsFragment extends BaseFragment {

    /**
     * Static and declared per class, so it is shared by all instances of this fragment but is
     * independent of the other slides' flags. After the first tracked view it stays true for the
     * process.
     */
    public static boolean mAnalyticSended;
    private OnSlideExcellenceDuelsListener mListener;

    public static SlideExcellenceDuelsFragment newInstance() {
        return new SlideExcellenceDuelsFragment();
    }

    public void setListener(OnSlideExcellenceDuelsListener listener) {
        mListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the slide turns visible before it is attached, getActivity() is null and tracking is
        // deferred to a later visible hint rather than lost.
        if (!mAnalyticSended && isVisibleToUser && getActivity()!=null) {
            GATracker.trackScreen(getActivity(),"duel_excellence_slide");
            mAnalyticSended = true;
        }
    }

    @OnClick(R.id.root_layout_slide_excellence_duels)
    void onClickLayout(View view) {
        // Without a registered listener the tap has no effect.
        if (mListener!=null){
            mListener.onClickSlideExcellence();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_duels;
    }

    interface OnSlideExcellenceDuelsListener {
        void onClickSlideExcellence();
    }

}
