package com.alterio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.dialogs.AlterioProgressDialog;
import com.alterio.utils.LogUtils;

import java.net.URLEncoder;
import java.util.StringTokenizer;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    public static final String EXTRA_TITLE_WEBVIEW = "tile_webview";
    public static final String EXTRA_URL_WEBVIEW = "url_webview";
    public static final String EXTRA_IS_REGISTER_VIRTUALRACE = "is_register_virtual_race";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private WebView webView;
    private Context mContext;
    private String url;
    private String title;
    private AlterioProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_app));
        updateFont((Toolbar) findViewById(R.id.toolbar_app));

        // The URL extra is required: a null value throws when addParamsIfIsVirtualRace calls
        // url.contains.
        url = getIntent().getStringExtra(EXTRA_URL_WEBVIEW);
        title = getIntent().getStringExtra(EXTRA_TITLE_WEBVIEW);
        mContext = this;

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = (WebView) findViewById(R.id.webview_urls_tutorial);
        final WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on, so pages can run scripts and keep local storage. Zoom
        // works by gesture, with the on-screen buttons hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.requestFocusFromTouch();
        webView.setWebViewClient(new CustomWebViewClient());

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showToast(message);
                // Returning true after cancelling tells the WebView the alert was handled, so it
                // shows no dialog of its own.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Cancelling the dialog, for example with back, counts as declining, the same as
                // the cancel button.
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("")
                        .setMessage(message)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                return true;
            }

        };
        webView.setWebChromeClient(webChromeClient);
        // Runs before the scheme check, so the parameters are added to the URL exactly as given in
        // the extra.
        addParamsIfIsVirtualRace(UserLogged.getUserLogged());
        if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + url;
        }
        webView.loadUrl(url);

        // Built after loadUrl. The page callbacks that use it run on the main thread, which stays
        // in onCreate until this method returns.
        mProgress = AlterioProgressDialog.build(this);
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the page, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * For URLs containing "clientCode", appends name, last name, email, gender, age and city as
     * "&key=value" pairs, so the URL is expected to carry a query already. Without a user, every
     * field except email is empty. Gender is added unencoded.
     */
    private void addParamsIfIsVirtualRace(User user) {
        if (url.contains("clientCode")) {
            String fName = user != null ? getName(user) : "";
            String lName = user != null ? getLastName(user) : "";
            String encodedFName = "";
            String encodedLName = "";
            String email = "";
            String gender = "";
            String age = "";
            String location = "";
            String locationName = "";
            String country = "";

            if (user != null) {
                // Values equal to the text "null" are treated as missing, the same as real nulls.
                gender = user.getGender() != null && !user.getGender().equals("null") ?
                        user.getGender() : "";
                locationName = user.getLocationName() != null && !user.getLocationName().equals("null") ?
                        user.getLocationName() : locationName;
                country = user.getCountry() != null && !user.getCountry().equals("null") ?
                        user.getCountry() : country;
                // Joined even when parts are missing, so an unknown city and country still give ",
                // ".
                location = getLocation(locationName, country);
                location = URLEncoder.encode(location);
                // Appended as text, whatever getAge returns.
                age = user.getAge() + "";
            }

            // The one-argument URLEncoder.encode uses the platform default charset, and spaces
            // become "+".
            encodedFName = URLEncoder.encode(fName);
            encodedLName = URLEncoder.encode(lName);
            // String.valueOf turns a null email into the text "null" before encoding.
            email = URLEncoder.encode(String.valueOf(AppPreferences.getUserLoggedEmail()));

            url += "&name=" + encodedFName + "&lastname=" + encodedLName
                    + "&email=" + email + "&gender=" + gender +
                    "&age=" + age + "&city=" + location;
        }
    }

    private String getLocation(String locationName, String country) {
        return locationName + ", " + country;
    }

    /**
     * First whitespace-separated token of the name; "A B C" gives "A". getName() must not return
     * null, since it is dereferenced directly.
     */
    private String getName(User user) {
        String name = "";
        if (!user.getName().isEmpty() && !user.getName().equals("null")) {
            String aux = user.getName();
            StringTokenizer tokens = new StringTokenizer(aux);
            name = tokens.nextToken();
        }
        return name;
    }


    /**
     * Last token instead: "A B C" gives "C", and a one-word name yields the same word for both
     * name and last name.
     */
    private String getLastName(User user) {
        String lName = "";
        if (!user.getName().isEmpty() && !user.getName().equals("null")) {
            String aux = user.getName();
            StringTokenizer tokens = new StringTokenizer(aux);
            while (tokens.hasMoreElements()) {
                lName = tokens.nextToken();
            }
        }

        return lName;
    }

    /**
     * Loads every requested link in this same WebView and returns true, so no link is handed to
     * another app.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            LogUtils.LOGD(TAG, "CustomWebView url: " + url);
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Errors are only logged; nothing is shown to the user here.
            LogUtils.LOGE(TAG, "Web View Virtual Race" + description);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Shown for every page start, including links loaded through shouldOverrideUrlLoading.
            mProgress.show();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            mProgress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The result code is set before super so the caller receives it when the activity
        // finishes.
        setResult(5587);
        super.onBackPressed();
        finish();
    }

}
