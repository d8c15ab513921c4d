/*
 * Shows the logged-in user's account screen: photo, name, handle, description, premium status, app
 * version and year, plus a list of excellence groups passed in the arguments as a JSON string or a
 * parcelable list. Each click handler logs an analytics event and opens the matching screen or
 * dialog. Profile editing and the premium purchase are started for a result, and onActivityResult
 * refreshes the views and passes RESULT_OK on to the host activity. A non-premium user who has not
 * seen it gets a one-time tooltip on the excellence row, tracked by a preference and the static
 * sIsTourShowing flag.
 */
package com.alterio.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alterio.BuildConfig;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.UserGroup;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.InviteFriendsDialogAlert;
import com.alterio.ui.dialogs.LogoutDialogFragment;
import com.alterio.ui.groups.ContentGroupsActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.leaderboards.RankingActivity;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.profile.myruns.UserRunsActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.settings.developer_settings.DeveloperSettingsActivity;
import com.alterio.ui.settings.legal_info.LegalActivity;
import com.alterio.ui.settings.notifications.SettingsNotificationsActivity;
import com.alterio.ui.settings.privacy.SettingsPrivacyActivity;
import com.alterio.ui.settings.socialnewtorks.SocialNetworksActivity;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.ui.widget.NonScrollListView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class ProfileSettingsFragment extends BaseFragment
{
    @BindView(R.id.cardview_developer)      CardView mCardViewDeveloper;
    @BindView(R.id.layout_settings_excellence)  LinearLayout mLayoutExcellence;
    @BindView(R.id.logo_excellent)          ImageView mLogoExcellent;
    @BindView(R.id.imageProfile)            ImageView mImageViewUserPhoto;
    @BindView(R.id.listview_groups_excellence)  NonScrollListView mListViewViewGroupsExcellence;
    @BindView(R.id.text_view_status_excellent)  CustomTextView mStatusExcellent;
    @BindView(R.id.textview_menu_footer_alterio) CustomTextView mTextFooterInfoApp;
    @BindView(R.id.textview_menu_footer_version) TextView mTextViewVersionApp;
    @BindView(R.id.textView_handle)         CustomTextView mTextViewHandle;
    @BindView(R.id.textView_name_profile)   CustomTextView mTextViewName;
    @BindView(R.id.textview_description)         TextView  mTextViewDescription;
    @BindView(R.id.scrollview)              ScrollView sScrollView;

    /**
     * Holds the tour started by initTutorialFocusExcellence and stays null until then, which is
     * why clearTutorialFocusExcellence checks it before cleaning up.
     */
    private TourGuide mTourGuideMenu;

    /**
     * Static, so it is shared by every instance and readable without one; it is set true when the
     * tooltip plays and false when it is cleared.
     */
    public static boolean sIsTourShowing = false;

    /**
     * RESULT_ACCESS_PROFILE_EDITED is the request code used when opening ProfileActivity;
     * onActivityResult matches both values as request codes, and with RESULT_OK each one reloads
     * photo and name.
     */
    public final static int RESULT_ACCESS_PROFILE_EDITED = 7340,
            RESULT_USER_EDITED = 7341;
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;
    /**
     * Resolves to the canonical class name plus "#ARGS_GROUPS_EXCELLENCE"; every newInstance
     * variant stores its value under this one key, so the value's type decides which branch of
     * onViewCreated runs.
     */
    private static final String ARGS_GROUPS_EXCELLENCE = ProfileSettingsFragment.class.getCanonicalName()
            + "#ARGS_GROUPS_EXCELLENCE";

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_profile_settings;
    }

    public static ProfileSettingsFragment newInstance()
    {
        ProfileSettingsFragment mFragment = new ProfileSettingsFragment();
        User user = UserLogged.getUserLogged();
        Bundle args = new Bundle();
        // The user is stored as a Parcelable under the groups key; reading it as a String yields
        // the "" default, and it is not an ArrayList, so onViewCreated fills no group list from
        // it.
        args.putParcelable(ARGS_GROUPS_EXCELLENCE, user);
        mFragment.setArguments(args);
        return mFragment;
    }

    public static ProfileSettingsFragment newInstance(ArrayList<UserGroup> groups)
    {
        ProfileSettingsFragment mFragment = new ProfileSettingsFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARGS_GROUPS_EXCELLENCE, groups);
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Takes the groups as JSON; parsing is deferred to onViewCreated.
     */
    public static ProfileSettingsFragment newInstance(String groupsJson)
    {
        ProfileSettingsFragment mFragment = new ProfileSettingsFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_GROUPS_EXCELLENCE, groupsJson);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initialize runs before the groups are set, so header, footer and status are filled even
        // when no groups are given.
        initialize(view);


        // A non-empty string or a list of groups under this key fills the group list. A missing key
        // reads as "" and leaves the list hidden until setGroupsExcellence is called.
        if(getArguments() != null && !getArguments().getString(ARGS_GROUPS_EXCELLENCE, "").isEmpty())
        {
            // Fields marked final, transient or static are skipped when mapping JSON onto
            // UserGroup, and the TypeToken keeps the generic element type so the result is a list
            // of UserGroup rather than of untyped maps.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,Modifier.TRANSIENT,Modifier.STATIC).create();
            Type listType = new TypeToken<ArrayList<UserGroup>>(){}.getType();
            setGroupsExcellence(gson.fromJson(getArguments().getString(ARGS_GROUPS_EXCELLENCE), listType));
        } else if(getArguments() != null && getArguments().get(ARGS_GROUPS_EXCELLENCE) instanceof ArrayList)
        {
            // Reached when the string read gives "" because the value under the key is not a
            // String; the instanceof check confirms that it holds a list.
            setGroupsExcellence(getArguments().<UserGroup>getParcelableArrayList(ARGS_GROUPS_EXCELLENCE));
        }
    }

    private void initialize(View view)
    {
        // Reassigns the bound scroll view from the given root, so scrollToPosition acts on the
        // view passed to onViewCreated.
        sScrollView = view.findViewById(R.id.scrollview);
        setDeveloperView();
        setImageProfile();
        setNameProfile();
        setAppVersion();
        setAppYear();
        // Status runs last; for a non-premium user who has not seen it yet, it starts the tooltip
        // on mLayoutExcellence.
        setStatusExcellent();

    }

    private void setGroupsExcellence(final ArrayList<UserGroup> userGroupsExcellence)
    {
        // Null when views are not bound, in which case the groups are dropped rather than kept for
        // later.
        if (mListViewViewGroupsExcellence != null)
        {
            // A null or empty list hides the list view instead of showing an empty block.
            if(userGroupsExcellence != null && userGroupsExcellence.size() > 0)
            {
                mListViewViewGroupsExcellence.setVisibility(View.VISIBLE);
                UserGroupExcellenceListViewAdapter adapter = new UserGroupExcellenceListViewAdapter(getContext(), R.layout.layout_item_user_group_excellence, userGroupsExcellence);
                mListViewViewGroupsExcellence.setAdapter(adapter);
                mListViewViewGroupsExcellence.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        Intent intent = new Intent(getActivity(), DetailGroupExcellenceActivity.class);
                        // The listener captures the final list, so position indexes the same list
                        // the adapter shows; only the group field of the clicked UserGroup is
                        // passed on.
                        intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, userGroupsExcellence.get(position).group);
                        startActivity(intent);
                    }
                });

                // Scrolls back to the top once the list becomes visible.
                scrollToPosition();

            }else
            {
                mListViewViewGroupsExcellence.setVisibility(View.GONE);
            }
        }
    }

    public void setStatusExcellent()
    {
        // Returns early while detached or before binding, since getString needs an attached
        // fragment and the views would be null.
        if(!isAdded() || mLogoExcellent == null || mStatusExcellent == null)
            return;

        if(UserLogged.getUserLogged().isPremium())
        {
            mLogoExcellent.setVisibility(View.VISIBLE);
            mStatusExcellent.setText(getString(R.string.user_excellent));
        }else
        {
            mLogoExcellent.setVisibility(View.GONE);
            mStatusExcellent.setText(getString(R.string.get_excellence));
        }
        // The preference is set true by initTutorialFocusExcellence, so the tooltip plays at most
        // once across launches for a non-premium user.
        if (!UserLogged.getUserLogged().isPremium() && !AppPreferences.isTutorialProfileExcellence())
            initTutorialFocusExcellence();
    }

    private void setAppVersion()
    {
        String version = Utils.getAppVersion(getActivity().getApplication());
        // For example, a version of "3.2.1" reads "v 3.2.1".
        mTextViewVersionApp.setText("v " +version);
    }
    private void setAppYear()
    {
        // The current year fills the format argument of the footer string resource.
        mTextFooterInfoApp.setText(getString(R.string.menu_footer_alterio,DateHelper.getCurrentYear()));
    }

    private void sendEvent(String amplitudeEvent)
    {
        // Every event goes out with an empty property map.
        GATracker.trackEvent(getContext(),amplitudeEvent,new HashMap<String, String>());
    }
    /**
     * Click Events
     */

    @OnClick(R.id.imageview_profile_settings)
    void onMyProfileSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, UserLogged.getUserLogged().idUser);
        // Started for a result with this constant as the request code; onActivityResult reloads
        // photo and name when it comes back with RESULT_OK.
        startActivityForResult(intent, RESULT_ACCESS_PROFILE_EDITED);
    }
    @OnClick(R.id.cardview_get_excellent_account)
    void onGetExcellentAccount(View view)
    {
        ViewHelper.blockViewShortTime(view);

        // Dismisses the tooltip if it is on screen, since the user has reached the row it points
        // at.
        clearTutorialFocusExcellence();
        // Two events are logged per tap: this one directly and a second one through sendEvent.
        GATracker.trackEvent(getContext(),"get_excellence_my_acc",new HashMap<String, String>());
        sendEvent("my_profile_get_excellence");

        // Only non-premium users get the origin label and a result; premium users open the same
        // screen without one, so onActivityResult does not run for them.
        if(!UserLogged.getUserLogged().isPremium())
        {
            Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
            intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE,AmplitudeConstants.EXCELLENCE_GET_EXCELLENCE);
            startActivityForResult(intent,REQUEST_CODE_GET_EXCELLENCE);
        }else
        {
            startActivity(new Intent(getContext(), GetExcellenceActivity.class));
        }
    }
    @OnClick(R.id.cardview_my_runs)
    void onMyRunsSettingsClicked(View view) {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_my_runs");
        Intent intent = new Intent(getActivity(), UserRunsActivity.class);
        // Passes the whole logged-in user, not only its id.
        intent.putExtra(UserRunsActivity.EXTRA_USER, UserLogged.getUserLogged());
        startActivity(intent);
    }
    @OnClick(R.id.cardview_leaderboards)
    void onLeaderBordsSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_rankings");
        Intent intent = new Intent(getActivity(), RankingActivity.class);
        // Launched through the host activity, so any result would go to the activity rather than
        // to this fragment; nothing here waits for one.
        getActivity().startActivity(intent);
    }
    @OnClick(R.id.cardview_groups)
    void onGroupsSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_groups");
        Intent intent = new Intent(getActivity(), ContentGroupsActivity.class);
        getActivity().startActivity(intent);

    }
    @OnClick(R.id.cardview_favourite_content)
    void onFavouriteContentSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        // Two events are tracked for this single tap.
        sendEvent("saved_content_from_my_account");
        sendEvent("my_profile_saved_content");
        Intent intent = new Intent(getActivity(), SavedContentListActivity.class);
        getActivity().startActivity(intent);

    }
    @OnClick(R.id.cardview_invite_friends)
    void onInviteFriendsSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_invite_friends");
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        InviteFriendsDialogAlert.newInstance().show(getChildFragmentManager(), InviteFriendsDialogAlert.TAG);
    }
    @OnClick(R.id.cardview_privacy)
    void onPrivacySettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_privacy");
        Intent intent = new Intent(getActivity(), SettingsPrivacyActivity.class);
        getActivity().startActivity(intent);
    }
    @OnClick(R.id.cardview_notifications)
    void onNotificationsSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_notifications");
        Intent intent = new Intent(getActivity(), SettingsNotificationsActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.cardview_social_networks)
    void onSocialNetworksSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_social_network");
        Intent intent = new Intent(getActivity(), SocialNetworksActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.cardview_tutorial)
    void onTutorialSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_tutorial");
        Intent intent = new Intent(getActivity(), WalkthrowActivity.class);
        intent.putExtra(WalkthrowActivity.EXTRA_SETTINGS,true);
        intent.putExtra(WalkthrowActivity.EXTRA_NEW_USER,false);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.cardview_help)
    void onSupportSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_support");
        startActivity(new Intent(getActivity(), TicketsActivity.class));
    }
    @OnClick(R.id.cardview_legal)
    void onLegalSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_legal");
        startActivity(new Intent(getActivity(), LegalActivity.class));
    }

    @OnClick(R.id.cardview_logout)
    void onLogoutSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        sendEvent("my_profile_logout");
        // Logging out is left to the dialog; this only shows it with the confirmation text.
        LogoutDialogFragment.newInstance(getString(R.string.alert_logout)).show(getChildFragmentManager(), LogoutDialogFragment.TAG);
    }


    @OnClick(R.id.cardview_developer)
    void onDeveloperSettingClicked(View view)
    {
        ViewHelper.blockViewShortTime(view);
        // No event is tracked here; the card can only be tapped when setDeveloperView has made it
        // visible.
        startActivity(new Intent(getActivity(), DeveloperSettingsActivity.class));
    }



    private void setImageProfile()
    {
        User userLogged = UserLogged.getUserLogged();
        // Reads the user afresh on each call, so calls from onActivityResult show the edited
        // photo.
        ImageManager.loadImagePlaceHolderProfileFeed(userLogged.getPhoto(), mImageViewUserPhoto);
    }

    private void setNameProfile()
    {
        mTextViewName.setText(UserLogged.getUserLogged().getName());
        // For example, a handle "runner" shows "@runner".
        mTextViewHandle.setText("@" + UserLogged.getUserLogged().getHandle());
        mTextViewDescription.setText(UserLogged.getUserLogged().getDescription());
    }
    public void scrollToPosition()
    {
        // Does nothing before the view exists.
        if(sScrollView != null)
            sScrollView.smoothScrollTo(0,0);
    }

    // Developer settings are only shown outside the live and qa flavors
    private void setDeveloperView()
    {
        // The flavor is a build-time constant, so this visibility cannot change while the app
        // runs.
        if(!BuildConfig.FLAVOR.equals("live") && !BuildConfig.FLAVOR.equals("qa"))
        {
            mCardViewDeveloper.setVisibility(View.VISIBLE);
        }else
        {
            mCardViewDeveloper.setVisibility(View.GONE);
        }
    }

    public void initTutorialFocusExcellence()
    {
        // Builds a tooltip with no pointer and no title, showing the excellence text on a
        // cherry-pink background.
        mTourGuideMenu = TourGuide.init(getActivity()).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                .setPointer(null)
                .setToolTip( new ToolTip().setTitle(null)
                        .setDescription(getString(R.string.tutorial_excellence))
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_cherry)));
        Overlay overlay = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.RECTANGLE)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        ViewHelper.blockViewShortTime(v);
                        clearTutorialFocusExcellence();
                    }
                });

        // Plays on the excellence row; the preference is saved right after, so the tooltip is not
        // shown again even if it is never dismissed.
        mTourGuideMenu.setOverlay(overlay).playOn(mLayoutExcellence);
        AppPreferences.setTutorialProfileExcellence(true);
        sIsTourShowing = true;
    }

    public void  clearTutorialFocusExcellence()
    {
        if (mTourGuideMenu != null)
        {
            // With no tour started nothing changes, and the flag keeps whatever value it had.
            sIsTourShowing = false;
            mTourGuideMenu.cleanUp();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The user-edited and profile-edited branches do the same refresh and pass RESULT_OK to
        // the host activity.
        if (requestCode == RESULT_USER_EDITED && resultCode == Activity.RESULT_OK)
        {
            setImageProfile();
            setNameProfile();
            getActivity().setResult(Activity.RESULT_OK);
        } else if(requestCode == REQUEST_CODE_GET_EXCELLENCE)
        {
            // Completion is logged only when the screen returned OK and the user now reads as
            // premium.
            if(resultCode == Activity.RESULT_OK && UserLogged.getUserLogged().isPremium())
            {
                GATracker.trackEvent(getContext(),"get_excellence_my_acc_complete",new HashMap<String, String>());
            }

            // Runs for any result code, including cancel, so the status text and logo follow the
            // current premium state.
            setStatusExcellent();
        } else if (requestCode == RESULT_ACCESS_PROFILE_EDITED && resultCode == Activity.RESULT_OK)
        {
            setImageProfile();
            setNameProfile();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
