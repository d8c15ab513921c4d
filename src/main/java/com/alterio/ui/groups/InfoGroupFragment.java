/*
 * Shows one group's cover image and its HTML description. The Group travels as a parcelable
 * argument set by newInstance and is read back in onViewCreated. A loading dialog is shown on the
 * first view creation. It is dismissed when the WebView finishes the page, or at once when there
 * is no description.
 */
package com.alterio.ui.groups;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseFragment;

public class InfoGroupFragment extends BaseFragment {

    public static final String TAG = "InfoGroupFragment";
    public static final String ARG_GROUP = InfoGroupFragment.class.getCanonicalName() + "#ARG_GROUP";

    @BindView(R.id.imageview_photo) ImageView mImageViewPhoto;
    @BindView(R.id.webview_info) WebView mWebViewInfo;

    private Group mGroup;
    /**
     * Stays true for the life of this instance, so a recreated view, e.g. after returning from the
     * back stack, skips the loading dialog.
     */
    private boolean mScreenIsLoaded = false;

    public static InfoGroupFragment newInstance(Group group) {
        InfoGroupFragment fragment = new InfoGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_info_group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!mScreenIsLoaded) {
            showDialog(getString(R.string.loading), false);
        }
        mScreenIsLoaded = true;

        // Requires ARG_GROUP in the arguments, which newInstance always puts there.
        mGroup = getArguments().getParcelable(ARG_GROUP);

        // load data into the webview
        if (mGroup.description != null ) {
            String text = mGroup.description;

            WebSettings settings = mWebViewInfo.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // The description is rendered as HTML text in UTF-8, not fetched from a URL.
            mWebViewInfo.loadDataWithBaseURL("", text, "text/html", "UTF-8","");
        } else {
            dismissDialog();
        }
        // The cover loads whether or not there is a description.
        ImageManager.loadImage(mGroup.coverImage, mImageViewPhoto);

        mWebViewInfo.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog opened above once the page has rendered.
                dismissDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Tapped links are loaded inside this same WebView rather than handed to another
                // app.
                view.loadUrl(url);
                return false;
            }
        });
    }
}
