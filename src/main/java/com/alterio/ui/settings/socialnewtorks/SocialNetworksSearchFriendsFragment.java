/*
 * Shows the people a member knows on one social network and lets the member open their profiles.
 * newInstance stores the network name and onboarding flag as arguments, onCreate reads them back,
 * and onViewCreated sets up a UsersAdapter and requests the friend list from UsersApiServer under
 * a loading dialog. The success listener parses the response's data array into User objects for
 * the adapter; an empty list, a parse failure or a network error shows a toast and closes the host
 * activity. Profile visits come back through onActivityResult, which writes the returned user into
 * its row.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.User;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.UsersAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialNetworksSearchFriendsFragment extends BaseFragment implements UsersAdapter.UsersAdapterListenerFollow {

    /**
     * Also passed as the final argument of the friends request.
     */
    private final String TAG = SocialNetworksSearchFriendsFragment.class.getSimpleName();


    // ===========================================================
    // Extras
    // ===========================================================

    public static final String EXTRA_NAME_SOCIAL_NETWORK = SocialNetworksSearchFriendsFragment.class.getPackage() + "extra_name_social_network";
    public static final String EXTRA_BOOLEAN_FROM_ONBOARDING  = SocialNetworksSearchFriendsFragment.class.getPackage() + "EXTRA_BOOLEAN_FROM_ONBOARDING";


    // ===========================================================
    // Activity Result Codes
    // ===========================================================

    public static final int RESULT_VISIT_PROFILE = 7341;


    // ===========================================================
    // ButterKnife Bindings
    // ===========================================================

    @BindView(R.id.empty_recycler_view_users_social_network) protected EmptyRecyclerView mRecyclerViewUsers;


    // ===========================================================
    // Fields
    // ===========================================================

    private String mSocialNetworkName;
    /**
     * Stays false when no arguments are set, and is only forwarded to the UsersAdapter
     * constructor.
     */
    private boolean mFromOnBoarding;
    /**
     * Null until onViewCreated runs with a network name, which is why the result and follow
     * callbacks check it first.
     */
    private UsersAdapter mUsersAdapter;


    // ===========================================================
    // Constructor
    // ===========================================================

    public static SocialNetworksSearchFriendsFragment newInstance(String socialNetworkName, boolean fromOnBoarding) {
        // Values travel in the argument bundle so they survive the system recreating the fragment
        // through its empty constructor.
        SocialNetworksSearchFriendsFragment fragment = new SocialNetworksSearchFriendsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_NAME_SOCIAL_NETWORK, socialNetworkName);
        args.putBoolean(EXTRA_BOOLEAN_FROM_ONBOARDING, fromOnBoarding);
        fragment.setArguments(args);

        return fragment;
    }


    // ===========================================================
    // Life Cycle
    // ===========================================================

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_social_networks_search_friends;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the name stays null, and onViewCreated then closes the activity
        // instead of fetching.
        if (getArguments() != null) {
            mSocialNetworkName = getArguments().getString(EXTRA_NAME_SOCIAL_NETWORK);
            mFromOnBoarding = getArguments().getBoolean(EXTRA_BOOLEAN_FROM_ONBOARDING, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mSocialNetworkName != null) {
            // ===========================
            // Setup recycler to show data
            // ===========================
            mRecyclerViewUsers.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerViewUsers.setHasFixedSize(false);
            mUsersAdapter = new UsersAdapter(this, false, mFromOnBoarding);
            mRecyclerViewUsers.setAdapter(mUsersAdapter);

            // ===========================================================
            // Request to fetch user's friends from the social network
            // ===========================================================
            showDialog(getString(R.string.loading), true);

            // Either listener may run after the user has left the screen, which is why each one
            // checks isAdded before touching the UI.
            UsersApiServer.getUsersFromSocialNetwork(mSocialNetworkName,
                    // SUCCESS
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The dialog is dismissed before the isAdded check, so it is closed
                            // even when the fragment has been detached.
                            dismissDialog();

                            // Fragment was detached in the meantime
                            if (!isAdded()) {
                                return;
                            }

                            try {
                                // The response is expected as an object whose data field is an
                                // array of users, e.g. {"data":[{…},{…}]} yields two rows; a
                                // missing data field throws and lands in the catch block.
                                JSONArray usersJSONArray = new JSONObject(response).getJSONArray("data");

                                if (usersJSONArray != null && usersJSONArray.length() > 0) {
                                    List<User> usersFromSocialNetwork = new ArrayList<>();
                                    int size = usersJSONArray.length();

                                    // An element that is not a JSON object makes getJSONObject
                                    // throw, which aborts the whole list through the catch block.
                                    for (int i = 0; i < size; i++) {
                                        usersFromSocialNetwork.add(User.buildFromJson(usersJSONArray.getJSONObject(i)));
                                    }

                                    // Add all users to adapter to show content
                                    if (usersFromSocialNetwork != null && usersFromSocialNetwork.size() > 0) {
                                        // Rows are appended to an adapter that starts empty,
                                        // because it is created just before this request.
                                        mUsersAdapter.addData(usersFromSocialNetwork);
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.social_networks_without_friends, TextHelper.capitalize(mSocialNetworkName)), Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }

                                } else {
                                    // An empty array counts as having no friends on that network:
                                    // the toast names the capitalized network and the screen
                                    // closes.
                                    Toast.makeText(getContext(), getString(R.string.social_networks_without_friends, TextHelper.capitalize(mSocialNetworkName)), Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }

                            } catch (Exception e) {
                                // The failure is reported before the isAdded check, so it is
                                // recorded even when no UI remains to show it.
                                e.printStackTrace();
                                Crashlytics.logException(e);

                                // Fragment was detached in the meantime
                                if (!isAdded()) {
                                    return;
                                }

                                getActivity().finish();
                                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    // ERROR
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            // Network errors are always logged; only an attached fragment also
                            // shows the network-error toast and closes the screen.
                            Crashlytics.logException(error);

                            // Fragment was detached in the meantime
                            if (!isAdded()) {
                                return;
                            }

                            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }, TAG);

        } else {
            // With no network name there is nothing to fetch, so the host closes with an
            // unknown-error toast.
            getActivity().finish();
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the profile request code is handled; any other code leaves the list unchanged.
        switch (requestCode) {
            case RESULT_VISIT_PROFILE:
                if (resultCode == Activity.RESULT_OK && mUsersAdapter != null && data.getExtras() != null) {
                    // The position falls back to -1 when the profile screen returns none.
                    int position = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);

                    String suggestionsText = data.getExtras().getString(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
                    User user = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);

                    // Restores the suggestion text that onClickUser sent out, so the replaced row
                    // keeps it; a null or empty text leaves the user's own value.
                    if (suggestionsText != null && !suggestionsText.isEmpty() && user != null) {
                        user.setSuggestion(suggestionsText);
                    }

                    // The user overwrites the row at the position captured when the profile was
                    // opened, e.g. tapping the third row sends 2, so row 2 is replaced.
                    mUsersAdapter.replace(position, user);
                }
                break;
        }
    }


    // ===========================================================
    // UsersAdapter.UsersAdapterListenerFollow
    // ===========================================================

    @Override
    public void onFollowUserListener(User user, int position) {
        // A follow change is written into its row only once the adapter exists and holds rows.
        if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0) {
            mUsersAdapter.replace(position, user);
        }
    }

    @Override
    public void onClickUser(User user, int position) {
        // The row position and suggestion text ride along so onActivityResult can put the updated
        // user back into the same row.
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, position);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, user.getSuggestion());
        startActivityForResult(intent, RESULT_VISIT_PROFILE);
    }
}
