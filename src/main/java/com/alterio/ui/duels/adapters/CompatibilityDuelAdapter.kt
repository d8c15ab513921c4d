/*
 * Shows the questions a duel's two players answered alike. Each row holds the question text, the
 * shared answer, the logged user's thumbnail and the challenger's image. The challenger image
 * comes from mImageChallenger, which the rows read each time they bind.
 */
package com.alterio.ui.duels.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alterio.R
import com.alterio.loader.ImageManager
import com.alterio.models.User
import com.alterio.models.UserLogged
import com.alterio.models.duels.CommonAnswer
import com.alterio.ui.adapter.BaseRecyclerAdapter

class CompatibilityDuelAdapter() : BaseRecyclerAdapter<CompatibilityDuelAdapter.CompatibilityDuelHolder, CommonAnswer>() {

    /**
     * Read when each row binds, so a new value shows only on rows bound afterwards. It starts as
     * an empty string.
     */
    var mImageChallenger:String? = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompatibilityDuelHolder {
        val view = inflate(parent, R.layout.item_compatibility_duel)
        return CompatibilityDuelHolder(view)
    }


    inner class CompatibilityDuelHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder<CommonAnswer>(itemView) {

        override fun populate(item: CommonAnswer, position: Int) {
            // The logged user is fetched again on every bind, not cached in the adapter.
            val userLogged: User = UserLogged.getUserLogged()
            ImageManager.loadImage(userLogged.photoThumb, itemView.findViewById<ImageView>(R.id.image_user_logged_response), R.drawable.profile_default)
            ImageManager.loadImage(mImageChallenger, itemView.findViewById<ImageView>(R.id.image_challenged_response), R.drawable.profile_default)
            itemView.findViewById<TextView>(R.id.title_question).text = item.question
            itemView.findViewById<TextView>(R.id.response_answer).text = item.answer
        }
    }

}
