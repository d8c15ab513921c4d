/*
 * Hosts the list of blocked users: it sets up the toolbar and title, reads the users passed in the
 * intent and places a UsersBlockedListFragment built from them in fragment_container.
 */
package com.alterio.ui.settings.privacy

import android.os.Bundle
import com.alterio.R
import com.alterio.models.User
import com.alterio.ui.BaseActivity

class UsersBlockedListActivity : BaseActivity() {


    companion object {
        val ARGS_USERS_BLOCKED = UsersBlockedListActivity::class.java.canonicalName + "#ARGS_USERS_BLOCKED"
        val TAG = UsersBlockedListActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_users_blocked_list)
        setActionBar(R.id.toolbar_navigation_app)
        title = getString(R.string.block_users)
        showHomeUpButton()

        // The list comes from ARGS_USERS_BLOCKED and is null when the caller did not put that
        // extra; it is handed to the fragment as is.
        val usersBlocked = intent.getParcelableArrayListExtra<User>(UsersBlockedListActivity.ARGS_USERS_BLOCKED)

        if (savedInstanceState == null) {
            val ft = supportFragmentManager.beginTransaction()
            val usersBlockedListFragment = UsersBlockedListFragment()
            // The fragment is added only on first creation; a recreated activity keeps the restored
            // fragment.
            ft.replace(R.id.fragment_container, usersBlockedListFragment.newInstance(usersBlocked)).commit()
        }
    }
}
