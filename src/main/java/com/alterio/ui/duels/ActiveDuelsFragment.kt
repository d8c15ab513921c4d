package com.alterio.ui.duels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.crashlytics.android.Crashlytics
import com.alterio.R
import com.alterio.helper.NetworkHelper
import com.alterio.helper.ViewHelper
import com.alterio.io.request.JacksonMapper
import com.alterio.io.server.DuelsApiServer
import com.alterio.models.UserLogged
import com.alterio.models.duels.Duel
import com.alterio.models.duels.DuelProposal
import com.alterio.tracker.GATracker
import com.alterio.ui.BaseFragment
import com.alterio.ui.dialogs.duels.DuelAcceptDeclineDialogFragment
import com.alterio.ui.duels.adapters.DuelSuggestions
import com.alterio.ui.duels.adapters.DuelsAdapter
import com.alterio.ui.messages.ChatActivity
import com.alterio.ui.profile.ProfileActivity
import com.alterio.ui.widget.TabUtils
import com.alterio.ui.widget.recycler.EmptyRecyclerView
import com.alterio.ui.widget.text.CustomTextView
import com.alterio.utils.ChatsQuickbloxDBHelper
import com.alterio.utils.QuickBloxHelper
import com.alterio.utils.sticky_library.ui.StickyScrollView
import com.alterio.ws.UpdateMessagesDatabaseChatsService
import com.quickblox.chat.QBChatService
import com.quickblox.chat.QBRestChatService
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.exception.QBResponseException
import org.json.JSONObject

/**
 * The logged user's duels in course, with suggested opponents above them. The list, its adapter
 * and the scroll view are kept in the companion so that other screens (search, chat, pushes,
 * notifications) can update them in place.
 */
class ActiveDuelsFragment : BaseFragment(), DuelsAdapter.OnDuelsListener, DuelSuggestions.OnDuelsProposalListener {

    /**
     * Set by every failure of getDuels and cleared by its success; the container retries with it.
     */
    var hasFailedRequestData = false

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mEmptyView: CustomTextView? = null

    fun newInstance(): ActiveDuelsFragment {
        return ActiveDuelsFragment()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_active_duels

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mStickyScrollView = view.findViewById(R.id.scrollView_active_duels)
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout_active_duels)
        mEmptyView = view.findViewById(R.id.empty_view_active_duels)

        mDuelsAdapter = DuelsAdapter(this, context!!)
        val recyclerViewDuels = view.findViewById<EmptyRecyclerView>(R.id.recyclerview_active_duels)
        recyclerViewDuels.layoutManager = LinearLayoutManager(context)
        recyclerViewDuels.isNestedScrollingEnabled = false
        recyclerViewDuels.adapter = mDuelsAdapter
        recyclerViewDuels.setEmptyView(mEmptyView)

        mDuelSuggestionsAdapter = DuelSuggestions(this, context!!, true)
        val recyclerViewSuggestions = view.findViewById<RecyclerView>(R.id.recyclerview_duel_suggestions_active)
        recyclerViewSuggestions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewSuggestions.adapter = mDuelSuggestionsAdapter

        mSwipeRefreshLayout?.setColorSchemeColors(*resources.getIntArray(R.array.swipe_refresh_colors))
        mSwipeRefreshLayout?.setOnRefreshListener { getDuels() }

        view.findViewById<View>(R.id.button_search_opponent_active_duels).setOnClickListener { v ->
            ViewHelper.blockViewShortTime(v)
            GATracker.trackEvent(context, "search_opponent_from_active_duels_tab", HashMap<String, String>())
            startActivity(Intent(context, SearchOpponentActivity::class.java))
        }

        // The unread counts and the chats need the user signed in to QuickBlox.
        if (QBChatService.getInstance().user == null) {
            QuickBloxHelper.init(context)
        }

        mEmptyView?.text = getString(R.string.loading)
        getDuels()
        updateDuelsSuggestions(activity)
    }

    fun getDuels() {
        if (!isAdded) return

        if (!NetworkHelper.isNetworkAvailable(context)) {
            hasFailedRequestData = true
            mEmptyView?.text = getString(R.string.error_network)
            mSwipeRefreshLayout?.isRefreshing = false
            return
        }
        mEmptyView?.text = getString(R.string.loading)
        mSwipeRefreshLayout?.isRefreshing = true
        requestDuels(activity, object : OnDuelsLoaded {
            override fun onLoaded() {
                hasFailedRequestData = false
                if (!isAdded) return
                mSwipeRefreshLayout?.isRefreshing = false
                mEmptyView?.text = getString(R.string.without_active_duels)
            }

            override fun onError(messageRes: Int) {
                hasFailedRequestData = true
                if (!isAdded) return
                mSwipeRefreshLayout?.isRefreshing = false
                mEmptyView?.text = getString(messageRes)
                Toast.makeText(context, getString(messageRes), Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun scrollToPosition(position: Int) {
        mStickyScrollView?.smoothScrollTo(position, position)
    }

    /**
     * A duel thrown by another user and not answered yet is answered here; any other opens its
     * detail.
     */
    override fun onOpenDuel(duel: Duel, position: Int) {
        if (duel.status == "waiting" && duel.challenger_id != UserLogged.getUserLogged().idUser) {
            showPopUpDuelProposal(duel)
        } else {
            val intent = Intent(context, DuelDetailActivity::class.java)
            intent.putExtra(DuelDetailActivity.EXTRA_DUEL, duel)
            intent.putExtra(DuelDetailActivity.EXTRA_DUEL_POSITION, position)
            startActivityForResult(intent, REQUEST_CODE_DUEL_DETAIL)
        }
    }

    override fun onOpenChat(duel: Duel, position: Int) {
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra(ChatActivity.EXTRA_DUEL, duel)
        intent.putExtra(ChatActivity.EXTRA_DUEL_POSITION, position)
        startActivityForResult(intent, REQUEST_CODE_CHAT_DUEL)
    }

    override fun openProfileUser(idUser: String) {
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putExtra(ProfileActivity.ARGS_USER_ID, idUser)
        startActivity(intent)
    }

    override fun throwDuelToUser(position: Int, proposal: DuelProposal) {
        GATracker.trackEvent(context, "duels_tab_duel_suggestion", HashMap<String, String>())
        startActivity(getIntentSearchOpponent(position).putExtra(SearchOpponentActivity.ARGS_OPEN_MODAL_THROW_DUEL, true))
    }

    override fun onDuelProposalClicked(position: Int) {
        startActivity(getIntentSearchOpponent(position))
    }

    override fun onOpenProfileUser(idUser: String) {
        openProfileUser(idUser)
    }

    override fun onSearchDuel() {
        startActivity(Intent(context, SearchOpponentActivity::class.java))
    }

    private fun getIntentSearchOpponent(position: Int): Intent {
        val intent = Intent(context, SearchOpponentActivity::class.java)
        val proposals = ArrayList<DuelProposal>()
        for (i in 0 until (mDuelSuggestionsAdapter?.itemCount ?: 0)) {
            val item = mDuelSuggestionsAdapter?.getItem(i)
            if (item is DuelProposal) proposals.add(item)
        }
        if (proposals.isNotEmpty()) {
            intent.putExtra(SearchOpponentActivity.LIST_DUELS_PROPOSAL, proposals)
            intent.putExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, position)
        }
        return intent
    }

    private fun showPopUpDuelProposal(duel: Duel) {
        val dialog = DuelAcceptDeclineDialogFragment.newInstance(duel)
        val onError = Response.ErrorListener { error ->
            Crashlytics.logException(error)
            if (!isAdded) return@ErrorListener
            dismissDialog()
            Toast.makeText(context, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show()
        }
        dialog.setListener(object : DuelAcceptDeclineDialogFragment.onWaitingDuel {
            override fun onAccept(duel: Duel) {
                if (!ViewHelper.checkNetworkValidAndShowToast(context)) return
                showDialogLoading()
                DuelsApiServer.acceptDuel(duel.idDuel, duel.status, Response.Listener { response ->
                    if (!isAdded) return@Listener
                    dismissDialog()
                    updateDuels(activity)
                    try {
                        val duelAccepted = JacksonMapper.objectOrThrow(JSONObject(response).getJSONObject("data").toString(), Duel::class.java)
                        val intent = Intent(context, DuelDetailActivity::class.java)
                        intent.putExtra(DuelDetailActivity.EXTRA_DUEL, duelAccepted)
                        startActivity(intent)
                    } catch (e: Exception) {
                        Crashlytics.logException(e)
                        Toast.makeText(context, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show()
                    }
                }, onError, TAG)
            }

            override fun onDecline(duel: Duel) {
                if (!ViewHelper.checkNetworkValidAndShowToast(context)) return
                showDialogLoading()
                DuelsApiServer.declineDuel(duel.idDuel, duel.status, Response.Listener { _ ->
                    if (!isAdded) return@Listener
                    dismissDialog()
                    updateDuels(activity)
                    Toast.makeText(context, getString(R.string.duel_propossal_decline) + " " + duel.challenger.name, Toast.LENGTH_SHORT).show()
                }, onError, TAG)
            }
        })
        dialog.show((activity as AppCompatActivity).supportFragmentManager, DuelAcceptDeclineDialogFragment.TAG)
    }

    /**
     * The detail and the chat hand back the duel as they last saw it; it replaces the one listed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == REQUEST_CODE_DUEL_DETAIL || requestCode == REQUEST_CODE_CHAT_DUEL) && resultCode == Activity.RESULT_OK) {
            val duel = data?.getParcelableExtra<Duel>(DuelDetailActivity.EXTRA_DUEL)
                    ?: data?.getParcelableExtra<Duel>(ChatActivity.EXTRA_DUEL)
            if (duel != null) {
                for (i in mListDuels.indices) {
                    if (mListDuels[i].idDuel == duel.idDuel) {
                        if (requestCode == REQUEST_CODE_CHAT_DUEL) duel.messagesUnread = 0
                        mListDuels[i] = duel
                        mDuelsAdapter?.notifyItemChanged(i)
                    }
                }
                TabUtils.refreshBadgeDuelsMenu()
            }
        }
    }

    private interface OnDuelsLoaded {
        fun onLoaded()
        fun onError(messageRes: Int)
    }

    companion object {
        val TAG = ActiveDuelsFragment::class.java.simpleName!!

        private const val REQUEST_CODE_DUEL_DETAIL = 7001
        private const val REQUEST_CODE_CHAT_DUEL = 7002

        /**
         * The duels shown by mDuelsAdapter; the adapter holds this same list.
         */
        var mListDuels: ArrayList<Duel> = ArrayList()
        var mDuelsAdapter: DuelsAdapter? = null
        var mDuelSuggestionsAdapter: DuelSuggestions? = null
        var mStickyScrollView: StickyScrollView? = null

        /**
         * Loads the duels in course again, wherever the change came from.
         */
        fun updateDuels(activity: Activity?) {
            requestDuels(activity, null)
        }

        private fun requestDuels(activity: Activity?, callback: OnDuelsLoaded?) {
            DuelsApiServer.getActiveDuelsUser(Response.Listener { response ->
                try {
                    val arrayDuels = JSONObject(response).getJSONArray("data")
                    val duels = ArrayList<Duel>()
                    for (i in 0 until arrayDuels.length()) {
                        duels.add(JacksonMapper.objectOrThrow(arrayDuels.getString(i), Duel::class.java))
                    }
                    // Unread counts already known survive the reload until QuickBlox answers.
                    for (duel in duels) {
                        for (old in mListDuels) {
                            if (old.idDuel == duel.idDuel) duel.messagesUnread = old.messagesUnread
                        }
                    }
                    mListDuels.clear()
                    mListDuels.addAll(duels)
                    mDuelsAdapter?.setData(mListDuels)
                    TabUtils.refreshBadgeDuelsMenu()
                    updateMessagesUnread(activity)
                    callback?.onLoaded()
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    callback?.onError(R.string.error_unknown)
                }
            }, Response.ErrorListener { error ->
                Crashlytics.logException(error)
                NetworkHelper.showAppDev(TAG, error)
                callback?.onError(R.string.error_network)
            }, TAG)
        }

        /**
         * Suggested opponents, followed by the card that opens the search.
         */
        fun updateDuelsSuggestions(activity: Activity?) {
            DuelsApiServer.getDuelsSuggestions(Response.Listener { response ->
                try {
                    val arrayProposals = JSONObject(response).getJSONArray("data")
                    val items = ArrayList<Any>()
                    for (i in 0 until arrayProposals.length()) {
                        items.add(JacksonMapper.objectOrThrow(arrayProposals.getString(i), DuelProposal::class.java))
                    }
                    if (items.isNotEmpty()) items.add(Any())
                    mDuelSuggestionsAdapter?.setData(items)
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }
            }, Response.ErrorListener { error ->
                Crashlytics.logException(error)
            }, "$TAG#suggestions")
        }

        /**
         * Asks QuickBlox for the unread messages of each duel's chat and shows them in the list and
         * in the duels tab badge. Chats with no message stored on the device get their history
         * downloaded in the background.
         */
        fun updateMessagesUnread(activity: Activity?) {
            val idsDialogs = HashSet<String>()
            for (duel in ArrayList(mListDuels)) {
                if (duel.idQuickbloxChatDialog.isNotEmpty()) idsDialogs.add(duel.idQuickbloxChatDialog)
            }
            if (idsDialogs.isEmpty()) return

            QBRestChatService.getTotalUnreadMessagesCount(idsDialogs, Bundle()).performAsync(object : QBEntityCallback<Int> {
                override fun onSuccess(total: Int?, bundle: Bundle?) {
                    if (bundle == null) return
                    for (i in mListDuels.indices) {
                        val idDialog = mListDuels[i].idQuickbloxChatDialog
                        if (bundle.containsKey(idDialog)) {
                            mListDuels[i].messagesUnread = bundle.getInt(idDialog)
                        }
                    }
                    mDuelsAdapter?.notifyDataSetChanged()
                    TabUtils.refreshBadgeDuelsMenu()

                    val idsWithoutMessages = HashSet<String>()
                    for (idDialog in idsDialogs) {
                        if (!ChatsQuickbloxDBHelper.haveMessagesFromDialog(idDialog)) idsWithoutMessages.add(idDialog)
                    }
                    if (activity != null) {
                        UpdateMessagesDatabaseChatsService.startAction(activity, idsWithoutMessages)
                    }
                }

                override fun onError(e: QBResponseException?) {
                    Crashlytics.logException(e)
                }
            })
        }
    }
}
