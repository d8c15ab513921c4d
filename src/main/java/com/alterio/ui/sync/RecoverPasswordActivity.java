/*
 * Lets a user recover the password of a connected service in one of two ways: an in-app email
 * form, or the service's own reset page shown in a web view. onCreate reads the service, default
 * email, logo and color from the launching intent and shows the logo. It then picks one page of
 * the flipper: services whose code is in the native list get the email form, and all others get
 * the web page. The form validates the address and sends it to the server. The web path maps the
 * service type to a reset page and schedules a forgot-password push before loading it. The
 * activity finishes itself after a successful request, or when no page is known for the service
 * type.
 */
package com.alterio.ui.sync;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ServicesApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceType;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.text.CustomEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;

public class RecoverPasswordActivity extends BaseActivity {

    public static final String TAG = RecoverPasswordActivity.class.getSimpleName();
    /**
     * Each key is prefixed with the canonical class name so it does not clash with other extras in
     * the same intent.
     */
    public static final String ARGS_RUNNING_SERVICE = RecoverPasswordActivity.class.getCanonicalName() + "#ARGS_RUNNING_SERVICE";
    public static final String ARGS_EMAIL_DEFAULT = RecoverPasswordActivity.class.getCanonicalName() + "#ARGS_EMAIL_DEFAULT";
    public static final String ARGS_LOGO_SERVICE = RecoverPasswordActivity.class.getCanonicalName() + "#ARGS_LOGO_SERVICE";
    public static final String ARGS_COLOR_SERVICE = RecoverPasswordActivity.class.getCanonicalName() + "#ARGS_COLOR_SERVICE";

    /**
     * Entries are compared by exact, case-sensitive equality with the service code in onCreate.
     * Any code not in this array gets the web page.
     */
    final String[] servicesWithNativeForgotPassword = {"endomondo"};
    /**
     * These are child indexes of the view flipper, so they must match the order of its children in
     * the layout.
     */
    private final int SERVICE_RECOVER_PASSWORD_NATIVE = 0;
    private final int SERVICE_RECOVER_PASSWORD_WEB = 1;
    
    @BindView(R.id.button_recover_password)
    CardView mButtonRecoverPassword;
    
    @BindView(R.id.input_email_recover_service)
    CustomEditText mEditTextEmailRecoverPassword;

    @BindView(R.id.container_edit_text_email)
    RelativeLayout mContainerEditText;

    @BindDrawable(R.drawable.button_rounded_white_border_blue)
    Drawable mDrawableInputSelected;
    
    @BindDrawable(R.drawable.button_rounded_white_border_silver)
    Drawable mDrawableBackgroundWhiteWithBorderSilver;
    
    @BindView(R.id.view_flipper_recover_password_service)
    CustomViewFlipper mViewFlipper;

    @BindView(R.id.webview_recover_password_service)
    WebView mWebViewRecoverPassword;

    @BindView(R.id.icon_service)
    CircleImageView mIconService;

    private int mColorService;
    /**
     * This becomes null after onCreate when the intent has no email extra. The TextUtils.isEmpty
     * check in setViewRecoverPasswordNative accepts null.
     */
    private String mEmailDefault = "";

    RunningServiceInfo runningService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recover_password);

        setActionBar(R.id.toolbar_recover_service_activity, R.color.black_midnight);

        // No null check follows, so without this extra onCreate fails at the first use of
        // runningService.
        runningService = getIntent().getParcelableExtra(ARGS_RUNNING_SERVICE);
        mEmailDefault = getIntent().getStringExtra(ARGS_EMAIL_DEFAULT);
        String logoService = getIntent().getStringExtra(ARGS_LOGO_SERVICE);
        // The accent color for the form button falls back to a color resource when the intent
        // carries none.
        mColorService = getIntent().getIntExtra(ARGS_COLOR_SERVICE, ContextCompat.getColor(this, R.color.Wasabi));

        // A logo URL from the intent takes priority; otherwise the service's bundled thumbnail is
        // shown.
        if (!TextUtils.isEmpty(logoService)) {
            ImageManager.loadImage(logoService, mIconService);
        } else {
            mIconService.setImageResource(runningService.getThumbnailRes());
        }

        showHomeUpButton(TypeIconHomeAsUp.CLOSE_BLACK);

        // For example, code "endomondo" shows the email form, while any other code shows the web
        // page.
        if (!Arrays.asList(servicesWithNativeForgotPassword).contains(runningService.getServiceCode())) {
            mViewFlipper.setDisplayedChild(SERVICE_RECOVER_PASSWORD_WEB);
            setViewRecoveryPasswordWeb();
        } else {
            mViewFlipper.setDisplayedChild(SERVICE_RECOVER_PASSWORD_NATIVE);
            setViewRecoverPasswordNative();
        }
    }

    private void setViewRecoverPasswordNative() {
        if (!TextUtils.isEmpty(mEmailDefault)) {
            mEditTextEmailRecoverPassword.setText(mEmailDefault);
            // Places the cursor after the prefilled address so the user can keep typing from its
            // end.
            mEditTextEmailRecoverPassword.setSelection(mEmailDefault.length());
        }

        mButtonRecoverPassword.setCardBackgroundColor(mColorService);
        mEditTextEmailRecoverPassword.setOnFocusChangeListener(onFocusChangeListener);
        // The container starts with the highlighted border even before the field has focus. The
        // focus listener replaces it from then on.
        mContainerEditText.setBackground(mDrawableInputSelected);
        mButtonRecoverPassword.setOnClickListener(onClickForgotPassword);
    }

    private void setViewRecoveryPasswordWeb() {
        String urlRecoverPassword = "";

        // Six service types map to a page. Any other type leaves the URL empty and falls to the
        // error branch below, which shows a toast and closes the screen.
        switch (runningService.getServiceType()) {
            case RUNTASTIC:
                urlRecoverPassword = getApplicationContext().getString(R.string.url_help_runtastic);
                // The push is scheduled as the page is opened, before the user has done anything
                // on it.
                this.initServicePushForgotPassword(ServiceType.RUNTASTIC.getName());
                break;
            case SPORTS_TRACKER:
                urlRecoverPassword = "http://www.sports-tracker.com/password-reset";
                this.initServicePushForgotPassword(ServiceType.SPORTS_TRACKER.getName());
                break;
            case NIKE:
                urlRecoverPassword = "https://www.nike.com/us/en_us/p/activity/login";
                this.initServicePushForgotPassword(ServiceType.NIKE.getName());
                break;
            case POLAR:
                urlRecoverPassword = "https://www.polarpersonaltrainer.com/forgot.ftl";
                this.initServicePushForgotPassword(ServiceType.POLAR.getName());
                break;
            case POLAR_FLOW:
                urlRecoverPassword = "https://flow.polar.com/resetPassword";
                this.initServicePushForgotPassword(ServiceType.POLAR_FLOW.getName());
                break;
            case GARMIN:
                urlRecoverPassword = "https://connect.garmin.com/en-US/signin";
                this.initServicePushForgotPassword(ServiceType.GARMIN.getName());
                break;
        }

        if (!TextUtils.isEmpty(urlRecoverPassword)) {
            WebSettings settings = mWebViewRecoverPassword.getSettings();
            // Both settings are applied before the URL loads, so scripted pages and pages that use
            // DOM storage can run.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            // Attaching any WebViewClient keeps link navigation inside this WebView instead of
            // handing it to an external browser.
            mWebViewRecoverPassword.setWebViewClient(new WebViewClient() {

            });
            mWebViewRecoverPassword.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The loading dialog is hidden once progress reaches 35 of 100, not at full
                    // load. This callback keeps firing as progress rises, so dismissDialog can run
                    // several times.
                    if (newProgress >= 35) {
                        dismissDialog();
                    }
                }
            });
            // The dialog is shown before loadUrl so the progress callback has a dialog to dismiss.
            showDialog(getString(R.string.loading), true);
            mWebViewRecoverPassword.loadUrl(urlRecoverPassword);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The blue border shows only while the email field itself has focus. Losing focus, or focus on
     * any other view using this listener, restores the silver border.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == mEditTextEmailRecoverPassword.getId() && hasFocus) {
            	mContainerEditText.setBackground(mDrawableInputSelected);
            } else {
            	mContainerEditText.setBackground(mDrawableBackgroundWhiteWithBorderSilver);
            }
        }
    };

    /**
     * Click vao nut Recover Password
     */
    View.OnClickListener onClickForgotPassword = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// The checks run in this order: network, then empty field, then email format, and each
        	// returns early on failure. An offline tap returns before the button is blocked.
        	if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
        		return;
        	}	
        	
        	ViewHelper.blockViewShortTime(v);
        	
            // The field's tag is cast to String and passed along with the text, so a tag of any
            // other type makes this cast throw.
            if (!Utils.checkEmptyField(RecoverPasswordActivity.this, (String) mEditTextEmailRecoverPassword.getTag(), mEditTextEmailRecoverPassword.getText().toString())) {
                return;
            }
            if (!Utils.checkEmailWellFormed(RecoverPasswordActivity.this, mEditTextEmailRecoverPassword.getText().toString())) {
                return;
            }

            showDialog(getString(R.string.loading), true);
            ServicesApiServer.forgotPasswordService(runningService.getServiceType().getName(), mEditTextEmailRecoverPassword.getText().toString(),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            // The recovery event is tracked only on success and is labeled with
                            // the service name.
                            GATracker.trackEvent(getApplicationContext(), "app_password_recovery_confirm", runningService.getName());

                            Toast.makeText(getApplicationContext(), getString(R.string.email_sent), Toast.LENGTH_SHORT).show();

                            // On success, only the ENDOMONDO type schedules the push here.
                            // Web-path services schedule it when their page opens.
                            if (runningService.getServiceType() == ServiceType.ENDOMONDO) {
                                initServicePushForgotPassword(ServiceType.ENDOMONDO.getName());
                            }

                            // The screen closes only on success. On error it stays open so the
                            // user can try again.
                            finish();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            // Every failure is logged and reported with the same network-error
                            // toast, whatever its cause.
                            Crashlytics.logException(error);
                            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }, TAG);
        }
    };
    
    private Drawable getDrawableBackgroundColored() {
		int radiusBorder = getResources().getDimensionPixelSize(R.dimen.border_edit_text_add_service);
		int width = getResources().getDimensionPixelSize(R.dimen.border_edit_text_add_service);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
		shape.setCornerRadius(radiusBorder);
		shape.setStroke(width, mColorService);
		return shape;
    }

    /**
     * Schedules the forgot-password push service for the given service
     *
     * @param serviceCode service name
     */
    private void initServicePushForgotPassword(String serviceCode) {
        Utils.scheduleServicePushForgotPasswordService(getApplicationContext(), serviceCode);
    }
}
