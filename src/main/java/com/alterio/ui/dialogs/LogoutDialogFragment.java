package com.alterio.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;

import com.alterio.app.AppPreferences;
import com.alterio.ui.login.AccessAppActivity;

/**
 * Asks to confirm the logout. On OK the session token is dropped and the app starts again at
 * AccessAppActivity with EXTRA_LOGOUT, which clears the rest of the login data and shows the
 * login screens.
 */
public class LogoutDialogFragment extends LogoutGroupDialogFragment implements LogoutGroupDialogFragment.OnLogoutDialogListener {

    public final static String TAG = "LogoutDialogFragment";

    public static LogoutDialogFragment newInstance(String message) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        fragment.setArguments(LogoutGroupDialogFragment.newInstance(message).getArguments());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener(this);
    }

    @Override
    public void onAccept() {
        AppPreferences.setUserLoggedAlterioToken("");
        Intent intent = new Intent(getActivity(), AccessAppActivity.class);
        intent.putExtra(AccessAppActivity.EXTRA_LOGOUT, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        dismiss();
    }

    @Override
    public void onCancel() {
        // Cancel only closes the dialog, which the base class does.
    }
}
