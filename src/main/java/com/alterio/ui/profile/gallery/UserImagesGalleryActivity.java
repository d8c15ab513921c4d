/*
 * Shows a screen that hosts the user gallery fragment for the User passed in the intent under
 * EXTRA_USER, and sets up the toolbar with an up button.
 */
package com.alterio.ui.profile.gallery;

import android.os.Bundle;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.ui.BaseActivity;

public class UserImagesGalleryActivity extends BaseActivity {

    public static final String EXTRA_USER = UserImagesGalleryActivity.class.getCanonicalName() + "#EXTRA_USER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_images_user);

        setActionBar(R.id.toolbar_app);

        User user = getIntent().getParcelableExtra(EXTRA_USER);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it; a missing user leaves the container empty.
        if (savedInstanceState == null && user != null) {
            UserImagesGalleryFragment fragment = UserImagesGalleryFragment.newInstance(user);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_gallery, fragment).commit();
        }

        showHomeUpButton();
    }
}
