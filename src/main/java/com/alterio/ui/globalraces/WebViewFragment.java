package com.alterio.ui.globalraces;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.NestedWebView;

public class WebViewFragment extends BaseFragment {

  public static final String EXTRA_URL_WEBVIEW = "url_webview";

  private static final String TAG = "WebViewFragment";

  private String                mUrl;

  @BindView(R.id.webview_ranking_virtualrace)
  NestedWebView mWebView;

  public static WebViewFragment newInstance(String url) {
    WebViewFragment webViewFragment = new WebViewFragment();
    Bundle arguments = new Bundle();
    arguments.putString(EXTRA_URL_WEBVIEW,url);
    webViewFragment.setArguments(arguments);
    return webViewFragment;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_web_view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The URL is read before initializeWebView because loadUrl uses mUrl.
    if (getArguments() != null) {
      mUrl = getArguments().getString(EXTRA_URL_WEBVIEW);
    }

    // Initialize the webview
    initializeWebView();
  }

  private void initializeWebView() {
    // JavaScript and DOM storage
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);

    // Report page loading progress to the activity
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports 0 to 100, while Activity progress runs to 10000, so 50 percent becomes
        // 5000; the null check covers callbacks that arrive after the fragment is detached.
        if (getActivity() != null)
          getActivity().setProgress(newProgress * 100);
      }
    });

    // Show network errors and hand WhatsApp share links to the WhatsApp app
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!isAdded()) return;
        Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("whatsapp://")) {
          if (Uri.parse(url).getBooleanQueryParameter("text", false)) {
            shareUrlToWhasApp(Uri.parse(url).getQueryParameter("text"));
            // Returning true tells the WebView the URL was handled, while false lets it load as
            // usual.
            return true;
          }
        }
        return false;
      }
    });

    // Load the web page
    mWebView.loadUrl(mUrl);
  }

  public void refreshWebView() {
    // mWebView is null before the view is bound or after unbind, when there is nothing to reload.
    if (mWebView == null) {
      return;
    }
    // Reload the webview
    initializeWebView();

    // Scroll to top
    mWebView.scrollTo(0, 0);
  }

  private void shareUrlToWhasApp(String url) {
    // Call intent share url to WhatsApp
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.setPackage("com.whatsapp");
    if (intent != null) {
      intent.putExtra(Intent.EXTRA_TEXT, url);
      startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
    } else {
      Toast.makeText(getContext(), getString(R.string.whats_not_install), Toast.LENGTH_SHORT).show();
    }
  }
}
