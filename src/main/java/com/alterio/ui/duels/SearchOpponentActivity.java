/*
 * Hosts the opponent search screen: it reads duel proposals, two positions and a modal flag from
 * the launching intent's extras, hands them to a new SearchOpponentFragment, and registers itself
 * as that fragment's listener. When the fragment calls onShowTutorial, it shows a TourGuide
 * tooltip with a fading circular overlay over mTextViewFocusTutorial, held in mTourGuideTab.
 * Tapping the overlay or pressing back removes the tooltip, clears the field and records in
 * AppPreferences that the filters tutorial was seen. While no tooltip is up, back goes to the
 * fragment first.
 */
package com.alterio.ui.duels;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;

import java.util.ArrayList;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class SearchOpponentActivity extends BaseActivity implements SearchOpponentFragment.OnSearchOpponentInterface {

    public static final String TAG = "SearchOpponentActivity";

    /**
     * Keys for the extras read in onCreate; the canonical class name prefix keeps them apart from
     * other classes' keys with the same suffix.
     */
    public static final String LIST_DUELS_PROPOSAL = SearchOpponentActivity.class.getCanonicalName() + "#LIST_DUELS_PROPOSAL";
    public static final String POSITION_DUEL_PROPOSAL_FROM_LIST = SearchOpponentActivity.class.getCanonicalName() + "#POSITION_DUEL_PROPOSAL_FROM_LIST";
    public static final String POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED = SearchOpponentActivity.class.getCanonicalName() + "#POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED";
    public static final String ARGS_OPEN_MODAL_THROW_DUEL = SearchOpponentActivity.class.getCanonicalName() + "#ARGS_OPEN_MODAL_THROW_DUEL";

    /**
     * Non-null only while the tooltip is on screen; onBackPressed uses this to choose between
     * dismissing it and delegating to the fragment.
     */
    TourGuide mTourGuideTab;

    SearchOpponentFragment searchOpponentFragment;

    /**
     * Stays null when the intent carries no extras or lacks the list key.
     */
    private ArrayList mListDuelsProposals;
    private int mPositionDuelSuggestions;
    private int mPositionDuelSuggestionsInFeed;

    @BindView(R.id.textview_focus_tutorial_filter_search_opponent)
    TextView mTextViewFocusTutorial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_opponent);
        ButterKnife.bind(this);

        GATracker.trackScreen(this, "Duel_search");

        setActionBar(R.id.toolbar_search_opponent);
        showHomeUpButton();

        setTitle(R.string.search_opponents);


        boolean openModalThrowDuel = false;
        if (getIntent() != null && getIntent().getExtras() != null){
            mListDuelsProposals = getIntent().getExtras().getParcelableArrayList(LIST_DUELS_PROPOSAL);
            mPositionDuelSuggestions = getIntent().getExtras().getInt(POSITION_DUEL_PROPOSAL_FROM_LIST);
            // Defaults to -1 when absent, unlike the list position above, which defaults to 0.
            mPositionDuelSuggestionsInFeed = getIntent().getExtras().getInt(POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, -1);
            openModalThrowDuel = getIntent().getExtras().getBoolean(ARGS_OPEN_MODAL_THROW_DUEL, false);
        }

        // This runs only on first creation. After recreation, the fragment manager restores the
        // fragment, which is looked up again and given this activity as its listener.
        if (savedInstanceState == null){

            // Only a non-empty list picks the argument-taking factory; with a null or empty list
            // the positions and modal flag are not passed on.
            if (mListDuelsProposals != null && mListDuelsProposals.size() > 0) {
                searchOpponentFragment = SearchOpponentFragment.newInstance(mListDuelsProposals, mPositionDuelSuggestions, openModalThrowDuel, mPositionDuelSuggestionsInFeed);
            }else{
                searchOpponentFragment = SearchOpponentFragment.newInstance();
            }

            searchOpponentFragment.setListener(this);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_search_opponent, searchOpponentFragment)
                    .commit();

        }else{
            searchOpponentFragment = (SearchOpponentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search_opponent);
            if (searchOpponentFragment != null) {
                searchOpponentFragment.setListener(this);
            }
        }
    }

    /**
     * Any exception while building or showing the tooltip is printed and reported to Crashlytics,
     * so the screen keeps working without the tutorial.
     */
    private void initializeTutorial(){
        try {
            mTourGuideTab = TourGuide.init(this).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setDescription(getString(R.string.tutorial_filters_duels))
                            .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry)));

            // Both fades last 600 ms, and setFillAfter keeps the final alpha once each ends.
            Animation mEnterAnimation = new AlphaAnimation(0f, 1f);
            mEnterAnimation.setDuration(600);
            mEnterAnimation.setFillAfter(true);

            Animation mExitAnimation = new AlphaAnimation(1f, 0f);
            mExitAnimation.setDuration(600);
            mExitAnimation.setFillAfter(true);

            Overlay overlay = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.CIRCLE)
                    .setEnterAnimation(mEnterAnimation)
                    .setExitAnimation(mExitAnimation)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ViewHelper.blockViewShortTime(v);

                            // The tooltip may already be gone if back was pressed first, so the
                            // field is checked before cleanUp.
                            if (mTourGuideTab != null) {
                                mTourGuideTab.cleanUp();
                                mTourGuideTab = null;
                            }

                            AppPreferences.setTutorialDuelsFilters(true);
                        }
                    });

            mTourGuideTab.setOverlay(overlay)
                    .playOn(mTextViewFocusTutorial);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // While the tooltip shows, back only closes it and marks the tutorial seen; the fragment
        // and the activity get no back event.
        if (mTourGuideTab != null) {
            mTourGuideTab.cleanUp();
            mTourGuideTab = null;

            AppPreferences.setTutorialDuelsFilters(true);
        }else{
            // The fragment returns true to let the activity run its default back handling; with no
            // fragment, that handling runs directly.
            if (searchOpponentFragment ==  null || searchOpponentFragment.onBackPressed()){
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onShowTutorial() {
        initializeTutorial();
    }

}
