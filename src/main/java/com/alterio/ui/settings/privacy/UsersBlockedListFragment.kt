/*
 * Shows a list of blocked users passed in through the fragment arguments and lets the person
 * unblock one either from the list or from that user's profile screen. An unblock from the list is
 * confirmed in a dialog and sent to the server. An unblock from the profile comes back through
 * onActivityResult. Either way, the row is removed from both the backing list and the adapter at
 * the same index. The remaining list is then published as the hosting activity's result.
 */
package com.alterio.ui.settings.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.alterio.R
import com.alterio.io.server.UsersApiServer
import com.alterio.models.User
import com.alterio.tracker.GATracker
import com.alterio.ui.BaseFragment
import com.alterio.ui.dialogs.OkCancelDialogFragment
import com.alterio.ui.profile.ProfileActivity
import com.alterio.ui.widget.recycler.EmptyRecyclerView

class UsersBlockedListFragment : BaseFragment(), UserBlockedAdapter.OnUnblockUserListener{
    override fun getLayoutResource(): Int {
       return R.layout.fragment_users_blocked_list
    }

    /**
     * Kept in step with mListUsersBlocked: every removal is applied to both at the same position.
     */
    var mAdapterUsersBlocked: UserBlockedAdapter? = null
    var mListUsersBlocked: ArrayList<User> = arrayListOf()
    /**
     * Row opened in the profile screen, used by onActivityResult to know which entry to drop.
     */
    var mPositionUserClicked = 0

    companion object {
        val TAG: String = UsersBlockedListFragment::class.java.simpleName!!
        val RESULT_CODE_VIEW_USERS_BLOCKED: Int = 30

        val LIST_USERS_BLOCKED = UsersBlockedListFragment::class.java.canonicalName + "#LIST_USERS_BLOCKED"
    }

    fun newInstance(): UsersBlockedListFragment {
        return UsersBlockedListFragment()
    }

    /**
     * onViewCreated reads the list with a non-null assertion, so it relies on the arguments this
     * overload sets.
     */
    fun newInstance(usersBlocked: ArrayList<User>): UsersBlockedListFragment {
        val fragment = UsersBlockedListFragment()
        val args = Bundle()
        args.putParcelableArrayList(LIST_USERS_BLOCKED, usersBlocked)
        fragment.arguments = args
        return fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mListUsersBlocked = arguments!!.getParcelableArrayList<User>(LIST_USERS_BLOCKED)

        val recyclerViewUsersBlocked: EmptyRecyclerView = view.findViewById(R.id.recyclerview_users_blocked)

        mAdapterUsersBlocked = UserBlockedAdapter()
        mAdapterUsersBlocked!!.setListener(this)

        recyclerViewUsersBlocked.layoutManager = LinearLayoutManager(activity)
        // The empty view appears once the adapter holds no rows, for example after the last user
        // is unblocked.
        recyclerViewUsersBlocked.setEmptyView(view.findViewById(R.id.textview_empty))
        recyclerViewUsersBlocked.adapter = mAdapterUsersBlocked

        mAdapterUsersBlocked!!.addData(mListUsersBlocked)
        // A recreated activity has lost the result set before, so the list is published again.
        if (savedInstanceState != null) setResult()
    }


    /**
     * Runs in three steps: confirm in a dialog, then call the server, then update the list only on
     * success. Nothing changes on cancel or on error.
     */
    override fun onUnblockUser(userBlocked: User, position: Int) {
        GATracker.trackEvent(context, "unblock_from_list_button_press", HashMap<String, String>())

        val okCancelDialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.unblock_user_question, userBlocked.name))
        okCancelDialogFragment.setListener(object : OkCancelDialogFragment.OnLogoutDialogListener {
            override fun onAccept() {
                GATracker.trackEvent(context, "unblock_from_list_confirmed", HashMap<String, String>())

                showDialog(getString(R.string.loading_unblocking_user), true)
                // Both callbacks check isAdded because the response can arrive after the fragment
                // has left its activity.
                UsersApiServer.unblockUser(userBlocked.idUser, Response.Listener { response ->
                    if (isAdded) {
                        dismissDialog()

                        Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.unblock_user_successfully, response?.data?.name), Toast.LENGTH_SHORT).show()

                        // Uses the position captured at click time, so the list and the adapter
                        // must not have shifted in between.
                        mListUsersBlocked.removeAt(position)
                        mAdapterUsersBlocked!!.removeItem(position)

                        setResult()
                    }
                }, Response.ErrorListener { error ->
                    Crashlytics.logException(error)
                    if (isAdded) {
                        dismissDialog()
                        Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.unblock_user_error, userBlocked.name), Toast.LENGTH_SHORT).show()
                    }
                }, TAG)
            }

            override fun onCancel() {
            }
        })
        okCancelDialogFragment.show(fragmentManager, TAG)
    }

    /**
     * The profile is opened with a flag marking that it came from this list. Its answer returns
     * under request code 30.
     */
    override fun onClickUser(userBlocked: User, position: Int) {
        mPositionUserClicked = position

        val intent = Intent(FacebookSdk.getApplicationContext(), ProfileActivity::class.java)
        intent.putExtra(ProfileActivity.ARGS_USER_ID, userBlocked.idUser)
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_LIST_UNBLOCK, true)
        startActivityForResult(intent, RESULT_CODE_VIEW_USERS_BLOCKED)
    }

    /**
     * Replaces the activity's result with the current remaining list each time it is called. If
     * two users are unblocked out of five, the result carries three.
     */
    fun setResult() {
        val dataIntent = Intent()
        val bundle = Bundle()
        bundle.putParcelableArrayList(UsersBlockedListActivity.ARGS_USERS_BLOCKED, mListUsersBlocked)
        dataIntent.putExtras(bundle)
        activity?.setResult(Activity.RESULT_OK, dataIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RESULT_CODE_VIEW_USERS_BLOCKED) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply is expected to carry the user under ARGS_USER; a missing extra
                // throws here.
                val user: User = data?.getParcelableExtra(ProfileActivity.ARGS_USER)!!
                // The user was unblocked from the profile screen
                if (user.IamBlocking == false) {
                    mListUsersBlocked.removeAt(mPositionUserClicked)
                    mAdapterUsersBlocked!!.removeItem(mPositionUserClicked)
                    setResult()
                }
            }
        }
    }
}
