/*
 * Reads the service, its branding and its URL matchers from the intent and shows one of two
 * flipper pages. On the native page, the email and password fields are checked and sent with
 * ServicesApiServer.addService. On the web page, the first matcher's URL is loaded in a WebView,
 * and each navigation passes through checkUrlLoginDone until a matcher's regex accepts it. Both
 * pages end in the same two Volley listeners, which store the new service in UserLogged and finish
 * with RESULT_OK, or finish through finishWithError. A third exit opens the login in an external
 * browser and finishes with SyncScreenFragment's result code.
 */
package com.alterio.ui.sync;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ServicesApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.services.ExternalUrlMatcher;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.text.CustomEditText;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Links a running service to the user. Services without URL matchers get a username and password
 * form (the password goes MCrypt-encoded to user/addservice). Services with URL matchers get their
 * web login: the matcher's pattern is the login page, and the page whose URL matches a regex
 * carries the service's tokens, which go to user/addservice. The result is sent back with
 * ARGS_OK_MESSAGE (the new user service as JSON) or ARGS_ERROR_MESSAGE.
 */
public class ServiceLoginActivity extends BaseActivity {

    public static final String TAG = ServiceLoginActivity.class.getSimpleName();
    /**
     * Keys are prefixed with the canonical class name so they cannot clash with other extras in
     * the same intent.
     */
    public static final String ARGS_RUNNING_SERVICE = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_RUNNING_SERVICE";
    public static final String ARGS_EMAIL_DEFAULT = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_EMAIL_DEFAULT";
    public static final String ARGS_LOGO_SERVICE = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_LOGO_SERVICE";
    public static final String ARGS_COLOR_SERVICE = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_COLOR_SERVICE";
    public static final String ARGS_ARRAY_URL_MATCHERS = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_ARRAY_URL_MATCHERS";
    public static final String ARGS_FROM_ONBOARDING = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_FROM_ONBOARDING";
    public static final String ARGS_OK_MESSAGE = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_OK_MESSAGE";
    public static final String ARGS_ERROR_MESSAGE = ServiceLoginActivity.class.getCanonicalName() + "#ARGS_ERROR_MESSAGE";

    /**
     * Child indices of the view flipper, in the order of its children in the layout.
     */
    private final int SERVICE_LOGIN_NATIVE = 0;
    private final int SERVICE_LOGIN_WEB = 1;

    CustomViewFlipper mViewFlipper;
    CircleImageView mIconService;
    RelativeLayout mContainerEditTextEmail;
    RelativeLayout mContainerEditTextPassword;
    CustomTextView mTextForgotPassword;
    CardView mButtonAddService;
    CustomTextView mTextHelpEditTextPassword;
    CustomEditText mEditTextEmail;
    CustomEditText mEditTextPassword;
    WebView mWebviewServiceLogin;
    LinearLayout mButtonFacebook;
    LinearLayout mButtonGoogle;
    RelativeLayout mLayoutButtons;

    Drawable mDrawableBackgroundWhiteWithBorderSilver;
    Drawable mDrawableInputSelected;

    RunningServiceInfo runningService;
    /**
     * The "" default is overwritten in onCreate by getStringExtra, which can set null;
     * setViewLoginNative tests with TextUtils.isEmpty, which accepts both.
     */
    private String mEmailDefault = "";
    private String mLogoService;
    private int mColorService;
    private ArrayList<ExternalUrlMatcher> mArrayUrlMatchers;
    private boolean mFromOnboarding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_login);

        setActionBar(R.id.toolbar_login_service_activity, R.color.black_midnight);

        // The caller must supply this extra: the logo fallback, the title and both login paths
        // dereference it.
        runningService = getIntent().getParcelableExtra(ARGS_RUNNING_SERVICE);
        mEmailDefault = getIntent().getStringExtra(ARGS_EMAIL_DEFAULT);
        mLogoService = getIntent().getStringExtra(ARGS_LOGO_SERVICE);
        // Wasabi is the button colour used when the caller sends none.
        mColorService = getIntent().getIntExtra(ARGS_COLOR_SERVICE, ContextCompat.getColor(this, R.color.Wasabi));
        mArrayUrlMatchers = getIntent().getParcelableArrayListExtra(ARGS_ARRAY_URL_MATCHERS);
        mFromOnboarding = getIntent().getBooleanExtra(ARGS_FROM_ONBOARDING, false);

        // A remote logo URL wins; without one, the service's bundled thumbnail is shown.
        if (!TextUtils.isEmpty(mLogoService)) {
            ImageManager.loadImage(mLogoService, mIconService);
        } else {
            mIconService.setImageResource(runningService.getThumbnailRes());
        }
        setTitle(runningService.getName());
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_BLACK);

        // A missing matcher list and an empty one both select the native form, so the web path can
        // rely on at least one matcher existing.
        if (mArrayUrlMatchers == null || mArrayUrlMatchers.isEmpty()) {
            mViewFlipper.setDisplayedChild(SERVICE_LOGIN_NATIVE);
            setViewLoginNative();
        } else {
            mViewFlipper.setDisplayedChild(SERVICE_LOGIN_WEB);
            setViewLoginWeb();
        }
    }

    private void setViewLoginNative() {
        if (!TextUtils.isEmpty(mEmailDefault)) {
            mEditTextEmail.setText(mEmailDefault);
            // The cursor is placed after the prefilled email so typing continues at its end.
            mEditTextEmail.setSelection(mEmailDefault.length());
        }
        mButtonAddService.setCardBackgroundColor(mColorService);
        // The email field starts highlighted and the password help text starts hidden; from then
        // on the focus listener keeps the backgrounds and the help text in line with focus.
        mContainerEditTextEmail.setBackground(mDrawableInputSelected);
        mContainerEditTextPassword.setBackground(mDrawableBackgroundWhiteWithBorderSilver);
        mTextHelpEditTextPassword.setVisibility(View.GONE);
        mEditTextEmail.setOnFocusChangeListener(onFocusChangeListener);
        mEditTextPassword.setOnFocusChangeListener(onFocusChangeListener);
        mTextForgotPassword.setOnClickListener(onClickForgotPassword);
        mButtonAddService.setOnClickListener(onClickAddService);
    }

    private void setViewLoginWeb() {
        // The caller from the onboarding takes no result of a login made outside the app.
        mLayoutButtons.setVisibility(mFromOnboarding ? View.GONE : View.VISIBLE);
        mButtonFacebook.setOnClickListener(onClickLoginInBrowser);
        mButtonGoogle.setOnClickListener(onClickLoginInBrowser);

        WebSettings settings = mWebviewServiceLogin.getSettings();
        // Login pages usually need scripts and local storage to sign in at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebviewServiceLogin.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A matched URL returns true, so the WebView never loads the redirect and its
                // tokens are read from it instead; any other URL returns false and loads normally.
                return checkUrlLoginDone(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissed after every finished page, including redirects, so the dialog opened
                // below never outlives the first load.
                dismissDialog();
            }
        });
        // The dialog is shown before loadUrl so it covers the first load.
        showDialog(getString(R.string.loading), true);
        mWebviewServiceLogin.loadUrl(getUrlLoginWeb());
    }

    private String getUrlLoginWeb() {
        // Only the first matcher builds the login URL, from the service code and the logged-in
        // user's id; the others only take part in detecting the end of the login.
        return mArrayUrlMatchers.get(0).getReplacePattern(runningService.getServiceCode(), UserLogged.getUserLogged().getIdUser());
    }

    /**
     * Returns true (and links the service) when the url matches a matcher's regex.
     */
    boolean checkUrlLoginDone(String url) {
        // Matchers are tried in list order and the first regex that matches ends the login.
        for (ExternalUrlMatcher matcher : mArrayUrlMatchers) {
            if (matcher.isMatchingUrlWithRegex(url)) {
                Uri uri = Uri.parse(url);
                // Absent query parameters come back as null; only access_token is checked before
                // the request.
                addServiceWithToken(uri.getQueryParameter("service_user_id"), uri.getQueryParameter("name"),
                        uri.getQueryParameter("access_token"), uri.getQueryParameter("refresh_token"));
                return true;
            }
        }
        return false;
    }

    private void addServiceWithToken(String serviceUserId, String name, String accessToken, String refreshToken) {
        // A matching redirect without an access token ends the activity with a generic error and
        // makes no server call.
        if (TextUtils.isEmpty(accessToken)) {
            finishWithError(getString(R.string.error_unknown));
            return;
        }
        // Both Volley listeners dismiss this dialog before acting on the result.
        showDialog(getString(R.string.loading), true);
        ServicesApiServer.addService(runningService.getServiceCode(), serviceUserId, name, accessToken, refreshToken,
                addServiceListener, addServiceErrorListener, TAG);
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the email and password fields get this listener, so any view that is not the
            // email field is treated as the password field.
            RelativeLayout container = v.getId() == mEditTextEmail.getId() ? mContainerEditTextEmail : mContainerEditTextPassword;
            container.setBackground(hasFocus ? mDrawableInputSelected : mDrawableBackgroundWhiteWithBorderSilver);
            if (v.getId() == mEditTextPassword.getId()) {
                mTextHelpEditTextPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        }
    };

    View.OnClickListener onClickForgotPassword = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            Intent intent = new Intent(ServiceLoginActivity.this, RecoverPasswordActivity.class);
            intent.putExtra(RecoverPasswordActivity.ARGS_RUNNING_SERVICE, runningService);
            intent.putExtra(RecoverPasswordActivity.ARGS_EMAIL_DEFAULT, mEditTextEmail.getText().toString());
            intent.putExtra(RecoverPasswordActivity.ARGS_LOGO_SERVICE, mLogoService);
            intent.putExtra(RecoverPasswordActivity.ARGS_COLOR_SERVICE, mColorService);
            startActivity(intent);
        }
    };

    View.OnClickListener onClickAddService = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no network the tap is ignored after the check's toast, and the fields are not
            // validated.
            if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
                return;
            }

            ViewHelper.blockViewShortTime(v);

            String email = mEditTextEmail.getText().toString();
            String password = mEditTextPassword.getText().toString();
            // Email is checked before password, and the first empty field ends the tap; each
            // field's tag goes to the check along with its text.
            if (!Utils.checkEmptyField(ServiceLoginActivity.this, (String) mEditTextEmail.getTag(), email)) {
                return;
            }
            if (!Utils.checkEmptyField(ServiceLoginActivity.this, (String) mEditTextPassword.getTag(), password)) {
                return;
            }

            ViewHelper.hideKeyboard(ServiceLoginActivity.this);
            showDialog(getString(R.string.loading), true);
            // This overload sends the typed credentials; the web path uses the token overload, and
            // both share the same listeners.
            ServicesApiServer.addService(runningService.getServiceCode(), email, password,
                    addServiceListener, addServiceErrorListener, TAG);
        }
    };

    /**
     * Opens the web login in the browser: the service is linked by the server, and the caller
     * checks it with the name sent back.
     */
    View.OnClickListener onClickLoginInBrowser = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            try {
                // With no app able to open the URL, startActivity throws; that case ends as a
                // generic error instead of a crash.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrlLoginWeb())));
            } catch (Exception e) {
                Crashlytics.logException(e);
                finishWithError(getString(R.string.error_unknown));
                return;
            }
            Intent data = new Intent();
            // This exit does not wait for a link to be confirmed: it returns a custom result code
            // with the service name and finishes straight after launching the browser.
            data.putExtra(SyncScreenFragment.RESULT_CODE_WEBVIEW_ADD_SERVICE_NAME, runningService.getName());
            setResult(SyncScreenFragment.RESULT_CODE_WEBVIEW_ADD_SERVICE, data);
            finish();
        }
    };

    private Response.Listener<String> addServiceListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            dismissDialog();
            try {
                JSONObject json = new JSONObject(response);
                // The server can answer with HTTP success and status "error", and its "data"
                // string is then the message; optString gives "" when "data" is missing.
                if ("error".equals(json.getString("status"))) {
                    finishWithError(json.optString("data"));
                    return;
                }
                // Unparseable JSON, or a "data" that is not an object, throws and lands in the
                // catch below as a generic error.
                JSONObject serviceObject = json.getJSONObject("data");
                UserLogged.addUserServiceFromJSON(serviceObject);

                Intent data = new Intent();
                // The service comes back as a JSON string, and the caller parses it again.
                data.putExtra(ARGS_OK_MESSAGE, serviceObject.toString());
                setResult(Activity.RESULT_OK, data);
                finish();
            } catch (Exception e) {
                Crashlytics.logException(e);
                finishWithError(getString(R.string.error_unknown));
            }
        }
    };

    private Response.ErrorListener addServiceErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            Crashlytics.logException(error);
            NetworkResponse networkResponse = error.networkResponse;
            // No network response means no HTTP reply came back at all, for example on a timeout
            // or no connection, so the network error text is used.
            if (networkResponse == null) {
                finishWithError(getString(R.string.error_network));
                return;
            }
            // The body is decoded with the platform default charset and handed to trimMessage with
            // the key "data".
            finishWithError(trimMessage(new String(networkResponse.data), "data"));
        }
    };

    private void finishWithError(String message) {
        Intent data = new Intent();
        data.putExtra(ARGS_ERROR_MESSAGE, message);
        // Every failure uses RESULT_CANCELED with a message; a plain back press also gives
        // RESULT_CANCELED, but without this extra.
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }
}
