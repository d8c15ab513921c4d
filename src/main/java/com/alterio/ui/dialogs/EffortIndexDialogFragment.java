/*
 * Shows a simple dialog without a title bar that displays the effort index layout and closes when
 * its OK button is tapped. The dialog takes no arguments and sends no callbacks.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alterio.R;

public class EffortIndexDialogFragment extends DialogFragment {
    public static final String TAG = "EffortIndexDialogFragment";

    public static EffortIndexDialogFragment newInstance() {
        EffortIndexDialogFragment fragment = new EffortIndexDialogFragment();

        // The arguments bundle is empty and is only attached so the fragment is built the same way
        // as the other dialogs.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_effort_index, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.button_effort_index_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffortIndexDialogFragment.this.dismiss();
            }
        });
    }
}
