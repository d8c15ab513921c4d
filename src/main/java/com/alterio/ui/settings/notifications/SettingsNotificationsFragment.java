/*
 * Lets the logged-in user switch notifications on or off with one checkbox and sends the change to
 * the server. A click that passes the network check shows a progress dialog, saves the new value
 * in the local UserLogged record, and sends a User through ProfileApiServer. The success listener
 * dismisses the dialog, tracks an event and shows a message. The error listener writes the
 * opposite value back locally and resets the checkbox. mBooleanNotifications carries the clicked
 * value from the click to whichever listener runs.
 */
package com.alterio.ui.settings.notifications;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

import java.util.HashMap;

public class SettingsNotificationsFragment extends BaseFragment {

    public static final String TAG = "SettingsNotificationsFragment";
    @BindView(R.id.notifications_checkbox)
    CheckBox mCheckBoxNotifications;
    /**
     * Value chosen by the latest click, read by both listeners to pick the message or to undo the
     * change.
     */
    private boolean mBooleanNotifications;


    public SettingsNotificationsFragment() {
    }

    public static SettingsNotificationsFragment newInstance() {
        return new SettingsNotificationsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings_notifications;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.page_title_notifications));
        initializeCheckBox();
    }

    private void initializeCheckBox() {
        // The checkbox starts from the locally saved flag, not from a server read.
        mCheckBoxNotifications.setChecked(UserLogged.getUserLogged().areNotificationsEnabled());
        mCheckBoxNotifications.setOnClickListener(mCheckNotificationsClickListener);
    }

    View.OnClickListener mCheckNotificationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox has already toggled by the time onClick runs, so when the check fails
            // the else branch restores the saved value.
            if (ViewHelper.checkNetworkValidAndShowAlert(v)) {
            showDialog(getResources().getString(R.string.updating), false);
            mBooleanNotifications = mCheckBoxNotifications.isChecked();
            updateNotifications(mBooleanNotifications);
            } else {
                mCheckBoxNotifications.setChecked(UserLogged.getUserLogged().areNotificationsEnabled());
            }
        }
    };

    /**
     * The local record is updated before the request is sent, so the stored flag leads the server.
     * The error listener reverses it.
     */
    private void updateNotifications(Boolean notificationsEnabled) {
        UserLogged userLogged = (UserLogged) UserLogged.getUserLogged();
        userLogged.setNotificationsEnabled(notificationsEnabled);
        userLogged.save();

        ProfileApiServer.updateUser(
                getUser(notificationsEnabled), updateSettingsListener, updateSettingsErrorListener, TAG);
    }

    /**
     * Only the notifications flag is set on this new User, and every other field keeps its
     * default.
     */
    private User getUser(boolean notificationsEnabled) {
        User user = new User();
        user.setNotificationsEnabled(notificationsEnabled);

        return user;
    }

    Response.Listener<String> updateSettingsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A reply can arrive after the fragment is detached, when getView and getResources are
            // unusable, so nothing is shown then.
            if (!isAdded()){
                return;
            }
            // Both branches dismiss the dialog and differ only in the tracked event name and the
            // snackbar text.
            if (mBooleanNotifications) {
                dismissDialog();
                GATracker.trackEvent(getContext(), "activate_notification_button_press", new HashMap<String, String>());
                Snackbar.make(getView(), getResources().getString(R.string.notifications_succes_activated), Snackbar.LENGTH_SHORT).show();
            } else {
                dismissDialog();
                GATracker.trackEvent(getContext(), "deactivate_notification_button_press", new HashMap<String, String>());
                Snackbar.make(getView(), getResources().getString(R.string.notifications_succes_disabled), Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener updateSettingsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The rollback runs before the isAdded check, so the stored flag is restored even if
            // the fragment is gone. For example, a failed attempt to enable stores false again.
            UserLogged userLogged = (UserLogged) UserLogged.getUserLogged();
            userLogged.setNotificationsEnabled(!mBooleanNotifications);
            userLogged.save();
            if (!isAdded()){
                return;
            }
            dismissDialog();
            // setChecked called from code does not fire the click listener, so this reset starts
            // no new update.
            mCheckBoxNotifications.setChecked(!mBooleanNotifications);
            Snackbar.make(getView(), getResources().getString(R.string.error_network), Snackbar.LENGTH_LONG).show();
        }
    };
}
