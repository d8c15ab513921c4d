/*
 * Tutorial slide that inflates the sync apps layout and logs itself as "Splash Slide 1" to the
 * Amplitude and Google Analytics trackers whenever its view is created. It extends Fragment
 * directly, so it inflates its own layout in onCreateView.
 */
package com.alterio.ui.login.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alterio.R;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;

public class SyncAppsTutorialFragment extends Fragment {

    private static final String TAG = "SyncAppsTutorialFragment";

    public static SyncAppsTutorialFragment newInstance() {

        SyncAppsTutorialFragment fragment = new SyncAppsTutorialFragment();

        // An empty Bundle is attached so that getArguments returns a Bundle rather than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_sync_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so revisiting this slide after its view was destroyed logs
        // it again.
        AmplitudeTracker.trackEvent("Splash Slide 1");
        GATracker.trackScreen(getActivity(), "Splash Slide 1");
    }
}
