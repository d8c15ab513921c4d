/*
 * Full-screen image viewer screen. onCreate reads the intent extras and picks one of two
 * fragments: ViewImagesFragment when any of the three origin flags is set, otherwise a
 * single-image ViewImageFragment built from the URL. The current position is kept in
 * mPositionPhotoView, updated through onImagePositionChanged and saved across recreation. Back and
 * Up share one exit path that reports either a profile edit or the last viewed position to the
 * caller.
 */
package com.alterio.ui.profile.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Image;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.profile.ProfileActivity;

import java.util.ArrayList;

public class ViewGalleryActivity extends BaseActivity implements ViewImagesFragment.OnViewImagesListener {

    public static final String TAG = "ViewGalleryActivity";

    public static final String ARGS_IMAGE_URL = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_URL_IMAGE";
    public static final String ARGS_IMAGES_LIST = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_IMAGES_LIST";
    public static final String ARGS_IMAGE_POSITION = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_IMAGE_POSITION";
    public static final String ARGS_RUN_ID = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_RUN_ID";
    public static final String ARGS_SHOW_UPDATE_PROFILE = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_SHOW_UPDATE_PROFILE";
    public static final String ARGS_FROM_GR = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_FROM_GR";
    public static final String ARGS_ID_GROUP = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_ID_GROUP";
    public static final String ARGS_FROM_PROFILE = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_FROM_PROFILE";
    public static final String ARGS_ID_USER = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_ID_USER";
    public static final String ARGS_FROM_MULTIPLE_IMAGES_USER_STATUS = ViewGalleryActivity.class.getCanonicalName() + "#ARGS_FROM_MULTIPLE_IMAGES_USER_STATUS";

    public static final String EXTRA_RETURN_IMAGE_POSITION = ViewGalleryActivity.class.getCanonicalName() + "#EXTRA_RETURN_IMAGE_POSITION";

    /**
     * Fields filled once in onCreate from the intent; only mPositionPhotoView and mStringUrl
     * change later.
     */
    private ArrayList<Image> mListImages;
    private int mPositionPhotoView;
    private String mStringUrl;
    private boolean mBooleanShowOptionsMenu;
    private boolean mFromGr;
    private String idGroup;
    private boolean mFromGalleryUser;
    private String idUser;
    private boolean mFromMultipleImagesUserStatus;

    /**
     * Set only after a successful profile edit, and then it outranks the position result when the
     * screen closes.
     */
    private boolean mHaveChanges = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_gallery);

        ButterKnife.bind(this);
        setTitle(getString(R.string.page_title_zoom_image));
        setActionBar(R.id.toolbar_app);
        showHomeUpButton();

        mListImages = getIntent().getExtras().getParcelableArrayList(ARGS_IMAGES_LIST);
        mPositionPhotoView = getIntent().getExtras().getInt(ARGS_IMAGE_POSITION);
        if (savedInstanceState != null) {
            // After recreation the saved position wins over the intent's starting position, which
            // stays as the fallback if the key is missing.
            mPositionPhotoView = savedInstanceState.getInt(ARGS_IMAGE_POSITION, mPositionPhotoView);
        }
        mStringUrl = getIntent().getExtras().getString(ARGS_IMAGE_URL);
        mBooleanShowOptionsMenu = getIntent().getBooleanExtra(ARGS_SHOW_UPDATE_PROFILE, Boolean.FALSE);
        mFromGr = getIntent().getBooleanExtra(ARGS_FROM_GR, Boolean.FALSE);
        idGroup = getIntent().getStringExtra(ARGS_ID_GROUP);

        mFromGalleryUser = getIntent().getBooleanExtra(ARGS_FROM_PROFILE, Boolean.FALSE);
        idUser = getIntent().getStringExtra(ARGS_ID_USER);
        mFromMultipleImagesUserStatus = getIntent().getBooleanExtra(ARGS_FROM_MULTIPLE_IMAGES_USER_STATUS, Boolean.FALSE);

        if (mFromGalleryUser || mFromGr || mFromMultipleImagesUserStatus){
            // On recreation the fragment manager restores the existing fragment itself, so a new
            // one is built only on first creation.
            if (savedInstanceState == null) {
                ViewImagesFragment fragment = ViewImagesFragment.newInstance(mListImages, mPositionPhotoView, mFromGr, idGroup, mFromGalleryUser, idUser);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_gallery, fragment).commit();
            }
        }else {
            if (savedInstanceState == null) {
                // With no origin flag and a null URL, no fragment is added and the frame stays
                // empty.
                if (mStringUrl != null) {
                    ViewImageFragment fragment = ViewImageFragment.newInstance(mStringUrl, mBooleanShowOptionsMenu);
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_gallery, fragment).commit();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back from savedInstanceState.
        outState.putInt(ARGS_IMAGE_POSITION, mPositionPhotoView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code used by ViewImageFragment when opening the profile editor
        if (requestCode == ProfileActivity.RESULT_USER_EDITED && resultCode == RESULT_OK) {
            // The edited photo URL comes from the logged-in user, not from the intent.
            mHaveChanges = true;
            mStringUrl = UserLogged.getUserLogged().getPhoto();
            // Passes TRUE so the edit option stays visible after an edit, whatever the original
            // show-update flag was.
            ViewImageFragment fragment = ViewImageFragment.newInstance(mStringUrl, Boolean.TRUE);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_gallery, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Precedence: a profile edit returns a plain RESULT_OK; otherwise the multiple-images
        // status case returns the last position; in any other case no result is set and the caller
        // sees the default RESULT_CANCELED.
        if (mHaveChanges){
            setResult(RESULT_OK);
        }else if (mFromMultipleImagesUserStatus){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_RETURN_IMAGE_POSITION, mPositionPhotoView);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Mirrors onBackPressed so the Up button returns the same result as Back.
                if (mHaveChanges){
                    setResult(RESULT_OK);
                }else if (mFromMultipleImagesUserStatus){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_RETURN_IMAGE_POSITION, mPositionPhotoView);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
                return true;

            default:
                // Returning false lets the framework pass the item on to the fragments, which is
                // how ViewImageFragment receives its update-profile action.
                return false;
        }
    }

    @Override
    public void onImagePositionChanged(int newPosition) {
        // Lets the shown position reach both onSaveInstanceState and the returned
        // EXTRA_RETURN_IMAGE_POSITION.
        mPositionPhotoView = newPosition;
    }
}
