/*
 * Connects a ProfileSettingsFragment to the views of its inflated layout under ButterKnife's
 * Unbinder contract. The constructor looks up each required view by id, stores twelve of them in
 * the fragment's fields, and hooks fifteen clickable rows to fragment handler methods through
 * debouncing click listeners. Each view that carries a listener is also kept in a field of this
 * object, so unbind can later detach the listener. The constructor runs on the UI thread once the
 * layout exists, and unbind may be called only once, after which the fragment's bound view fields
 * are null again.
 */
package com.alterio.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.NonScrollListView;
import com.alterio.ui.widget.text.CustomTextView;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and that null is also how a second unbind
     * is detected.
     */
    private ProfileSettingsFragment target;
    /**
     * Each of these holds a view that received a click listener, kept only so unbind can detach
     * that listener and drop the reference.
     */
    private View viewCardviewDeveloper;
    private View viewLayoutSettingsExcellence;
    private View viewLayoutSettingGroups;
    private View viewLayoutSettingFavouriteContent;
    private View viewLayoutSettingsTutorial;
    private View viewLayoutSettingsSupport;
    private View viewLayoutSettingsSocialNetworks;
    private View viewLayoutSettingsInviteFriends;
    private View viewLayoutSettingsMyNotifications;
    private View viewLayoutSettingLeaderbords;
    private View viewLayoutSettingsMyProfile;
    private View viewLayoutSettingsPrivacy;
    private View viewLayoutSettingsMyRuns;
    private View viewLayoutSettingsLegal;
    private View viewLayoutSettingLogout;

    @UiThread
    public ProfileSettingsFragment_ViewBinding(final ProfileSettingsFragment profileSettingsFragment, View view) {
        // Stored so unbind can reach the fragment later. Nothing else in the constructor reads it.
        this.target = profileSettingsFragment;

        // Each lookup fails with an error naming the quoted field if the id is missing from the
        // layout or the view is not of the given class. A layout change that drops or retypes one
        // of these views therefore fails here, at bind time, instead of leaving a null field.
        profileSettingsFragment.mLogoExcellent = Utils.findRequiredViewAsType(view, R.id.logo_excellent, "field 'mLogoExcellent'", ImageView.class);
        profileSettingsFragment.mImageViewUserPhoto = Utils.findRequiredViewAsType(view, R.id.imageProfile, "field 'mImageViewUserPhoto'", ImageView.class);
        profileSettingsFragment.mTextViewName = Utils.findRequiredViewAsType(view, R.id.textView_name_profile, "field 'mTextViewName'", CustomTextView.class);
        profileSettingsFragment.mTextViewHandle = Utils.findRequiredViewAsType(view, R.id.textView_handle, "field 'mTextViewHandle'", CustomTextView.class);
        profileSettingsFragment.mTextViewDescription = Utils.findRequiredViewAsType(view, R.id.textview_description, "field 'mTextViewDescription'", TextView.class);
        profileSettingsFragment.mTextViewVersionApp = Utils.findRequiredViewAsType(view, R.id.textview_menu_footer_version, "field 'mTextViewVersionApp'", TextView.class);
        profileSettingsFragment.mTextFooterInfoApp = Utils.findRequiredViewAsType(view, R.id.textview_menu_footer_alterio, "field 'mTextFooterInfoApp'", CustomTextView.class);
        profileSettingsFragment.mStatusExcellent = Utils.findRequiredViewAsType(view, R.id.text_view_status_excellent, "field 'mStatusExcellent'", CustomTextView.class);
        profileSettingsFragment.sScrollView = Utils.findRequiredViewAsType(view, R.id.scrollview, "field 'sScrollView'", ScrollView.class);

        // This view backs both a field and a click handler, so it is found once and then cast
        // rather than looked up twice. The description names both uses for the error message.
        View view2 = Utils.findRequiredView(view, R.id.cardview_developer, "field 'mCardViewDeveloper' and method 'onDeveloperSettingClicked'");
        profileSettingsFragment.mCardViewDeveloper = Utils.castView(view2, R.id.cardview_developer, "field 'mCardViewDeveloper'", CardView.class);
        this.viewCardviewDeveloper = view2;
        // ButterKnife's DebouncingOnClickListener swallows a click that follows another debounced
        // click before the main thread has moved on, so a quick double tap calls the handler only
        // once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The listener captures the final constructor parameter, not target, so it keeps
                // calling the fragment even after unbind nulls target. That is why unbind must
                // also detach every listener.
                profileSettingsFragment.onDeveloperSettingClicked(view);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.layout_settings_excellence, "field 'mLayoutExcellence' and method 'onGetExcellentAccount'");
        profileSettingsFragment.mLayoutExcellence = Utils.castView(view3, R.id.layout_settings_excellence, "field 'mLayoutExcellence'", LinearLayout.class);
        this.viewLayoutSettingsExcellence = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onGetExcellentAccount(view);
            }
        });

        // The groups list is bound as a field only. It has no click handler, so this object keeps
        // no reference to it.
        profileSettingsFragment.mListViewViewGroupsExcellence = Utils.findRequiredViewAsType(view, R.id.listview_groups_excellence, "field 'mListViewViewGroupsExcellence'", NonScrollListView.class);
        // The remaining rows are bound for clicks only. The fragment gets no field for them, and
        // each reference lives solely in this object for cleanup.
        this.viewLayoutSettingsMyProfile = Utils.findRequiredView(view, R.id.layout_settings_my_profile, "method 'onMyProfileSettingClicked'");
        this.viewLayoutSettingsMyProfile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onMyProfileSettingClicked(view);
            }
        });
        this.viewLayoutSettingsMyRuns = Utils.findRequiredView(view, R.id.layout_settings_my_runs, "method 'onMyRunsSettingsClicked'");
        this.viewLayoutSettingsMyRuns.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onMyRunsSettingsClicked(view);
            }
        });
        this.viewLayoutSettingLeaderbords = Utils.findRequiredView(view, R.id.layout_setting_leaderbords, "method 'onLeaderBordsSettingClicked'");
        this.viewLayoutSettingLeaderbords.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onLeaderBordsSettingClicked(view);
            }
        });
        this.viewLayoutSettingGroups = Utils.findRequiredView(view, R.id.layout_setting_groups, "method 'onGroupsSettingClicked'");
        this.viewLayoutSettingGroups.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onGroupsSettingClicked(view);
            }
        });
        this.viewLayoutSettingFavouriteContent = Utils.findRequiredView(view, R.id.layout_setting_favourite_content, "method 'onFavouriteContentSettingClicked'");
        this.viewLayoutSettingFavouriteContent.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onFavouriteContentSettingClicked(view);
            }
        });

        this.viewLayoutSettingsInviteFriends = Utils.findRequiredView(view, R.id.layout_settings_invite_friends, "method 'onInviteFriendsSettingClicked'");
        this.viewLayoutSettingsInviteFriends.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onInviteFriendsSettingClicked(view);
            }
        });
        this.viewLayoutSettingsPrivacy = Utils.findRequiredView(view, R.id.layout_settings_privacy, "method 'onPrivacySettingClicked'");
        this.viewLayoutSettingsPrivacy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onPrivacySettingClicked(view);
            }
        });
        this.viewLayoutSettingsMyNotifications = Utils.findRequiredView(view, R.id.layout_settings_my_notifications, "method 'onNotificationsSettingClicked'");
        this.viewLayoutSettingsMyNotifications.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onNotificationsSettingClicked(view);
            }
        });

        this.viewLayoutSettingsSocialNetworks = Utils.findRequiredView(view, R.id.layout_settings_social_networks, "method 'onSocialNetworksSettingClicked'");
        this.viewLayoutSettingsSocialNetworks.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onSocialNetworksSettingClicked(view);
            }
        });
        this.viewLayoutSettingsTutorial = Utils.findRequiredView(view, R.id.layout_settings_tutorial, "method 'onTutorialSettingClicked'");
        this.viewLayoutSettingsTutorial.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onTutorialSettingClicked(view);
            }
        });
        this.viewLayoutSettingsSupport = Utils.findRequiredView(view, R.id.layout_settings_support, "method 'onSupportSettingClicked'");
        this.viewLayoutSettingsSupport.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onSupportSettingClicked(view);
            }
        });
        this.viewLayoutSettingsLegal = Utils.findRequiredView(view, R.id.layout_settings_legal, "method 'onLegalSettingClicked'");
        this.viewLayoutSettingsLegal.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onLegalSettingClicked(view);
            }
        });
        // Logout is the last binding. A new clickable row needs a field, a listener here, and
        // matching detach lines in unbind.
        this.viewLayoutSettingLogout = Utils.findRequiredView(view, R.id.layout_setting_logout, "method 'onLogoutSettingClicked'");
        this.viewLayoutSettingLogout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileSettingsFragment.onLogoutSettingClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileSettingsFragment profileSettingsFragment = this.target;
        // A second call finds target already null and throws, so each construction must be paired
        // with exactly one unbind.
        if (profileSettingsFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first. The local copy keeps the fragment reachable for the field
        // resets that follow.
        this.target = null;
        profileSettingsFragment.mLogoExcellent = null;
        profileSettingsFragment.mImageViewUserPhoto = null;
        profileSettingsFragment.mTextViewName = null;
        profileSettingsFragment.mTextViewHandle = null;
        profileSettingsFragment.mTextViewDescription = null;
        profileSettingsFragment.mTextViewVersionApp = null;
        profileSettingsFragment.mTextFooterInfoApp = null;
        profileSettingsFragment.mStatusExcellent = null;
        profileSettingsFragment.sScrollView = null;
        profileSettingsFragment.mCardViewDeveloper = null;
        profileSettingsFragment.mLayoutExcellence = null;
        profileSettingsFragment.mListViewViewGroupsExcellence = null;
        // Removing the listener matters because each anonymous listener holds the fragment. A view
        // that outlives unbind would otherwise still route clicks to it.
        this.viewCardviewDeveloper.setOnClickListener(null);
        this.viewCardviewDeveloper = null;
        this.viewLayoutSettingsExcellence.setOnClickListener(null);
        this.viewLayoutSettingsExcellence = null;
        this.viewLayoutSettingsMyProfile.setOnClickListener(null);
        this.viewLayoutSettingsMyProfile = null;
        this.viewLayoutSettingsMyRuns.setOnClickListener(null);
        this.viewLayoutSettingsMyRuns = null;
        this.viewLayoutSettingLeaderbords.setOnClickListener(null);
        this.viewLayoutSettingLeaderbords = null;
        this.viewLayoutSettingGroups.setOnClickListener(null);
        this.viewLayoutSettingGroups = null;
        this.viewLayoutSettingFavouriteContent.setOnClickListener(null);
        this.viewLayoutSettingFavouriteContent = null;
        this.viewLayoutSettingsInviteFriends.setOnClickListener(null);
        this.viewLayoutSettingsInviteFriends = null;
        this.viewLayoutSettingsPrivacy.setOnClickListener(null);
        this.viewLayoutSettingsPrivacy = null;
        this.viewLayoutSettingsMyNotifications.setOnClickListener(null);
        this.viewLayoutSettingsMyNotifications = null;
        this.viewLayoutSettingsSocialNetworks.setOnClickListener(null);
        this.viewLayoutSettingsSocialNetworks = null;
        this.viewLayoutSettingsTutorial.setOnClickListener(null);
        this.viewLayoutSettingsTutorial = null;
        this.viewLayoutSettingsSupport.setOnClickListener(null);
        this.viewLayoutSettingsSupport = null;
        this.viewLayoutSettingsLegal.setOnClickListener(null);
        this.viewLayoutSettingsLegal = null;
        this.viewLayoutSettingLogout.setOnClickListener(null);
        this.viewLayoutSettingLogout = null;
    }
}
