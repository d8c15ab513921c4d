/*
 * Tutorial slide that shows the leader board layout, supplied through getLayoutResource. It logs
 * itself as "Splash Slide 2" to the Amplitude and Google Analytics trackers each time its view is
 * created.
 */
package com.alterio.ui.login.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alterio.R;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

public class LeaderBoardTutorialFragment extends BaseFragment {

    private static final String TAG = "LeaderBoardTutorialFragment";

    public static LeaderBoardTutorialFragment newInstance() {
        LeaderBoardTutorialFragment fragment = new LeaderBoardTutorialFragment();

        // An empty Bundle is attached so that getArguments returns a Bundle rather than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tutorial_leader_board;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so returning to this slide after its view was destroyed
        // logs it again.
        AmplitudeTracker.trackEvent("Splash Slide 2");
        GATracker.trackScreen(getActivity(), "Splash Slide 2");
    }
}
