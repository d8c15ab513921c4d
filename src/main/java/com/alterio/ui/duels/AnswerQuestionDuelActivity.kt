package com.alterio.ui.duels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.crashlytics.android.Crashlytics
import com.alterio.R
import com.alterio.helper.ViewHelper
import com.alterio.io.request.JacksonMapper
import com.alterio.io.server.RunsFeedApiServer
import com.alterio.models.Question
import com.alterio.models.duels.AnswerQuestion
import com.alterio.models.runsfeed.QuestionCard
import com.alterio.tracker.GATracker
import com.alterio.ui.BaseActivity
import com.alterio.ui.duels.adapters.AnswerQuestionAdapter
import com.alterio.ui.timeline.RunsFeedFragment
import com.alterio.ui.widget.recycler.EmptyRecyclerView
import com.alterio.ui.widget.text.CustomButton
import com.alterio.ui.widget.text.CustomTextView
import org.json.JSONObject

/**
 * This activity is used to display and answer a question with a list of multiple answers.
 */
class AnswerQuestionDuelActivity : BaseActivity(), AnswerQuestionAdapter.OnAnswerQuestionListener {

    // Adapters
    var mAnswersAdapter: AnswerQuestionAdapter? = null

    // Views
    private var mButton: CustomButton? = null
    /**
     * Set only after the server accepts an answer. It picks the result code and the event tracked
     * by the button.
     */
    var mIsAnswered: Boolean = false

    // Attributes
    var mQuestion: Question? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_question_duel)
        setActionBar(R.id.toolbar_answer_question_duel)
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE)

        // This extra is required. fillRecyclerViewAnswers throws NullPointerException when the
        // question or its answers are null.
        mQuestion = intent.getParcelableExtra(ARGS_QUESTION)
        mButton = findViewById(R.id.button_action_question)

        val titleQuestion = findViewById<CustomTextView>(R.id.title_question)
        titleQuestion.text = mQuestion?.question

        // Setup recycler view to display the answers to the questions that user has to answer
        mAnswersAdapter = if (applicationContext != null) AnswerQuestionAdapter() else null
        mAnswersAdapter?.setListener(this)
        val rvAnswers = findViewById<EmptyRecyclerView>(R.id.recycler_view_answers)
        rvAnswers.layoutManager = LinearLayoutManager(applicationContext)
        rvAnswers.adapter = mAnswersAdapter
        // Runs after the adapter is attached, so the added rows are shown straight away.
        fillRecyclerViewAnswers()

        findViewById<CustomButton>(R.id.button_action_question).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The same button says skip before an answer and continue after one, so the
                // tracked event follows mIsAnswered.
                GATracker.trackEvent(applicationContext, if (mIsAnswered) "duel_interest_card_contiune" else "duel_interest_card_skip", HashMap<String, String>())
                ViewHelper.blockViewShortTime(v)
                // The result is set before finish() so that the calling activity receives it.
                setResultQuestionNotAnswered()
                finish()
            }
        })
    }

    /**
     * Method that is invoked when user clicks on the system android back button.
     */
    override fun onBackPressed() {
        GATracker.trackEvent(applicationContext, "duel_interest_card_exit", HashMap<String, String>())
        // Set before super.onBackPressed(), which finishes the activity. A result set after that
        // would not reach the caller.
        setResultQuestionNotAnswered()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                GATracker.trackEvent(applicationContext, "duel_interest_card_close", HashMap<String, String>())
                setResultQuestionNotAnswered()
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * When this activity is closed we have to send to the previous activity the question id,
     * with RESULT_OK if the question was answered or RESULT_CANCELED otherwise.
     */
    private fun setResultQuestionNotAnswered() {
        // The question id goes back in both cases so the caller can tell which card was closed.
        val returnIntent = Intent()
        val args = Bundle()
        args.putString(EXTRA_ID_QUESTION_RETURN, mQuestion?.id)
        returnIntent.putExtras(args)

        if (!mIsAnswered) {
            setResult(Activity.RESULT_CANCELED, returnIntent)
        } else {
            setResult(Activity.RESULT_OK, returnIntent)
        }
    }

    /**
     * Method that fills the recycler view with the answers.
     * This step has to be done when the page is loaded.
     */
    private fun fillRecyclerViewAnswers() {
        val answers = mQuestion?.answers ?: throw NullPointerException()
        for (item in answers) {
            mAnswersAdapter?.addItem(AnswerQuestion(item))
        }
    }

    /**
     * Method that sets the list of responses
     */
    private fun setResultsInList(questionCard: QuestionCard, positionSelected: Int) {
        // Indexes follow the server's results list, and each one must match an adapter row at the
        // same position. Only the selected row is checked; every other row is cleared.
        for (i in 0 until questionCard.results.size) {
            val item = mAnswersAdapter?.getItem(i) ?: throw NullPointerException()
            item.progress = questionCard.results[i]
            item.isChecked = (i == positionSelected)
            // The item is passed as the payload so that only the changed row is rebound.
            mAnswersAdapter?.notifyItemChanged(i, item)
        }
    }

    /**
     * OnAnswerQuestionListener callback that is called when some specific view of the
     * answer has been clicked.
     * @param position - position in the adapter clicked
     */
    override fun onResponseAnswer(position: Int) {
        if (!ViewHelper.checkNetworkValidAndShowToast(applicationContext)) {
            // Nothing was sent, so the rows are rebound from the unchanged adapter data.
            mAnswersAdapter?.notifyDataSetChanged()
            return
        }
        GATracker.trackEvent(applicationContext, "duel_interest_card_answer", HashMap<String, String>())
        showDialog(getString(R.string.sending_response), true)
        // Volley delivers both listeners on the main thread, so views are updated directly.
        RunsFeedApiServer.answerQuestion(mQuestion?.id, position, Response.Listener { response ->
            try {
                dismissDialog()
                val dataJson = JSONObject(response).getJSONObject("data")
                // A missing "data" key throws JSONException, which the catch below handles.
                if (dataJson != null) {
                    // Set before parsing. If parsing fails after this line, closing still reports
                    // RESULT_OK.
                    mIsAnswered = true
                    val feedQuestionCard = JacksonMapper.objectOrThrow(dataJson.toString(), QuestionCard::class.java)
                    setResultsInList(feedQuestionCard, position)
                    setButtonSkipOrNext()
                    checkIfQuestionIHaveItInTheRunsfeed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Crashlytics.logException(e)
                Toast.makeText(applicationContext, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                // Rebinds every row so that any partial progress updates are redrawn from adapter
                // data.
                mAnswersAdapter?.notifyDataSetChanged()
            }
        }, Response.ErrorListener { error ->
            dismissDialog()
            Crashlytics.logException(error)
            Toast.makeText(applicationContext, getString(R.string.error_network), Toast.LENGTH_SHORT).show()
            mAnswersAdapter?.notifyDataSetChanged()
        }, TAG)
    }

    /**
     * Function to set the button "SKIP" in "NEXT" when answer the question
     */
    private fun setButtonSkipOrNext() {
        mButton?.text = getText(R.string.continue_lower)
        mButton?.setTextColor(ContextCompat.getColor(applicationContext, R.color.White))
        mButton?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_rounded_wasabi)
    }

    /**
     * This method checks if the question answered is in the runs feed list,
     * in affirmative case will be removed from this to update the runs feed activity without reload
     */
    private fun checkIfQuestionIHaveItInTheRunsfeed() {
        // The feed adapter is shared statically with RunsFeedFragment. Removing the answered card
        // here spares the feed a reload.
        if (RunsFeedFragment.sFeedAdapter != null && RunsFeedFragment.sFeedAdapter!!.itemCount > 0) {
            for (i in 0 until RunsFeedFragment.sFeedAdapter!!.itemCount) {
                if (RunsFeedFragment.sFeedAdapter!!.getItem(i) is QuestionCard) {
                    if ((RunsFeedFragment.sFeedAdapter!!.getItem(i) as QuestionCard).id == mQuestion?.id) {
                        try {
                            RunsFeedFragment.sFeedAdapter!!.removeItem(i)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Crashlytics.logException(e)
                        }
                    }
                }
            }
        }
    }

    companion object {
        val TAG = AnswerQuestionDuelActivity::class.java.simpleName!!
        /**
         * Keys are prefixed with the canonical class name to avoid clashes, for example
         * "com.alterio.ui.duels.AnswerQuestionDuelActivity#ARGS_QUESTION".
         */
        val ARGS_QUESTION = AnswerQuestionDuelActivity::class.java.canonicalName + "#ARGS_QUESTION"
        val EXTRA_ID_QUESTION_RETURN = AnswerQuestionDuelActivity::class.java.canonicalName + "#EXTRA_ID_QUESTION_RETURN"
    }
}
