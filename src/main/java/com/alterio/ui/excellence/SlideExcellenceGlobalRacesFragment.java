/*
 * Shows a global-races slide that records one GATracker screen view the first time the user sees
 * it and hands root-layout taps to a listener. The host builds it with newInstance and supplies an
 * OnSlideExcellenceGroupsListener through setListener. The binding class then connects the root
 * layout's clicks to onClickLayout.
 */
package com.alterio.ui.excellence;

import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceGlobalRacesFragment extends BaseFragment {

    /**
     * Static, so the first tracked view by any instance suppresses tracking for every later
     * instance of this class during the process.
     */
    public static boolean mAnalyticSended;
    private OnSlideExcellenceGroupsListener mListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions are needed: not yet tracked, visible to the user, and attached. A
        // visible hint while detached leaves the flag false, so a later visible hint can still
        // track.
        if (!mAnalyticSended && isVisibleToUser && getActivity()!=null) {
            GATracker.trackScreen(getActivity(),"global_races_excellence_slide");
            mAnalyticSended = true;
        }
    }

    public static SlideExcellenceGlobalRacesFragment newInstance() {
        return new SlideExcellenceGlobalRacesFragment();
    }

    public void setListener(OnSlideExcellenceGroupsListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.root_layout_slide_excellence_global_race)
    void onClickLayout(View view) {
        // A tap is dropped while no listener is set, for example before setListener is called.
        if (mListener!=null){
            mListener.onClickSlideExcellence();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_global_race;
    }

    interface OnSlideExcellenceGroupsListener {
        void onClickSlideExcellence();
    }

}
