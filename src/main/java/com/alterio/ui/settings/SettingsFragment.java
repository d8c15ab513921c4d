/*
 * Shows the settings screen. Its rows open the edit profile, privacy, notifications, tutorial and
 * support screens, or a logout confirmation dialog. When the view is created, it sets the title,
 * tracks a visit and asks the API for the notifications count. A successful response is parsed for
 * the count, which is stored in NotificationsManager before the activity's options menu is
 * invalidated; parse failures and request errors are only logged. The row click handlers are wired
 * by the matching view binding class.
 */
package com.alterio.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.manager.NotificationsManager;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.LogoutDialogFragment;
import com.alterio.ui.profile.EditProfileActivity;
import com.alterio.ui.settings.notifications.SettingsNotificationsActivity;
import com.alterio.ui.settings.privacy.SettingsPrivacyActivity;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends BaseFragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    public SettingsFragment() { /* Required empty constructor */ }

    /**
     * An empty arguments bundle is attached, so getArguments is not null for instances created
     * here.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment settingsFragment = new SettingsFragment();

        Bundle bundle = new Bundle();
        settingsFragment.setArguments(bundle);

        return settingsFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getString(R.string.page_title_settings_title));
        MPTracker.trackEvent(getActivity(), "Settings");

        // The request is sent each time the view is created, so returning to the screen fetches
        // the count again.
        requestNotificationsCount();
    }

    @OnClick(R.id.layout_setting_edit_profile)
    void onEditProfileSettingClicked(View view) {
        ViewHelper.blockViewShortTime(view);

        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.layout_setting_privacy)
    void onPrivacySettingClicked(View view) {
        ViewHelper.blockViewShortTime(view);

        Intent intent = new Intent(getActivity(), SettingsPrivacyActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.layout_setting_notifications)
    void onNotificationsSettingClicked(View view) {
        ViewHelper.blockViewShortTime(view);

        Intent intent = new Intent(getActivity(), SettingsNotificationsActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.layout_setting_tutorial)
    void onTutorialSettingClicked(View view) {
        ViewHelper.blockViewShortTime(view);

        Intent intent = new Intent(getActivity(), WalkthrowActivity.class);
        // Sets EXTRA_SETTINGS to true on the walkthrough intent.
        intent.putExtra(WalkthrowActivity.EXTRA_SETTINGS, true);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.layout_setting_support)
    void onSupportSettingClicked(View view) {
        ViewHelper.blockViewShortTime(view);

        // Unlike the other rows, this one starts the activity through the fragment rather than
        // through getActivity.
        startActivity(new Intent(getActivity(), TicketsActivity.class));
    }

    @OnClick(R.id.layout_setting_logout)
    void onLogoutSettingClicked(View view) {
        ViewHelper.blockViewShortTime(view);

        // The dialog is shown in the child fragment manager under its TAG, so it belongs to this
        // fragment.
        LogoutDialogFragment.newInstance(getString(R.string.alert_logout))
                .show(getChildFragmentManager(), LogoutDialogFragment.TAG);
    }

    /**
     * Actions
     */
    private void requestNotificationsCount() {
        // The success and error callbacks are fields of this fragment, so they can check isAdded
        // when the response arrives.
        AlterioApiHandler.getInstance().getNotificationsCount(successListener, errorListener);
    }

    /**
     * Listeners
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // The response may arrive after the fragment has left its activity. Stopping here
            // avoids calling getActivity on a detached fragment inside actuallyCountNotif.
            if (!isAdded()) return;

            LogUtils.LOGD(TAG, response);

            try {
                // Expects a body shaped like {"data":{"notifications":3}}. A missing key, a
                // non-integer value or a malformed body throws JSONException, which is logged and
                // leaves the stored count unchanged.
                JSONObject responseObject = new JSONObject(response);
                JSONObject data = responseObject.getJSONObject("data");

                int notificationsCount = data.getInt("notifications");

                actuallyCountNotif(notificationsCount);

            } catch (JSONException e) {
                LogUtils.LOGD(TAG, "Exception get count notifications: " + e);
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            LogUtils.LOGE(TAG, "Error requesting count notifications ", error);

            if (!isAdded()) {
                return;
            }
        }
    };

    /**
     * Methods
     */
    private void actuallyCountNotif(int mUnreads) {

        // Stores the count, then refreshMenu asks the activity to rebuild its options menu.
        NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(mUnreads);

        refreshMenu();
    }

    private void refreshMenu() { getActivity().invalidateOptionsMenu(); }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings;
    }
}
