/*
 * Shows a web page in an embedded WebView with a toolbar title, a progress bar and
 * pull-to-refresh, and hands tel:, mailto: and donation callback links to other handlers. onCreate
 * reads the URL and flags from the launching Intent, normalizes the URL, configures the WebView
 * and its two clients, and then loads the page. Both clients update the shared toolbar, progress
 * bar and refresh spinner as pages load. For each navigation, manageUrl decides whether the
 * WebView loads the link or the activity handles it, and in donation mode the activity finishes
 * with a result once a callback URL is reached.
 */
package com.alterio.ui.timeline;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.groups.AccountGlobalRaceFragment;
import com.alterio.utils.LogUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class WebViewNavigatorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "WebViewNavigatorActivity";

    /* prefix of url */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Each key is the string form of this class's Package with the name appended directly, so
     * callers must use these constants rather than retyping the text.
     */
    public static final String EXTRA_DISABLE_SWIPE_REFRESH = WebViewNavigatorActivity.class.getPackage() + "EXTRA_DISABLE_SWIPE_REFRESH";
    public static final String EXTRA_FROM_DONATION = WebViewNavigatorActivity.class.getPackage() + "EXTRA_FROM_DONATION";
    public static final String EXTRA_URI_CALLBACK_SUCCESS = WebViewNavigatorActivity.class.getPackage() + "EXTRA_URI_CALLBACK_SUCCESS";
    public static final String EXTRA_URI_CALLBACK_ERROR = WebViewNavigatorActivity.class.getPackage() + "EXTRA_URI_CALLBACK_ERROR";

    /**
     * Set once from the Intent in onCreate and only read there.
     */
    private boolean mDisableSwipeRefresh = false;

    @BindView(R.id.web_view_navigator)
    WebView mWebViewNavigator;

    @BindView(R.id.toolbar_app_navigation)
    Toolbar mToolbar;

    @BindView(R.id.SwipeRefreshLayout_layout)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.progressBar)
    MaterialProgressBar mProgressBar;

    /**
     * The URL loaded at start, after trimming and scheme defaulting; the chrome client also shows
     * it as the subtitle while loading.
     */
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_navigator);
        setActionBar(R.id.toolbar_app_navigation);
        setTitle("");
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE);

        // Expects the launching Intent to carry extras; if the "url" entry is absent, the title
        // and scheme steps below are skipped.
        mUrl = getIntent().getExtras().getString("url");
        mDisableSwipeRefresh = getIntent().getBooleanExtra(EXTRA_DISABLE_SWIPE_REFRESH, false);

        // A disabled layout ignores the pull gesture, so onRefresh is not reached by swiping even
        // though the listener is still set below.
        if (mDisableSwipeRefresh) mSwipeRefresh.setEnabled(false);

        if (mUrl != null) {
            /* trim spaces and write to title */
            mUrl = mUrl.trim();
            mToolbar.setTitle(mUrl);

            /* check url format */
            if (!mUrl.toLowerCase().startsWith(HTTP) && !mUrl.toLowerCase().startsWith(HTTPS)) {
                mUrl = HTTP.concat(mUrl);
            }
        }

        mSwipeRefresh.setOnRefreshListener(this);

        // JavaScript and DOM storage are enabled so script-driven pages work; the chrome client
        // below answers their alert and confirm calls.
        mWebViewNavigator.getSettings().setDomStorageEnabled(true);
        mWebViewNavigator.getSettings().setJavaScriptEnabled(true);

        mWebViewNavigator.setWebViewClient(new CustomWebViewClient());

        mWebViewNavigator.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                /* stop refreshing if refreshing */
                if (mSwipeRefresh.isRefreshing())
                    mSwipeRefresh.setRefreshing(false);

                /* change title and subtitle when loading */
                if (mToolbar != null) {
                    // The title follows the current page, but the subtitle shows mUrl, the
                    // starting URL. It therefore stays the same while followed links load, until
                    // onPageFinished sets the real address.
                    mToolbar.setTitle(view.getTitle());
                    mToolbar.setSubtitle(mUrl.trim().toLowerCase());
                }

                // newProgress runs from 0 to 100 and drives the bar directly; onPageStarted and
                // onPageFinished show and hide the bar.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // An alert becomes a short toast instead of a dialog. Cancelling the result lets
                // the script go on, and returning true stops the WebView from showing its own
                // dialog.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Every way out of the dialog (OK, Cancel or dismissal) resolves the JsResult that
                // the page's confirm() call waits on.
                new AlertDialog.Builder(WebViewNavigatorActivity.this, R.style.AppTheme_Dialog_Custom)
                        .setTitle("")
                        .setMessage(message)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                return true;
            }

        });

        mWebViewNavigator.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's history first and closes the activity only when there
        // is no page to return to.
        if (mWebViewNavigator.canGoBack()) {
            mWebViewNavigator.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Runs on the pull gesture; the spinner stops at the next progress or page-finished
        // callback.
        if (mWebViewNavigator != null)
            mWebViewNavigator.reload();
    }

    /**
     * Routes each navigation through manageUrl and keeps the progress bar, refresh spinner and
     * toolbar in step with page loads.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The string-based callback is used before API 24; the request-based overload below
            // covers newer versions, and both share manageUrl.
            return manageUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return manageUrl(request.getUrl().toString());
        }

        /**
         * Returns true when the activity handles the URL itself, so the WebView does not load it,
         * and false to let the WebView navigate. In donation mode only the two callback URLs are
         * intercepted, and tel: and mailto: links go to the WebView unhandled.
         */
        private boolean manageUrl(String url) {

            boolean fromDonation = getIntent().getBooleanExtra(EXTRA_FROM_DONATION, false);

            // If we come from Donation, handle the URI when pay is success or failed
            if (fromDonation) {
                // Matching is by substring, so a URL that contains the success text, for example
                // followed by query parameters, counts. Success is checked before error.
                if (url.contains(getIntent().getStringExtra(EXTRA_URI_CALLBACK_SUCCESS))) {
                    finishWebViewWithResultDonation(true);
                    return true;
                } else if (url.contains(getIntent().getStringExtra(EXTRA_URI_CALLBACK_ERROR))) {
                    finishWebViewWithResultDonation(false);
                    return true;
                }
                return false;
            }

            // If phone or email uri, call
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; ACTION_SENDTO with a mailto: URI opens an email composer.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            return false;

        }

        /**
         * Both outcomes return RESULT_OK; the caller tells success from failure by the boolean
         * stored under the fragment's ARGS_RESPONSE_DONATION key.
         */
        private void finishWebViewWithResultDonation(boolean success) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean(AccountGlobalRaceFragment.ARGS_RESPONSE_DONATION, success);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only logged here; the load is not retried and the user is shown nothing.
            LogUtils.LOGE(TAG, "Web View excellent" + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown at each page start and hidden in onPageFinished, so it is visible
            // only while a page is loading.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            /* stop refreshing if refreshing */
            if (mSwipeRefresh.isRefreshing())
                mSwipeRefresh.setRefreshing(false);

            mProgressBar.setVisibility(View.GONE);

            /* change title and subtitle when loading */
            if (mToolbar != null) {
                mToolbar.setTitle(view.getTitle());
                // Unlike onProgressChanged, this subtitle uses the URL that actually finished, so
                // redirects and followed links show their final address.
                mToolbar.setSubtitle(url.trim().toLowerCase());
            }

            super.onPageFinished(view, url);
        }
    }
}
