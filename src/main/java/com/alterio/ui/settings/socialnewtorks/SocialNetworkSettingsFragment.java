/*
 * Shows the options of one social network and lets the user change them, find friends through it,
 * or disconnect it. The network arrives in the arguments set by newInstance and is read in
 * onCreate. onViewCreated turns its config map into ConfigSocialNetwork rows for
 * SocialNetworkSettingsPostAdapter, which calls onSwitchClicked when a switch is toggled. Toggles
 * and the disconnect are sent with UsersApiServer after showing a loading dialog, and each
 * response handler returns early once the fragment is detached. Success sets RESULT_OK on the host
 * activity.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.ConfigSocialNetwork;
import com.alterio.models.SocialNetwork;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.dialogs.OkCancelWithTitleDialogFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SocialNetworkSettingsFragment extends BaseFragment implements SocialNetworkSettingsPostAdapter.SwitchButtonClickedListener {
    /**
     * Argument keys. They are built the same way as the activity's extras but are separate
     * constants.
     */
    public static final String EXTRA_SOCIAL_NETWORK = SocialNetworkSettingsFragment.class.getPackage() + "extra_social_network";
    public static final String EXTRA_FROM_ONBOARDING = SocialNetworkSettingsFragment.class.getPackage() + "EXTRA_FROM_ONBOARDING";
    /**
     * Tag passed with each UsersApiServer request.
     */
    private final String TAG = SocialNetworkSettingsFragment.class.getSimpleName();

    /**
     * Null when there are no arguments or they hold no network; onViewCreated then closes the
     * activity.
     */
    private SocialNetwork mSocialNetwork;
    /**
     * Created only when the network has at least one config entry; otherwise it stays null.
     */
    private SocialNetworkSettingsPostAdapter mAdapter;
    @BindView(R.id.recycler_view_settings_post_social_network)
    EmptyRecyclerView mRecyclerViewSettingsPost;
    @BindView(R.id.layout_posts)
    LinearLayout mLayoutPosts;
    /**
     * False when the argument is missing, as with the one-argument newInstance.
     */
    private boolean mFromOnboarding;

    /**
     * Leaves EXTRA_FROM_ONBOARDING unset, which onCreate reads as false.
     */
    public static SocialNetworkSettingsFragment newInstance(SocialNetwork socialNetwork) {
        SocialNetworkSettingsFragment f = new SocialNetworkSettingsFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SOCIAL_NETWORK, socialNetwork);
        f.setArguments(args);

        return f;
    }

    public static SocialNetworkSettingsFragment newInstance(SocialNetwork socialNetwork, boolean fromOnboarding) {
        SocialNetworkSettingsFragment f = new SocialNetworkSettingsFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SOCIAL_NETWORK, socialNetwork);
        args.putBoolean(EXTRA_FROM_ONBOARDING, fromOnboarding);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSocialNetwork = getArguments().getParcelable(EXTRA_SOCIAL_NETWORK);
            mFromOnboarding = getArguments().getBoolean(EXTRA_FROM_ONBOARDING, false);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_social_network_settings;
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        if (mSocialNetwork != null) {
            // The options list is shown only for a non-empty config; a null or empty config hides
            // the whole posts section.
            if (mSocialNetwork.getConfig() != null && mSocialNetwork.getConfig().size() > 0) {
                mAdapter = new SocialNetworkSettingsPostAdapter(this);
                mRecyclerViewSettingsPost.setAdapter(mAdapter);
                mRecyclerViewSettingsPost.setLayoutManager(new LinearLayoutManager(getContext()));
                mRecyclerViewSettingsPost.setNestedScrollingEnabled(false);
                mLayoutPosts.setVisibility(View.VISIBLE);
                ArrayList<ConfigSocialNetwork> list = new ArrayList<>();
                // Each config entry maps an option key to a map. Its "disabled", "nameDisplay" and
                // "positionPriority" values are cast to Boolean, HashMap and Integer, so a value
                // of another type throws ClassCastException here. Rows are added in the map's
                // iteration order.
                for (Map.Entry<String, HashMap> entry : mSocialNetwork.getConfig().entrySet()) {
                    ConfigSocialNetwork c= new ConfigSocialNetwork();
                    c.setOption(entry.getKey());
                    c.setDisabled((Boolean) entry.getValue().get("disabled"));
                    c.setNameDisplay((HashMap) entry.getValue().get("nameDisplay"));
                    c.setPositionPriority((Integer) entry.getValue().get("positionPriority"));
                    list.add(c);
                }
                mAdapter.addData(list);
            } else {
                mLayoutPosts.setVisibility(View.GONE);
            }
        } else {
            // Without a network there is nothing to show, so the host activity is closed.
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @OnClick(R.id.layout_friends)
    void onClickSearchFriends(final View view) {
        Intent intent = new Intent(getContext(), SocialNetworksSearchFriendsActivity.class);
        // The friend search screen gets the network's type string. The onboarding extra is added
        // only when the flag is true.
        intent.putExtra(SocialNetworksSearchFriendsActivity.EXTRA_NAME_SOCIAL_NETWORK, mSocialNetwork.getType());
        if (mFromOnboarding) {
            intent.putExtra(SocialNetworksSearchFriendsActivity.EXTRA_BOOLEAN_FROM_ONBOARDING, mFromOnboarding);
        }
        startActivity(intent);
    }

    @OnClick(R.id.layout_logout_social_network)
    void onClickLogoutSocialNetwork(final View view) {
        // Disconnecting always goes through a confirmation dialog first.
        confirmDeletion();
    }

    private void confirmDeletion() {
        // Title and message both use the capitalized type; the third argument is null and the
        // fourth is the confirm button text.
        final OkCancelWithTitleDialogFragment confirmDialog = OkCancelWithTitleDialogFragment.
                newInstance(getString(R.string.social_network_title_confirm_deletetion, TextHelper.capitalize(mSocialNetwork.getType())),
                        getString(R.string.social_network_message_confirm_deletetion, TextHelper.capitalize(mSocialNetwork.getType())),
                        null, getString(R.string.social_network_button_confirm_deletetion));

        confirmDialog.setListener(new OkCancelWithTitleDialogFragment.OnLogoutDialogListener() {

            @Override
            public void onAccept() {
                // Accepting starts the server call; cancelling just dismisses the dialog.
                removeSocialNetwork();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getFragmentManager(), OkCancelDialogFragment.TAG);
    }

    private void removeSocialNetwork() {
        // The loading dialog stays up until the response or error handler dismisses it.
        showDialog(getString(R.string.loading), true);

        UsersApiServer.disableSocialNetwork(mSocialNetwork.getType(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response can arrive after the fragment is detached, when getActivity() and
                // resources are unavailable, so it stops here.
                if(!isAdded()){
                    return;
                }
                try {
                    dismissDialog();
                    Toast.makeText(getContext(), getString(R.string.social_network_deleted_successfully, TextHelper.capitalize(mSocialNetwork.getType())), Toast.LENGTH_SHORT).show();

                    // Only facebook, twitter and google send an analytics event; other types skip
                    // tracking but still close the screen.
                    switch (mSocialNetwork.getType()) {
                        case "facebook":
                            GATracker.trackEvent(getContext(), "remove_social_network", "social_network_facebook");
                            break;
                        case "twitter":
                            GATracker.trackEvent(getContext(), "remove_social_network", "social_network_twitter");
                            break;
                        case "google":
                            GATracker.trackEvent(getContext(), "remove_social_network", "social_network_google");
                            break;
                    }

                    // RESULT_OK tells the starting activity the network was removed, and then the
                    // settings screen closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    if(!isAdded()){
                        return;
                    }
                    dismissDialog();
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error is logged before the attached check, so it is recorded even when the
                // screen is gone.
                Crashlytics.logException(volleyError);
                if(!isAdded()){
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    @Override
    public void onSwitchClicked(String option, boolean status, final int position) {
        // Without a network connection no request is made. The row is rebound so it is drawn again
        // from the adapter's data.
        if(!ViewHelper.checkNetworkValidAndShowToast(getContext())){
            mAdapter.notifyItemChanged(position);
            return;
        }
        showDialog(getString(R.string.loading), true);
        // option is the config key of the toggled row, and status is its new switch state.
        UsersApiServer.updateSocialNetwork(mSocialNetwork.getType(), option, status, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if(!isAdded()){
                    return;
                }
                // RESULT_OK is set after any successful toggle, so the starting activity learns
                // settings changed.
                getActivity().setResult(Activity.RESULT_OK);
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Crashlytics.logException(volleyError);
                if(!isAdded()){
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                // On failure the row is rebound, as in the offline case above.
                mAdapter.notifyItemChanged(position);
            }
        }, TAG);
    }
}
