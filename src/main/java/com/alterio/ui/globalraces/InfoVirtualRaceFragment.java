/*
 * Shows a virtual race's logo on a card and opens a web view screen for that race when the card is
 * tapped. newInstance stores the Group in the arguments. onViewCreated reads it back, loads the
 * logo, shows the card and hides the web view in the layout, and the click handler passes the same
 * Group on.
 */
package com.alterio.ui.globalraces;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseFragment;

public class InfoVirtualRaceFragment extends BaseFragment {
    public static final String TAG = "InfoVirtualRaceFragment";
    /**
     * The canonical class name prefix keeps this key from clashing with other keys in the same
     * bundle.
     */
    public static final String ARG_GROUP = InfoVirtualRaceFragment.class.getCanonicalName() + "#ARG_GROUP";
    private Group mGroup;
    @BindView(R.id.imageview_photo)
    ImageView mImageViewPhoto;
    @BindView(R.id.webview_info)
    WebView mWebViewInfo;
    @BindView(R.id.cardview_info_virtualrace)
    CardView mCardView;

    public static InfoVirtualRaceFragment newInstance(Group group) {
        InfoVirtualRaceFragment fragment = new InfoVirtualRaceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_GROUP, group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The group is read here rather than in onCreate, so mGroup stays null until the view
        // exists. The card click depends on it.
        mGroup = getArguments().getParcelable(ARG_GROUP);
        ImageManager.loadImage(mGroup.logo,mImageViewPhoto);
        mCardView.setVisibility(View.VISIBLE);
        mWebViewInfo.setVisibility(View.GONE);
    }


    @OnClick(R.id.cardview_info_virtualrace)
    public void onDetailVirtualRace() {
        Intent intent = new Intent(getContext(), WebViewVirtualRaceActivity.class);
        // The receiving screen has to read these same literal keys. The flag is always sent as
        // true from this screen.
        intent.putExtra("group",mGroup);
        intent.putExtra("isUserInVirtualRace",true);
        startActivity(intent);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_info_group;
    }
}
