/*
 * Lets the user mute or unmute a virtual race through one switch. The group comes from the host
 * activity's intent, and a static map in GlobalRacesListFragmentNews holds the current group code
 * and notification level. The switch is drawn from that map, each user toggle sends the new level
 * to the server, and the map is updated only when the request succeeds. On failure the switch is
 * redrawn from the unchanged map, with mResettingSwitch stopping that redraw from being taken as a
 * new user toggle.
 */
package com.alterio.ui.globalraces;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseFragment;
import com.alterio.utils.LogUtils;

/**
 * Fragment used to show the view that handle the settings of a virtual race
 */
public class SettingsVirtualRaceFragment extends BaseFragment{

    public static final String TAG = "SettingsVirtualRaceFragment";
    private Group mGroup;
    /**
     * True only while initializeSwitch runs after a failed request, so setChecked calls made then
     * are ignored by the listener.
     */
    private boolean mResettingSwitch;

    @BindView(R.id.switchButtonMuteVirtualRace)
    Switch switchMuteVirtualRace;

    /**
     * The two levels sent to the server: a checked switch means muted and maps to
     * NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS, while unchecked maps to NOTIFICATION_LEVEL_ANY.
     */
    public static final String NOTIFICATION_LEVEL_ANY = "any";
    public static final String NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS = "only_notifications";

    public static final String EXTRA_GROUP = GlobalRaceDetailsActivity.class.getCanonicalName() + "#EXTRA_GROUP";

    public static SettingsVirtualRaceFragment newInstance() {
        return new SettingsVirtualRaceFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings_virtual_race;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The group is read from the activity's intent rather than fragment arguments, since
        // newInstance passes none.
        mGroup = getActivity().getIntent().getParcelableExtra(EXTRA_GROUP);

        // The shared map is seeded from the group only when it holds no group code yet; if it
        // already holds values, those are kept and drive the switch.
        if(GlobalRacesListFragmentNews.sGlobalRaceMap.get("groupCode") == null){
            GlobalRacesListFragmentNews.sGlobalRaceMap.put("groupCode", mGroup.groupCode);
            GlobalRacesListFragmentNews.sGlobalRaceMap.put("notificationLevel", mGroup.notificationLevel);
        }

        // The switch is drawn before the listener is attached, so setting its initial state sends
        // no request.
        initializeSwitch();

        switchMuteVirtualRace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if(mResettingSwitch) {
                    return;
                }
                // When the network check fails, no request is sent.
                if(!ViewHelper.checkNetworkValidAndShowAlert(compoundButton)) {
                    return;
                }

                // The switch has already changed when this runs, so its new state decides the
                // level to send.
                if(switchMuteVirtualRace.isChecked()) {
                    updateNotificationLevel(NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS);
                } else {
                    updateNotificationLevel(NOTIFICATION_LEVEL_ANY);
                }
            }
        });
    }

    private void updateNotificationLevel(final String notificationLevel){

        // The progress dialog is dismissed in both the success and the error callback.
        showDialog(getResources().getString(R.string.updating), false);
        GroupsApiServer.muteGroup(mGroup.groupCode, notificationLevel, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The response can arrive after the fragment has left its activity, when
                    // getView() and getResources() would no longer be usable.
                    if (!isAdded()) {
                        // Fragment no longer associated to parent activity
                        return;
                    }
                    dismissDialog();
                    // The map is written only here, after the server accepts the change, so it
                    // always holds the last level the server confirmed.
                    GlobalRacesListFragmentNews.sGlobalRaceMap.put("groupCode", mGroup.groupCode);
                    GlobalRacesListFragmentNews.sGlobalRaceMap.put("notificationLevel", notificationLevel);

                    // Reference comparison matches here because the listener always passes one of
                    // the two constants themselves.
                    if(notificationLevel == NOTIFICATION_LEVEL_ANY){
                        Snackbar.make(getView(), getResources().getString(R.string.unmute_virtualrace_correct), Snackbar.LENGTH_SHORT).show();
                    } else if (notificationLevel == NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS){
                        Snackbar.make(getView(), getResources().getString(R.string.mute_virtualrace_correct), Snackbar.LENGTH_SHORT).show();
                    }

                } catch (final Exception e) {
                    // Any failure while updating the UI is only logged, so a failed snackbar does
                    // not crash the callback.
                    LogUtils.LOGI(TAG, "error update notificationLevel", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                LogUtils.LOGE(TAG, "Error updating notificationLevel", error);
                if (!isAdded()) {
                    // Fragment no longer associated to parent activity
                    return;
                }

                // The error is logged before the isAdded check, so it is recorded even after the
                // fragment has left its activity.
                dismissDialog();
                // Reverting the switch calls setChecked, which would fire the listener and send
                // another request without this flag; finally clears it even if the redraw throws.
                mResettingSwitch = true;
                try {
                    // Redraws from the map, which still holds the last confirmed level, so the
                    // switch returns to its state before the failed toggle.
                    initializeSwitch();
                } finally {
                    mResettingSwitch = false;
                }

                // Both branches show the same error message.
                if(notificationLevel == NOTIFICATION_LEVEL_ANY){
                    Snackbar.make(getView(), getResources().getString(R.string.mute_unmute_virtualrace_error), Snackbar.LENGTH_SHORT).show();
                } else if (notificationLevel == NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS){
                    Snackbar.make(getView(), getResources().getString(R.string.mute_unmute_virtualrace_error), Snackbar.LENGTH_SHORT).show();
                }

            }
        }, TAG);
    }


    /**
     * Checked means muted: for example, a stored level of "only_notifications" checks the switch
     * and "any" unchecks it. Any other stored value leaves the switch as it is.
     */
    private void initializeSwitch(){
        if((GlobalRacesListFragmentNews.sGlobalRaceMap.get("notificationLevel")).equals(NOTIFICATION_LEVEL_ANY)){
            switchMuteVirtualRace.setChecked(false);
        } else if ((GlobalRacesListFragmentNews.sGlobalRaceMap.get("notificationLevel")).equals(NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS)){
            switchMuteVirtualRace.setChecked(true);
        }
    }
}
