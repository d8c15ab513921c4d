/*
 * Lists the user's linked social accounts and lets the user link or relink Twitter, Facebook and
 * Google, or open the contacts screen. getSocialNetworks fetches the linked accounts from the
 * server, and setList merges them into three placeholder rows plus a contacts row. Tapping a row
 * either opens that network's settings screen or starts the provider's login.
 * mSocialNetworkLoginInProgress names the pending login, and onActivityResult uses it to route
 * results to the right SDK. A successful login goes to addSocialNetwork or updateSocialNetwork,
 * which post the credentials, reload the list and open the settings screen; error paths clear the
 * marker and drop the Facebook or Google session.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.SocialNetwork;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.tutorial.onboarding.AddPhotoOnBoardingActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;
import com.alterio.utils.ToastUtil;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialNetworksActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        SocialNetworkAdapter.SocialNetworkListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Compared in manageErrorVolley with the "data" value of a failed Google request body. A match
     * allows one more Google sign-in before the error is shown.
     */
    private static final String ERROR_REFRESH_TOKEN_GOOGLE_NOT_FOUND = "TOKEN_REVOKED";

    public static final String TAG = SocialNetworksActivity.class.getSimpleName();
    /**
     * Request code for the Google sign-in intent. onActivityResult parses a Google result only
     * when the returned code equals this one.
     */
    private static final int RC_SIGN_IN = 9000;
    /**
     * Optional intent extra that replaces the toolbar title. When it is absent, onCreate falls
     * back to the default social network title string.
     */
    public static final String ARGS_TITLE = SocialNetworksActivity.class.getCanonicalName() +
            "#ARGS_TITLE";
    /**
     * Boolean intent extra. When true, the continue bar is visible and tapping an already linked
     * network only shows a toast. addSocialNetwork also passes this flag to the server, and
     * neither upload listener opens the settings screen afterwards.
     */
    public static final String ARGS_FROM_ONBOARDING = SocialNetworksActivity.class.getCanonicalName() +
            "#ARGS_FROM_ONBOARDING";
    /**
     * Request code for the per-network settings screen. A RESULT_OK return makes onActivityResult
     * reload the list.
     */
    private static final int REQUEST_CODE_VISIT_SETTINGS_SOCIAL_NETWORK = 19192;
    /**
     * One above the settings code, so onActivityResult can tell the two results apart. Used only
     * the first time the contacts screen is opened.
     */
    private static final int REQUEST_CODE_CONTACTS_FOR_FIRST_TIME = REQUEST_CODE_VISIT_SETTINGS_SOCIAL_NETWORK + 1;
    /**
     * Matched in onRequestPermissionsResult to recognise the READ_CONTACTS request started by
     * loadContacts.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 209;
    /**
     * Tracks the two-step Facebook login. It stays false during the read-permission login and
     * becomes true once the publish-permission request starts. manageLoginResultByFacebook,
     * onCancel and some onError paths set it back to false.
     */
    boolean publishPermissionsRequested = false;

    @BindView(R.id.recyclerview_social_networks)
    EmptyRecyclerView mRecyclerViewSocialNetworks;
    @BindView(R.id.swiperefreshlayout_social_newtorks)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.layout_bottom_button_onboarding)
    LinearLayout mLayoutButton;
    /**
     * Copied once from ARGS_FROM_ONBOARDING in onCreate and read by the click handlers and the
     * upload listeners.
     */
    private boolean mFromOnboarding;
    private SocialNetworkAdapter mAdapter;

    private CallbackManager mCallbackManager;
    private LoginManager mLoginManagerFacebook;
    /**
     * Holds the read-permission result from the first Facebook step. If the publish step is then
     * cancelled, onCancel can still submit this token.
     */
    private LoginResult readResultSuccess;
    private TwitterLoginButton mTwitterButton;
    /**
     * Mode read by the Twitter callback. The callback is created only once, together with the
     * button, so it reads this field instead of capturing the mode of the first call.
     */
    private ManageSocialNetwork mTwitterManageSocialNetwork;
    /**
     * Built lazily, once, by initApiClientGoogle. signOutGoogle returns early while this is null
     * or not connected.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Name of the provider whose login is waiting for an activity result ("twitter", "facebook" or
     * "google"), or null. While it is set, onActivityResult forwards every result to that provider
     * and skips the settings and contacts cases, so failure paths clear it.
     */
    private String mSocialNetworkLoginInProgress;

    /**
     * When true, a successful Google sign-in calls updateSocialNetwork instead of
     * addSocialNetwork. onSocialNetworkWithWarning sets it and the add path in
     * onSocialNetworkClicked clears it.
     */
    private boolean mNeedUpdateGoogle = false;
    /**
     * Guards the single retry after a revoked-token error. manageErrorVolley sets it before
     * retrying and clears it when the retry fails again.
     */
    private boolean mReloadOnRequestGoogle = false;

    @OnClick(R.id.text_view_onboarding_continue)
    void onSendMessageClicked(View v) {
        // When WalkthrowActivity.isNewUser is set, the screen hands RESULT_OK back to its caller
        // and closes. Otherwise it blocks the button briefly against double taps, opens the photo
        // onboarding step with CLEAR_TOP and closes.
        if (WalkthrowActivity.isNewUser) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ViewHelper.blockViewShortTime(v);
            Intent intent = new Intent(this, AddPhotoOnBoardingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_networks);
        ButterKnife.bind(this);
        GATracker.trackScreen(this, "Social_Networks");
        AmplitudeTracker.trackEvent("Social_Networks");
        setActionBar(R.id.toolbar_app);
        updateFont((Toolbar) findViewById(R.id.toolbar_app));
        showHomeUpButton();
        if (getIntent().getStringExtra(ARGS_TITLE) != null) {
            setTitle(getIntent().getStringExtra(ARGS_TITLE));
        } else {
            setTitle(getString(R.string.social_network_title));
        }
        mFromOnboarding = getIntent().getBooleanExtra(ARGS_FROM_ONBOARDING, false);
        // The continue bar appears only when the screen was opened from onboarding.
        mLayoutButton.setVisibility(mFromOnboarding ? View.VISIBLE : View.GONE);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mAdapter = new SocialNetworkAdapter(this);
        mRecyclerViewSocialNetworks.setAdapter(mAdapter);
        mRecyclerViewSocialNetworks.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Any Facebook session is cleared only on a fresh start, not when the activity is
        // recreated from saved state. The list is fetched in both cases.
        if (savedInstanceState == null) logOutFacebook();
        getSocialNetworks();
    }

    /**
     * Loads the linked networks from the server. When the network check fails, the screen closes
     * at once. Otherwise the refresh spinner runs until the response arrives and setList fills the
     * adapter. A failed request closes the screen and shows a network error toast.
     */
    private void getSocialNetworks() {
        if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
            finish();
            return;
        }
        // Starts the spinner only if it is not already running, for example after a swipe has
        // already started it.
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        UsersApiServer.getSocialNetworks(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                setList(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Any failure to load the list closes the whole screen instead of leaving it
                // empty.
                finish();
                Crashlytics.logException(error);
                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Parses the "data" array into SocialNetwork objects and chooses the adapter contents by
     * count. An empty array gives the three placeholders, exactly three entries are shown as they
     * come, and any other count is merged into the placeholders by type. For example, a response
     * holding only a facebook entry has size 1, so the default branch yields twitter placeholder,
     * server facebook, google placeholder. If any item fails to map, the exception skips setData,
     * so the adapter keeps its previous rows and the error is only logged.
     */
    private void setList(String result) {
        try {
            JSONArray array = new JSONObject(result).getJSONArray("data");
            if (array != null) {
                ArrayList<SocialNetwork> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(JacksonMapper.objectOrThrow(array.get(i).toString(), SocialNetwork.class));
                }
                if (list != null) {
                    switch (list.size()) {
                        case 0:
                            mAdapter.setData(getAllSocialNetworks());
                            break;
                        case 3:
                            mAdapter.setData(list);
                            break;
                        default:
                            mAdapter.setData(getAllSocialNetworksExclude(list));
                            break;
                    }
                } else {
                    mAdapter.setData(getAllSocialNetworks());
                }
            } else {
                mAdapter.setData(getAllSocialNetworks());
            }

            // Appended after setData, so the contacts row always sits after the network rows,
            // whichever branch ran.
            mAdapter.addItem(new SocialNetwork("contacts"));

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onRefresh() {
        getSocialNetworks();
    }

    @Override
    public void onSocialNetworkClicked(SocialNetwork data, final int position) {
        // A non-empty config marks a network as already linked. Outside onboarding this opens its
        // settings screen for a result; during onboarding it only shows a toast with the
        // capitalised type. Any other row starts the provider login in ADD mode, or the contacts
        // flow for the contacts row.
        if (data == null) return;
        if (data.getConfig() != null && !data.getConfig().isEmpty()) {
            if (!mFromOnboarding) {
                Intent intent = new Intent(this, SocialNetworkSettingsActivity.class);
                intent.putExtra(SocialNetworkSettingsActivity.EXTRA_SOCIAL_NETWORK, data);
                intent.putExtra(SocialNetworkSettingsActivity.EXTRA_FROM_ONBOARDING, mFromOnboarding);
                startActivityForResult(intent, REQUEST_CODE_VISIT_SETTINGS_SOCIAL_NETWORK);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.social_network_deleted_is_added,
                        TextHelper.capitalize(data.getType())), Toast.LENGTH_SHORT).show();
            }
        } else {
            switch (data.getType()) {
                case "twitter":
                    GATracker.trackEvent(getApplicationContext(), "sync_social_network", "social_network_twitter");
                    loadTwitter(ManageSocialNetwork.ADD);
                    break;
                case "facebook":
                    GATracker.trackEvent(getApplicationContext(), "sync_social_network", "social_network_facebook");
                    loadFacebook(ManageSocialNetwork.ADD);
                    break;
                case "google":
                    GATracker.trackEvent(getApplicationContext(), "sync_social_network", "social_network_google");
                    // Adding Google clears both Google flags, so an earlier update or retry state
                    // does not carry over. Any connected Google session is signed out before the
                    // new sign-in starts.
                    mNeedUpdateGoogle = false;
                    mReloadOnRequestGoogle = false;
                    signOutGoogle();
                    loadGoogle();
                    break;
                case "contacts":
                    GATracker.trackEvent(getApplicationContext(), "sync_social_network", "social_network_contacts");
                    loadContacts();
                    break;
            }
        }
    }

    @Override
    public void onSocialNetworkWithWarning(SocialNetwork data, int position, int icon) {
        // Only warning icon value 1 is acted on. It restarts the provider login in UPDATE mode, so
        // the result goes to updateSocialNetwork. For Google, no sign-out happens first and the
        // retry flag is left as it is. Contacts and unknown types do nothing.
        if (icon != 1) return;
        if (data == null) return;
        if (data.getType() == null) return;
        switch (data.getType()) {
            case "twitter":
                loadTwitter(ManageSocialNetwork.UPDATE);
                break;
            case "facebook":
                loadFacebook(ManageSocialNetwork.UPDATE);
                break;
            case "google":
                mNeedUpdateGoogle = true;
                loadGoogle();
                break;
        }
    }

    /**
     * Chooses whether a completed login is sent to the server as a new link (addSocialNetwork) or
     * as renewed credentials (updateSocialNetwork).
     */
    private enum ManageSocialNetwork {
        ADD,
        UPDATE
    }

    /**
     * Uploads renewed credentials while a loading dialog is shown. Facebook passes expires in
     * seconds, while Twitter and Google pass 0. Twitter puts the username in tokenSecret, and
     * Google puts the display name there. On success, the list reloads, the local Facebook and
     * Google sessions are dropped, and the returned "data" object opens its settings screen
     * outside onboarding. An event is then tracked by type, followed by a success toast named
     * after the socialNetwork argument.
     */
    private void updateSocialNetwork(final String socialNetwork, final String socialNetworkId, final String token, final long expires,
                                     final String secret, final String tokenSecret) {
        showDialog(getString(R.string.loading), true);
        UsersApiServer.updateSocialNetwork(socialNetwork, socialNetworkId, token,
                expires, secret, tokenSecret, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            getSocialNetworks();
                            logOutFacebook();
                            signOutGoogle();
                            // With an empty body, nothing is parsed and no settings screen opens,
                            // but the success toast is still shown.
                            if ((response != null) && !response.isEmpty()) {
                                SocialNetwork socialNetworkResponse = JacksonMapper.objectOrThrow(
                                        new JSONObject(response).getJSONObject("data").toString(), SocialNetwork.class);
                                if (!mFromOnboarding) {
                                    Intent intent = new Intent(getApplicationContext(), SocialNetworkSettingsActivity.class);
                                    intent.putExtra(SocialNetworkSettingsActivity.EXTRA_SOCIAL_NETWORK, socialNetworkResponse);
                                    intent.putExtra(SocialNetworkSettingsActivity.EXTRA_FROM_ONBOARDING, mFromOnboarding);
                                    startActivityForResult(intent, REQUEST_CODE_VISIT_SETTINGS_SOCIAL_NETWORK);
                                }
                                String type = socialNetworkResponse.getType();
                                switch (type) {
                                    case "twitter":
                                        GATracker.trackEvent(getApplicationContext(), "renew_credentials_social_network",
                                                "successful_social_network_twitter");
                                        break;
                                    case "facebook":
                                        GATracker.trackEvent(getApplicationContext(), "renew_credentials_social_network",
                                                "successful_social_network_facebook");
                                        break;
                                    case "google":
                                        GATracker.trackEvent(getApplicationContext(), "renew_credentials_social_network",
                                                "successful_social_network_google");
                                        break;
                                }
                            }
                            Toast.makeText(getApplicationContext(), getString(R.string.
                                    social_network_added_successfully, TextHelper.capitalize(socialNetwork)), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // Reached when the response cannot be parsed, after the list reload
                            // has already started. The login marker is cleared, the Facebook
                            // session is dropped for Facebook, and an unknown-error toast replaces
                            // the success toast.
                            mSocialNetworkLoginInProgress = null;
                            if ((socialNetwork != null) && socialNetwork.equals("facebook")) {
                                switch (socialNetwork) {
                                    case "facebook":
                                        logOutFacebook();
                                        break;
                                    case "google":
                                        signOutGoogle();
                                        break;
                                }
                            }

                            e.printStackTrace();
                            Crashlytics.logException(e);
                            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Facebook failures drop the session and show a network toast. Google
                        // failures go to manageErrorVolley, which may start one more sign-in. For
                        // Twitter, only the dialog is closed and the error logged.
                        mSocialNetworkLoginInProgress = null;
                        dismissDialog();
                        Crashlytics.logException(error);
                        if (socialNetwork != null) switch (socialNetwork) {
                            case "facebook":
                                logOutFacebook();
                                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                                break;
                            case "google":
                                manageErrorVolley(error);
                                break;
                        }
                    }
                }, TAG);
    }

    /**
     * Links a new account with the same arguments as updateSocialNetwork, plus mFromOnboarding for
     * the server. On success the list reloads, both sessions are dropped, and a
     * "synced_social_network" event is tracked. Outside onboarding, the returned network's
     * settings screen then opens. Parse failures are handled as in updateSocialNetwork.
     */
    private void addSocialNetwork(final String socialNetwork, final String socialNetworkId, final String token, final long expires,
                                  final String secret, final String tokenSecret) {
        showDialog(getString(R.string.loading), true);
        UsersApiServer.addSocialNetwork(socialNetwork, socialNetworkId, token,
                expires, secret, tokenSecret, mFromOnboarding, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            getSocialNetworks();
                            logOutFacebook();
                            signOutGoogle();
                            if ((response != null) && !response.isEmpty()) {
                                SocialNetwork socialNetworkResponse = JacksonMapper.objectOrThrow(
                                        new JSONObject(response).getJSONObject("data").toString(), SocialNetwork.class);
                                String type = socialNetworkResponse.getType();
                                switch (type) {
                                    case "twitter":
                                        GATracker.trackEvent(getApplicationContext(), "synced_social_network",
                                                "successful_social_network_twitter");
                                        break;
                                    case "facebook":
                                        GATracker.trackEvent(getApplicationContext(), "synced_social_network",
                                                "successful_social_network_facebook");
                                        break;
                                    case "google":
                                        GATracker.trackEvent(getApplicationContext(), "synced_social_network",
                                                "successful_social_network_google");
                                        break;
                                }
                                if (!mFromOnboarding) {
                                    Intent intent = new Intent(getApplicationContext(), SocialNetworkSettingsActivity.class);
                                    intent.putExtra(SocialNetworkSettingsActivity.EXTRA_SOCIAL_NETWORK, socialNetworkResponse);
                                    intent.putExtra(SocialNetworkSettingsActivity.EXTRA_FROM_ONBOARDING, mFromOnboarding);
                                    startActivityForResult(intent, REQUEST_CODE_VISIT_SETTINGS_SOCIAL_NETWORK);
                                }

                            }
                            Toast.makeText(getApplicationContext(), getString(R.string.
                                    social_network_added_successfully, TextHelper.capitalize(socialNetwork)), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            mSocialNetworkLoginInProgress = null;
                            if ((socialNetwork != null) && socialNetwork.equals("facebook")) {
                                switch (socialNetwork) {
                                    case "facebook":
                                        logOutFacebook();
                                        break;
                                    case "google":
                                        signOutGoogle();
                                        break;
                                }
                            }

                            e.printStackTrace();
                            Crashlytics.logException(e);
                            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Twitter and Facebook clear the login marker here, while Google leaves
                        // that to manageErrorVolley. The dialog is dismissed only after the
                        // switch, so a Google retry can start before the loading dialog closes.
                        if (socialNetwork != null) switch (socialNetwork) {
                            case "twitter":
                                mSocialNetworkLoginInProgress = null;
                                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                                break;
                            case "facebook":
                                mSocialNetworkLoginInProgress = null;
                                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                                logOutFacebook();
                                break;
                            case "google":
                                manageErrorVolley(error);
                                break;
                        }
                        dismissDialog();
                        Crashlytics.logException(error);
                    }
                }, TAG);

    }

    private void manageErrorVolley(VolleyError error) {
        // Handles a failed Google upload. On every path the error is passed to
        // NetworkHelper.showAppDev, then a network toast is shown, the marker is cleared and
        // Google is signed out. The one exception is the first time the body's "data" equals
        // TOKEN_REVOKED, when loadGoogle runs again with mNeedUpdateGoogle unchanged. For example,
        // a first revoked error finds the flag false, sets it and retries; a second revoked error
        // finds it true, clears it and gives up.
        NetworkHelper.showAppDev(TAG, error);
        if (error == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            mSocialNetworkLoginInProgress = null;
            signOutGoogle();
            return;
        }
        if (error.networkResponse == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            mSocialNetworkLoginInProgress = null;
            signOutGoogle();
            return;
        }
        NetworkResponse networkResponse = error.networkResponse;
        // The raw response bytes are decoded with the platform default charset before trimMessage
        // extracts the "data" value. A null result is treated like any other error.
        String responseBody = new String(networkResponse.data);
        String message = trimMessage(responseBody, "data");
        if (message != null) {
            if (message.equals(ERROR_REFRESH_TOKEN_GOOGLE_NOT_FOUND)) {
                // A revoked token gets one new sign-in attempt before giving up
                if (!mReloadOnRequestGoogle) {
                    mReloadOnRequestGoogle = true;
                    loadGoogle();
                } else {
                    mReloadOnRequestGoogle = false;
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    mSocialNetworkLoginInProgress = null;
                    signOutGoogle();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                mSocialNetworkLoginInProgress = null;
                signOutGoogle();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            mSocialNetworkLoginInProgress = null;
            signOutGoogle();
        }
    }

    /**
     * Facebook Related Code
     */

    private void logOutFacebook() {
        // Drops the callback manager as well as the Facebook session, so loadFacebook always
        // creates a fresh CallbackManager for the next login.
        mCallbackManager = null;
        AccessAppActivity.clearFbSession();
    }

    /**
     * Second Facebook step, reusing the LoginManager and callback set up in loadFacebook. Its
     * outcome arrives through the same registered callback, and publishPermissionsRequested tells
     * the two steps apart.
     */
    private void requestPublishActionFacebook() {
        mLoginManagerFacebook.logInWithPublishPermissions(this, Arrays.asList(
                "publish_actions"
        ));
    }

    private void loadFacebook(final ManageSocialNetwork manageSocialNetwork) {
        // Initializes the Facebook SDK on first use, then marks "facebook" as in progress so
        // onActivityResult feeds results to mCallbackManager. The callback is registered right
        // after the login starts, which works because the result only arrives later through
        // onActivityResult. The first success requests publish permission, and the second success
        // submits the token.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
            AppEventsLogger.activateApp(this);
        }

        mSocialNetworkLoginInProgress = "facebook";
        // A new callback manager for every login attempt. onActivityResult feeds it the login
        // result while the marker is "facebook".
        mCallbackManager = CallbackManager.Factory.create();
        mLoginManagerFacebook = LoginManager.getInstance();
        mLoginManagerFacebook.logInWithReadPermissions(this, Arrays.asList(
                "public_profile",
                "email",
                "user_birthday",
                "user_friends",
                "user_gender"
        ));

        mLoginManagerFacebook.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The read login is followed by a publish permission request
                if (!publishPermissionsRequested) {
                    readResultSuccess = loginResult;
                    publishPermissionsRequested = true;
                    requestPublishActionFacebook();
                    return;
                }
                // The second success follows the publish request. It replaces the stored read
                // result, and the newer token is submitted.
                readResultSuccess = loginResult;
                manageLoginResultByFacebook(loginResult, manageSocialNetwork);
            }

            @Override
            public void onCancel() {
                ViewHelper.hideKeyboard(SocialNetworksActivity.this);
                mSocialNetworkLoginInProgress = null;
                // Cancelling the publish step still links the account with the token from the read
                // step. Cancelling the read step only drops the session.
                if (publishPermissionsRequested) {
                    if (readResultSuccess != null) {
                        manageLoginResultByFacebook(readResultSuccess, manageSocialNetwork);
                    } else {
                        logOutFacebook();
                    }
                } else {
                    logOutFacebook();
                }
                // Reset after either kind of cancel, so the next attempt starts again at the read
                // step.
                publishPermissionsRequested = false;
            }

            @Override
            public void onError(FacebookException error) {
                // During the publish step, an error with a stored read result is only logged and
                // the session dropped, with no toast. With no stored read result, this branch
                // changes nothing.
                if (publishPermissionsRequested) {
                    if (readResultSuccess != null) {
                        logOutFacebook();
                        ViewHelper.hideKeyboard(SocialNetworksActivity.this);
                        Crashlytics.logException(error);
                        error.printStackTrace();
                        mSocialNetworkLoginInProgress = null;
                        publishPermissionsRequested = false;
                    }
                } else {
                    // An error in the read step drops the session and shows an unknown-error
                    // toast.
                    logOutFacebook();
                    ViewHelper.hideKeyboard(SocialNetworksActivity.this);
                    Crashlytics.logException(error);
                    mSocialNetworkLoginInProgress = null;
                    ToastUtil.getToastErrorUnknown(getApplicationContext()).show();
                }
            }
        });
    }

    private void manageLoginResultByFacebook(final LoginResult loginResult, final ManageSocialNetwork manageSocialNetwork) {
        // Resets the step flag first, then checks that the token is present and non-empty before
        // requesting the user's graph "me" object. When that request completes, the Facebook id
        // and token go to add or update. The expiry Date is converted from milliseconds to
        // seconds; for example, getTime() of 86,400,000 sends 86,400. A missing expiry sends 0,
        // and a missing id sends an empty string.
        publishPermissionsRequested = false;
        if ((loginResult != null) && (loginResult.getAccessToken() != null) && (loginResult.getAccessToken().getToken() != null) &&
                !loginResult.getAccessToken().getToken().isEmpty()) {
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                // Checks the SDK's current access token rather than the token in
                                // loginResult. Without one, nothing is uploaded and only an
                                // unknown-error toast appears.
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    Log.v(TAG, response.toString());
                                    if (object != null) {
                                        String facebookId = (object.has("id") ? object.getString("id") : "");
                                        if (manageSocialNetwork == ManageSocialNetwork.ADD) {
                                            addSocialNetwork("facebook", facebookId, loginResult.getAccessToken().getToken(),
                                                    (loginResult.getAccessToken().getExpires() != null ? loginResult.getAccessToken().getExpires().getTime() / 1000 :
                                                            0), null, null);
                                        } else {
                                            updateSocialNetwork("facebook", facebookId, loginResult.getAccessToken().getToken(),
                                                    (loginResult.getAccessToken().getExpires() != null ? loginResult.getAccessToken().getExpires().getTime() / 1000 :
                                                            0), null, null);
                                        }
                                    } else {
                                        ToastUtil.getToastErrorUnknown(getApplicationContext()).show();
                                        Crashlytics.log("Error requesting Me to Facebook - onFacebookLogin (object status facebook is null)");
                                    }
                                } else {
                                    ToastUtil.getToastErrorUnknown(getApplicationContext()).show();
                                    Crashlytics.log("Error requesting Me to Facebook - onFacebookLogin (AccessToken is null)");
                                }
                            } catch (Exception ex) {
                                logOutFacebook();
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                                ToastUtil.getToastErrorUnknown(getApplicationContext()).show();
                            } finally {
                                // Runs on every outcome of the graph callback, so the marker is
                                // cleared whether or not an upload was started.
                                mSocialNetworkLoginInProgress = null;
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Several profile fields are requested, but only "id" is read in the callback.
            parameters.putString("fields", "id,name,email,gender,birthday,locale");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            mSocialNetworkLoginInProgress = null;
            logOutFacebook();
            Crashlytics.log("Error requesting Me to Facebook - onFacebookLogin (login result status facebook is null)");
            ToastUtil.getToastErrorUnknown(getApplicationContext()).show();
        }
    }

    /**
     * Twitter Related Code
     */

    private void loadTwitter(final ManageSocialNetwork manageSocialNetwork) {
        // Twitter.initialize runs on every call. The hidden login button and its callback are
        // built only on the first call, and the callback reads the mode stored here. performClick
        // starts the login, and the result returns through onActivityResult while the marker is
        // "twitter".
        Twitter.initialize(this);
        mTwitterManageSocialNetwork = manageSocialNetwork;
        if (mTwitterButton == null) {
            mTwitterButton = new TwitterLoginButton(this);
            mTwitterButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // The marker is cleared before uploading, so server errors are handled by the
                    // add and update listeners.
                    mSocialNetworkLoginInProgress = null;

                    if (mTwitterManageSocialNetwork == ManageSocialNetwork.ADD) {
                        // Twitter sends no expiry (0), passes the token secret as secret, and
                        // passes the username in the tokenSecret parameter.
                        addSocialNetwork("twitter", String.valueOf(result.data.getUserId()), result.data.getAuthToken().token,
                                0, result.data.getAuthToken().secret, result.data.getUserName());
                    } else {
                        updateSocialNetwork("twitter", String.valueOf(result.data.getUserId()), result.data.getAuthToken().token,
                                0, result.data.getAuthToken().secret, result.data.getUserName());
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    mSocialNetworkLoginInProgress = null;
                }
            });
        }
        // Set after the button exists and before performClick, so the login result is routed to
        // mTwitterButton.
        mSocialNetworkLoginInProgress = "twitter";
        if (mTwitterButton != null) mTwitterButton.performClick();
    }


    /**
     * Google Related Code
     */

    private void loadGoogle() {
        // Marks "google" as in progress before building the client and launching the sign-in
        // screen. The result is matched by RC_SIGN_IN in onActivityResult. manageErrorVolley also
        // calls this for its single retry.
        mSocialNetworkLoginInProgress = "google";

        initApiClientGoogle();

        LogUtils.LOGD(TAG, "Google Login: onGoogleLoginClicked");
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }

    private void initApiClientGoogle() {
        // The client is built only once. It requests email, a server auth code for the configured
        // client id without forcing a refresh-token code, and the listed scopes. enableAutoManage
        // ties the connection to this activity's lifecycle and reports failures to
        // onConnectionFailed.
        if (mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestServerAuthCode(getString(R.string.google_sing_in_client_id), false)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"),
                            new Scope("https://www.googleapis.com/auth/plus.me"),
                            new Scope("https://www.googleapis.com/auth/userinfo.email"),
                            new Scope("https://www.googleapis.com/auth/userinfo.profile"),
                            new Scope("https://www.googleapis.com/auth/contacts.readonly"))
                    .build();

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    private void loadContacts() {
        // Both branches request the same permission, so the rationale check does not change
        // behaviour. When the permission is already granted, the contacts screen opens at once;
        // otherwise onRequestPermissionsResult opens it after a grant.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            goToScreenContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // Only a granted contacts request opens the screen. A denial, or an empty result
                // array from an interrupted request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToScreenContacts();
                }
            }
        }
    }

    private void goToScreenContacts() {
        Intent intent = new Intent(getApplicationContext(), ContactsSocialNetworkActivity.class);
        // On first use, the contacts screen is opened for a result so that onActivityResult can
        // redraw the contacts row on return. After that it is opened without a result.
        if (AppPreferences.isContactsSocialNetworkUsed()) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, REQUEST_CODE_CONTACTS_FOR_FIRST_TIME);
        }
    }

    private ArrayList<SocialNetwork> getAllSocialNetworksExclude(ArrayList<SocialNetwork> socialNetworksExclude) {
        // Starts from the three placeholders and replaces each one with the server entry of the
        // same type, keeping the twitter, facebook, google order. For example, server entries for
        // google and twitter give server twitter, facebook placeholder, server google. Entries of
        // any other type, or with a null type, are dropped. If two entries share a type, the later
        // one wins. Null or empty input returns the plain placeholders.
        ArrayList<SocialNetwork> list = getAllSocialNetworks();
        if ((socialNetworksExclude != null) && (socialNetworksExclude.size() != 0)) {
            ArrayList<SocialNetwork> socialNetworksIn = new ArrayList<>(socialNetworksExclude);
            for (SocialNetwork socialNetwork : socialNetworksIn) {
                for (int i = 0; i <= list.size() - 1; i++) {
                    if (list.get(i).getType() != null && list.get(i).getType().equals(socialNetwork.getType())) {
                        list.set(i, socialNetwork);
                        break;
                    }
                }
            }
        }
        return list;
    }

    private ArrayList<SocialNetwork> getAllSocialNetworks() {
        // New placeholder objects are built on every call, always in the same order: twitter,
        // facebook, google.
        ArrayList<SocialNetwork> socialNetworks = new ArrayList<>();
        SocialNetwork twitter = new SocialNetwork("twitter");
        SocialNetwork facebook = new SocialNetwork("facebook");
        SocialNetwork google = new SocialNetwork("google");

        socialNetworks.add(twitter);
        socialNetworks.add(facebook);
        socialNetworks.add(google);

        return socialNetworks;
    }

    /**
     * Hands the result to the social network login in progress, otherwise
     * handles the results of the settings and contacts screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While a login is in progress, every result, whatever its request code, is forwarded to
        // that provider, so settings and contacts results arriving then are not handled here.
        // Twitter and Facebook clear the marker in their own callbacks, while Google clears it
        // here after any result.
        super.onActivityResult(requestCode, resultCode, data);
        if (mSocialNetworkLoginInProgress != null) {
            switch (mSocialNetworkLoginInProgress) {
                case "twitter":
                    mTwitterButton.onActivityResult(requestCode, resultCode, data);
                    break;
                case "facebook":
                    mCallbackManager.onActivityResult(requestCode, resultCode, data);
                    break;
                case "google":
                    // Only an RC_SIGN_IN result is parsed, but the marker is cleared for any
                    // request code.
                    if (requestCode == RC_SIGN_IN) {
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(result);
                    }
                    mSocialNetworkLoginInProgress = null;
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_VISIT_SETTINGS_SOCIAL_NETWORK:
                    // Only an OK result from the settings screen reloads the list.
                    if (resultCode == RESULT_OK) {
                        getSocialNetworks();
                    }
                    break;
                case REQUEST_CODE_CONTACTS_FOR_FIRST_TIME:
                    // The first-use contacts screen redraws the contacts row for any result code.
                    updateSocialNetworkItemInAdapter();
                    break;
            }
        }
    }

    private void updateSocialNetworkItemInAdapter() {
        if (mAdapter != null) {
            // Scans every adapter row and asks the adapter to rebind each row whose type is
            // "contacts".
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.getItem(i) != null && mAdapter.getItem(i).getType().equals("contacts")) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**********
     * Google **
     **********/

    private void handleSignInResult(GoogleSignInResult result) {
        // The server auth code is sent as the token, the account id as the network id, and the
        // display name in the tokenSecret slot, with expiry 0. mNeedUpdateGoogle chooses between
        // update and add. A successful sign-in without a server auth code only signs out.
        if (result.isSuccess()) {
            // Signed in successfully, send the server auth code to the backend.
            GoogleSignInAccount acct = result.getSignInAccount();
            if ((acct != null) && (acct.getServerAuthCode() != null)) {
                if (mNeedUpdateGoogle) {
                    updateSocialNetwork("google", acct.getId(), acct.getServerAuthCode(), 0, null, acct.getDisplayName());
                } else {
                    addSocialNetwork("google", acct.getId(), acct.getServerAuthCode(), 0, null, acct.getDisplayName());
                }
            } else {
                signOutGoogle();
            }
        } else {
            // Sign-in failed; no error is shown when the user cancelled (12501).
            signOutGoogle();
            mSocialNetworkLoginInProgress = null;
            // A failure with no status object also shows no toast.
            if ((result.getStatus() != null) && (result.getStatus().getStatusCode() != 12501)) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Reached through enableAutoManage when the Google client cannot connect. The marker is
        // cleared so later results reach the settings and contacts cases, and signOutGoogle
        // returns early unless the client is connected.
        Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        mSocialNetworkLoginInProgress = null;
        signOutGoogle();
    }

    private void signOutGoogle() {
        // Signs out only a built and connected client. The result callback ignores the status, so
        // callers continue without waiting for the sign-out to finish.
        if ((mGoogleApiClient == null) || (!mGoogleApiClient.isConnected())) return;
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {

            }
        });
    }
}
