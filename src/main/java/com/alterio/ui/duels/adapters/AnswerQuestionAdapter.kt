/*
 * Binds the answer options of a duel question to rows that each hold a checkbox and a status text.
 * Selecting an unchecked answer, by tapping the row or by checking its box, reports the row's
 * adapter position to the registered listener. When an answer carries a progress value, its row
 * shows that value as a percentage and stops taking clicks. Checked answers are drawn in the
 * Wasabi color and the others in semi-transparent white.
 */
package com.alterio.ui.duels.adapters

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import com.alterio.R
import com.alterio.models.duels.AnswerQuestion
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter
import com.alterio.ui.widget.text.CustomTextView

class AnswerQuestionAdapter : BaseFeedRecyclerAdapter<AnswerQuestionAdapter.AnswerQuestionHolder, AnswerQuestion>() {
    /**
     * Optional; while it is null, taps on rows report nothing.
     */
    var mCallback: OnAnswerQuestionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerQuestionHolder {
        val view = inflate(parent, R.layout.item_answer_question_duel)
        return AnswerQuestionHolder(view)
    }

    fun setListener(listener: OnAnswerQuestionListener) {
        mCallback = listener
    }

    override fun onBindViewHolder(holder: AnswerQuestionHolder, position: Int) {

    }

    inner class AnswerQuestionHolder(itemView: View) : BaseFeedRecyclerAdapter.BaseFeedViewHolder<AnswerQuestion>(itemView) {

        /**
         * Both bind paths do the same work. blockAnswer must run after setViews because
         * setOnClickListener makes the container clickable again, and only the later call can
         * switch it back off.
         */
        override fun populate(item: AnswerQuestion, position: Int) {
            setViews(item)
            blockAnswer(item.progress != null)
        }

        override fun updateViewSocialComponents(item: AnswerQuestion?, position: Int) {
            // The item must not be null here, or the !! throws.
            setViews(item!!)
            blockAnswer(item.progress != null)
        }

        /**
         * This only changes clickability; the listeners attached in setViews stay in place.
         */
        private fun blockAnswer(blockAnswer: Boolean){
            if(blockAnswer){
                itemView.findViewById<CheckBox>(R.id.check_box_answer).isClickable = false
                itemView.findViewById<LinearLayout>(R.id.container_answer).isClickable = false
            }else{
                itemView.findViewById<CheckBox>(R.id.check_box_answer).isClickable = true
                itemView.findViewById<LinearLayout>(R.id.container_answer).isClickable = true
            }
        }
        private fun setViews(item: AnswerQuestion) {
            val checkBox = itemView.findViewById<CheckBox>(R.id.check_box_answer)
            itemView.findViewById<CustomTextView>(R.id.title_answer).text = item.answer
            // The old listener is cleared before isChecked is set, so restoring the state of a
            // recycled row does not fire a callback meant for another item.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.isChecked
            if (item.isChecked) {
                itemView.findViewById<CustomTextView>(R.id.title_answer).setTextColor(
                    ContextCompat.getColor(checkBox.context, R.color.Wasabi))
                itemView.findViewById<CustomTextView>(R.id.status_answer).setTextColor(
                    ContextCompat.getColor(checkBox.context, R.color.Wasabi))
            }else{
                itemView.findViewById<CustomTextView>(R.id.title_answer).setTextColor(Color.parseColor("#80ffffff"))
                itemView.findViewById<CustomTextView>(R.id.status_answer).setTextColor(Color.parseColor("#80ffffff"))
            }

            // A progress of 42 shows "42%". With no progress the text is cleared and hidden, so a
            // recycled row keeps no old percentage.
            if (item.progress != null) {
                itemView.findViewById<CustomTextView>(R.id.status_answer).text = "${item.progress}%"
                itemView.findViewById<CustomTextView>(R.id.status_answer).visibility = View.VISIBLE


            } else {
                itemView.findViewById<CustomTextView>(R.id.status_answer).text = ""
                itemView.findViewById<CustomTextView>(R.id.status_answer).visibility = View.GONE
            }

            itemView.findViewById<LinearLayout>(R.id.container_answer).setOnClickListener {
                // Tapping the answer that is already checked does nothing.
                if (!item.isChecked) {
                    // adapterPosition is read at tap time, so it gives the row's current position,
                    // not the one it had when bound.
                    mCallback?.onResponseAnswer(adapterPosition)
                }
            }

            checkBox.setOnCheckedChangeListener { _, checked ->
                if (checked && !item.isChecked) {
                    mCallback?.onResponseAnswer(adapterPosition)
                }
            }
        }
    }

    interface OnAnswerQuestionListener {
        fun onResponseAnswer(position: Int)
    }
}
