/*
 * Hosts InviteRunatorsGroupFragment under a toolbar. The group id, admin flag and title arrive as
 * intent extras. On first creation they build the fragment and place it in fragment_container.
 * Pressing back calls UsersManagerV2.clearIdsInviteRunatorsGroup after the default back handling.
 */
package com.alterio.ui.groups;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.manager.newdesign.UsersManagerV2;
import com.alterio.ui.BaseActivity;

public class InviteRunatorsGroupActivity extends BaseActivity {

    public static final String ARGS_ID_GROUP = InviteRunatorsGroupActivity.class.getCanonicalName() + "#ARGS_ID_GROUP";
    public static final String ARGS_IS_ADMIN = InviteRunatorsGroupActivity.class.getCanonicalName() + "#ARGS_IS_ADMIN";
    public static final String ARGS_TITLE = InviteRunatorsGroupActivity.class.getCanonicalName() + "#ARGS_TITLE";

    @BindView(R.id.toolbar_invite_runators) Toolbar mToolbarApp;

    private String mStringTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_runators_group);
        setActionBar(R.id.toolbar_invite_runators);
        // Must come after setContentView so the toolbar id exists in the window when it is bound.
        ButterKnife.bind(this);
        updateFont(mToolbarApp);

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            String idGroup = getIntent().getStringExtra(ARGS_ID_GROUP);
            // A missing admin extra defaults to false.
            Boolean isAdmin = getIntent().getBooleanExtra(ARGS_IS_ADMIN, Boolean.FALSE);
            mStringTitle = getIntent().getStringExtra(ARGS_TITLE);
            InviteRunatorsGroupFragment fragment = InviteRunatorsGroupFragment.newInstance(idGroup, isAdmin);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }

        setTitle(mStringTitle);
        showHomeUpButton();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs only on a back press; other ways of closing the screen do not reach this call.
        UsersManagerV2.clearIdsInviteRunatorsGroup();
    }
}
