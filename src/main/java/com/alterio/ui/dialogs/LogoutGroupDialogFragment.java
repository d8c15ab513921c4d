/*
 * Confirmation dialog with a message and two buttons whose clicks go to a listener set through
 * setListener. newInstance stores the message in the arguments bundle, and onViewCreated reads it
 * back into the message view. onCreateView inflates the layout and requests a title-less window.
 * The accept click only notifies the listener and leaves the dialog open. The cancel click
 * notifies the listener and then dismisses.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

public class LogoutGroupDialogFragment extends DialogFragment {

    /**
     * Bundle key made from the package's string form plus a suffix; it carries the message from
     * newInstance to onViewCreated.
     */
    private final static String ARG_LOGOUT_TEXT = LogoutGroupDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";

    public final static String TAG = "LogoutGroupDialogFragment";

    /**
     * Optional callback held only in this field, not in the arguments bundle; while it is null,
     * clicks do nothing beyond the cancel button's dismiss.
     */
    OnLogoutDialogListener mListener;

    public static LogoutGroupDialogFragment newInstance(String message) {

        LogoutGroupDialogFragment fragment = new LogoutGroupDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LOGOUT_TEXT, message);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_alert_logout, container,false);

        // set the flag before loading
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String logoutMessage = getArguments().getString(ARG_LOGOUT_TEXT);

        ((TextView)view.findViewById(R.id.textview_message)).setText(logoutMessage);

        view.findViewById(R.id.button_unfollow_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAccept();
                        }
                    }
                });

        view.findViewById(R.id.button_unfollow_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                        dismiss();
                    }
                });
    }

    public void setListener(OnLogoutDialogListener mListener) {
        this.mListener = mListener;
    }

    public interface OnLogoutDialogListener{

        void onAccept();

        void onCancel();
    }
}
