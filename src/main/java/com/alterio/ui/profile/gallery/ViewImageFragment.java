/*
 * Fragment that shows one image in a zoomable PhotoView, loaded through ImageManager from the URL
 * in its arguments. It can show an update-profile menu item. Selecting that item starts
 * EditProfileActivity from the host activity. If the URL is missing or empty, it shows an error
 * toast and closes the whole host activity.
 */
package com.alterio.ui.profile.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;
import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.EditProfileActivity;
import com.alterio.ui.profile.ProfileActivity;

import java.util.HashMap;

public class ViewImageFragment extends BaseFragment {

    public static final String EXTRA_URL_IMAGE = ViewImageFragment.class.getCanonicalName() + "#EXTRA_URL_IMAGE";
    public static final String EXTRA_EDIT_PROFILE = ViewImageFragment.class.getCanonicalName() + "#EXTRA_EDIT_PROFILE";

    @BindView(R.id.detail_image) PhotoView mPhotoView;
    private String mUrl;

    private boolean showOptionEditProfile;

    /**
     * Leaves EXTRA_EDIT_PROFILE unset, so onViewCreated reads false and the edit item stays
     * hidden.
     */
    public static ViewImageFragment newInstance(@NonNull String mUrl) {

        ViewImageFragment fragment = new ViewImageFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_URL_IMAGE, mUrl);
        fragment.setArguments(args);

        return fragment;
    }

    public static ViewImageFragment newInstance(@NonNull String mUrl, boolean editProfile) {

        ViewImageFragment fragment = new ViewImageFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_URL_IMAGE, mUrl);
        args.putBoolean(EXTRA_EDIT_PROFILE, editProfile);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read in onViewCreated, so onCreateOptionsMenu sees the flag only if it
        // runs after this point.
        if (getArguments() != null) {
            mUrl = getArguments().getString(EXTRA_URL_IMAGE);
            showOptionEditProfile = getArguments().getBoolean(EXTRA_EDIT_PROFILE, Boolean.FALSE);
        }

        // Both null and "" count as missing: the toast is shown and the host activity finishes
        // instead of loading.
        if (mUrl == null || mUrl.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            ImageManager.loadImage(mUrl, mPhotoView);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_view_image;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_update_user, menu);

        // The menu item is always inflated and only its visibility changes, so findItem never
        // returns null here.
        if (showOptionEditProfile){
            menu.findItem(R.id.action_update_profile).setVisible(Boolean.TRUE);
        }else{
            menu.findItem(R.id.action_update_profile).setVisible(Boolean.FALSE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_update_profile) {
            updateProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateProfile() {
        // Sends the tracking event with an empty parameter map.
        GATracker.trackEvent(getContext(), "edit_my_profile", new HashMap<>());
        // Started through getActivity(), so the result goes to the activity's onActivityResult
        // with request code ProfileActivity.RESULT_USER_EDITED, where ViewGalleryActivity swaps in
        // a new fragment.
        Intent intentProfile = new Intent(getContext(), EditProfileActivity.class);
        // the hosting activity handles the result
        getActivity().startActivityForResult(intentProfile, ProfileActivity.RESULT_USER_EDITED);
    }
}
