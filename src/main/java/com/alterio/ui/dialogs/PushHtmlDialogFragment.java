/*
 * Shows a web page from a URL in a title-less dialog with a close button, and overlays the custom
 * loader dialog while each page loads. newInstance stores the URL. onViewCreated builds the
 * loader, configures the WebView and loads the URL. The nested client keeps followed links inside
 * the same WebView, showing the loader when a page starts and dismissing it when it finishes.
 * Closing notifies the optional listener's onCancel and then dismisses.
 */
package com.alterio.ui.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alterio.R;
import com.alterio.utils.LogUtils;

public class PushHtmlDialogFragment extends DialogFragment {

    private final static String ARG_URL = PushHtmlDialogFragment.class.getPackage() + "ARG_URL";

    public final static String TAG = "PushHtmlDialogFragment";

    /**
     * Created in onViewCreated before loadUrl, so it exists by the time the client's page
     * callbacks fire.
     */
    private AlterioProgressDialog mProgress;

    OnPushHtmlListener mListener;

    /**
     * Kept as a field so the nested client can load followed links into it.
     */
    WebView webView;

    public static PushHtmlDialogFragment newInstance(String url) {

        PushHtmlDialogFragment fragment = new PushHtmlDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_URL, url);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_html, container,false);

        // set the flag before loading
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgress = AlterioProgressDialog.build(getContext());

        String url = getArguments().getString(ARG_URL);

        webView = view.findViewById(R.id.webview_load_html);

        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded pages, and pinch zoom stays
        // available while the on-screen zoom buttons are hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.requestFocusFromTouch();

        //Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new CustomWebViewClient());

        webView.loadUrl(url);

        view.findViewById(R.id.button_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                        dismiss();
                    }
                });
    }

    public void setListener(OnPushHtmlListener mListener) {
        this.mListener = mListener;
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads the requested URL into this fragment's WebView and returns false, so the
            // navigation stays in the WebView rather than going to an outside app.
            webView.loadUrl(url);

            LogUtils.LOGD(TAG, "CustomWebView url: "+url);

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Errors are only logged; nothing is shown to the user from here.
            LogUtils.LOGE(TAG, "Web View Virtual Race" + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with the dismiss in onPageFinished, so the loader covers each page from start
            // to finish.
            mProgress.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgress.dismiss();
        }
    }

    public interface OnPushHtmlListener{
        void onCancel();
    }
}
