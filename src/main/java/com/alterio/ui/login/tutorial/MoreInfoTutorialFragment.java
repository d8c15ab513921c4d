package com.alterio.ui.login.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alterio.R;

/**
 * First page of the login tutorial pager, before the numbered slides: what the app is about.
 */
public class MoreInfoTutorialFragment extends Fragment {

    public static MoreInfoTutorialFragment newInstance() {
        return new MoreInfoTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_more_info, container, false);
    }
}
