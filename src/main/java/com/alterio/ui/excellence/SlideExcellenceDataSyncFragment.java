/*
 * Shows one slide whose entire root layout acts as a button, and records a single GATracker screen
 * view the first time the slide becomes visible to the user. The host creates it with newInstance
 * and registers a listener with setListener. The binding class then routes root-layout taps to
 * onClickLayout, which forwards them to that listener.
 */
package com.alterio.ui.excellence;

import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceDataSyncFragment extends BaseFragment {

    /**
     * Static, so one value is shared by every instance for the whole process. Once any instance
     * has tracked the screen, later instances skip tracking unless something resets this flag.
     */
    public static boolean mAnalyticSended;
    private OnSlideExcellenceDataSyncListener mListener;

    public static SlideExcellenceDataSyncFragment newInstance() {
        return new SlideExcellenceDataSyncFragment();
    }

    public void setListener(OnSlideExcellenceDataSyncListener listener) {
        mListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while the fragment is detached, when getActivity() returns null. In
        // that case nothing is sent and the flag stays false, so the next visible hint still
        // tracks.
        if (!mAnalyticSended && isVisibleToUser && getActivity()!=null) {
            GATracker.trackScreen(getActivity(),"your_runs_excellence_slide");
            mAnalyticSended = true;
        }
    }

    @OnClick(R.id.root_layout_slide_excellence_data_sync)
    void onClickLayout(View view) {
        // A tap that arrives before setListener, or after a null listener was set, is ignored.
        if (mListener!=null){
            mListener.onClickSlideExcellence();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_data_sync;
    }

    interface OnSlideExcellenceDataSyncListener {
        void onClickSlideExcellence();
    }

}
