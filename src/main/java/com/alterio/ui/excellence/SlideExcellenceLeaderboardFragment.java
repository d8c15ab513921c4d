/*
 * Shows a leaderboard slide that records a GATracker screen view under a ranking slide name the
 * first time it becomes visible. It also passes root-layout taps to a listener. After newInstance,
 * the host calls setListener, and the binding class routes clicks on the root layout to
 * onClickLayout.
 */
package com.alterio.ui.excellence;

import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceLeaderboardFragment extends BaseFragment {

    /**
     * Static and per class: once any instance has tracked the screen, no instance of this fragment
     * tracks it again during the process.
     */
    public static boolean mAnalyticSended;
    private OnSlideExcellenceLeaderboardListener mListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the visible hint comes before attachment, getActivity() is null. Nothing is sent
        // and the flag is left false for a later visible hint.
        if (!mAnalyticSended && isVisibleToUser && getActivity()!=null) {
            GATracker.trackScreen(getActivity(),"ranking_excellence_slide");
            mAnalyticSended = true;
        }
    }

    public static SlideExcellenceLeaderboardFragment newInstance() {
        return new SlideExcellenceLeaderboardFragment();
    }

    public void setListener(OnSlideExcellenceLeaderboardListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.root_layout_slide_excellence_leaderboard)
    void onClickLayout(View view) {
        // Taps are ignored until a non-null listener has been set.
        if (mListener!=null){
            mListener.onClickSlideExcellence();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_leaderboard;
    }

    interface OnSlideExcellenceLeaderboardListener {
        void onClickSlideExcellence();
    }

}
