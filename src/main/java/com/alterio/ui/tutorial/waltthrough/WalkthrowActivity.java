/*
 * Hosts the walkthrough. On first creation it reads from the launching intent whether the user is
 * new, into a static flag that the walkthrough fragments read, and adds WalkthrowFragment. Back
 * navigation is then decided by that flag.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.MainActivity;

public class WalkthrowActivity extends BaseActivity {

    /**
     * The key is the Package object's string form followed by a suffix, so always read and write
     * it through this constant.
     */
    public static final String EXTRA_NEW_USER = WalkthrowActivity.class.getPackage() + "NEW_USER";
    public static final String EXTRA_SETTINGS = WalkthrowActivity.class.getPackage() + "SETTINGS";

    public static boolean isNewUser;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        // This branch runs only on first creation. After recreation the fragment manager restores
        // the fragment itself, so adding it again would stack a second copy, and isNewUser keeps
        // its last value.
        if (savedInstanceState == null) {
            isNewUser = getIntent().getExtras().getBoolean(EXTRA_NEW_USER);
            getSupportFragmentManager().beginTransaction()
                                        .add(R.id.content_frame_walkthrough, WalkthrowFragment.newInstance())
                                        .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // New users cannot leave by pressing back. Other users go to MainActivity, and finish()
        // drops this screen from the stack.
        if (isNewUser) {
            Toast.makeText(this, R.string.please_finish_tutorial, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
