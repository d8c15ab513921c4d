/*
 * Runs the app's entry flow: a splash fragment plays, and when its animation ends the stored token
 * decides whether to jump straight to the main screen, fetch the user again from the server, or
 * wipe login data and show the login screens. Login can go through Facebook (a Graph "me"
 * request), Google (runtime permissions, then a GoogleApiClient connect with resolution retries)
 * or email; the Facebook and Google paths store profile data in the shared LoginServicesManager
 * before calling LoginManager. LoginManager reports back through onAlterioLoginListener, and
 * onAccessGranted then opens the walkthrough for new users or MainActivity for returning ones,
 * clearing the task. Shared text or images and a push-notification flag from the launch intent are
 * carried to whichever screen opens next, while the static flags sActivityStarted and sLogout are
 * shared across instances.
 */
package com.alterio.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.onesignal.OneSignal;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.activeandroid.query.Delete;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.SecurityHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.server.UsersApiServer;
import com.alterio.manager.LoginManager;
import com.alterio.manager.LoginServicesManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.tracking.models.LocationsTrack;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.AlterioProgressDialog;
import com.alterio.ui.globalraces.GlobalRaceDetailsActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.utils.LogUtils;
import com.alterio.ws.UpdateStaticInfoService;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class AccessAppActivity extends FragmentActivity
        implements LoginContainerFragment.OnLoginListener,
        OnAccessListener, GoogleApiClient.ConnectionCallbacks, SplashPageFragment.OnAnimationFinishonListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startIntentSenderForResult when a Google connection failure has a
     * resolution; onActivityResult matches it to resume the connect.
     */
    private final static int GOOGLE_REQUEST_CODE = 9000;

    /**
     * Key read in userHaveToken; when its boolean is true, sLogout is set and the locally stored
     * user is not reused.
     */
    public final static String EXTRA_LOGOUT = AccessAppActivity.class.getPackage() + "extra_logout";

    /**
     * Static, so it outlives this instance within the process; it is set in onCreate and not
     * cleared in this class, so a later instance launched with FLAG_ACTIVITY_REORDER_TO_FRONT
     * closes itself at once.
     */
    public static boolean sActivityStarted;
    /**
     * When true, landing analytics are skipped, a stored user is re-fetched instead of reused, and
     * onConnected signs out of Google instead of logging in; onGoogleLogin and onDestroy reset it
     * to false.
     */
    public static boolean sLogout;

    private final String TAG = AccessAppActivity.class.getSimpleName();
    /**
     * Request code for the combined READ_CONTACTS and GET_ACCOUNTS request, matched in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 199;

    /**
     * Built lazily on the first showLoadDialog call and reused for every later show and hide.
     */
    private AlterioProgressDialog mProgressDialog;
    private LoginServicesManager loginServicesManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while the Google resolution activity is open; onConnectionFailed ignores failures
     * meanwhile so a second resolution is not launched on top of the first.
     */
    private boolean mIntentInProgress;
    /**
     * Set when the user asked for Google login; only then does onConnectionFailed drive
     * resolveSignInError, and onActivityResult clears it when the resolution is cancelled.
     */
    private boolean mSignInClicked;
    /**
     * Copied from LoginManager's success callback; onAccessGranted uses it to pick
     * WalkthrowActivity over MainActivity.
     */
    private boolean isNewUser = false;

    /**
     * Last failed Google connection result, kept so the next resolveSignInError call can launch
     * its resolution instead of reconnecting blindly.
     */
    private ConnectionResult gPlusConnectionResult;

    private Snackbar snackbar;

    /**
     * Makes the splash landing event fire once even when check() reruns through the snackbar
     * retry; onDestroy resets it.
     */
    private boolean mAnalyticsSplashSended = false;

    /**
     * Forwarded as "extra_from_notification" to the next screen by onAccessGranted or
     * manageIntent, then cleared by onAccessGranted so it is passed once.
     */
    private boolean fromPushNotification = false;

    /**
     * Lets displayFragment give the first LoginContainerFragment a slide-in-from-top entry and
     * later ones no entry animation.
     */
    private boolean firstOpenFragmentInit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_app);

        overridePendingTransition(R.anim.anim_clockwise, R.anim.anim_clockwise);

        // A new instance created while sActivityStarted is already true, from an intent carrying
        // FLAG_ACTIVITY_REORDER_TO_FRONT, finishes before showing anything.
        if (sActivityStarted && getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            finish();
            return;
        }

        sActivityStarted = true;

        UpdateStaticInfoService.startAction(getApplicationContext());
        // Only the presence of the key matters here, not its value.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_from_notification")) {
            fromPushNotification = true;
        }

        // SDKs and the Google client are not set up here; that waits until the splash reports its
        // animation end and userHaveToken decides a login is needed.
        displayFragment(SplashPageFragment.newInstance(), null);
    }

    /**
     * Called only from resetLogin; it must run before any Google login, because mGoogleApiClient
     * is built here and used by onGoogleLogin, checkPermissions and the permission callback. The
     * client is built but not connected; connecting starts in resolveSignInError.
     */
    private void initialize() {
        AlterioApiHandler.getInstance(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        loginServicesManager = LoginServicesManager.getInstance();

        // The same listener instance is removed in onDestroy, so registration and removal pair up
        // across this activity's life.
        LoginManager.getInstance(this).registerListener(onAlterioLoginListener);

        check();


        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

    }

    /**
     * Without a network, shows an indefinite snackbar whose retry action calls check() again, so
     * the login screen appears only once a network is found; with a network it sends the splash
     * event at most once and shows LoginContainerFragment.
     */
    private void check() {
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            snackbar = Snackbar.make(findViewById(R.id.background_access_app), getString(R.string.error_network_small), Snackbar.LENGTH_INDEFINITE).setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry))
                    .setAction(getString(R.string.error_network_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            // The snackbar is dismissed before rechecking so a still-offline
                            // result can show a fresh one.
                            snackbar.dismiss();
                            check();
                        }
                    });

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.green_wasabi));
            snackbar.show();

        } else {
            // The landing event is skipped when arriving from a sign-out.
            if (!mAnalyticsSplashSended && !sLogout) {
                AmplitudeTracker.trackEventExcellence(AmplitudeConstants.LANDING_SPLASH);
                mAnalyticsSplashSended = true;
            }
            displayFragment(LoginContainerFragment.newInstance(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onFacebookLogin(LoginResult loginResult, final boolean fromSignUp) {
        // The token must be present and non-empty; otherwise the failure is reported with code 1,
        // which returnErrorToFragment turns into the generic unknown-error toast.
        if (loginResult != null && loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null && !loginResult.getAccessToken().getToken().isEmpty()) {

            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            try {

                                // The callback runs later, so the SDK's current token is checked
                                // again; if it has been cleared meanwhile, the login stops with
                                // the same code 1 error.
                                if (AccessToken.getCurrentAccessToken() == null) {
                                    returnErrorToFragment(1, "Error requesting Me to Facebook");
                                    Crashlytics.log("Error requesting Me to Facebook - onFacebookLogin (AccessToken is null)");
                                    return;
                                }

                                Log.v("LoginActivity", response.toString());

                                if (object != null) {
                                    // Each field defaults to an empty string, so a field Facebook
                                    // did not return, such as a withheld email, is seen below as
                                    // "".
                                    String id = "";
                                    String name = "";
                                    String emailFb = "";
                                    String birthday = "";
                                    String gender = "";
                                    String locale = "";

                                    if (object.has("id")) {
                                        id = object.getString("id");
                                    }
                                    if (object.has("name")) {
                                        name = object.getString("name");
                                    }
                                    if (object.has("email")) {
                                        emailFb = object.getString("email");
                                    }
                                    if (object.has("birthday")) {
                                        birthday = object.getString("birthday");
                                    }
                                    if (object.has("gender")) {
                                        gender = object.getString("gender");
                                    }
                                    if (object.has("locale")) {
                                        locale = object.getString("locale");
                                    }

                                    // Declined-permission analytics are sent before the email
                                    // check, so they are recorded even when the login stops here.
                                    sendAnalyticsFacebook();

                                    // No email means no account can be made: the Facebook session
                                    // is logged out and a toast asks for the email field.
                                    if (emailFb == null || emailFb.isEmpty() || emailFb.equals("")) {
                                        clearFbSession();
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_login_form, getString(R.string.email)), Toast.LENGTH_SHORT).show();
                                    } else if (Utils.checkEmailWellFormed(getApplicationContext(), emailFb) && (birthday == null || birthday.isEmpty() || Utils.checkDob(getApplicationContext(), birthday, true))) {
                                        loginServicesManager = LoginServicesManager.getInstance();
                                        // The profile is stored in the shared LoginServicesManager
                                        // before loginWithFb is called, and the progress dialog
                                        // stays up until LoginManager calls back.
                                        loginServicesManager.addService("facebook", id, name, loginResult.getAccessToken().getToken(), name, birthday, null, null, gender, emailFb, locale, null);
                                        showLoadDialog();
                                        LoginManager.getInstance(AccessAppActivity.this).loginWithFb(fromSignUp);
                                    } else {
                                        // An invalid email or birthday logs out of Facebook
                                        // without any toast from this method.
                                        clearFbSession();
                                    }
                                } else {
                                    returnErrorToFragment(1, "Error requesting Me to Facebook");
                                    Crashlytics.log("Error requesting Me to Facebook - onFacebookLogin (object status facebook is null)");
                                }
                            } catch (Exception e) {
                                clearFbSession();
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                returnErrorToFragment(1, "Error requesting Me to Facebook");
                            }
                        }
                    });

            Bundle params = new Bundle();
            // Limits the Graph response to these six fields, matching the keys read in the
            // callback.
            params.putString("fields", "id,name,email,gender,birthday,locale");
            request.setParameters(params);
            request.executeAsync();

        } else {
            Crashlytics.log("Error requesting Me to Facebook - onFacebookLogin (login result status facebook is null)");
            returnErrorToFragment(1, "Error requesting Me to Facebook");
        }
    }

    /**
     * Turns declined Facebook permissions into short labels joined by underscores: declining
     * user_friends and email gives {"friends", "email"}, sent as "friends_email" or
     * "email_friends" since HashSet order is not fixed. If only other permissions were declined,
     * result stays null and the event is sent with a null label.
     */
    private void sendAnalyticsFacebook() {
        try {
            if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getDeclinedPermissions() != null && AccessToken.getCurrentAccessToken().getDeclinedPermissions().size() > 0) {
                Set<String> deny = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                String result = null;
                Set<String> fbPermissions = new HashSet<>();
                if (deny != null && deny.size() > 0) {
                    if (deny.contains("user_friends")) {
                        fbPermissions.add("friends");
                    }

                    if (deny.contains("email")) {
                        fbPermissions.add("email");
                    }

                    if (deny.contains("user_birthday")) {
                        fbPermissions.add("dob");
                    }

                    for (String d : fbPermissions) {
                        if (result != null) {
                            result += "_" + d;
                        } else {
                            result = d;
                        }
                    }

                    GATracker.trackEvent(getApplicationContext(), "fb_missing_permissions", result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onGoogleLogin(boolean fromSignUp) {
        LogUtils.LOGD(TAG, "Google Login: onGoogleLoginClicked");
        // Cleared so onConnected performs a login instead of the sign-out branch.
        sLogout = false;
        // Kept in a field because the Google login finishes asynchronously in onConnected, which
        // passes it to loginWithGoogle.
        mFromSignUp = fromSignUp;
        // From API 23 the contacts and accounts permissions are requested at run time first; below
        // that, install-time grants let sign-in start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            // Skipped while a connect is already running, since that connect will reach
            // onConnected or onConnectionFailed by itself.
            if (!mGoogleApiClient.isConnecting()) {
                mSignInClicked = true;
                resolveSignInError();
            }
        }

    }

    private boolean mFromSignUp;

    /**
     * If either permission is missing both are requested, and sign-in resumes in
     * onRequestPermissionsResult; otherwise sign-in starts now.
     */
    private void checkPermissions() {
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS};

        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            if (!mGoogleApiClient.isConnecting()) {
                mSignInClicked = true;
                resolveSignInError();
            }
        }
    }

    /**
     * Returns false at the first permission not granted, and true when all are granted, including
     * for an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // Only the first result, READ_CONTACTS, is checked before starting sign-in; a
                // denial just hides the progress dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!mGoogleApiClient.isConnecting()) {
                        mSignInClicked = true;
                        resolveSignInError();
                    }
                } else {
                    hideLoadDialog();
                }
                return;
            }
        }
    }

    /**
     * With no recorded failure it simply connects; with a failure that has a resolution it opens
     * the resolution activity, whose result in onActivityResult reconnects; a failure without a
     * resolution leads to no action here.
     */
    private void resolveSignInError() {
        if (gPlusConnectionResult == null) {
            mIntentInProgress = false;
            mGoogleApiClient.connect();
        } else {
            if (gPlusConnectionResult.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    startIntentSenderForResult(gPlusConnectionResult.getResolution().getIntentSender(), GOOGLE_REQUEST_CODE, null, 0, 0, 0);

                } catch (IntentSender.SendIntentException e) {
                    // If the resolution cannot be launched it falls back to connecting again, and
                    // a new failure comes back through onConnectionFailed.
                    mIntentInProgress = false;
                    mGoogleApiClient.connect();
                }
            }
        }

    }

    @Override
    public void onEmailLogin(String email, String password) {
        // The dialog is hidden by onAlterioLoginListener when LoginManager reports success or an
        // error.
        showLoadDialog();
        LoginManager.getInstance(this).loginWithEmail(email, password);
    }

    @Override
    public void onEmailRegister(String email, String password, String name, String date, int genderId) {
        showLoadDialog();
        // The encoded password is stored on LoginManager before the register call, while the plain
        // password is passed to registerWithEmail.
        LoginManager.getInstance(this).setCurrentPassword(SecurityHelper.encodePassword(password));
        // The device locale, such as "en_US", and the default time-zone ID are sent with the
        // registration.
        String localeItem = getResources().getConfiguration().locale.toString();
        String timeZone = TimeZone.getDefault().getID();
        LoginManager.getInstance(this).registerWithEmail(email, password, name, date, genderId, localeItem, timeZone);
    }

    /**
     * Logs Facebook's completed-registration app event; any exception is logged to Crashlytics and
     * not rethrown.
     */
    public void logCompletedRegistrationEvent() {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Hides the dialog and, unless the activity is already finishing, starts the next screen in a
     * fresh task and finishes this one.
     */
    private void onAccessGranted() {
        hideLoadDialog();
        if (isFinishing()) return;

        Intent intent;

        if (isNewUser) {
            if("live".equals("live")) {
                logCompletedRegistrationEvent();
            }
            LogUtils.LOGI(TAG, "Logged as New User");

            intent = new Intent(this, WalkthrowActivity.class);
            intent.putExtra(WalkthrowActivity.EXTRA_NEW_USER, isNewUser);

            // The launch intent is turned into a WalkthrowActivity intent carrying any shared data
            // or notification flag and stored in preferences, so it outlives the task clear below.
            Intent managedIntent = manageIntent(getIntent(), "WalkthrowActivity");
            AppPreferences.saveIntentInPreferences(managedIntent);
            // Reset the tutorial flag so the new user goes through the tutorial
            AppPreferences.setTutorialDone(false);
        } else {
            LogUtils.LOGI(TAG, "Logged as Returning User");

            intent = new Intent(this, MainActivity.class);

            // Returning users get shared content copied straight onto the MainActivity intent:
            // plain text as DATA_EXTERNAL_TEXT, an image stream URI as DATA_EXTERNAL_IMAGE.
            Intent receivedIntent = getIntent();
            String receivedAction = receivedIntent.getAction();
            String receivedType = receivedIntent.getType();

            if (receivedIntent != null && Intent.ACTION_SEND.equals(receivedAction) && receivedType != null) {
                intent.putExtra("FROM_EXTERNAL_DATA", true);

                if ("text/plain".equals(receivedType)) {
                    intent.putExtra("DATA_EXTERNAL_TEXT", receivedIntent.getStringExtra(Intent.EXTRA_TEXT));
                } else if (receivedType.startsWith("image/")) {
                    Uri imageUri = (Uri) receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri != null) {
                        intent.putExtra("DATA_EXTERNAL_IMAGE", imageUri.toString());
                    }
                }

            }

        }
        // NEW_TASK with CLEAR_TASK drops this activity and everything under it, so back from the
        // next screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if(fromPushNotification) {
            intent.putExtra("extra_from_notification", true);
            fromPushNotification = false;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        // Each Flurry session started here is ended in onStop.
        super.onStart();

        FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");

        Branch branch = Branch.getInstance(getApplicationContext());


// Branch init
        if (branch != null) {
            // Branch is initialised with the launch intent's data URI; the deep-link parameters
            // are only logged, on success.
            branch.initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    if (error == null) {
                        // params are the deep linked params associated with the link that the user clicked before showing up
                        LogUtils.LOGD(TAG, "deep link data: " + referringParams.toString());
                    }
                }
            }, getIntent().getData(), this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Created with the activity, so the instance registered in initialize is the same one removed
     * in onDestroy.
     */
    LoginManager.OnLoginListener onAlterioLoginListener = new LoginManager.OnLoginListener() {
        @Override
        public void onLoginSuccess(boolean isNewUser) {
            // Stored before onAccessGranted, which reads it to choose the next screen.
            AccessAppActivity.this.isNewUser = isNewUser;
            AlterioApplication.mUrlCompaignFirebase = "";
            LogUtils.LOGD(TAG, "Registering AlterioUserId: " + User.getUserLogged().getIdUser());

            onAccessGranted();
        }

        @Override
        public void onLoginError(int code, String message) {
            hideLoadDialog();
            returnErrorToFragment(code, message);
        }
    };

    /**
     * Maps an error code to a toast text: 0 is a network error, -1 an email already used, 400 and
     * 409 a bad login, anything else unknown. Code 1 with message "Log in attempt aborted." keeps
     * that message, and the final check then shows no toast at all for it.
     */
    private void returnErrorToFragment(int error, String message) {
        hideLoadDialog();
        switch (error) {
            case 0:
                message = getString(R.string.error_network);
                break;
            case -1:
                message = getString(R.string.email_used);
                break;
            case 400:
            case 409:
                message = getString(R.string.error_login);
                break;

            case 1:
                if (!TextUtils.equals(message, "Log in attempt aborted.")) {
                    message = getString(R.string.error_unknown);
                }
                break;

            default:
                message = getString(R.string.error_unknown);
                break;
        }
        if (!TextUtils.equals("Log in attempt aborted.", message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Static flags are reset so a later instance starts without the sign-out state or the
        // splash event marked as sent; sActivityStarted is left as it is.
        sLogout = false;
        mAnalyticsSplashSended = false;
        LoginManager.getInstance(this).removeListener(onAlterioLoginListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up button behaves like back, going through onBackPressed's fragment rules.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Posted to the UI thread because network callbacks may call it; it does nothing once the
     * activity is finishing and shows the dialog only if it is not already showing.
     */
    private void showLoadDialog() {
        if(isFinishing()) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = AlterioProgressDialog.build(AccessAppActivity.this);
                }

                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Same thread and finishing rules as showLoadDialog; safe to call when no dialog was ever
     * built.
     */
    private void hideLoadDialog() {
        if(isFinishing()) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void displayLogin() {
        if (!sLogout) {
            AmplitudeTracker.trackEventExcellence(AmplitudeConstants.LANDING_LOGIN);
        }
        displayFragment(LoginAccessFragment.newInstance(), LoginAccessFragment.TAG);
    }

    @Override
    public void displaySignUp() {
        if (!sLogout) {
            AmplitudeTracker.trackEventExcellence(AmplitudeConstants.LANDING_REGISTER);
        }
        displayFragment(SignUpFragment.newInstance(), SignUpFragment.TAG);
    }

    /**
     * Replaces whatever is in the container with no back stack, so back navigation is handled by
     * onBackPressed; the animation depends on the fragment type and, for LoginContainerFragment,
     * on whether it is the first one shown.
     */
    private void displayFragment(Fragment fr, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fr instanceof SplashPageFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_nothing, R.anim.anim_clockwise_inverse_onboarding);
        } else if (fr instanceof LoginContainerFragment) {
            if (firstOpenFragmentInit) {
                firstOpenFragmentInit = false;
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.anim_clockwise_inverse_onboarding);
            } else {
                fragmentTransaction.setCustomAnimations(0, R.anim.slide_to_bottom);
            }
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_top,0);
        }
        fragmentTransaction.replace(R.id.fragment_container, fr);
        fragmentTransaction.commit();
    }


    @Override
    public void onConnected(Bundle bundle) {
        LogUtils.LOGD(TAG, "Google Login: onConnected");
        // After a sign-out, the Google connection is only used to clear the default account and
        // disconnect.
        if (sLogout) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        } else {
            hideLoadDialog();
            String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
            Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            if (person != null) {
                // A gender value of 1 maps to "female" and any other value to "male".
                String gender = person.getGender() == 1 ? "female" : "male";
                // When getCurrentPerson returns null no Google service is stored, but the login
                // below is still attempted.
                loginServicesManager.addService("google", person.getId(), person.getNickname(), null, person.getDisplayName(), person.getBirthday(), null, person.getCurrentLocation(), gender, email, person.getLanguage(), person.getImage().getUrl());
            }
            showLoadDialog();
            LoginManager.getInstance(this).loginWithGoogle(mFromSignUp);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtils.LOGD(TAG, "Google Login: onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures during an open resolution are ignored; otherwise the result is kept, and it is
        // acted on only if the user asked for Google login.
        if (!mIntentInProgress) {
            gPlusConnectionResult = result;

            if (mSignInClicked) {
                hideLoadDialog();
                resolveSignInError();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GOOGLE_REQUEST_CODE:
                // A cancelled resolution clears mSignInClicked, so the next failure is stored but
                // does not reopen the resolution screen in a loop.
                if (resultCode != RESULT_OK) {
                    mSignInClicked = false;
                }
                mIntentInProgress = false;
                // The client reconnects whether or not the resolution succeeded, unless a connect
                // is already running.
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                break;
        }

    }

    @Override
    public void onDiscardAccess() {
        displayFragment(LoginContainerFragment.newInstance(), LoginContainerFragment.TAG);
    }

    /**
     * Expects a JSON result whose "data" object holds "accessToken"; the token is stored, then the
     * user is fetched with it. Any failure, parsing or network, clears the stored token and shows
     * the generic error toast.
     */
    @Override
    public void onUserLoginDev(String result) {
        try {
            JSONObject resultAlterio = new JSONObject(result);
            JSONObject dataAlterio = resultAlterio.getJSONObject("data");
            String token = dataAlterio.getString("accessToken");
            AppPreferences.setUserLoggedAlterioToken(token);

            UsersApiServer.getUserJsonByToken(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        hideLoadDialog();
                        JSONObject jsAux = new JSONObject(response).getJSONObject("data");

                        User userLogged = UserLogged.persistLoggedUser(jsAux);
                        User.setInstanceUserLogged(userLogged);
                        if (UserLogged.hasUserLogged()) {
                            // Passing false lets goToMain forward shortcut or shared-content
                            // routing from the launch intent.
                            goToMain(false);

                        } else {
                            AppPreferences.setUserLoggedAlterioToken("");
                            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        hideLoadDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        AppPreferences.setUserLoggedAlterioToken("");
                        Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadDialog();
                    AppPreferences.setUserLoggedAlterioToken("");
                    Crashlytics.logException(error);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }, TAG);

        } catch (Exception e) {
            hideLoadDialog();
            AppPreferences.setUserLoggedAlterioToken("");
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Splash ignores back, the login container closes the activity, and any other screen
        // returns to the login container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof SplashPageFragment) {
            // Back is ignored while the splash is showing
        } else if (fragment instanceof LoginContainerFragment) {
            finish();
        } else {
            displayFragment(LoginContainerFragment.newInstance(), LoginContainerFragment.TAG);
        }
    }

    private void userHaveToken() {

        // The logout flag is read from the latest intent, which onNewIntent keeps up to date.
        if(getIntent().getExtras() != null) {
            sLogout = getIntent().getExtras().getBoolean(EXTRA_LOGOUT, false);
        }

        // An empty token or the literal text "null" counts as no token and leads to a full reset
        // and the login screens.
        if (TextUtils.isEmpty(AppPreferences.getUserLoggedAlterioToken()) || AppPreferences.getUserLoggedAlterioToken().equals("null")) {
            resetLogin();
        } else {
            // A stored user skips the network when not signing out; otherwise the user is fetched
            // again from the server with the token.
            if (!sLogout && UserLogged.hasUserLogged()) {
                goToMain(false);
            } else {
                requestUser();
            }
        }
    }

    /**
     * Fetches the user by the stored token; success persists it and opens MainActivity, while a
     * parse error, missing user or network error resets login.
     */
    private void requestUser() {

        showLoadDialog();
        UsersApiServer.getUserJsonByToken(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hideLoadDialog();
                    JSONObject jsAux = new JSONObject(response).getJSONObject("data");

                    User userLogged = UserLogged.persistLoggedUser(jsAux);
                    User.setInstanceUserLogged(userLogged);
                    if (UserLogged.hasUserLogged()) {
                        // Passing true opens a plain MainActivity without shortcut or
                        // shared-content forwarding.
                        goToMain(true);

                    } else {
                        resetLogin();
                    }

                } catch (Exception e) {
                    hideLoadDialog();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    resetLogin();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadDialog();
                Crashlytics.logException(error);
                resetLogin();
            }
        }, TAG);

    }

    /**
     * After an API call it opens a plain MainActivity; otherwise a global-race shortcut extra
     * opens that race's detail screen, and other launches use manageIntent's result when it is not
     * null.
     */
    private void goToMain(boolean fromApiCall) {
        Intent intent = new Intent(getApplication(), MainActivity.class);
        if(!fromApiCall) {
            Intent incomingIntet =  getIntent();
            if(incomingIntet != null) {
                boolean fromGlobalRace = incomingIntet.getBooleanExtra("extra_from_shortcut_global_race", false);
                if(fromGlobalRace) {
                    intent = new Intent(getApplicationContext(), GlobalRaceDetailsActivity.class);
                    // Final, transient and static fields are skipped when rebuilding the Group
                    // from the "groupSerialized" JSON extra.
                    Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();

                    Group group = gson.fromJson(incomingIntet.getStringExtra("groupSerialized"), Group.class);
                    intent.putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, group);
                    intent.putExtra(GlobalRaceDetailsActivity.EXTRA_FROM_SHORTCUT, true);
                } else {
                    Intent managedIntent = manageIntent(incomingIntet, "MainActivity");
                    if (managedIntent != null) {
                        intent = managedIntent;
                    }
                }
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Reset so a later animation end, for example in a new flow, can run userHaveToken again.
        alreadyLaunched = false;
    }

    /**
     * Wipes local login state, saves any share or notification routing from the launch intent for
     * after login, then sets up SDKs and shows the login screens.
     */
    private void resetLogin() {
        alreadyLaunched = false;
        clearData();
        Intent managedIntent = manageIntent(getIntent(), "MainActivity");
        saveIntentInPreferences(managedIntent);
        initialize();
    }

    /**
     * Builds an intent for MainActivity or WalkthrowActivity and returns it only when the received
     * intent is an ACTION_SEND with a type or fromPushNotification is set; otherwise it returns
     * null. For example a "text/plain" share of "hi" gives a MainActivity intent with
     * FROM_EXTERNAL_DATA true and DATA_EXTERNAL_TEXT "hi".
     */
    private Intent manageIntent(Intent receivedIntent, String activity) {
        if(receivedIntent != null) {
            String receivedAction = receivedIntent.getAction();
            String receivedType = receivedIntent.getType();

            Intent intentToSend = null;

            if (!TextUtils.isEmpty(activity)) {
                switch (activity) {
                    case "MainActivity":
                        intentToSend = new Intent(getApplication(), MainActivity.class);
                        break;

                    case "WalkthrowActivity":
                        intentToSend = new Intent(getApplication(), WalkthrowActivity.class);
                        break;
                }
            }

            if (Intent.ACTION_SEND.equals(receivedAction) && receivedType != null) {

                intentToSend.putExtra("FROM_EXTERNAL_DATA", true);

                if ("text/plain".equals(receivedType)) {
                    String text = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                    if (text != null) {
                        intentToSend.putExtra("DATA_EXTERNAL_TEXT", text);
                    }
                } else if (receivedType.startsWith("image/")) {
                    Uri uri = (Uri) receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        intentToSend.putExtra("DATA_EXTERNAL_IMAGE", uri.toString());
                    }
                }
                return intentToSend;
            } else if (fromPushNotification) {
                if(intentToSend != null)
                    intentToSend.putExtra("extra_from_notification", true);
                return intentToSend;
            }
        }
        return null;
    }

    /**
     * Null intents, which manageIntent returns when there is nothing to forward, are not saved.
     */
    private void saveIntentInPreferences(Intent intentToSave) {
        if(intentToSave != null) {
            AppPreferences.saveIntentInPreferences(intentToSave);
        }
    }

    @Override
    public void onAnimationFinish() {
        // Prevent running twice
        if (!alreadyLaunched) {
            alreadyLaunched = true;
            userHaveToken();
        }
    }

    private boolean alreadyLaunched;

    /**
     * Uses the Facebook SDK's LoginManager, named in full to keep it apart from the app's own
     * LoginManager.
     */
    public static void clearFbSession() {
        if (com.facebook.login.LoginManager.getInstance() != null) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later reads in goToMain, manageIntent, userHaveToken and
        // onAccessGranted see the newest launch.
        setIntent(intent);
    }



    /**
     * Unsubscribes from OneSignal push, clears stored login data, the cached user and the Facebook
     * session, and deletes every AlterioTrack and LocationsTrack row.
     */
    private void clearData() {
        OneSignal.setSubscription(false);
        AppPreferences.cleanLoginData();
        UserLogged.clearUserLogged();
        clearFbSession();

        new Delete().from(AlterioTrack.class).execute();
        new Delete().from(LocationsTrack.class).execute();
    }
}
