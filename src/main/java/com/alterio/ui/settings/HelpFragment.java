/*
 * Shows help pages in a WebView with JavaScript and DOM storage enabled. It loads either a URL
 * from its arguments or a fixed default address. The newInstance factories store the URL and the
 * hide-support flag in the arguments bundle, and onViewCreated reads them back. The flag decides
 * whether the options menu is shown; its support item opens TicketsActivity. CustomWebViewClient
 * shows a loading dialog when a page starts and dismisses it on finish, on error or when a link is
 * followed.
 */
package com.alterio.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.utils.LogUtils;

public class HelpFragment extends BaseFragment {

    public static final String TAG = HelpFragment.class.getSimpleName();

    public static final String EXTRA_URL_HELP = HelpFragment.class.getCanonicalName() + "#EXTRA_URL_HELP";
    public static final String EXTRA_HIDE_ICON_SUPPORT = HelpFragment.class.getCanonicalName() + "#EXTRA_HIDE_ICON_SUPPORT";

    @BindView(R.id.webview_help)
    WebView mWebViewHelp;

    /**
     * Read from the arguments in onViewCreated. It defaults to false, so the support icon shows
     * when no flag was passed.
     */
    private boolean hideIconSupport = false;

    public HelpFragment() { /* Required empty public constructor */ }

    /**
     * Creates a fragment with no arguments, so it loads the default address and shows the support
     * icon.
     */
    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    public static HelpFragment newInstance(String url, boolean hideIconSupport) {
        HelpFragment helpFragment = new HelpFragment();

        Bundle bundle = new Bundle();

        // The URL may be null; onViewCreated treats a null URL the same as an absent one.
        bundle.putString(HelpFragment.EXTRA_URL_HELP, url);
        bundle.putBoolean(HelpFragment.EXTRA_HIDE_ICON_SUPPORT, hideIconSupport);

        helpFragment.setArguments(bundle);
        return helpFragment;
    }

    public static HelpFragment newInstance(boolean hideIconSupport) {
        HelpFragment helpFragment = new HelpFragment();

        Bundle bundle = new Bundle();

        bundle.putBoolean(HelpFragment.EXTRA_HIDE_ICON_SUPPORT, hideIconSupport);

        helpFragment.setArguments(bundle);
        return helpFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.page_title_help));

        WebSettings webSettings = mWebViewHelp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The custom client must be set before loadUrl, so that the first page's start and finish
        // drive the loading dialog.
        mWebViewHelp.setWebViewClient(new CustomWebViewClient());

        if (getArguments() != null) {
            hideIconSupport = getArguments().getBoolean(EXTRA_HIDE_ICON_SUPPORT, false);
        }

        // For example, arguments from newInstance(true) hold only the flag, so the string lookup
        // returns null and the default address loads.
        if (getArguments() != null && getArguments().getString(EXTRA_URL_HELP) != null) {
            mWebViewHelp.loadUrl(getArguments().getString(EXTRA_URL_HELP));
        } else {
            mWebViewHelp.loadUrl("http://help.example/");
        }

        // The framework calls onCreateOptionsMenu only when the menu is enabled, so hiding the
        // support icon means menu_help is never inflated.
        setHasOptionsMenu(!hideIconSupport);
    }

    private void goSupport() {
        startActivity(new Intent(getActivity(), TicketsActivity.class));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is left to the default handling.
        if (item.getItemId() != R.id.item_menu_help) {
            return super.onOptionsItemSelected(item);
        }

        goSupport();
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_help;
    }

    private class CustomWebViewClient extends WebViewClient {

        /**
         * Returning false lets the WebView load the link itself. The dialog is also dismissed
         * here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dismissDialog();
            LogUtils.LOGD(TAG, "CustomWebView url: " + url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            dismissDialog();
            LogUtils.LOGE(TAG, "Web View Virtual Race" + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The fragment may already be detached when loading starts. getString needs a host, so
            // the dialog is skipped in that case.
            if (!isAdded()) return;

            showDialog(getString(R.string.loading), false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Closes the dialog that onPageStarted opened.
            dismissDialog();
        }
    }
}
