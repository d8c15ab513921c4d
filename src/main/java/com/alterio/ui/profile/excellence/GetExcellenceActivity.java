/*
 * Runs the premium purchase screen: a slides dialog, then either a native payment fragment or a
 * WebView page, chosen from the logged user's state, intent extras and device support. onCreate
 * logs analytics and picks the screen. Premium users get the plain excellence page. Non-premium
 * users see the slides and then one of three screens: the trial page, PayExcellenceFragment, or
 * the web payments page. mViewFlipper switches between the WebView child and the fragment child.
 * Leaving the WebView, or a success reported by the fragment, refetches the user from the server
 * and persists it. The activity then either finishes with RESULT_OK or returns to the native
 * fragment. mProgress is shared by page loading and that refetch.
 */
package com.alterio.ui.profile.excellence;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.AlterioProgressDialog;
import com.alterio.ui.excellence.MainContainerSlidesExcellence;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExcellenceActivity extends BaseActivity implements PayExcellenceFragment.OnPaymentsFragmentListener{

    /**
     * Used as the log tag and also as the Volley request tag passed to getUserJson.
     */
    private static final String TAG = GetExcellenceActivity.class.getSimpleName();

    /**
     * Child indexes given to mViewFlipper.setDisplayedChild, so they must match the order of the
     * flipper's children in the layout.
     */
    private static final int VIEWFLIPPER_CHILD_WEBVIEW = 0;
    private static final int VIEWFLIPPER_CHILD_PAYMENTS = 1;

    /**
     * Extra keys are prefixed with the canonical class name so they cannot collide with other
     * extras in the same Intent.
     */
    public static final String EXTRA_ORIGIN_LABEL_AMPLITUDE = GetExcellenceActivity.class.getCanonicalName() + "#EXTRA_ORIGIN_LABEL_AMPLITUDE";
    public static final String EXTRA_TRIAL_EXCELLENCE = GetExcellenceActivity.class.getCanonicalName() + "#EXTRA_TRIAL_EXCELLENCE";

    /**
     * Read in welcome(); an absent extra or a value of 0 opens the slides at their default
     * position.
     */
    public static final String EXTRA_POSITION_SLIDES_EXCELLENCE = GetExcellenceActivity.class.getCanonicalName() + "#EXTRA_POSITION_SLIDE_NATIVE";

    @BindView(R.id.view_flipper_screen_excellence)
    CustomViewFlipper mViewFlipper;

    @BindView(R.id.toolbar_app_get_excellence)
    Toolbar mToolbar;

    /**
     * Set by initWebView(TypeUrlWebView) just before the page is loaded.
     */
    private String mUrl;
    /**
     * Shared progress dialog: created in initWebView for page loads, or lazily by showLoadDialog
     * for the user refresh.
     */
    private AlterioProgressDialog mProgress;
    /**
     * One-based slide the user pressed "get" from; stays 0 if the slides never reported a press,
     * and is sent again with the pay-confirmed event.
     */
    private int mSlideForAmplitude;

    private String mOriginStringScreenForAmplitude;
    /**
     * Set by payWithCreditCard and reset inside the updateUserLogged callbacks, where it decides
     * whether to return to the native payment fragment instead of finishing.
     */
    private boolean mFromPayWithCreditCard = false;

    private WebView mWebview;
    /**
     * Non-null only once the native payment screen has been created; onActivityResult forwards
     * results to it when present.
     */
    private PayExcellenceFragment mPayExcellenceFragment;

    private boolean mTrialExcellence = false;

    /**
     * Selects which ProfileApiServer URL initWebView loads for the logged user.
     */
    private enum TypeUrlWebView {
        OPEN_EXCELLENCE,
        OPEN_PAYMENTS,
        TRIAL_EXCELLENCE,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_premium);
        ButterKnife.bind(this);
        setActionBar(R.id.toolbar_app_get_excellence);
        showHomeUpButton();
        setTitle(getString(R.string.user_excellent));

        GATracker.trackScreen(this, "Excellence");
        AmplitudeTracker.trackEvent("Excellence");

        mOriginStringScreenForAmplitude = getIntent().getStringExtra(EXTRA_ORIGIN_LABEL_AMPLITUDE);
        mTrialExcellence = getIntent().getBooleanExtra(EXTRA_TRIAL_EXCELLENCE, false);

        // Slides, analytics and payment choice apply only to users who are not yet premium.
        if (!UserLogged.getUserLogged().isPremium()) {


            // Four analytics variants: with or without an origin label, and with or without the
            // trial flag.
            if (!TextUtils.isEmpty(mOriginStringScreenForAmplitude)) {
                if (mTrialExcellence) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("origin", mOriginStringScreenForAmplitude);
                    properties.put("trial", String.valueOf(true));
                    AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_SLIDES, properties);
                }else{
                    AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_SLIDES, mOriginStringScreenForAmplitude);
                }
            }else {
                if(mTrialExcellence){
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("trial", String.valueOf(true));
                    AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_SLIDES, properties);
                }else{
                    AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_SLIDES);
                }
            }

            // The slides dialog is shown on top of whichever screen is chosen below.
            welcome();
            if (mTrialExcellence){
                setViewScreen(VIEWFLIPPER_CHILD_WEBVIEW);
                initWebView(TypeUrlWebView.TRIAL_EXCELLENCE);
            }else if (GooglePlayServicesAvailable() && AppPreferences.isNativePaymentsEnabled()) {
                setViewScreen(VIEWFLIPPER_CHILD_PAYMENTS);
                mPayExcellenceFragment = PayExcellenceFragment.newInstance();
                mPayExcellenceFragment.setListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_excelllence, mPayExcellenceFragment).commit();
            }else{
                setViewScreen(VIEWFLIPPER_CHILD_WEBVIEW);
                initWebView(TypeUrlWebView.OPEN_PAYMENTS);
            }

        } else {
            // Already-premium users skip the slides and go straight to the excellence page.
            setViewScreen(VIEWFLIPPER_CHILD_WEBVIEW);
            initWebView(TypeUrlWebView.OPEN_EXCELLENCE);
        }
    }

    private void initWebView(TypeUrlWebView typeUrlWebView) {
        switch (typeUrlWebView) {
            case TRIAL_EXCELLENCE:
                mUrl = ProfileApiServer.getUrlGetExcellenceTrial(UserLogged.getUserLogged().getIdUser());
                break;
            case OPEN_PAYMENTS:
                mUrl = ProfileApiServer.getUrlGetExcellenceOpenPayments(UserLogged.getUserLogged().getIdUser());
                break;
            case OPEN_EXCELLENCE:
                mUrl = ProfileApiServer.getUrlGetExcellence(UserLogged.getUserLogged().getIdUser());
                break;
        }
        initWebView();
    }

    private void initWebView() {
        // The view is looked up and its settings and clients reapplied on every call, for example
        // when payWithCreditCard switches from the fragment to the web page.
        mWebview = findViewById(R.id.webview_excellence);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);


        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is reported from 0 to 100; once it passes 30 the loader is dismissed
                // and the cache cleared, but only while the dialog is still showing.
                if (newProgress > 30) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                        mWebview.clearCache(true);
                    }
                }
            }
        });
        // The dialog is shown after loading starts; dismissLoader caps how long it can stay up.
        mWebview.loadUrl(mUrl);
        mProgress = AlterioProgressDialog.build(this);
        mProgress.setCancelable(true);
        mProgress.show();
        dismissLoader();
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: and mailto: links go to the dialer or mail app, and returning true keeps the
            // WebView from loading them; any other URL returns false and loads in place.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            return false;
        }

        /**
         * Same link handling for the request-based overload; the annotation marks it for API 24
         * and newer, while older versions call the string overload above.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            return false;
        }

        /**
         * Load errors are only logged; the page is neither retried nor replaced by a message.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.LOGE(TAG, "Web View excellent" + description);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loader when the page finishes and clears the cache, so later loads fetch
            // the page again.
            hideLoadDialog();
            if (mWebview != null) {
                mWebview.clearCache(true);
            }
        }


    }

    /**
     * A result of 0 is ConnectionResult.SUCCESS, meaning Play services are installed and usable.
     */
    private boolean GooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == 0;
    }

    /**
     * The toolbar shows only with the WebView child; the native payment screen is shown without
     * it.
     */
    private void setViewScreen(int position) {
        mViewFlipper.setDisplayedChild(position);
        if (position == VIEWFLIPPER_CHILD_WEBVIEW) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void welcome() {
        GATracker.trackScreen(this, "welcome_excellence_slide");

        MainContainerSlidesExcellence containerSlidesExcellence;

        // A non-zero extra is passed as the starting slide; absent or 0 uses the slides' default
        // constructor.
        if (getIntent().getIntExtra(EXTRA_POSITION_SLIDES_EXCELLENCE, 0) != 0) {
            containerSlidesExcellence = MainContainerSlidesExcellence
                    .newInstance(getIntent().getIntExtra(EXTRA_POSITION_SLIDES_EXCELLENCE, 0));
        } else {
            containerSlidesExcellence = MainContainerSlidesExcellence.newInstance();
        }

        containerSlidesExcellence.setListener(new MainContainerSlidesExcellence.OnExcellenceDialogListener() {
            @Override
            public void onGetExcellence(int currentScreenSlide) {
                // The slide index is zero-based, so a press on index 2 is reported as slide "3".
                mSlideForAmplitude = currentScreenSlide + 1;
                HashMap<String, String> eventProperties = new HashMap<>();
                eventProperties.put("from slide", String.valueOf(mSlideForAmplitude));
                if (!TextUtils.isEmpty(mOriginStringScreenForAmplitude)) {
                    eventProperties.put("origin", mOriginStringScreenForAmplitude);
                }

                if(mTrialExcellence){
                    eventProperties.put("trial", String.valueOf(true));
                }

                AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_PAYMENTS, eventProperties);

                // Index 6 gets its own GA event with no slide dimension; every other slide sends
                // its one-based number as SLIDE_EXCELLENCE.
                if (currentScreenSlide == 6) // Last slide
                {
                    GATracker.trackEvent(getApplicationContext(), "last_excellence_slide_press_get_excellence", new HashMap<GADimensions, String>());
                } else {
                    Map<GADimensions, String> map = new HashMap<>();
                    map.put(GADimensions.SLIDE_EXCELLENCE, String.valueOf(mSlideForAmplitude));
                    GATracker.trackEvent(getApplicationContext(), "excellence_slide_press_get_excellence", map);
                }
            }

            @Override
            public void onExit(int currentSlideScreen) {
                Map<GADimensions, String> map = new HashMap<>();
                map.put(GADimensions.SLIDE_EXCELLENCE, String.valueOf(currentSlideScreen + 1));
                GATracker.trackEvent(getApplicationContext(), "exit_excellence_slide_button_press", map);
                // Exiting the slides closes the whole activity, not just the dialog.
                finish();
            }
        });
        containerSlidesExcellence.show(getSupportFragmentManager(), MainContainerSlidesExcellence.TAG);
    }

    @Override
    public void onBackPressed() {
        // On the native payment screen Back simply finishes; on the WebView a purchase may have
        // happened in the page, so the user is refetched first and updateUserLogged decides how to
        // finish.
        if (mViewFlipper.getDisplayedChild() == VIEWFLIPPER_CHILD_PAYMENTS) {
            finish();
        } else {
            updateUserLogged(false, "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home follows the same rule as Back; the WebView branch also returns false after
            // starting the refresh.
            if (mViewFlipper.getDisplayedChild() == VIEWFLIPPER_CHILD_PAYMENTS) {
                finish();
                return true;
            } else {
                updateUserLogged(false, "");
            }
        }
        return false;
    }

    /**
     * Each call creates a fresh fragment that replaces any previous one in the container, and
     * moves the flipper to the payment child.
     */
    private void loadFragmentPayments() {
        setViewScreen(VIEWFLIPPER_CHILD_PAYMENTS);
        mPayExcellenceFragment = PayExcellenceFragment.newInstance();
        mPayExcellenceFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_excelllence, mPayExcellenceFragment).commit();
    }

    /**
     * Pay-confirmed event: the method is always "wallet", while plan, origin and trial are added
     * only when present.
     */
    private void sendEventsAmplitude(String planSelected) {
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("paymentMethod", "wallet");
        eventProperties.put("from slide", String.valueOf(mSlideForAmplitude));
        if (!TextUtils.isEmpty(planSelected)) {
            eventProperties.put("excellencePlan", planSelected);
        }

        if (!TextUtils.isEmpty(mOriginStringScreenForAmplitude)) {
            eventProperties.put("origin", mOriginStringScreenForAmplitude);
        }

        if(mTrialExcellence){
            eventProperties.put("trial", String.valueOf(true));
        }

        AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_PAY_CONFIRMED, eventProperties);
    }

    /**
     * isSendEvents is true only for the fragment's onSubscriptionCorrect, so refreshes caused by
     * Back or Home never send the pay-confirmed event.
     */
    private void updateUserLogged(final boolean isSendEvents, final String planSelected) {
        showLoadDialog();
        UsersApiServer.getUserJson(UserLogged.getUserLogged().idUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadDialog();
                try {
                    boolean isUserPremiumFirstTime = false;

                    // The cached user is read before the new data is persisted, so this flag
                    // records "was not premium before this refresh".
                    if (!UserLogged.getUserLogged().isPremium()) {
                        isUserPremiumFirstTime = true;

                        if (isSendEvents) {
                            sendEventsAmplitude(planSelected);
                        }
                    }

                    // A response without a "data" object throws JSONException and is handled like
                    // a network failure.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    User user = UserLogged.persistLoggedUser(data);

                    if (isUserPremiumFirstTime) {
                        if (user != null && user.isPremium() && "live".equals("live")) {
                            addPurchaseFacebookPixel();
                        }
                    }

                    User.setInstanceUserLogged(user);

                    if (mWebview != null) {
                        mWebview.clearCache(true);
                    }

                    // Premium after the refresh finishes with RESULT_OK. Still not premium after
                    // the credit-card page returns to the native fragment. Any other case also
                    // finishes with RESULT_OK.
                    if (UserLogged.getUserLogged().isPremium()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (mFromPayWithCreditCard) {
                            mFromPayWithCreditCard = false;
                            loadFragmentPayments();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failure: same return-or-finish choice as the normal path, then the
                    // exception is logged.
                    if (mFromPayWithCreditCard) {
                        mFromPayWithCreditCard = false;
                        loadFragmentPayments();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                    hideLoadDialog();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    LogUtils.LOGD("error", "persist user logged");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure: same return-or-finish choice, so a failed refresh never leaves
                // the user stuck on the page.
                if (mFromPayWithCreditCard) {
                    mFromPayWithCreditCard = false;
                    loadFragmentPayments();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                hideLoadDialog();
                Crashlytics.logException(error);
                LogUtils.LOGD("error", "persist user logged");
            }
        }, TAG);
    }

    /**
     * Logs the purchase with a null amount and currency, passing the user id as a parameter; any
     * exception is caught and logged so it cannot break the refresh flow.
     */
    private void addPurchaseFacebookPixel() {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString("PURCHASE_EXCELLENCE", UserLogged.getUserLogged().getIdUser());
            logger.logPurchase(null, null, params);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Fallback that dismisses the dialog after 3000 ms, in case the page never passes 30% progress
     * or never finishes.
     */
    private void dismissLoader() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    if (mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                }
            }
        }, 3000);
    }

    /**
     * Skipped while finishing; posted to the UI thread because it can be called from network
     * callbacks.
     */
    private void showLoadDialog() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress == null) {
                        mProgress = AlterioProgressDialog.build(GetExcellenceActivity.this);
                    }
                    if (!mProgress.isShowing()) {
                        mProgress.show();
                    }
                }
            });
        }
    }

    /**
     * Skipped while finishing, and a no-op when the dialog was never created.
     */
    private void hideLoadDialog() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onSubscriptionCorrect(String planSelected) {
        updateUserLogged(true, planSelected);
    }

    @Override
    public void payWithCreditCard() {
        mFromPayWithCreditCard = true;
        setViewScreen(VIEWFLIPPER_CHILD_WEBVIEW);
        initWebView(TypeUrlWebView.OPEN_PAYMENTS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the payment fragment exists, every activity result goes to it, and the superclass
        // handling is skipped.
        if(mPayExcellenceFragment != null) {
            mPayExcellenceFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
