package com.alterio.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.ui.login.AccessAppActivity;

/**
 * Asks to confirm the logout. On OK the session token is dropped and the app starts again at
 * AccessAppActivity with EXTRA_LOGOUT, which clears the rest of the login data and shows the
 * login screens.
 */
public class LogoutDialogFragment extends DialogFragment {

    public final static String TAG = "LogoutDialogFragment";

    private final static String ARG_LOGOUT_TEXT = LogoutDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";

    public static LogoutDialogFragment newInstance(String message) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LOGOUT_TEXT, message);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_alert_logout, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.textview_message)).setText(getArguments().getString(ARG_LOGOUT_TEXT));

        view.findViewById(R.id.button_unfollow_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setUserLoggedAlterioToken("");
                Intent intent = new Intent(getActivity(), AccessAppActivity.class);
                intent.putExtra(AccessAppActivity.EXTRA_LOGOUT, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dismiss();
            }
        });

        view.findViewById(R.id.button_unfollow_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
