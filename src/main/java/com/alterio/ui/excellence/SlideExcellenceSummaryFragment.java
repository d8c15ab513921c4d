/*
 * Shows a summary slide with no click handling. Its only behaviour is sending one GATracker screen
 * view the first time the slide becomes visible to the user while attached to an activity.
 * getLayoutResource returns the layout id that BaseFragment asks for.
 */
package com.alterio.ui.excellence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceSummaryFragment extends BaseFragment {

    /**
     * Static, so the first tracked view by any instance stops every later instance of this class
     * from tracking during the process.
     */
    public static boolean mAnalyticSended;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint that arrives before attachment, when getActivity() is null, sends nothing
        // and leaves the flag false for a later hint.
        if (!mAnalyticSended && isVisibleToUser && getActivity()!=null) {
            GATracker.trackScreen(getActivity(),"get_excellence_slide");
            mAnalyticSended = true;
        }
    }

    public static SlideExcellenceSummaryFragment newInstance() {
        return new SlideExcellenceSummaryFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_summary;
    }
}
