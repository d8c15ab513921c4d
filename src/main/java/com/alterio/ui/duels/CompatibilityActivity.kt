package com.alterio.ui.duels

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ScrollView
import com.alterio.R
import com.alterio.models.duels.DuelProposal
import com.alterio.ui.BaseActivity
import com.alterio.ui.duels.adapters.CompatibilityDuelAdapter
import com.alterio.ui.widget.recycler.EmptyRecyclerView
import com.alterio.ui.widget.text.CustomTextView

/**
 * This activity is used to display a list of answers of the common questions
 * between friends that the user is doing a duel with.
 */
class CompatibilityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compatibility)
        setActionBar(R.id.toolbar_duel_compatibility)
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE)

        // Get parcelable passed from the previous view in the intent
        val duelProposal = intent.getParcelableExtra<DuelProposal>(ARGS_DUEL_PROPOSAL)
        // The DuelProposal extra is required, because a missing one throws here. toInt() truncates
        // the similarity, so 87.9 is shown as "87%".
        setTitle(getString(R.string.compatibility_text) + " " + duelProposal.similarity.toInt() + "%")

        // RecyclerView of the compatibility list of answers
        val rvCompatibility = findViewById<EmptyRecyclerView>(R.id.recycler_view_compatibility_list)

        // Adapter of the compatibility list
        val compatibilityDuelAdapter = CompatibilityDuelAdapter()
        // Set before the data is added so that rows bind with this thumbnail.
        compatibilityDuelAdapter.mImageChallenger = duelProposal.challenged.photo_thumb
        rvCompatibility.layoutManager = LinearLayoutManager(this)
        rvCompatibility.adapter = compatibilityDuelAdapter
        compatibilityDuelAdapter.addData(duelProposal.commonAnswers)

        // Setup empty view in case of no results
        rvCompatibility.setEmptyView(findViewById(R.id.empty_view_compatibility))

        // With no common answers the header is hidden and the empty view is shown in its place.
        if (compatibilityDuelAdapter.itemCount == 0) {
            findViewById<CustomTextView>(R.id.title_compatibility).visibility = View.GONE
        } else {
            findViewById<CustomTextView>(R.id.title_compatibility).visibility = View.VISIBLE
        }

        // Starts the filled content at the top of the scroll view.
        findViewById<ScrollView>(R.id.scroll_view_compatibility).smoothScrollTo(0, 0)
    }

    companion object {
        val TAG = CompatibilityActivity::class.java.simpleName
        val ARGS_DUEL_PROPOSAL = CompatibilityActivity::class.java.canonicalName + "#ARGS_DUEL_PROPOSAL"
    }
}
