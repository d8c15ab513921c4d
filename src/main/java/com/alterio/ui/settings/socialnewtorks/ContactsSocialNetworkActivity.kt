/*
 * Looks up which of the device's phone contacts match users known to the backend and lists them.
 * onCreate checks the network, wires the swipe-refresh layout and recycler list, then calls
 * getContacts. getContacts reads each contact's emails and phone numbers, stores them as a JSON
 * string in userArray and sends them through passPhoneContactsToBackend to get the first page.
 * Scrolling calls requestMoreUsers, which resends the same userArray with a growing skip offset
 * and appends the results. userArray, mSkipPaginationUsers and the adapter are shared by these
 * steps, so getContacts must run before any page is requested.
 */
package com.alterio.ui.settings.socialnewtorks

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast.LENGTH_SHORT
import android.widget.Toast.makeText

import com.android.volley.Response
import com.crashlytics.android.Crashlytics
import com.alterio.R
import com.alterio.app.AppPreferences
import com.alterio.helper.NetworkHelper
import com.alterio.io.server.UsersApiServer
import com.alterio.models.User
import com.alterio.tracker.GATracker
import com.alterio.ui.BaseActivity
import com.alterio.ui.profile.ProfileActivity
import com.alterio.ui.search.adapters.UsersAdapter
import com.alterio.ui.widget.recycler.EmptyRecyclerView
import com.alterio.ui.widget.recycler.FeedScrollListener
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import com.tomash.androidcontacts.contactgetter.main.FieldType
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class ContactsSocialNetworkActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, UsersAdapter.UsersAdapterListenerFollow {
    private var mUsersAdapter: UsersAdapter? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * JSON text of every contact read by getContacts; it stays empty until then and is resent
     * unchanged with each page request.
     */
    private var userArray = ""
    /**
     * Skip offset sent to the server: getContacts resets it to 0, the first page sets it to that
     * page's count, and each later page adds its count, e.g. 0, then 50, then 100.
     */
    private var mSkipPaginationUsers: Int = 0
    private var mRecyclerViewContacts: EmptyRecyclerView? = null
    val TAG = SocialNetworksActivity::class.java.simpleName
    /**
     * Used both as the page size asked of the server and as the list size that must be reached
     * before another page is requested.
     */
    private val LIMIT_USER_PAGINATION = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contacts_social_network)
        setActionBar(R.id.toolbar_app)
        title = getString(R.string.contacts)
        showHomeUpButton()
        // Closing here skips all view setup, so the adapter and the views are never created for
        // this instance.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            makeText(applicationContext, R.string.error_network, LENGTH_SHORT).show()
            finish()
            return
        }

        refreshLayout = findViewById(R.id.swiperefreshlayout_contacts)

        refreshLayout?.let { it.setColorSchemeColors(*resources.getIntArray(R.array.swipe_refresh_colors)) }
        refreshLayout?.let { it.setOnRefreshListener(this) }
        mRecyclerViewContacts = findViewById(R.id.recyclerview_contacts)
        mUsersAdapter = UsersAdapter(this, false)
        mRecyclerViewContacts?.let { it.adapter = mUsersAdapter }
        val linearLayoutManagerUsers = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewContacts?.let { it.layoutManager = linearLayoutManagerUsers }
        mRecyclerViewContacts?.addOnScrollListener(object : FeedScrollListener(linearLayoutManagerUsers) {
            override fun onShowFAB() {}
            override fun onHideFAB() {}
            // With fewer than 50 items shown, as after a short first page, scrolling never asks
            // for more.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (mUsersAdapter!= null && mUsersAdapter!!.itemCount >= LIMIT_USER_PAGINATION)
                    requestMoreUsers()
            }
        })

        // The event is sent only on the first visit, because the flag is set right after and never
        // cleared here.
        if (!AppPreferences.isContactsSocialNetworkUsed())
            GATracker.trackEvent(applicationContext, "synced_social_network", "successful_social_network_contacts")

        AppPreferences.setContactsSocialNetworkUsed(true)
        // The spinner is started here and stopped by the response handlers.
        refreshLayout?.let { it.isRefreshing = true }
        getContacts()
    }

    override fun onRefresh() {
        getContacts()
    }

    /**
     * Contacts are read at once on the calling thread. The check and the upload run 100 ms later
     * through a Handler tied to the current thread's looper. A swipe refresh resets the offset and
     * starts again from the first page.
     */
    private fun getContacts() {
        mSkipPaginationUsers = 0
        val contacts = ContactsGetterBuilder(applicationContext)
                .addField(FieldType.EMAILS, FieldType.PHONE_NUMBERS)
                .buildList()
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // With no contacts at all, the screen shows a message and closes without calling
                // the backend.
                if (contacts != null && contacts.size > 0) {
                    userArray = getArrayContactsSerialized(contacts)
                    passPhoneContactsToBackend()
                } else {
                    makeText(applicationContext, R.string.without_contacts_in_alterio, LENGTH_SHORT).show()
                    refreshLayout?.let { it.isRefreshing = false }
                    finish()
                }
            }
        }, 100)
    }

    private fun passPhoneContactsToBackend() {
        UsersApiServer.exportPhoneNumbers(userArray, LIMIT_USER_PAGINATION, mSkipPaginationUsers, Response.Listener { response ->
            try {
                refreshLayout?.let { it.isRefreshing = false }
                val userList = ArrayList<User>()
                // The response is expected to hold data.users as an array. Each element becomes a
                // User, and a missing key throws into the catch below.
                val mainNode = JSONObject(response)
                val usersArray = mainNode.getJSONObject("data").getJSONArray("users")
                for (i in 0 until usersArray.length()) {
                    userList.add(User.buildFromJson(usersArray.getJSONObject(i)))
                }
                if (userList?.size ?: 0 > 0) {
                    // The offset becomes the size of this first page, so 50 returned users make
                    // the next request skip 50.
                    mSkipPaginationUsers = userList.size
                    // Replace the list when it already holds results, otherwise append to it
                    if (mUsersAdapter!!.itemCount > 0) {
                        mUsersAdapter?.let { it ->
                            it.setData(userList)
                        }
                        mUsersAdapter?.notifyDataSetChanged()
                    } else {
                        mUsersAdapter?.let { it.addData(userList) }
                    }
                } else {
                    // An empty first page means no contact matched, so the screen closes.
                    makeText(applicationContext, getString(R.string.without_contacts_in_alterio), LENGTH_SHORT).show()
                    finish()
                }
            } catch (e: Exception) {
                // A parse failure leaves the list unchanged. The spinner was already stopped at
                // the start of the try.
                Crashlytics.logException(e)
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            Crashlytics.logException(error)
            makeText(applicationContext, getString(R.string.error_network), LENGTH_SHORT).show()
            // A failed first request closes the screen. A failed later page only shows a message.
            finish()
        }, TAG)
    }

    override fun onFollowUserListener(pUser: User?, itemPosition: Int) {
        // On a follow action, the row at itemPosition is swapped for the User passed in, but only
        // while the list holds items.
        if (mUsersAdapter != null && mUsersAdapter!!.itemCount > 0) {
            mUsersAdapter?.replace(itemPosition, pUser)
        }
    }

    override fun onClickUser(pUser: User?, itemPosition: Int) {
        val intent = Intent(applicationContext, ProfileActivity::class.java)
        // A null user passes a null id to the profile screen.
        intent.putExtra(ProfileActivity.ARGS_USER_ID, pUser?.idUser)
        startActivity(intent)
    }


    private fun getArrayContactsSerialized(contacts: List<ContactData>): String {
        return getArrayContactsFormatted(contacts).toString()
    }

    /**
     * Each contact becomes an object such as {"name":"…","phoneNumbers":["…"],"emails":["…"]}. The
     * phoneNumbers or emails key is left out when that list is empty. Any exception is logged and
     * an empty array is returned, which sends "[]" as the whole payload.
     */
    private fun getArrayContactsFormatted(contacts: List<ContactData>): JSONArray {
        try {
            val arrayContacts = JSONArray()

            for (contactData in contacts) {
                val contactObject = JSONObject()
                contactObject.put("name", contactData.compositeName)

                if (contactData.phoneList.size > 0) {
                    val arrayNumbers = JSONArray()
                    for (number in contactData.phoneList) {
                        arrayNumbers.put(number.mainData)
                    }
                    contactObject.put("phoneNumbers", arrayNumbers)
                }
                if (contactData.emailList.size > 0) {
                    val arrayMails = JSONArray()
                    for (email in contactData.emailList) {
                        arrayMails.put(email.mainData)
                    }
                    contactObject.put("emails", arrayMails)
                }
                arrayContacts.put(contactObject)
            }
            return arrayContacts

        } catch (e: Exception) {
            Crashlytics.logException(e)
            return JSONArray()
        }

    }

    /**
     * Called from the scroll listener. It requests the next page, starting at the current offset,
     * using the contacts JSON built by getContacts.
     */
    private fun requestMoreUsers() {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            makeText(applicationContext, R.string.error_network, LENGTH_SHORT).show()
            return
        }

        if (refreshLayout != null) {
            refreshLayout!!.isRefreshing = true
        }
        // Only load another page once a full page is already shown
        if (mUsersAdapter == null || mUsersAdapter!!.itemCount == 0 || mUsersAdapter!!.itemCount < LIMIT_USER_PAGINATION) return
        // Same endpoint and payload as the first page. Only the offset differs, and results are
        // appended rather than replacing the list.
        UsersApiServer.exportPhoneNumbers(userArray, LIMIT_USER_PAGINATION, mSkipPaginationUsers, Response.Listener { response ->
            try {
                refreshLayout?.let { it.isRefreshing = false }
                val userList = ArrayList<User>()
                val mainNode = JSONObject(response)

                val usersArray = mainNode.getJSONObject("data").getJSONArray("users")
                for (i in 0 until usersArray.length()) {
                    userList.add(User.buildFromJson(usersArray.getJSONObject(i)))
                }
                if (userList?.size ?: 0 > 0) {
                    // The offset grows by the page size, so an offset of 50 plus a page of 30
                    // gives 80 for the next call. An empty page leaves both the offset and the
                    // list unchanged.
                    mSkipPaginationUsers += userList.size
                    mUsersAdapter?.addData(userList)
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            refreshLayout?.let { it.isRefreshing = false }
            Crashlytics.logException(error)
            makeText(applicationContext, getString(R.string.error_network), LENGTH_SHORT).show()
        }, TAG)
    }
}
