/*
 * Shows an update-version prompt built from a parcelled UpdateVersionAlert, whose content a
 * WebView loads either from the alert's web link or as inline HTML. The update button opens the
 * alert's action address. When the alert is forced, the close icon and the "don't show anymore"
 * checkbox are hidden, the button is moved to the bottom centre, and Back also finishes the
 * hosting activity; otherwise Back only dismisses. Page loading drives the base class's dialog
 * helpers: a page start shows a loading dialog, and the dialog is dismissed when the page finishes
 * or when progress reaches 35. Ticking the checkbox stores the alert's version as skipped, and
 * unticking clears it.
 */
package com.alterio.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.models.timeline.UpdateVersionAlert;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.utils.LogUtils;

public class AlertUpdateVersion extends BaseDialogFragment {
    public static final String TAG = "AlertUpdateVersion";
    private static final String ARG_UPDATE_ALERT = AlertUpdateVersion.class.getPackage() + "ARG_LOGOUT_TEXT";

    private WebView mWebView;
    private Button mButtonUpdate;
    private ImageView mImageViewClose;
    private CheckBox mCheckBoxDontShowAnymore;

    /**
     * Filled in onViewCreated; the Back handler and the click listeners read it later.
     */
    private UpdateVersionAlert mUpdateVersionAlert;

    /**
     * cancellable sets the framework's cancel behaviour, but the key listener installed in
     * onResume consumes Back first, so Back still dismisses even a non-cancellable dialog.
     */
    public static AlertUpdateVersion newInstance(UpdateVersionAlert alert, boolean cancellable){
        AlertUpdateVersion fragment = new AlertUpdateVersion();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_UPDATE_ALERT, alert);
        fragment.setArguments(arguments);
        fragment.setCancelable(cancellable);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_update_version, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on each resume. Back returns true after dismissing; for a forced alert it also
        // finishes the hosting activity, so nothing of that screen stays behind. Other keys return
        // false and get the default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(mUpdateVersionAlert != null && mUpdateVersionAlert.isForce()){
                        dismiss();
                        getActivity().finish();
                        return true;
                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The alert must be in the arguments, because the rest of this method calls its getters
        // with no null check.
        mUpdateVersionAlert = getArguments().getParcelable(ARG_UPDATE_ALERT);
        mButtonUpdate = (Button) view.findViewById(R.id.button_action_update);
        mImageViewClose = (ImageView) view.findViewById(R.id.button_close);
        mCheckBoxDontShowAnymore = (CheckBox) view.findViewById(R.id.checkbox_never_update_app);
        mWebView = (WebView) view.findViewById(R.id.webview_load_html);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the alert's HTML; the page's alert() and
        // confirm() calls are routed to the chrome client handlers below.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        // Turn on built-in zoom controls
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        mWebView.requestFocusFromTouch();

        // The custom client keeps links inside this WebView and ties page start and finish to the
        // loading dialog.
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // newProgress runs from 0 to 100. The loading dialog is dismissed once it reaches
                // 35, before onPageFinished, and each later progress update at or above 35 calls
                // dismissDialog again.
                if(newProgress >= 35) {
                    dismissDialog();
                }

            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                // A JS alert becomes a short toast, and the result is cancelled at once, so the
                // page script continues without waiting for the user.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                result.cancel();
                return true;
            }

            @Override
            public boolean
            onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // A JS confirm becomes a native dialog in which OK confirms and both Cancel and
                // cancelling the dialog cancel. Each exit path therefore settles the JsResult
                // once, and returning true tells the WebView the app handled it.
                new AlertDialog.Builder(getContext())
                        .setTitle("")
                        .setMessage(message)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                }).create().show();

                return true;
            }
        });

        // Example: a non-empty link loads that page; a null or empty link renders getText() as
        // HTML with the UTF-8 encoding.
        if(mUpdateVersionAlert.getLinkWeb() != null && !mUpdateVersionAlert.getLinkWeb().isEmpty()){
            mWebView.loadUrl(mUpdateVersionAlert.getLinkWeb());
        } else {
            mWebView.loadDataWithBaseURL("", mUpdateVersionAlert.getText(), "text/html", "UTF-8", "");
        }

        if(mUpdateVersionAlert.isForce()){
            mImageViewClose.setVisibility(View.GONE);
            mCheckBoxDontShowAnymore.setVisibility(View.GONE);
            // The button's layout params are cast to RelativeLayout's. Any failure here, such as a
            // ClassCastException, is logged to Crashlytics, and the button keeps its layout
            // placement.
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButtonUpdate.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mButtonUpdate.setLayoutParams(params);

            } catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        } else {
            mImageViewClose.setVisibility(View.VISIBLE);
            mCheckBoxDontShowAnymore.setVisibility(View.VISIBLE);
            try {
                // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices
                // keep whatever rules the layout defines.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButtonUpdate.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    mButtonUpdate.setLayoutParams(params);
                }
            } catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }

        mButtonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                try {
                    // If parsing the action address or starting the activity throws, the error is
                    // logged and the fixed store listing address below is opened instead; that
                    // second startActivity sits outside the try.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateVersionAlert.getActionButtonWeb())));
                } catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alterio")));
                }

            }
        });

        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                dismiss();
            }
        });

        mCheckBoxDontShowAnymore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: ticking saves getVersion() as the skipped version; unticking saves
                // null, clearing the skip.
                AppPreferences.setVersionUpdateSkiped(isChecked ? mUpdateVersionAlert.getVersion() : null);
            }
        });

    }

    /**
     * Every link the page follows is loaded in the same WebView and logged, and returning true
     * stops the system from opening another app for it.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mWebView.loadUrl(url);
            Log.d(TAG, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showDialog(getString(R.string.loading), true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only logged; the loading dialog is left to onPageFinished or to the
            // progress threshold to dismiss.
            LogUtils.LOGE(TAG, "Web View Virtual Race" + description);
        }
    }
}
