/*
 * Binds the User items held by BaseRecyclerAdapter into item_user_blocked rows and forwards taps
 * to an optional OnUnblockUserListener. Each row shows the name, a secondary line and the
 * thumbnail, and routes the unblock icon and the row itself to separate callbacks.
 */
package com.alterio.ui.settings.privacy

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alterio.R
import com.alterio.loader.ImageManager
import com.alterio.models.User
import com.alterio.ui.adapter.BaseRecyclerAdapter

class UserBlockedAdapter : BaseRecyclerAdapter<UserBlockedAdapter.UserBlockedHolder, User>() {
    interface OnUnblockUserListener {
        fun onUnblockUser(userBlocked: User, position: Int)

        fun onClickUser(userBlocked: User, position: Int)
    }

    /**
     * Null means taps are ignored; setListener and direct assignment both set it.
     */
    var mCallback: OnUnblockUserListener? = null

    fun setListener(callback: OnUnblockUserListener) {
        mCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserBlockedAdapter.UserBlockedHolder {
        val itemView = inflate(parent, R.layout.item_user_blocked)
        return UserBlockedHolder(itemView)
    }

    inner class UserBlockedHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder<User>(itemView) {
        override fun populate(item: User, position: Int) {
            (itemView.findViewById(R.id.textview_name_user_blocked) as TextView).text = item.name
            // The secondary line prefers suggestion; when it is empty or null the handle is shown
            // with an "@ " prefix, so handle "abc" gives "@ abc".
            if (!TextUtils.isEmpty(item.suggestion))
                (itemView.findViewById(R.id.text_view_handle_userblocked) as TextView).text = item.suggestion
            else
                (itemView.findViewById(R.id.text_view_handle_userblocked) as TextView).text = "@ ${item.handle}"
            ImageManager.loadImage(item.photoThumb, (itemView.findViewById(R.id.image_userblocked) as ImageView), R.drawable.profile_default)
            (itemView.findViewById(R.id.unblock_button) as ImageView).setOnClickListener {
                if (mCallback != null)
                    mCallback!!.onUnblockUser(item, position)
            }
            (itemView.findViewById(R.id.root_container_user_blocked) as RelativeLayout).setOnClickListener {
                if (mCallback != null)
                    mCallback!!.onClickUser(item, position)
            }

        }

    }
}
