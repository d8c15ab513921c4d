/*
 * Edits one group's settings: a switch that mutes or unmutes the group on the server, and a
 * segmented choice of leaderboard filter stored in AppPreferences. The group comes from the host
 * activity's intent. Its code and notification level are mirrored in the static
 * GroupsFragment.groupMap, which initialises the switch and which updateNotificationLevel writes
 * only after the server accepts a change. Filter changes set the static
 * sChangesInLeaderBoardsFilters, which SettingsGroupActivity.finish turns into RESULT_OK. Only
 * premium users may choose the distance and pace filters; anyone else is moved back to races and
 * offered GetExcellenceActivity.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.utils.LogUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;

public class SettingsGroupFragment extends BaseFragment {
    /**
     * Request code used when starting GetExcellenceActivity.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 10;

    public final static String NOTIFICATION_LEVEL_ANY = "any";
    public final static String NOTIFICACTION_LEVEL_ONLY_NOTIFICATIONS = "only_notifications";

    /**
     * The key is built from DetailGroupActivity's name, so the launching intent must use this same
     * string for mGroup to be found.
     */
    public static final String EXTRA_GROUP = DetailGroupActivity.class.getCanonicalName() + "#EXTRA_GROUP";
    private Group mGroup;

    @BindView(R.id.switchButtonMuteGroup) Switch switchMuteGroup;
    @BindView(R.id.radio_group_type_ranking_group) SegmentedGroup mRadioGroup;
    /**
     * The flag is static so that SettingsGroupActivity can read it in finish. It also carries over
     * between instances, which is why onViewCreated resets it on a fresh start.
     */
    public static boolean sChangesInLeaderBoardsFilters = false;

    public static final String TAG = "SettingsGroupFragment";

    /**
     * True while the switch is being set from code, so that its listener sends no server request
     * for that change.
     */
    private boolean mRestoringSwitch = false;

    public static SettingsGroupFragment newInstance() {
        return new SettingsGroupFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is not reset on restore, so a change made before recreation still produces
        // RESULT_OK.
        if (savedInstanceState == null)
            sChangesInLeaderBoardsFilters = false;
        mGroup = getActivity().getIntent().getParcelableExtra(EXTRA_GROUP);
        // groupMap is seeded only when it holds no group code; if it already holds one, those
        // values are kept and drive the switch. EXTRA_GROUP must be present, because the seed
        // reads mGroup's fields.
        if(GroupsFragment.groupMap.get("groupCode") == null){
            GroupsFragment.groupMap.put("groupCode", mGroup.groupCode);
            GroupsFragment.groupMap.put("notificationLevel", mGroup.notificationLevel);
        }

        // The switch is set before its listener is attached, so this first setChecked sends
        // nothing.
        initializeSwitch();
        switchMuteGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made by the error callback's reset are ignored here.
                if (mRestoringSwitch)
                    return;
                // When the network check fails, no request is sent.
                if (!ViewHelper.checkNetworkValidAndShowAlert(buttonView))
                    return;

                if(switchMuteGroup.isChecked())
                    updateNotificationLevel(NOTIFICACTION_LEVEL_ONLY_NOTIFICATIONS);
                else
                    updateNotificationLevel(NOTIFICATION_LEVEL_ANY);
            }
        });

        // The initial choice is made before the listener below is attached, so it neither sets the
        // change flag nor writes preferences. Premium users see their stored filter, and null or
        // empty counts as distance. A stored value matching none of the three leaves the choice
        // unchanged. Non-premium users start on distance.
        if (UserLogged.getUserLogged().isPremium()) {
            if (AppPreferences.getFilterLeaderBoardGroups() == null || AppPreferences.getFilterLeaderBoardGroups().equals(""))
                mRadioGroup.check(R.id.button_filter_kms);
            else {
                String filterrankin =  AppPreferences.getFilterLeaderBoardGroups();
                if (filterrankin.equals(ConstantsApp.LEADERBOARD_DISTANCE))
                    mRadioGroup.check(R.id.button_filter_kms);
                else if (filterrankin.equals(ConstantsApp.LEADERBOARD_PACE))
                    mRadioGroup.check(R.id.button_filter_pace);
                else if (filterrankin.equals(ConstantsApp.LEADERBOARD_RACES))
                    mRadioGroup.check(R.id.button_filter_races);
            }
        } else {
            mRadioGroup.check(R.id.button_filter_kms);
        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any user may choose races, and it is saved directly.
                if (checkedId == R.id.button_filter_races) {
                    sChangesInLeaderBoardsFilters = true;
                    AppPreferences.setFilterLeaderBoardGroups(ConstantsApp.LEADERBOARD_RACES);
                } else if (checkedId == R.id.button_filter_kms) {
                    if (UserLogged.getUserLogged().isPremium()) {
                        sChangesInLeaderBoardsFilters = true;
                        AppPreferences.setFilterLeaderBoardGroups(ConstantsApp.LEADERBOARD_DISTANCE);
                    } else {
                        // check(races) fires this listener again with the races id. That second
                        // call sets the flag and saves LEADERBOARD_RACES, and then the premium
                        // offer is shown.
                        mRadioGroup.check(R.id.button_filter_races);
                        showExcellence();
                    }
                } else if (checkedId == R.id.button_filter_pace) {
                    if (UserLogged.getUserLogged().isPremium()) {
                        sChangesInLeaderBoardsFilters = true;
                        AppPreferences.setFilterLeaderBoardGroups(ConstantsApp.LEADERBOARD_PACE);
                    } else {
                        mRadioGroup.check(R.id.button_filter_races);
                        showExcellence();
                    }
                }
            }
        });
    }

    /**
     * Offers premium with a fixed message. Accepting dismisses the dialog and opens
     * GetExcellenceActivity; closing only dismisses it.
     */
    private void showExcellence() {
        final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.create_group_privacy_premium));
        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
            @Override
            public void onGetPremium(boolean show_excellence) {
                dialogFragment.dismiss();
                loadWebViewExcellence();
            }

            @Override
            public void onClose() {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
    }

    private void loadWebViewExcellence() {
        startActivityForResult(new Intent(getContext(), GetExcellenceActivity.class), REQUEST_CODE_GET_EXCELLENCE);
    }

    /**
     * Reads the level from groupMap rather than mGroup, so the switch reflects the last level
     * stored there. Any value other than the two constants leaves the switch as it is.
     */
    private void initializeSwitch(){
        if(GroupsFragment.groupMap.get("notificationLevel").equals(NOTIFICATION_LEVEL_ANY))
            switchMuteGroup.setChecked(false);
        else if(GroupsFragment.groupMap.get("notificationLevel").equals(NOTIFICACTION_LEVEL_ONLY_NOTIFICATIONS))
            switchMuteGroup.setChecked(true);
    }


    /**
     * Updates notification level of group
     * Right now just has two possibles: only_notifications or any
     * This value depends on switchMuteGroup: if it is checked, the group is muted (only_notifications)
     * If it is not checked, the group is unmuted (any)
     */
    private void updateNotificationLevel(final String notificationLevel){
        // Shown before the request, and dismissed by whichever callback runs while the fragment is
        // still added.
        showDialog(getResources().getString(R.string.updating),false);

        GroupsApiServer.muteGroup(
                mGroup.groupCode,
                notificationLevel,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any exception thrown while updating the screen after success is logged
                        // instead of propagated.
                        try{
                            if(!isAdded())
                                return;

                            dismissDialog();
                            HashMap<GADimensions, String> valuesDimensions = new HashMap<>();
                            GATracker.trackEvent(getContext(), "mute_group", valuesDimensions);

                            // Within this method, groupMap is written only on success, so after a
                            // failure it still holds the previous level for initializeSwitch to
                            // restore.
                            GroupsFragment.groupMap.put("groupCode", mGroup.groupCode);
                            GroupsFragment.groupMap.put("notificationLevel", notificationLevel);

                            // The reference comparison matches because the only callers pass one
                            // of the two constants, which are the very same String objects.
                            if(notificationLevel == NOTIFICATION_LEVEL_ANY){
                                Snackbar.make(getView(), getResources().getString(R.string.unmute_group_correct), Snackbar.LENGTH_SHORT).show();
                            }else if(notificationLevel == NOTIFICACTION_LEVEL_ONLY_NOTIFICATIONS){
                                Snackbar.make(getView(), getResources().getString(R.string.mute_group_correct), Snackbar.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            LogUtils.LOGI(TAG, "error update notificationLevel", e);
                        }
                    }
                }
                ,new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG, "Error updating notificationLevel", error);
                        if (!isAdded())
                            return;

                        dismissDialog();
                        // The switch is reset from groupMap, which still holds the old level. The
                        // flag around the reset keeps the listener from sending that change back
                        // to the server.
                        mRestoringSwitch = true;
                        initializeSwitch();
                        mRestoringSwitch = false;

                        // Both levels show the same error message.
                        if(notificationLevel == NOTIFICATION_LEVEL_ANY){
                            Snackbar.make(getView(), getResources().getString(R.string.mute_unmute_group_error), Snackbar.LENGTH_SHORT).show();
                        }else if(notificationLevel == NOTIFICACTION_LEVEL_ONLY_NOTIFICATIONS){
                            Snackbar.make(getView(), getResources().getString(R.string.mute_unmute_group_error), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
                ,TAG
        );

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings_group;
    }
}
