/*
 * Shows proposed duel opponents one at a time. Each card compares the logged-in user's stats with
 * the challenged user's, and the user can skip to the next opponent or send a duel with a chosen
 * type, distance and number of days. Proposals come from the fragment arguments (one proposal from
 * a profile, or a list with a start position) or from DuelsApiServer.getOpponents. The list
 * mListProposals and the index mCountActualOpponent form the shared cursor: getNextOpponent
 * renders the entry at the index, fetches more when few remain, and wraps to the start. A sliding
 * panel holds the duel settings, and its state decides what the next and throw buttons do. A sent
 * duel is added to ActiveDuelsFragment's shared list, server errors are turned into dialogs, and
 * every fifth proposal seen in list mode triggers a request for an interest question.
 */
package com.alterio.ui.duels;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appyvet.materialrangebar.RangeBar;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.DuelsApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.ItemsQuestions;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.duels.ItemDuelSelector;
import com.alterio.models.duels.ItemsDuelsProposals;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.dialogs.duels.AutoAcceptDuelDialog;
import com.alterio.ui.dialogs.duels.DuelAcceptedDialogFragment;
import com.alterio.ui.dialogs.duels.DuelActivedDialogFragment;
import com.alterio.ui.dialogs.duels.DuelThrownDialogFragment;
import com.alterio.ui.dialogs.duels.DuelThrownIncompatible;
import com.alterio.ui.dialogs.duels.InfoDuelDialog;
import com.alterio.ui.dialogs.duels.SelectDistanceDuelDialog;
import com.alterio.ui.dialogs.duels.WithOutPreferencesDialogFragment;
import com.alterio.ui.duels.adapters.SelectorTypeDuelAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DuelUtil;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UnitsUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.takusemba.multisnaprecyclerview.OnSnapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Listens to the sliding panel so the next button can change style with the panel state, and to
 * the selector adapter for taps on the two duel-type cards and their distance values.
 */
public class SearchOpponentFragment extends BaseFragment implements SlidingUpPanelLayout.PanelSlideListener, SelectorTypeDuelAdapter.onDuelSelectorListener {

    /**
     * Used as the fragment tag, the log tag and the tag of the opponent and duel requests sent
     * through DuelsApiServer.
     */
    public static final String TAG = "SearchOpponentFragment";
    /**
     * Type constants that are also adapter positions: setRulesProposal always puts the "km" card
     * at 0 and the other card at 1, and the snap listener stores the snapped position directly as
     * the selected type.
     */
    private static final int DUEL_DISTANCE = 0;
    private static final int DUEL_SPEED = 1;

    /**
     * Argument keys read in onViewCreated. LIST_DUELS_PROPOSAL and
     * POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED are also the extra keys of the result that
     * setResultToReturnFeed sets on the activity.
     */
    public static final String DUEL_PROPOSAL = SearchOpponentFragment.class.getCanonicalName() + "#DUEL_PROPOSAL";
    public static final String LIST_DUELS_PROPOSAL = SearchOpponentFragment.class.getCanonicalName() + "#LIST_DUELS_PROPOSAL";
    public static final String POSITION_DUEL_PROPOSAL_FROM_LIST = SearchOpponentFragment.class.getCanonicalName() + "#POSITION_DUEL_PROPOSAL_FROM_LIST";
    public static final String ARGS_OPEN_MODAL_THROW_DUEL = SearchOpponentFragment.class.getCanonicalName() + "#ARGS_OPEN_MODAL_THROW_DUEL";
    public static final String POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED = SearchOpponentFragment.class.getCanonicalName() + "#POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED";

    /**
     * Request codes that onActivityResult uses to tell apart the filter screens, the two
     * excellence flows and the interest-question screen.
     */
    private static final int REQUEST_FILTERS = 5587;
    private static final int REQUEST_FILTERS_EMPTY = 5588;
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;
    private static final int REQUEST_CODE_GET_EXCELLENCE_MORE_DUELS = 5556;
    private static final int REQUEST_CODE_INTEREST_CARD = 5559;
    /**
     * Used as a modulo in incrementValueProposalSeen, so with 5 a question is requested when the
     * seen count is 5, 10, 15 and so on, which is while the 6th, 11th, 16th proposal is shown.
     */
    private static final int REQUEST_QUESTION_EVERY_NUMBER_OPPONENTS = 5;

    /**
     * Holds the duel settings. It stays collapsed while browsing opponents and is expanded to
     * throw a duel.
     */
    @BindView(R.id.sliding_layout_search_opponent)
    SlidingUpPanelLayout mPanelSliding;
    /**
     * Configured in setItemsForSelectDuel to run from 1 to 15. Its right pin value is read as the
     * number of days of the duel.
     */
    @BindView(R.id.seek_bar_days)
    RangeBar mSeekBarDays;
    @BindView(R.id.recyclerview_selectors_type_duel)
    MultiSnapRecyclerView mRecyclerViewSelectTypeDuel;
    /**
     * Its text and colours are swapped by onPanelStateChanged: "next" in wasabi while collapsed,
     * "cancel" with a transparent outline while expanded.
     */
    @BindView(R.id.button_next_opponent)
    CustomButton mButtonNextOpponent;
    /**
     * Disabled while a throw request or its result dialog is pending, and re-enabled by the dialog
     * callbacks, by the error paths and by each new opponent shown.
     */
    @BindView(R.id.button_throw_duel)
    CustomButton mButtonThrowDuel;
    @BindView(R.id.indicator_days_selected)
    CustomTextView mIndicatorDays;

    /**
     * The challenged opponent's side of the comparison. Tapping it opens that user's profile
     * outside profile mode.
     */
    @BindView(R.id.layout_info_challenged)
    RelativeLayout mLayoutProfileOpponent;
    @BindView(R.id.image_challenged)
    ImageView mImageViewUserCompared;
    @BindView(R.id.name_challenged)
    TextView mTextViewNameUserCompared;
    @BindView(R.id.icon_auto_accept_challenged)
    ImageView mIconAutoAcceptChallenged;

    /**
     * The logged-in user's side, filled once by initDataUser.
     */
    @BindView(R.id.layout_info_challenger)
    RelativeLayout mRelativeLayoutUserLogged;
    @BindView(R.id.image_challenger)
    ImageView mImageViewUserLogged;
    @BindView(R.id.name_challenger)
    TextView mTextViewNameUserLogged;

    /**
     * Drawables that onPanelStateChanged sets as the next button's background, the outlined one
     * while expanded and the wasabi one otherwise.
     */
    @BindDrawable(R.drawable.button_transparent_rounded_white_20_transparency)
    Drawable mBackgroundTrasnparentBorderWith;
    @BindDrawable(R.drawable.button_rounded_wasabi)
    Drawable mBackgroundWasabi;

    @BindColor(R.color.White)
    int mColorWhite;
    @BindColor(R.color.Wasabi)
    int mColorWasabi;

    /**
     * Shows the similarity of the current proposal. Taps open CompatibilityActivity only while its
     * progress is above 0.
     */
    @BindView(R.id.progressbar_compatibility)
    ProgressBar mProgressBarCompatibility;
    @BindView(R.id.compatibility_text)
    CustomTextView mTextCompatibility;
    @BindView(R.id.total_distance)
    CustomTextView mTitleDistance;
    @BindView(R.id.count_total_distance_challenged)
    CustomTextView mDistanceChallenged;
    @BindView(R.id.count_total_distance_challenger)
    CustomTextView mDistanceChallenger;
    /**
     * Each comparison bar below shows the rival's share of the combined value, computed by
     * getProgressDistance, getProgressPace or getProgressBarsLinear.
     */
    @BindView(R.id.progressbar_total_distance)
    ProgressBar mProgressBarDistance;
    @BindView(R.id.progressbar_pace)
    ProgressBar mProgressBarPace;
    @BindView(R.id.count_pace_challenged)
    CustomTextView mPaceChallenged;
    @BindView(R.id.count_pace_challenger)
    CustomTextView mPaceChallenger;
    @BindView(R.id.title_pace_duel_suggestion)
    CustomTextView mTitlePace;
    @BindView(R.id.progress_bar_duels_win)
    MaterialProgressBar mProgressBarDuelsWin;
    @BindView(R.id.count_duels_win_challenged)
    CustomTextView mTotalDuelsWinChallenged;
    @BindView(R.id.count_duels_win_challenger)
    CustomTextView mTotalDuelsWinChallenger;
    @BindView(R.id.progress_bar_total_runs)
    MaterialProgressBar mProgressBarTotalRuns;
    @BindView(R.id.count_total_runs_challenged)
    CustomTextView mTotalRunsChallenged;
    @BindView(R.id.count_total_runs_challenger)
    CustomTextView mTotalRunsChallenger;
    @BindView(R.id.progress_bar_total_posts)
    MaterialProgressBar mProgressBarTotalPosts;
    @BindView(R.id.count_total_posts_challenged)
    CustomTextView mTotalPostsChallenged;
    @BindView(R.id.count_total_posts_challenger)
    CustomTextView mTotalPostsChallenger;
    @BindView(R.id.progress_bar_duels_played)
    MaterialProgressBar mProgressBarDuelsPlayed;
    @BindView(R.id.count_duels_played_challenged)
    CustomTextView mTotalDuelsPlayedChallenged;
    @BindView(R.id.count_duels_played_challenger)
    CustomTextView mTotalDuelsPlayedChallenger;

    /**
     * Queue of proposals. getListUsers replaces it, getMoreUsers appends to it, and a successful
     * throw outside profile mode removes the current entry.
     */
    private ArrayList<DuelProposal> mListProposals;
    /**
     * Batch size asked from the server. Half of it, by integer division 15 / 2 = 7, is also the
     * threshold of remaining proposals under which getNextOpponent fetches more.
     */
    private int mCountUsers = 15;
    /**
     * Index of the shown proposal in mListProposals. It can reach the list size after "next" or a
     * removal, and getNextOpponent then wraps it to 0.
     */
    private int mCountActualOpponent = 0;
    /**
     * True when the fragment was built with a single DuelProposal. It hides "next", skips list
     * removal and the filter menu, and changes the premium and duplicate-duel dialogs.
     */
    private boolean mFromProfileUser;
    /**
     * One-shot flag: setRulesProposal expands the panel once for it and then clears it.
     */
    private boolean mOpenModalThrowDuel = false;
    /**
     * Static, so the opponent filters are shared by every instance through getMapDataFilters and
     * setMapDataFilters. This class itself only stores and returns them.
     */
    private static Map<String, String> sMapFiltersOpponent;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Either DUEL_DISTANCE or DUEL_SPEED, matching the adapter position of the selected card.
     */
    private int mTypeDuelSelected = DUEL_DISTANCE;
    /**
     * May be null. The argument path in onViewCreated only notifies it if setListener ran before
     * the view was created.
     */
    private OnSearchOpponentInterface mCallback;
    /**
     * Prevents overlapping getMoreUsers requests. It is cleared on both success and failure.
     */
    private boolean mLoadMoreUsersInProgress = false;
    /**
     * Prevents overlapping interest-question requests. Both listeners clear it, but only while the
     * fragment is still added.
     */
    private boolean mGetInterestQuestionsInProgress = false;
    /**
     * Counts the proposals rendered in list mode and drives the every-fifth interest question.
     */
    private int mDuelProposalsSeen = 0;
    /**
     * Ids of questions the user dismissed. They are sent to the server as a JSON array so they are
     * left out of the next question request, and an answered question is removed again.
     */
    private HashSet<String> mIdsInterestCardsIgnored = new HashSet<>();
    /**
     * Position of the suggestions card in the feed, or -1 when the arguments did not give one. At
     * -1 no result is set for the feed.
     */
    private int mPositionCardDuelSuggestionsInFeed;

    /**
     * With no arguments, onViewCreated loads the opponent list from the server.
     */
    public static SearchOpponentFragment newInstance() {
        return new SearchOpponentFragment();
    }

    /**
     * The list is stored with putParcelableArrayList, so its elements have to be Parcelable
     * proposals. The position picks the first one shown.
     */
    public static SearchOpponentFragment newInstance(ArrayList listProposals, int position, boolean openModalThrowDuel, int positionCardDuelSuggestionsInFeed) {
        SearchOpponentFragment mFragment = new SearchOpponentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_DUELS_PROPOSAL, listProposals);
        bundle.putInt(POSITION_DUEL_PROPOSAL_FROM_LIST, position);
        bundle.putBoolean(ARGS_OPEN_MODAL_THROW_DUEL, openModalThrowDuel);
        bundle.putInt(POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, positionCardDuelSuggestionsInFeed);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Profile mode: the single proposal becomes a one-element list and the next button is hidden.
     */
    public static SearchOpponentFragment newInstance(DuelProposal duelProposal) {
        SearchOpponentFragment mFragment = new SearchOpponentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SearchOpponentFragment.DUEL_PROPOSAL, duelProposal);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_opponent;
    }

    /**
     * Has to be called before the view is created for the tutorial callback on the argument path.
     * The server path calls it later, when opponents arrive.
     */
    public void setListener(OnSearchOpponentInterface listener) {
        mCallback = listener;
    }

    /**
     * The panel and adapter are set up before any proposal is rendered, because rendering fills
     * the adapter and may change the panel state.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the fields a non-null list before the arguments are read.
        mListProposals = new ArrayList<>();
        setPanelSlidingLayout();

        initDataUser();

        if (getArguments() != null) {
            // This is null when the fragment was built from a single proposal, because that bundle
            // has no list key. The single-proposal branch below replaces it.
            mListProposals = getArguments().getParcelableArrayList(LIST_DUELS_PROPOSAL);
            mCountActualOpponent = getArguments().getInt(POSITION_DUEL_PROPOSAL_FROM_LIST);
            // The default of -1 marks that no feed card is linked, which setResultToReturnFeed
            // checks.
            mPositionCardDuelSuggestionsInFeed = getArguments().getInt(POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, -1);
            DuelProposal duelProposal = getArguments().getParcelable(DUEL_PROPOSAL);
            mOpenModalThrowDuel = getArguments().getBoolean(ARGS_OPEN_MODAL_THROW_DUEL, false);

            // Derived here rather than stored in the arguments: only the single-proposal factory
            // sets DUEL_PROPOSAL.
            mFromProfileUser = duelProposal != null;
            setViewIfFromProfile();
            if (!AppPreferences.isTutorialDuelsFilters() && mCallback != null) {
                mCallback.onShowTutorial();
            }

            // The position key is absent in this bundle, so getInt returns 0, which matches the
            // only element added here.
            if (duelProposal != null) {
                mListProposals = new ArrayList<>();
                mListProposals.add(duelProposal);
                showSingleProposal();
            } else {
                // If the list key held nothing, getNextOpponent returns at once on the null list.
                getNextOpponent();
            }
        } else {
            // No arguments: start from an empty queue and fetch a batch of mCountUsers opponents.
            mListProposals = new ArrayList<>();
            getListUsers();
        }

        // Tapping the own card opens the logged-in user's profile, except in profile mode where it
        // does nothing.
        mRelativeLayoutUserLogged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFromProfileUser) {
                    ViewHelper.blockViewShortTime(v);
                    Intent intent = new Intent(getContext(), ProfileActivity.class);
                    intent.putExtra(ProfileActivity.ARGS_USER, UserLogged.getUserLogged());
                    startActivity(intent);
                }
            }
        });

        // The list check guards against taps before the first batch arrives. The opponent is
        // opened by id from the current proposal.
        mLayoutProfileOpponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                if (!mFromProfileUser && mListProposals != null && mListProposals.size() > 0) {
                    Intent intent = new Intent(getContext(), ProfileActivity.class);
                    intent.putExtra(ProfileActivity.ARGS_USER_ID, mListProposals.get(mCountActualOpponent).getChallenged().getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Touch stays off while collapsed, so the panel only opens through the throw button.
     * onPanelStateChanged turns it back on when expanded or dragging.
     */
    private void setPanelSlidingLayout() {
        mPanelSliding.setTouchEnabled(false);
        mPanelSliding.addPanelSlideListener(this);

        setItemsForSelectDuel();
    }

    /**
     * The adapter starts empty: setRulesProposal fills its two cards for each proposal.
     */
    private void setItemsForSelectDuel() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewSelectTypeDuel.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewSelectTypeDuel.setAdapter(new SelectorTypeDuelAdapter(getContext(), this));

        mRecyclerViewSelectTypeDuel.setOnSnapListener(new OnSnapListener() {
            @Override
            public void snapped(int position) {
                // The snapped position becomes the selected type directly, since positions 0 and 1
                // are the distance and speed cards.
                mTypeDuelSelected = position;
                ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).changePositionSelected(mTypeDuelSelected);
                // Both cards are refreshed because selection moved from one to the other and each
                // must redraw its selected state.
                mRecyclerViewSelectTypeDuel.getAdapter().notifyItemChanged(0, null);
                mRecyclerViewSelectTypeDuel.getAdapter().notifyItemChanged(1, null);
            }
        });

        mSeekBarDays.setTickStart(1);
        mSeekBarDays.setTickEnd(15);
        mSeekBarDays.setPinRadius(0);
        mSeekBarDays.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The right pin value string is used as both the plural quantity and the format
                // argument. For example "7" gives the plural form for 7 days.
                mIndicatorDays.setText(getResources().getQuantityString(R.plurals.days,
                        Integer.valueOf(rightPinValue), Integer.valueOf(rightPinValue)));
            }
        });
    }

    /**
     * Rebuilds the two cards for the current proposal. The proposal's own type keeps its rule
     * distance and the other card gets 0, which onClickThrowDuel rejects until the user picks a
     * value. For example type "km" with distance 10 gives [km 10, speed 0] and selects 0. Any
     * other type is placed second under its own type string and selects 1. The duration is capped
     * at the bar maximum of 15, so 20 becomes 15 and 7 stays 7.
     */
    private void setRulesProposal() {
        DuelProposal nowProposal = getNowDuelProposal();
        // Nothing to set when the queue is empty.
        if (nowProposal == null) return;

        ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).removeAllItems();

        if (nowProposal.getType().equals("km")) {
            ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).addItem(new ItemDuelSelector(nowProposal.getType(), nowProposal.getRules().getDistance()));
            ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).addItem(new ItemDuelSelector("speed", 0));
            mTypeDuelSelected = DUEL_DISTANCE;
        } else {
            ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).addItem(new ItemDuelSelector("km", 0));
            ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).addItem(new ItemDuelSelector(nowProposal.getType(), nowProposal.getRules().getDistance()));
            mTypeDuelSelected = DUEL_SPEED;
        }

        ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).changePositionSelected(mTypeDuelSelected);
        // Scrolling brings the selected card into view so the snap state matches
        // mTypeDuelSelected.
        mRecyclerViewSelectTypeDuel.scrollToPosition(mTypeDuelSelected);

        // The seek bar ends at 15, so longer durations are capped before the pin is placed.
        int days = (nowProposal.getRules().getDuration() > 15) ? 15 : nowProposal.getRules().getDuration();
        mSeekBarDays.setSeekPinByValue(days);
        // A panel that is not collapsed is set to expanded again. A collapsed panel is expanded
        // only once for the open-modal flag, which is then cleared.
        if (mPanelSliding.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else if (mOpenModalThrowDuel && mPanelSliding.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mOpenModalThrowDuel = false;
            mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Touch is enabled while expanded or dragging so the user can drag the panel closed. Other
     * states such as anchored or hidden leave the button and touch setting unchanged.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mPanelSliding.setTouchEnabled(true);

            // While expanded, the next button acts as cancel: onClickNextOpponent collapses the
            // panel instead of advancing.
            mButtonNextOpponent.setText(getString(R.string.cancel));
            mButtonNextOpponent.setTextColor(mColorWasabi);
            mButtonNextOpponent.setBackground(mBackgroundTrasnparentBorderWith);
        } else if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            mPanelSliding.setTouchEnabled(true);

            mButtonNextOpponent.setText(getString(R.string.next));
            mButtonNextOpponent.setTextColor(mColorWhite);
            mButtonNextOpponent.setBackground(mBackgroundWasabi);
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mPanelSliding.setTouchEnabled(false);

            mButtonNextOpponent.setText(getString(R.string.next));
            mButtonNextOpponent.setTextColor(mColorWhite);
            mButtonNextOpponent.setBackground(mBackgroundWasabi);
        }
    }

    /**
     * Action view listener of the filter menu item built in onCreateOptionsMenu. The result comes
     * back under REQUEST_FILTERS.
     */
    View.OnClickListener onPublishStatus = new View.OnClickListener() {
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);

            Intent intent = new Intent((getContext()), FiltersSearchOpponentActivity.class);
            startActivityForResult(intent, REQUEST_FILTERS);
        }
    };

    @OnClick(R.id.icon_auto_accept_challenged)
    void onClickAutoAcceptChallenged(View view) {
        // Returns before the list is used, so a tap before the first batch arrives does nothing.
        if (mListProposals == null || mListProposals.size() == 0) return;
        ViewHelper.blockViewShortTime(view);

        GATracker.trackEvent(getContext(), "duel_automatic_acceptation_info_button_press", new HashMap());

        DuelParticipantUser user = mListProposals.get(mCountActualOpponent).getChallenged();
        AutoAcceptDuelDialog.newInstance(user.getPhoto(), user.getName()).show(getFragmentManager(), AutoAcceptDuelDialog.TAG);
    }

    /**
     * With the panel expanded this works as cancel and only collapses it. With it collapsed it
     * advances the index, which may reach the list size and is then wrapped by getNextOpponent.
     * Other panel states are ignored.
     */
    @OnClick(R.id.button_next_opponent)
    void onClickNextOpponent(View view) {
        if (mPanelSliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (mPanelSliding.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            GATracker.trackEvent(getContext(), "duel_next", new HashMap());
            MPTracker.trackEvent(getContext(), "duel_next");
            // Re-enabled here because a previous throw leaves it disabled in list mode.
            mButtonThrowDuel.setEnabled(true);
            mCountActualOpponent++;
            getNextOpponent();
        }
    }

    /**
     * The first tap while collapsed only opens the panel. A tap while expanded reads the selected
     * card, the days and the type, and sends the duel.
     */
    @OnClick(R.id.button_throw_duel)
    void onClickThrowDuel(View view) {
        if (mPanelSliding.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else if (mPanelSliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // Because DUEL_DISTANCE and DUEL_SPEED equal the card positions, this takes the card
            // at mTypeDuelSelected.
            ItemDuelSelector item = (mTypeDuelSelected == DUEL_DISTANCE) ? ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).getItem(DUEL_DISTANCE) :
                    ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).getItem(DUEL_SPEED);

            // The card value is truncated to an int. A card left at 0 by setRulesProposal triggers
            // the toast below instead of a request.
            int distance = (int) item.getDistance();
            int daysDuel = Integer.valueOf(mSeekBarDays.getRightPinValue());
            String typeDuel = (mTypeDuelSelected == DUEL_DISTANCE) ? "km" : "speed";

            if (distance == 0) {
                Toast.makeText(getContext(), getString(R.string.you_have_to_selected_distance), Toast.LENGTH_SHORT).show();
            } else {
                throwDuel(view, typeDuel, daysDuel, distance);
            }
        }
    }

    /**
     * Position 0 edits the distance card with the MAX_DISTANCE_DISTANCE limit, and any other
     * position edits the speed card with MAX_DISTANCE_SPEED. A value of 0 opens the picker at
     * Duel.DEFAULT_DISTANCE. The chosen value is written into the adapter item and that card is
     * refreshed with the item as payload.
     */
    @Override
    public void onClickChangeDistance(int position, float distance) {
        if (position == 0) {
            int currentDistance = (int) distance;
            SelectDistanceDuelDialog selectDistanceDuelDialog = SelectDistanceDuelDialog.newInstance((currentDistance == 0) ? Duel.DEFAULT_DISTANCE : currentDistance, Duel.MAX_DISTANCE_DISTANCE);
            selectDistanceDuelDialog.show(getFragmentManager(), SelectDistanceDuelDialog.TAG);
            selectDistanceDuelDialog.setListener(new SelectDistanceDuelDialog.OnDistanceSelectedListener() {
                @Override
                public void onDistanceSelected(int newDistance) {
                    ItemDuelSelector item = ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).getItem(DUEL_DISTANCE);
                    item.setDistance(newDistance);
                    mRecyclerViewSelectTypeDuel.getAdapter().notifyItemChanged(DUEL_DISTANCE, item);
                }
            });
        } else {
            int currentSpeed = (int) distance;
            SelectDistanceDuelDialog selectDistanceDuelDialog = SelectDistanceDuelDialog.newInstance((currentSpeed == 0) ? Duel.DEFAULT_DISTANCE : currentSpeed, Duel.MAX_DISTANCE_SPEED);
            selectDistanceDuelDialog.show(getFragmentManager(), SelectDistanceDuelDialog.TAG);
            selectDistanceDuelDialog.setListener(new SelectDistanceDuelDialog.OnDistanceSelectedListener() {
                @Override
                public void onDistanceSelected(int newDistance) {
                    ItemDuelSelector item = ((SelectorTypeDuelAdapter) mRecyclerViewSelectTypeDuel.getAdapter()).getItem(DUEL_SPEED);
                    item.setDistance(newDistance);
                    mRecyclerViewSelectTypeDuel.getAdapter().notifyItemChanged(DUEL_SPEED, item);
                }
            });
        }
    }

    /**
     * Tapping the unselected card scrolls to it. The snap listener then updates mTypeDuelSelected,
     * so selection is not changed here.
     */
    @Override
    public void onClickInCardTypeDuel(int position) {
        if (mTypeDuelSelected != position) {
            mRecyclerViewSelectTypeDuel.smoothScrollToPosition(position);
        }
    }

    private void setViewIfFromProfile() {
        if (mFromProfileUser) {
            mButtonNextOpponent.setVisibility(View.GONE);
        } else {
            mButtonNextOpponent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only REQUEST_CODE_GET_EXCELLENCE carries the origin label for analytics. onActivityResult
     * uses the request code to log which flow completed.
     */
    private void loadWebViewExcellence(int requestCode) {
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        if (requestCode == REQUEST_CODE_GET_EXCELLENCE) {
            intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_OTHER_ALTERIO_PROFILE_DUEL);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns without any change when there is no network. Otherwise the throw button is disabled
     * before the request to stop repeated sends.
     */
    private void throwDuel(View view, String typeDuel, int daysDuel, int distance) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) return;

        ViewHelper.blockViewShortTime(view);
        mButtonThrowDuel.setEnabled(false);

        sendAnalyticsWhenClickInThrowDuel(typeDuel);

        if (mListProposals != null && mListProposals.size() > 0) {
            // In profile mode a non-premium user gets the excellence prompt instead of a request,
            // and the panel is collapsed.
            if (mFromProfileUser && !UserLogged.getUserLogged().isPremium()) {
                showPremium(getString(R.string.text_excellence_duel_from_user_profile), true);
                mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return;
            }

            showDialog(getResources().getString(R.string.loading), false);
            // The card value is multiplied by 1000 before sending, so a card value of 10 is sent
            // as 10000. The opponent id comes from the current proposal.
            DuelsApiServer.throwDuel(typeDuel, daysDuel, distance * 1000, mListProposals.get(mCountActualOpponent).getChallenged().getId(), new Response.Listener<BaseModel<Duel>>() {
                @Override
                public void onResponse(final BaseModel<Duel> responseDuel) {
                    try {
                        // The response can arrive after the fragment is detached. In that case
                        // nothing is touched.
                        if (!isAdded()) return;
                        dismissDialog();

                        // The new duel is appended to ActiveDuelsFragment's shared list and its
                        // adapter is reset with that list, so the active-duels screen shows it
                        // without a reload.
                        ActiveDuelsFragment.Companion.getMListDuels().add(responseDuel.data);
                        ActiveDuelsFragment.Companion.getMDuelsAdapter().setData(ActiveDuelsFragment.Companion.getMListDuels());

                        if (ActiveDuelsFragment.Companion.getMStickyScrollView() != null && ActiveDuelsFragment.Companion.getMStickyScrollView().isFooterSticky()) {
                            ActiveDuelsFragment.Companion.getMStickyScrollView().freeFooter();
                        }
                        mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                        // "active" and "waiting" each get their own dialog. For any other status
                        // the panel still collapses but no dialog is shown.
                        if (responseDuel.data.getStatus().equals("active")) {
                            if (!mFromProfileUser) {
                                // The index is kept, so after removal it points at the following
                                // proposal, or at the list size, which getNextOpponent wraps to 0.
                                mListProposals.remove(mCountActualOpponent);
                            }

                            DuelAcceptedDialogFragment acceptedDialogFragment = DuelAcceptedDialogFragment.newInstance(responseDuel.data.getChallenged());
                            acceptedDialogFragment.show(getFragmentManager(), DuelAcceptedDialogFragment.TAG);
                            acceptedDialogFragment.setListener(new DuelAcceptedDialogFragment.onGoDetailsDuel() {
                                @Override
                                public void onGoDuel() {
                                    mButtonThrowDuel.setEnabled(true);
                                    Intent intent = new Intent(getContext(), DuelDetailActivity.class);
                                    intent.putExtra(DuelDetailActivity.EXTRA_DUEL, (Parcelable) responseDuel.data);
                                    startActivity(intent);

                                    if (!mFromProfileUser) {
                                        // An emptied queue starts a reload. getNextOpponent then
                                        // finds no element at the index and renders nothing, and
                                        // the reload response renders the first of the new batch.
                                        if (mListProposals.size() == 0) {
                                            getListUsers();
                                        }

                                        getNextOpponent();
                                    }
                                }
                            });
                        } else if (responseDuel.data.getStatus().equals("waiting")) {
                            // The dialog reads the current opponent before the removal below,
                            // because after removal the index points at another proposal.
                            DuelThrownDialogFragment duelThrownDialogFragment = DuelThrownDialogFragment.newInstance(mListProposals.get(mCountActualOpponent).getChallenged());
                            duelThrownDialogFragment.show(getFragmentManager(), DuelThrownDialogFragment.TAG);
                            if (!mFromProfileUser) {
                                mListProposals.remove(mCountActualOpponent);
                            }
                            duelThrownDialogFragment.setListener(new DuelThrownDialogFragment.OnCloseDialogTrhownDuel() {
                                @Override
                                public void onClose() {
                                    mButtonThrowDuel.setEnabled(true);
                                    if (!mFromProfileUser) {
                                        if (mListProposals.size() == 0) {
                                            getListUsers();
                                        }

                                        getNextOpponent();
                                    }
                                }
                            });
                        }

                        // Passes the remaining proposals back to the feed, then asks the
                        // active-duels screen to refresh its suggestions.
                        setResultToReturnFeed();
                        ActiveDuelsFragment.Companion.updateDuelsSuggestions(getActivity());

                        // Stays disabled in list mode until a dialog callback or the next opponent
                        // re-enables it.
                        if (!mFromProfileUser) {
                            mButtonThrowDuel.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // A failure while handling the response re-enables the button so the user
                        // can retry.
                        mButtonThrowDuel.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (!isAdded()) return;
                        dismissDialog();
                        // Active duels are refreshed even on failure, then the response body
                        // decides which dialog is shown.
                        ActiveDuelsFragment.Companion.updateDuels(getActivity());
                        mButtonThrowDuel.setEnabled(true);
                        Crashlytics.logException(error);
                        checkErrorServerDuel(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, TAG);
        }
    }

    /**
     * Logs which screen the duel was sent from, then a start event labelled distance_duel for "km"
     * and speed_duel for anything else.
     */
    private void sendAnalyticsWhenClickInThrowDuel(String typeDuel) {
        if (mFromProfileUser) {
            GATracker.trackEvent(getContext(), "duel_from_user_profile_button_press", new HashMap());
        } else {
            GATracker.trackEvent(getContext(), "duel_from_opponent_search_button_press", new HashMap());
        }
        GATracker.trackEvent(getContext(), "duel_start", typeDuel.equals("km") ? "distance_duel" : "speed_duel");
        MPTracker.trackEvent(getContext(), "duel_start");
    }

    /**
     * Replaces the queue with a fresh batch and shows the first proposal. The loading dialog is
     * shown only while the fragment is added.
     */
    private void getListUsers() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) return;
        if (isAdded()) {
            showDialog(getResources().getString(R.string.loading), false);
            DuelsApiServer.getOpponents(mCountUsers, new Response.Listener<ItemsDuelsProposals>() {
                @Override
                public void onResponse(ItemsDuelsProposals response) {
                    try {
                        if (!isAdded()) return;
                        dismissDialog();

                        // An empty or missing batch disables both buttons and offers to edit
                        // preferences, since there is nobody to show.
                        if (response.getmListDuelsProposal() != null && response.getmListDuelsProposal().size() > 0) {
                            mButtonNextOpponent.setEnabled(true);
                            mButtonThrowDuel.setEnabled(true);

                            mListProposals = response.getmListDuelsProposal();
                            // A new batch always starts at its first proposal.
                            mCountActualOpponent = 0;
                            if (!AppPreferences.isTutorialDuelsFilters() && mCallback != null) {
                                mCallback.onShowTutorial();
                            }
                            getNextOpponent();
                        } else {
                            showPopUpWithoutPreferences();
                            mButtonNextOpponent.setEnabled(false);
                            mButtonThrowDuel.setEnabled(false);
                        }
                    } catch (Exception e) {
                        // Any failure while applying the batch leaves both buttons disabled and
                        // shows a generic error.
                        Crashlytics.logException(e);
                        if (!isAdded()) return;
                        dismissDialog();
                        mButtonNextOpponent.setEnabled(false);
                        mButtonThrowDuel.setEnabled(false);

                        ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                        errorDialog.show(getFragmentManager(), WarningDialogFragment.TAG);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    if (!isAdded()) return;
                    try {
                        dismissDialog();
                        mButtonNextOpponent.setEnabled(false);
                        mButtonThrowDuel.setEnabled(false);
                        // A failed load also disables both buttons before the error body is parsed
                        // into a dialog.
                        checkErrorServerDuel(error);
                    } catch (Exception e) {
                        ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                        errorDialog.show(getFragmentManager(), ErrorDialogFragment.TAG);
                        errorDialog.setListener(new ErrorDialogFragment.onCloseDialog() {
                            @Override
                            public void onClose() {
                                errorDialog.dismiss();
                            }
                        });
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, TAG);
        }
    }

    /**
     * Turns a server error into a dialog. The body bytes are decoded with the platform default
     * charset, and trimMessage is asked for the fields existingDuelId, existingDuelStatus and
     * data. When data is present it is matched against the ConstantsApp codes in order, and the
     * first match picks the dialog. An unmatched code shows the incompatible-opponent dialog for
     * the current proposal. A response without a body, such as a Volley timeout, shows an error
     * whose close finishes the activity.
     */
    private void checkErrorServerDuel(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String result = new String(error.networkResponse.data);
            String previousDuelId = trimMessage(result, "existingDuelId");
            String previousDuelStatus = trimMessage(result, "existingDuelStatus");
            String errorData = trimMessage(result, "data");

            if (errorData != null) {
                if (errorData.equals(ConstantsApp.TAG_PREMIUM_WITHOUT_PREFERENCES)) {
                    LogUtils.LOGE(TAG, "Error user get proposal preferences duel", error);
                    showPopUpWithoutPreferences();
                } else if (errorData.equals(ConstantsApp.TAG_PREMIUM_3_WAIT) || errorData.equals(ConstantsApp.TAG_PREMIUM_3_WAIT_OTHER)) {
                    showPremium(getResources().getString(R.string.duel_limit_excellence_wait), false);
                } else if (errorData.equals(ConstantsApp.TAG_PREMIUM_1_ACTIVE) || errorData.equals(ConstantsApp.TAG_PREMIUM_1_ACTIVE_OTHER)) {
                    showPremium(getResources().getString(R.string.duel_limit_excellence_active), false);
                } else if (errorData.equals(ConstantsApp.TAG_PREMIUM_IS_THROWN) || errorData.equals(ConstantsApp.TAG_PREMIUM_IS_ALREADY_THROWN)) {
                    showPopUpActivedDuel(previousDuelId, previousDuelStatus);
                } else if (DuelUtil.itsADuelCompatibilityError(errorData)) {
                    parseErrorFromThrowDuel(errorData);
                } else {
                    DuelThrownIncompatible poUpIncompatible = DuelThrownIncompatible.newInstance(mListProposals.get(mCountActualOpponent).getChallenged());
                    poUpIncompatible.show(getFragmentManager(), DuelThrownIncompatible.TAG);
                    Crashlytics.logException(error);
                    LogUtils.LOGE(TAG, "Error searching proposals opponents", error);
                }
            } else {
                ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                errorDialog.show(getFragmentManager(), ErrorDialogFragment.TAG);
                errorDialog.setListener(new ErrorDialogFragment.onCloseDialog() {
                    @Override
                    public void onClose() {
                    }
                });
                LogUtils.LOGE(TAG, "Error searching proposals opponents", error);
                Crashlytics.logException(error);
            }
            // In list mode the button stays as the caller left it. In profile mode it is
            // re-enabled so the single opponent can be retried.
            if (mFromProfileUser) {
                mButtonThrowDuel.setEnabled(true);
            }
        } else {
            ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
            errorDialog.show(getFragmentManager(), ErrorDialogFragment.TAG);
            errorDialog.setListener(new ErrorDialogFragment.onCloseDialog() {
                @Override
                public void onClose() {
                    getActivity().finish();
                }
            });
            LogUtils.LOGE(TAG, "Error searching propossals opponents", error);
            Crashlytics.logException(error);
        }
    }

    /**
     * The flag picks the analytics labels, the origin label of the dialog and the request code of
     * the excellence screen. The dialog can only be dismissed by back or outside touch in profile
     * mode.
     */
    private void showPremium(String errorText, boolean viewingThrownDuelFromOtherProfile) {
        final AlertExcellentFragment dialogFragment;
        if (viewingThrownDuelFromOtherProfile) {
            dialogFragment = AlertExcellentFragment.newInstance(errorText, AmplitudeConstants.EXCELLENCE_OTHER_ALTERIO_PROFILE_DUEL);
        } else {
            dialogFragment = AlertExcellentFragment.newInstance(errorText);
        }
        if (!mFromProfileUser) {
            dialogFragment.setCancelable(false);
        } else {
            dialogFragment.setCancelable(true);
        }

        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
            @Override
            public void onGetPremium(boolean isGetPremium) {
                if (viewingThrownDuelFromOtherProfile) {
                    GATracker.trackEvent(getContext(), "excellence_other_alterio_duel_popup", "other_alterio_excellence_popup_accept");
                } else {
                    GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_accept");
                }
                dialogFragment.dismiss();
                loadWebViewExcellence(viewingThrownDuelFromOtherProfile ? REQUEST_CODE_GET_EXCELLENCE : REQUEST_CODE_GET_EXCELLENCE_MORE_DUELS);
            }

            @Override
            public void onClose() {
                if (viewingThrownDuelFromOtherProfile) {
                    GATracker.trackEvent(getContext(), "excellence_other_alterio_duel_popup", "other_alterio_excellence_popup_close");
                } else {
                    GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_close");
                }

                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
    }

    /**
     * In profile mode the dialog's flag is true when the existing duel is not "active", and it can
     * be cancelled. In list mode the flag is always false. On confirm, list mode closes this
     * activity and opens MainActivity on the duels tab. Profile mode opens the existing duel's
     * detail only when it is active, and otherwise only dismisses.
     */
    private void showPopUpActivedDuel(String duelExistId, String duelExistStatus) {
        DuelActivedDialogFragment duelActione = null;
        if (mFromProfileUser) {
            duelActione = DuelActivedDialogFragment.newInstance(mListProposals.get(mCountActualOpponent).getChallenged(), !duelExistStatus.equals("active"));
            duelActione.setCancelable(true);
        } else {
            duelActione = DuelActivedDialogFragment.newInstance(mListProposals.get(mCountActualOpponent).getChallenged(), false);
        }
        duelActione.show(getFragmentManager(), DuelActivedDialogFragment.TAG);
        final DuelActivedDialogFragment duelActioneDialog = duelActione;
        duelActione.setListener(new DuelActivedDialogFragment.onGoDuelDialogDialog() {
            @Override
            public void onGoDuel() {
                duelActioneDialog.dismiss();
                if (!mFromProfileUser) {
                    getActivity().finish();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("SETUP_VIEW_PAGER", true);
                    intent.putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_DUELS);
                    startActivity(intent);
                } else {
                    if (duelExistStatus.equals("active")) {
                        Intent intent = new Intent(getContext(), DuelDetailActivity.class);
                        intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duelExistId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shown when no opponents match. "Go" opens the filters flagged as empty-content under
     * REQUEST_FILTERS_EMPTY, and "cancel" closes the activity. Unlike the other dialogs it is
     * shown on the activity's fragment manager.
     */
    private void showPopUpWithoutPreferences() {
        final WithOutPreferencesDialogFragment dialogFragmentWithoutPreferences = WithOutPreferencesDialogFragment.newInstance();
        dialogFragmentWithoutPreferences.setListener(new WithOutPreferencesDialogFragment.OnGoPreferencesDuels() {
            @Override
            public void onGoPreferences() {
                dialogFragmentWithoutPreferences.dismiss();
                Intent intent = new Intent((getContext()), FiltersSearchOpponentActivity.class);
                intent.putExtra(FiltersSearchOpponentActivity.EXTRA_FILTERS_WHITOUT_CONTENT, Boolean.TRUE);
                startActivityForResult(intent, REQUEST_FILTERS_EMPTY);
            }

            @Override
            public void onCancel() {
                getActivity().finish();
                dialogFragmentWithoutPreferences.dismiss();
            }
        });
        dialogFragmentWithoutPreferences.show(getActivity().getFragmentManager(), WithOutPreferencesDialogFragment.TAG);
    }

    /**
     * The substring checks run in order and the first match wins: km type, speed type, minimum
     * distance, then minimum duration. The last two read a number from the error text through
     * DuelUtil, treat it as meters and show it in km or miles by the user's unit. Both format it
     * the same way with the distance unit label. A code matching none of them shows nothing.
     */
    private void parseErrorFromThrowDuel(String errorData) {
        DuelParticipantUser challenged = mListProposals.get(mCountActualOpponent).getChallenged();
        if (errorData.contains(ConstantsApp.ERROR_DUEL_VS_CHALLENGED_KM)) {
            showDialogInfoDuel(challenged.getPhoto_thumb(), getString(R.string.error_throw_duel_error), getString(R.string.error_throw_duel_error_type_distance, challenged.getName()));
        } else if (errorData.contains(ConstantsApp.ERROR_DUEL_VS_CHALLENGED_SPEED)) {
            showDialogInfoDuel(challenged.getPhoto_thumb(), getString(R.string.error_throw_duel_error), getString(R.string.error_throw_duel_error_type_speed, challenged.getName()));
        } else if (errorData.contains(ConstantsApp.ERROR_DUEL_VS_CHALLENGED_DISTANCE)) {
            int minDistance = DuelUtil.getValueForErrorThrowDuel(errorData);
            showDialogInfoDuel(challenged.getPhoto_thumb(), getString(R.string.error_throw_duel_error),
                    getString(R.string.error_throw_duel_min_distance,
                            challenged.getName(),
                            String.valueOf(UserLogged.getUserUnit().equals("km")
                                    ? UnitsUtils.getKmsFromMeters(minDistance)
                                    : UnitsUtils.getMilesFromMeters(minDistance)),
                            UserLogged.getUserLogged().getDistanceUnitDisplay(getContext())));
        } else if (errorData.contains(ConstantsApp.ERROR_DUEL_VS_CHALLENGED_DURATION)) {
            int minDuration = DuelUtil.getValueForErrorThrowDuel(errorData);
            showDialogInfoDuel(challenged.getPhoto_thumb(), getString(R.string.error_throw_duel_error),
                    getString(R.string.error_throw_duel_min_duration,
                            challenged.getName(),
                            String.valueOf(UserLogged.getUserUnit().equals("km")
                                    ? UnitsUtils.getKmsFromMeters(minDuration)
                                    : UnitsUtils.getMilesFromMeters(minDuration)),
                            UserLogged.getUserLogged().getDistanceUnitDisplay(getContext())));
        }
    }

    private void showDialogInfoDuel(String avatar, String title, String message) {
        InfoDuelDialog infoDuelDialog = InfoDuelDialog.newInstance(avatar, title, message);
        infoDuelDialog.show(getFragmentManager(), InfoDuelDialog.TAG);
    }

    /**
     * Fetches another batch in the background, with no loading dialog, and appends it. The current
     * card is not re-rendered, so new proposals are reached by pressing next.
     */
    private void getMoreUsers() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) return;
        // Only one append request runs at a time. Calls made while one is pending are dropped.
        if (mLoadMoreUsersInProgress) return;

        mLoadMoreUsersInProgress = true;
        DuelsApiServer.getOpponents(mCountUsers, new Response.Listener<ItemsDuelsProposals>() {
            @Override
            public void onResponse(ItemsDuelsProposals response) {
                try {
                    mLoadMoreUsersInProgress = false;
                    if (response.getmListDuelsProposal() != null && response.getmListDuelsProposal().size() > 0) {
                        mListProposals.addAll(response.getmListDuelsProposal());
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                error.printStackTrace();
                mLoadMoreUsersInProgress = false;
            }
        }, TAG);
    }

    /**
     * The logged-in user's card never changes here, so it is filled once when the view is created.
     */
    private void initDataUser() {
        ImageManager.loadImageWithThumbBorder(UserLogged.getUserLogged().getPhoto(),
                UserLogged.getUserLogged().getPhotoThumb(), mImageViewUserLogged, R.drawable.ph_runsfeed_user_big);
        mTextViewNameUserLogged.setText(UserLogged.getUserLogged().getName());
    }

    /**
     * Renders index 0 of the one-element profile list directly, without the range checks or
     * prefetch of getNextOpponent.
     */
    private void showSingleProposal() {
        mButtonThrowDuel.setEnabled(true);
        loadImageUserCompared(mCountActualOpponent);
        mIconAutoAcceptChallenged.setVisibility(mListProposals.get(mCountActualOpponent).getChallenged().isAutoAcceptDuel() ? View.VISIBLE : View.INVISIBLE);
        mTextViewNameUserCompared.setText(mListProposals.get(mCountActualOpponent).getChallenged().getName());
        setDataInViews();
    }

    /**
     * Renders the proposal at mCountActualOpponent. At index 0 it renders if the list is
     * non-empty. Above 0 it first prefetches when fewer than half a batch remain: with 15 items,
     * index 8 leaves 7, which is not below 7, while index 9 leaves 6 and fetches. An index equal
     * to the size resets to 0 and recurses once. An empty list renders nothing, because both
     * branches then fail.
     */
    private void getNextOpponent() {
        if (mListProposals == null) return;
        if (mCountActualOpponent == 0 && mCountActualOpponent < mListProposals.size()) {
            mButtonThrowDuel.setEnabled(true);
            loadImageUserCompared(mCountActualOpponent);
            mIconAutoAcceptChallenged.setVisibility(mListProposals.get(mCountActualOpponent).getChallenged().isAutoAcceptDuel() ? View.VISIBLE : View.INVISIBLE);
            mTextViewNameUserCompared.setText(mListProposals.get(mCountActualOpponent).getChallenged().getName());
            setDataInViews();
        } else if (mCountActualOpponent > 0) {
            if (mListProposals != null && mListProposals.size() > 0 && ((mListProposals.size() - mCountActualOpponent) < mCountUsers / 2)) {
                getMoreUsers();
            }

            mButtonThrowDuel.setEnabled(true);
            if (mCountActualOpponent < mListProposals.size()) {
                loadImageUserCompared(mCountActualOpponent);
                mIconAutoAcceptChallenged.setVisibility(mListProposals.get(mCountActualOpponent).getChallenged().isAutoAcceptDuel() ? View.VISIBLE : View.INVISIBLE);
                mTextViewNameUserCompared.setText(mListProposals.get(mCountActualOpponent).getChallenged().getName());
                setDataInViews();
            } else {
                mCountActualOpponent = 0;
                getNextOpponent();
            }
        }
    }

    private void loadImageUserCompared(int positionFromList) {
        ImageManager.loadImageWithThumbBorder(mListProposals.get(positionFromList).getChallenged().getPhoto(),
                mListProposals.get(positionFromList).getChallenged().getPhoto_thumb(), mImageViewUserCompared, R.drawable.ph_runsfeed_user_big);
    }

    /**
     * Fills every comparison row for the current proposal. Each bar gets the rival's share.
     * Similarity is truncated, so 73.9 shows 73%. The panel rules are set afterwards, and the seen
     * counter runs last.
     */
    private void setDataInViews() {
        DuelParticipantUser userChallenged = mListProposals.get(mCountActualOpponent).getChallenged();
        float similarity = mListProposals.get(mCountActualOpponent).getSimilarity();
        setProgressBar(mProgressBarCompatibility, (int) similarity);
        mTextCompatibility.setText(String.valueOf((int) similarity) + "%");

        mTitleDistance.setText(getString(R.string.total_distance_duels, UserLogged.getUserLogged().getDistanceUnitDisplay(getContext())));
        float myDistance = UserLogged.getUserLogged().getData().getTotalDistanceDisplay();
        mDistanceChallenger.setText(String.valueOf((int) myDistance));

        // The challenged user's total distance is converted with Float.valueOf and shown truncated
        // to an int.
        float concomitanceDistance = Float.valueOf(userChallenged.getTotalDistanceDisplay());
        mDistanceChallenged.setText(String.valueOf((int) concomitanceDistance));

        mTitlePace.setText(getString(R.string.pace_duel_units, UserLogged.getUserUnit()));
        mPaceChallenger.setText(Utils.formatPace(UserLogged.getUserLogged().getData().getAvgPaceDisplay()));
        mPaceChallenged.setText(userChallenged.getPaceDisplay().getFormattedOptimized());

        // Pace is compared in seconds, where fewer seconds means faster. getProgressPace inverts
        // the share for that reason.
        setProgressBar(mProgressBarPace, getProgressPace(UserLogged.getUserLogged().getData().getAvgPaceDisplay().toSeconds(), userChallenged.getPaceDisplay().toSeconds()));
        setProgressBar(mProgressBarDistance, getProgressDistance((int) myDistance, (int) concomitanceDistance));

        int totalDuels = UserLogged.getUserLogged().getDuelArchivedResolvedStateCount();
        int totalDuelsConcomitance = userChallenged.getDuelArchivedResolvedStateCount();
        setProgressBar(mProgressBarDuelsPlayed, getProgressBarsLinear(totalDuels, totalDuelsConcomitance));
        mTotalDuelsPlayedChallenger.setText(String.valueOf(totalDuels));
        mTotalDuelsPlayedChallenged.setText(String.valueOf(totalDuelsConcomitance));

        final int wonDuels = UserLogged.getUserLogged().wonDuelsCount;
        final int concomidanceWonDuels = userChallenged.getWonDuelsCount();
        setProgressBar(mProgressBarDuelsWin, getProgressBarsLinear(wonDuels, concomidanceWonDuels));
        mTotalDuelsWinChallenger.setText(String.valueOf(wonDuels));
        mTotalDuelsWinChallenged.setText(String.valueOf(concomidanceWonDuels));

        String myTotalRunsCount = UserLogged.getUserLogged().getData().getTotalRuns();
        // An empty run-count string counts as 0 instead of failing in parseInt.
        int totalRuns = myTotalRunsCount.isEmpty() ? 0 : Integer.parseInt(myTotalRunsCount);
        int concomitanceTotalRuns = userChallenged.getTotalRuns();
        setProgressBar(mProgressBarTotalRuns, getProgressBarsLinear(totalRuns, concomitanceTotalRuns));
        mTotalRunsChallenger.setText(String.valueOf(totalRuns));
        mTotalRunsChallenged.setText(String.valueOf(concomitanceTotalRuns));

        int totalUserStatus = UserLogged.getUserLogged().getUserStatusCount();
        int concomitanceTotalUserStatus = userChallenged.getUserStatusCount();
        setProgressBar(mProgressBarTotalPosts, getProgressBarsLinear(totalUserStatus, concomitanceTotalUserStatus));
        mTotalPostsChallenger.setText(String.valueOf(totalUserStatus));
        mTotalPostsChallenged.setText(String.valueOf(concomitanceTotalUserStatus));

        // Rules are set after the stats so the panel state change comes last.
        setRulesProposal();

        incrementValueProposalSeen();
    }

    /**
     * On Honeycomb and later, the "progress" property is animated from its current value to the
     * target over 2000 ms, slowing down at the end. Older versions set the value at once.
     */
    private synchronized void setProgressBar(ProgressBar progress, int percentage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progress, "progress", percentage);
            animation.setDuration(2000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            progress.setProgress(percentage);
        }
    }

    /**
     * Static access to the shared filter map, for use without a fragment instance.
     */
    public static Map getMapDataFilters() {
        return sMapFiltersOpponent;
    }

    public static void setMapDataFilters(Map mapDataFilters) {
        sMapFiltersOpponent = mapDataFilters;
    }

    /**
     * The filter menu item exists only in list mode. Its action view is a bold TextView with the
     * theme's selectableItemBackground for touch feedback. It is added with id 0 and order 1,
     * always shown in the action bar, and uses onPublishStatus as its click listener. The super
     * call happens only in that branch.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!mFromProfileUser) {
            inflater.inflate(R.menu.menu_search_opponent, menu);

            TextView button = new TextView(getContext());
            button.setText(getString(R.string.action_filter).toUpperCase());
            button.setClickable(true);
            button.setTextColor(getResources().getColor(R.color.white_ghost));
            button.setOnClickListener(onPublishStatus);
            button.setPadding(5, 0, 30, 0);
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            button.setBackgroundResource(outValue.resourceId);
            button.setTypeface(null, Typeface.BOLD);
            button.setTextSize(14);

            int id = 0;
            int order = 1;
            menu.add(id, id, order, R.string.action_filter).setActionView(button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @OnClick(R.id.progressbar_compatibility)
    void onCompatibilityClicked(View view) {
        // A bar at 0, such as for a similarity of 0, ignores taps. Since the bar is animated, the
        // value read here is the one shown at tap time.
        if (mProgressBarCompatibility.getProgress() > 0) {
            ViewHelper.blockViewShortTime(view);
            if (getNowDuelProposal() != null) {
                GATracker.trackEvent(getContext(), "duel_compatibility_info_button_press", new HashMap());
                Intent intent = new Intent(getContext(), CompatibilityActivity.class);
                intent.putExtra(CompatibilityActivity.Companion.getARGS_DUEL_PROPOSAL(), getNowDuelProposal());
                startActivity(intent);
            }
        }
    }

    /**
     * Returns false when it handled back by collapsing an expanded panel. It returns true when the
     * panel was not expanded, so the back press was not handled here.
     */
    public boolean onBackPressed() {
        if (mPanelSliding != null && mPanelSliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mPanelSliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The excellence results only log a completion event when the user is premium afterwards.
        // The more-duels flow is logged only outside profile mode.
        if (requestCode == REQUEST_CODE_GET_EXCELLENCE_MORE_DUELS) {
            if (resultCode == Activity.RESULT_OK && !mFromProfileUser) {

                if (UserLogged.getUserLogged().isPremium()) {
                    GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_complete");
                }
            }
        } else if (requestCode == REQUEST_FILTERS && resultCode == Activity.RESULT_OK) {
            // After the normal filter screen, opponents are reloaded only if the screen reports
            // that the filters changed.
            boolean isChanged = data.getBooleanExtra(FiltersSearchOpponentActivity.EXTRA_RETURN_BOOLEAN, false);
            if (isChanged) {
                getListUsers();
            }
        } else if (requestCode == REQUEST_FILTERS_EMPTY && resultCode == Activity.RESULT_OK) {
            if (!mFromProfileUser) {
                boolean isChanged = data.getBooleanExtra(FiltersSearchOpponentActivity.EXTRA_RETURN_BOOLEAN, false);
                boolean fromWithOutContent = data.getBooleanExtra(FiltersSearchOpponentActivity.EXTRA_FILTERS_WHITOUT_CONTENT, false);

                // After the empty-content filter screen, changed filters reload the list.
                // Returning unchanged resets the filters to their defaults and closes the
                // activity, because there is still nobody to show.
                if (isChanged && fromWithOutContent) {
                    getListUsers();
                } else if (fromWithOutContent) {
                    FiltersSearchOpponentActivity.createMapDataDefault();
                    getActivity().finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_GET_EXCELLENCE && resultCode == Activity.RESULT_OK) {
            if (UserLogged.getUserLogged().isPremium()) {
                GATracker.trackEvent(getContext(), "excellence_other_alterio_duel_popup", "other_alterio_excellence_popup_complete");
            }
        } else if (requestCode == REQUEST_CODE_INTEREST_CARD) {
            // A dismissed question id is remembered so getInterestQuestions leaves it out. An
            // answered one is removed from that set.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String idQuestion = data.getStringExtra(AnswerQuestionDuelActivity.Companion.getEXTRA_ID_QUESTION_RETURN());
                if (idQuestion != null && !idQuestion.isEmpty()) {
                    mIdsInterestCardsIgnored.add(idQuestion);
                }
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                String idQuestion = data.getStringExtra(AnswerQuestionDuelActivity.Companion.getEXTRA_ID_QUESTION_RETURN());
                if (idQuestion != null && !idQuestion.isEmpty()) {
                    if (mIdsInterestCardsIgnored.contains(idQuestion)) {
                        mIdsInterestCardsIgnored.remove(idQuestion);
                    }
                }
            }
        }
    }

    /**
     * Returns null only for a null or empty queue. Otherwise it returns the element at
     * mCountActualOpponent.
     */
    private DuelProposal getNowDuelProposal() {
        if (mListProposals != null && mListProposals.size() > 0) {
            return mListProposals.get(mCountActualOpponent);
        }
        return null;
    }

    /**
     * Sets the activity result for the feed card with at most the first five remaining proposals.
     * For example 12 left sends items 0 to 4. The sublist is copied into a new ArrayList because
     * putParcelableArrayList takes an ArrayList. Nothing is set in profile mode, for an empty
     * queue or without a feed position.
     */
    private void setResultToReturnFeed() {
        if (!mFromProfileUser && mListProposals.size() > 0 && mPositionCardDuelSuggestionsInFeed != -1 && getActivity() != null) {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (mListProposals.size() <= 5) {
                    bundle.putParcelableArrayList(LIST_DUELS_PROPOSAL, mListProposals);
                } else {
                    bundle.putParcelableArrayList(LIST_DUELS_PROPOSAL, new ArrayList<>(mListProposals.subList(0, 5)));
                }
                bundle.putInt(POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, mPositionCardDuelSuggestionsInFeed);
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * The check comes before the increment, so a seen count of 0 never triggers, and counts 5, 10
     * and so on do, as traced at REQUEST_QUESTION_EVERY_NUMBER_OPPONENTS.
     */
    private void incrementValueProposalSeen() {
        if (!mFromProfileUser) {
            if (mDuelProposalsSeen != 0 && mDuelProposalsSeen % REQUEST_QUESTION_EVERY_NUMBER_OPPONENTS == 0) {
                getInterestQuestions();
            }
            ++mDuelProposalsSeen;
        }
    }

    /**
     * Asks for one question. The ignored ids are sent as a JSON array, such as ["a","b"], and an
     * empty set sends an empty string. When the reply has a question, the first one opens
     * AnswerQuestionDuelActivity under REQUEST_CODE_INTEREST_CARD.
     */
    private void getInterestQuestions() {
        if (!isAdded()) return;
        if (NetworkHelper.isNetworkAvailable(getContext()) && !mGetInterestQuestionsInProgress) {
            mGetInterestQuestionsInProgress = true;
            DuelsApiServer.getQuestionsDuels(1, !mIdsInterestCardsIgnored.isEmpty() ? new Gson().toJson(mIdsInterestCardsIgnored) : "", new Response.Listener<ItemsQuestions>() {
                @Override
                public void onResponse(ItemsQuestions response) {
                    if (!isAdded()) return;
                    mGetInterestQuestionsInProgress = false;
                    if (response.getmListDuelsProposal().size() > 0) {
                        Intent intent = new Intent(getContext(), AnswerQuestionDuelActivity.class);
                        intent.putExtra(AnswerQuestionDuelActivity.Companion.getARGS_QUESTION(), (Parcelable) response.getmListDuelsProposal().get(0));
                        startActivityForResult(intent, REQUEST_CODE_INTEREST_CARD);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    if (!isAdded()) return;
                    mGetInterestQuestionsInProgress = false;
                }
            }, "getInterestQuestions");
        }
    }

    /**
     * Returns the rival's share of the combined count as a whole percent. Both at 0 gives 50,
     * rival 0 gives 0, and mine 0 gives 100. For example mine 3 and rival 1 gives 1 / 4 * 100 =
     * 25, truncated.
     */
    private int getProgressBarsLinear(int valueMe, int valueRival) {
        if ((valueMe == valueRival) && valueMe == 0 && valueRival == valueMe) {
            return 50;
        }

        if (valueRival == 0) {
            return 0;
        }

        if (valueMe == 0) {
            return 100;
        }

        int seperation = valueRival + valueMe;
        double percentage = (valueRival / (double) seperation) * 100;
        return (int) percentage;
    }

    /**
     * Same share as getProgressBarsLinear, but the zero checks are ordered mine-first. Both 0
     * gives 50, mine 0 with rival 5 gives 100, and mine 10 with rival 30 gives 30 / 40 * 100 = 75.
     */
    private int getProgressDistance(int myDistance, int rivalDistance) {
        if ((myDistance == rivalDistance) && myDistance == 0 && rivalDistance == myDistance) {
            return 50;
        }

        if (myDistance == 0) {
            return 100;
        }

        if (rivalDistance == 0) {
            return 0;
        }

        int seperation = rivalDistance + myDistance;
        double percentage = (rivalDistance / (double) seperation) * 100;
        return (int) percentage;
    }

    /**
     * Inverts the rival's share of the combined pace seconds so a faster rival gets a larger bar.
     * For example mine 300 and rival 240 gives 240 / 540 * 100 = 44.4, truncated to 44, and 100 -
     * 44 = 56. The zero cases are not inverted: mine 0 gives 100 and rival 0 gives 0.
     */
    private int getProgressPace(int myPaceSeconds, int rivalPaceSeconds) {
        if ((myPaceSeconds == rivalPaceSeconds) && myPaceSeconds == 0 && rivalPaceSeconds == myPaceSeconds) {
            return 50;
        }

        if (myPaceSeconds == 0) {
            return 100;
        }

        if (rivalPaceSeconds == 0) {
            return 0;
        }

        int seperation = rivalPaceSeconds + myPaceSeconds;
        double percentage = (rivalPaceSeconds / (double) seperation) * 100;
        return 100 - (int) percentage;
    }

    /**
     * Host callback fired when opponents are first shown and AppPreferences reports that the duels
     * filters tutorial has not been seen.
     */
    public interface OnSearchOpponentInterface {
        void onShowTutorial();
    }
}
