/*
 * Runs sign-up and login against the backend through AlterioApiHandler and turns each Volley reply
 * into callbacks on registered OnLoginListener objects. Each entry point records the access origin
 * and whether it came from sign-up, then hands shared success and error listeners to the API
 * handler. The success path stores credentials in AppPreferences, reads them back to build the
 * service record and the persisted user, sends analytics and then notifies listeners. All state
 * lives in one lazily created instance whose fields each call overwrites, so overlapping requests
 * share the same origin, flags and listener list.
 */
package com.alterio.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.NetworkHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static final int MAX_RETRIES = 5;
    private static LoginManager instance;

    /**
     * Set only by the first getInstance call; a context passed in a later call is ignored.
     */
    private static Context context;

    /**
     * Value reported to onLoginSuccess. A login reply resets it to false unless new_user says
     * otherwise, and a sign-up reply forces it to true.
     */
    private boolean newUser = false;

    /**
     * Gates analytics and success callbacks, which run only while this is zero. Each login entry
     * point resets it, but registerWithEmail leaves it as it is.
     */
    private int retries = 0;
    /**
     * Saved to preferences only when a reply falls into the email branch of
     * storeAlterioLoginCredentials and this value is non-empty, so it must be set before the
     * request.
     */
    private String mCurrentPassword = null;

    /**
     * httpVolleyCode is the HTTP status, or 409 for an error status inside a successful body, 1
     * for an unparsable reply, 0 when there is no HTTP reply, and -1 for an existing account.
     */
    public interface OnLoginListener {
        void onLoginError(int httpVolleyCode, String response);

        void onLoginSuccess(boolean newUser);
    }

    /**
     * Listeners are notified in registration order, and registerListener keeps the entries unique.
     */
    private ArrayList<OnLoginListener> listenersList = new ArrayList<>();

    private enum TypeOriginAccess{
        ORIGIN_EMAIL,
        ORIGIN_FACEBOOK,
        ORIGIN_GMAIL,

    }

    /**
     * Holds the last origin set by an entry point; it is read only when an analytics event is
     * built.
     */
    private TypeOriginAccess mOriginAccess;

    /**
     * The first caller's Context is kept for string lookups, API calls and trackers.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
            LoginManager.context = context;
        }

        return instance;
    }

    /*************************
     * REGISTER MANAGERS
     ************************/

    public void registerWithEmail(String email, String password, String name, String lastname, int gender, String birthdate, String country) {
        mOriginAccess = TypeOriginAccess.ORIGIN_EMAIL;
        mFromSignup = true;

        // Sign-up replies go to signUpSuccessListener, which always reports a new user, while
        // errors share loginErrorListener with login.
        AlterioApiHandler.getInstance(context).registerWithEmail(email, password, name, lastname, gender, birthdate, country, AlterioApplication.mUrlCompaignFirebase, signUpSuccessListener, loginErrorListener);
    }

    /*************************
     * LOGIN MANAGERS
     ************************/

    public void loginWithEmail(String email, String password) {
        // Clearing retries lets this reply run the tracking and listener steps.
        retries = 0;
        LogUtils.LOGD(TAG, "Login With Email...");
        mOriginAccess = TypeOriginAccess.ORIGIN_EMAIL;
        mFromSignup = false;
        AlterioApiHandler.getInstance(context).loginWithEmail(email, password, AlterioApplication.mUrlCompaignFirebase, loginSuccessListener, loginErrorListener);
    }

    /**
     * Chosen by each entry point, this picks FROM_REGISTER or FROM_LOGIN for the login success
     * event.
     */
    private boolean mFromSignup = false;
    /**
     * fromSignup only changes the analytics from property; the request and its listeners are the
     * same as for a plain login.
     */
    public void loginWithFb(boolean fromSignup) {
        retries = 0;
        Log.d(TAG, "Login With Facebook...");
        mOriginAccess = TypeOriginAccess.ORIGIN_FACEBOOK;
        mFromSignup = fromSignup;

        AlterioApiHandler.getInstance(context).loginWithFb(loginSuccessListener, loginErrorListener);
    }

    public void loginWithGoogle(boolean fromSignup) {
        retries = 0;
        Log.d(TAG, "Login With Google...");
        mOriginAccess = TypeOriginAccess.ORIGIN_GMAIL;
        mFromSignup = fromSignup;

        AlterioApiHandler.getInstance(context).loginWithGoogle(loginSuccessListener, loginErrorListener);
    }

    /*************************
     * LISTENERS
     ************************/

    Response.Listener<String> loginSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // A reply whose status is error reaches listeners as code 409 with an empty message;
            // otherwise the fields are read from the data object.
            try {
                JSONObject loginResponse = new JSONObject(response);
                // Only the status is logged; the response carries the access token
                LogUtils.LOGD(TAG, "Request Response: " + loginResponse.optString("status"));

                if (loginResponse.getString("status").equals("error")) {
                    processErrorListeners(409, "");
                } else {
                    // A missing data object throws JSONException and ends in the catch as code 1.
                    JSONObject dataLoginResponse = loginResponse.getJSONObject("data");

                    String name = "";

                    if (dataLoginResponse.has("name")) {
                        name = dataLoginResponse.getString("name");
                    }

                    // Resetting first means a reply without new_user never inherits true from an
                    // earlier sign-up.
                    newUser = false;
                    if (dataLoginResponse.has("new_user")) {
                        newUser = dataLoginResponse.getBoolean("new_user");
                    }

                    // Must run before the AppPreferences reads below, which return what was just
                    // stored, or the previous session's values when a field was absent or empty.
                    storeAlterioLoginCredentials(dataLoginResponse);

                    String userId = AppPreferences.getUserLoggedAlterioId();
                    String token = AppPreferences.getUserLoggedAlterioToken();
                    String email = AppPreferences.getUserLoggedEmail();
                    LoginServicesManager.getInstance().addAlterioService(userId, email, name, token);

                    // The persisted user is built from the same data object, becomes the shared
                    // logged user and decides the services flag.
                    UserLogged user = UserLogged.persistLoggedUser(dataLoginResponse);
                    User.setInstanceUserLogged(user);
                    checkServices(user);

                    if (retries == 0) {
                        Amplitude.getInstance().setUserId(userId);
                        // Example: loginWithFb(true) with new_user true sends
                        // LANDING_REGISTER_COMPLETION with the Facebook origin and FROM_REGISTER.
                        // Nothing is sent while sLogout is set.
                        if (!AccessAppActivity.sLogout) {
                            sendAnalyticsAmplitude(newUser ? AmplitudeConstants.LANDING_REGISTER_COMPLETION : AmplitudeConstants.LANDING_LOGIN_COMPLETION,
                                    mOriginAccess, mFromSignup ? AmplitudeConstants.FROM_REGISTER : AmplitudeConstants.FROM_LOGIN);
                        }

                        MPTracker.identifyUser(context, user);
                        MPTracker.updateUserInfo(context);

                        // Listeners hear of success only after credentials, user and trackers are
                        // updated.
                        processSuccessListeners();
                    }
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "Log in Manager", e);

               // Code 1 marks a malformed reply, and the message is the parser's.
               processErrorListeners(1, e.getMessage());

            }

        }
    };

    Response.Listener<String> signUpSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject loginResponse = new JSONObject(response);
                // Only the status is logged; the response carries the access token
                LogUtils.LOGD(TAG, "Request Response: " + loginResponse.optString("status"));

                if (loginResponse.getString("status").equals("error")) {
                    processErrorListeners(409, "");
                } else {


                    JSONObject dataLoginResponse = loginResponse.getJSONObject("data");
                    // Sign-up reports a new user whatever the reply says; unlike login, new_user
                    // is not read.
                    newUser = new Boolean(true);
                    String name = "";

                    if (dataLoginResponse.has("name")) {
                        name = dataLoginResponse.getString("name");
                    }

                    storeAlterioLoginCredentials(dataLoginResponse);

                    String userId = AppPreferences.getUserLoggedAlterioId();
                    String token = AppPreferences.getUserLoggedAlterioToken();
                    String email = AppPreferences.getUserLoggedEmail();
                    LoginServicesManager.getInstance().addAlterioService(userId, email, name, token);

                    UserLogged user = UserLogged.persistLoggedUser(dataLoginResponse);
                    User.setInstanceUserLogged(user);
                    checkServices(user);

                    if (retries == 0) {
                        Amplitude.getInstance().setUserId(userId);

                        if (!AccessAppActivity.sLogout) {
                            // Always sends the registration event with FROM_REGISTER, whatever
                            // mFromSignup holds.
                            sendAnalyticsAmplitude(AmplitudeConstants.LANDING_REGISTER_COMPLETION, mOriginAccess, AmplitudeConstants.FROM_REGISTER);
                        }

                        MPTracker.identifyUser(context, user);
                        MPTracker.updateUserInfo(context);
                        processSuccessListeners();
                    }
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "Log in Manager", e);
                processErrorListeners(1, e.getMessage());
            }


        }
    };

    Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            NetworkHelper.showAppDev(TAG, error);

            if (error.networkResponse != null) {
                // Any HTTP reply clears the Facebook session, whatever the origin of the attempt.
                AccessAppActivity.clearFbSession();

                // The body is decoded with the platform default charset so its data message can be
                // inspected.
                String data = new String(error.networkResponse.data);

                String msg = trimMessage(data, "data");
                if (msg != null) {
                    // Example: a body of {"data":"User already exists"} gives code -1 and the
                    // localized email_used text. Any other data text, or a body that cannot be
                    // parsed, passes the HTTP status and Volley's message.
                    if (msg.equals("User already exists")) {
                        processErrorListeners(-1, context.getString(R.string.email_used));
                    } else {
                        processErrorListeners(error.networkResponse.statusCode, error.getMessage());
                    }

                } else {
                    processErrorListeners(error.networkResponse.statusCode, error.getMessage());
                }

            } else {
                // A failure with no HTTP reply at all gives code 0.
                processErrorListeners(0, error.getMessage());
            }

        }
    };

    /**
     * Returns the value under key, or null when the body is not a JSON object or lacks the key;
     * such failures are also reported to Crashlytics.
     */
    public String trimMessage(String json, String key) {
        String trimmedString = null;
        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
        return trimmedString;
    }

    /**
     * Forwards the code and message to every registered listener.
     */
    private void processErrorListeners(int statusCode, String message) {

        if (statusCode != -1) {
            for (OnLoginListener listener : listenersList) {
                listener.onLoginError(statusCode, message);
            }
        } else {
            for (OnLoginListener listener : listenersList) {
                listener.onLoginError(statusCode, message);
            }
        }
    }

    private void processSuccessListeners() {
        for (OnLoginListener listener : listenersList) {
            listener.onLoginSuccess(newUser);
        }
    }

    public void setCurrentPassword(String password) {
        mCurrentPassword = password;
    }

    /*************************
     * HELPERS
     ************************/

    private void storeAlterioLoginCredentials(JSONObject dataLoginResponse) {
        // Three separate try blocks let a JSON failure in one group leave the others stored. Only
        // non-empty values overwrite what preferences already hold.
        try {
            if (dataLoginResponse.has("id") && !TextUtils.isEmpty(dataLoginResponse.getString("id"))) {
                AppPreferences.setUserLoggedAlterioId(dataLoginResponse.getString("id"));
            }
        } catch(JSONException e) {
            LogUtils.LOGE(TAG, "storeAlterioLoginCredentials", e);
        }

        try {
            if (dataLoginResponse.has("access_token") && !TextUtils.isEmpty(dataLoginResponse.getString("access_token"))) {
                AppPreferences.setUserLoggedAlterioToken(dataLoginResponse.getString("access_token"));
            }
        } catch(JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "storeAlterioLoginCredentials", e);
        }

        try {
            if (dataLoginResponse.has("email") && !TextUtils.isEmpty(dataLoginResponse.getString("email"))) {
                AppPreferences.setUserLoggedEmail(dataLoginResponse.getString("email"));
            }

            // Only one identity is stored: fb_id wins over google_id, which wins over email, and
            // the password is kept only in the email case.
            if (dataLoginResponse.has("fb_id") && !TextUtils.isEmpty(dataLoginResponse.getString("fb_id"))) {
                AppPreferences.setFacebookId(dataLoginResponse.getString("fb_id"));
            } else if (dataLoginResponse.has("google_id") && !TextUtils.isEmpty(dataLoginResponse.getString("google_id"))) {
                AppPreferences.setGoogleId(dataLoginResponse.getString("google_id"));
            } else if (dataLoginResponse.has("email") && !TextUtils.isEmpty(dataLoginResponse.getString("email"))) {
                AppPreferences.setUserLoggedEmail(dataLoginResponse.getString("email"));

                if (!TextUtils.isEmpty(mCurrentPassword)) {
                    AppPreferences.setUserLoggedPassword(mCurrentPassword);
                }

            }
        } catch(JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "storeAlterioLoginCredentials", e);
        }
    }

    /**
     * Stores whether the user has any services; a null user leaves the stored flag unchanged.
     */
    private void checkServices(User user) {
        if (user != null) {
            if (user.getServicesList().size() > 0) {
                save(true);
            } else {
                save(false);
            }
        }
    }

    private void save(Boolean haveServices) {
        AppPreferences.setHaveServicesActives(haveServices);
    }

    /*************************
     * HELPERS NO STATIC!!!
     ************************/

    public void registerListener(OnLoginListener listener) {
        // Duplicates are ignored, so each listener is called once per event.
        if (!listenersList.contains(listener)) {
            listenersList.add(listener);
        }
    }

    public void removeListener(OnLoginListener listener) {
        if (listenersList.contains(listener)) {
            listenersList.remove(listener);
        }
    }

    /**
     * from is always set; origin is added only when an origin was recorded. The event then goes
     * through AmplitudeTracker.
     */
    private void sendAnalyticsAmplitude(String eventName, TypeOriginAccess originAccess, String from) {

        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("from", from);

        if (originAccess != null) {
            switch (originAccess) {
                case ORIGIN_EMAIL:
                    properties.put("origin", AmplitudeConstants.LANDING_ORIGIN_EMAIL);
                    break;
                case ORIGIN_FACEBOOK:
                    properties.put("origin", AmplitudeConstants.LANDING_ORIGIN_FACEBOOK);
                    break;
                case ORIGIN_GMAIL:
                    properties.put("origin", AmplitudeConstants.LANDING_ORIGIN_GMAIL);
                    break;
            }
        }

        AmplitudeTracker.trackEventExcellence(eventName, properties);

    }

}
