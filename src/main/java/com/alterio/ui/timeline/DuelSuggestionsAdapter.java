/*
 * Drives a RecyclerView list of duel suggestions. Each item is either a DuelProposal, shown as a
 * card with the challenged user's photo, name, distance, pace and a throw button, or any other
 * object, shown as a closing card that leads to all proposals. getItemViewType picks the card type
 * from the item's class, onCreateViewHolder inflates the matching layout, and each holder's
 * populate fills it in. Taps are never handled here: they are reported through the listener passed
 * to the constructor, and ignored if that listener is null.
 */
package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;

public class DuelSuggestionsAdapter extends
        BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * Receiver of all three tap events. It may be null, and every click handler checks for that
     * before calling it.
     */
    private onDuelsSuggestionsListener mAdapterCallback;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_CARD_DUEL_PROPOSAL = 1;
    private static final int TYPE_LAST_CARD = 2;

    /**
     * Callbacks the hosting screen implements. Any position passed is the one captured when that
     * card was last fully bound.
     */
    public interface onDuelsSuggestionsListener {
        void throwDuelToUser(int position, DuelProposal proposal);

        void onDuelProposalClicked(int position);

        void goToDuelsProposals();
    }

    public DuelSuggestionsAdapter(onDuelsSuggestionsListener pAdapterCallback) {
        this.mAdapterCallback = pAdapterCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a DuelProposal, a null item included, gets the closing card. A list
        // of three proposals followed by one other object shows three proposal cards and then one
        // closing card.
        if (getItem(position) instanceof DuelProposal) {
            return TYPE_CARD_DUEL_PROPOSAL;
        }
        return TYPE_LAST_CARD;
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_CARD_DUEL_PROPOSAL:
                view = inflate(parent, R.layout.layout_item_duel_suggestion);
                return new DuelProposalHolder(view);

            case TYPE_LAST_CARD:
            // Unknown type codes fall through to the closing card as well, so this method always
            // returns a holder.
            default:
                view = inflate(parent, R.layout.layout_item_duel_suggestion_last_card);
                return new VisitMoreDuels(view);
        }
    }

    /**
     * Card for one proposal. It remembers the item and position of its last full bind so that a
     * repeat bind of the same pair can skip most of the work.
     */
    public class DuelProposalHolder extends
            BaseRecyclerAdapter.BaseViewHolder<DuelProposal> {

        @BindView(R.id.layout_container_suggestion_duel)
        LinearLayout mLayoutRootSuggestion;
        @BindView(R.id.container_card_suggestion)
        LinearLayout mLayoutContainerSuggestion;
        @BindView(R.id.image_user_duelproposal)
        ImageView mImageUser;
        @BindView(R.id.name_user_duel_proposal)
        CustomTextView mNameUser;
        @BindView(R.id.city_user)
        CustomTextView mCityUser;
        @BindView(R.id.title_distance)
        CustomTextView mTextTitleDistance;
        @BindView(R.id.distance_user_value)
        CustomTextView mDistanceUserValue;
        @BindView(R.id.pace_user_value)
        CustomTextView mPaceUserValue;
        @BindView(R.id.button_thrown_duel_suggestion)
        LinearLayout mButtonThrownDuel;
        @BindView(R.id.text_duel_thrown_button)
        CustomTextView mTextButton;


        /**
         * Set from the views on the first full bind and reused by the short refresh path, which
         * only runs after such a bind.
         */
        Context mContext;
        /**
         * Identity of the last full bind. isPopulated stays false until a non-null item has been
         * fully bound.
         */
        private boolean isPopulated = false;
        private DuelProposal mBoundItem;
        /**
         * Starts at -1, which matches no adapter position.
         */
        private int mBoundPosition = -1;

        public DuelProposalHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void populate(final DuelProposal item, final int position) {

            // Once this holder has been filled, later calls for the same proposal and position
            // only refresh the throw button's colour and label. Any other item gets a full bind.
            if (isPopulated && item == mBoundItem && position == mBoundPosition) {
                // The item test above compares references, so a new but equal DuelProposal object
                // takes the full path. Here green with the thrown label shows a sent duel, and
                // pink with the throw label shows one not yet sent.
                if (item.isProposalThrown()) {
                    mButtonThrownDuel.setBackgroundColor(ContextCompat.getColor(mContext,
                            R.color.green_wasabi));
                    mTextButton.setText(mContext.getString(R.string.duel_thrown).toUpperCase());
                } else {
                    mButtonThrownDuel.setBackgroundColor(ContextCompat.getColor(mContext,
                            R.color.pink_cherry));
                    mTextButton.setText(mContext.getString(R.string.trhow_duel).toUpperCase());
                }
                return;
            }

            // Taken before the null check, so a null item refreshes the context but leaves every
            // view and the stored bind identity unchanged.
            mContext = mTextTitleDistance.getContext();

            if (item != null) {
                mTextTitleDistance.setText(mContext.getString(R.string.distance).toUpperCase()
                        + " (" + mContext.getString(R.string.month_text).toLowerCase() + ")");

                // Posting the check defers it until the new text has been laid out; before that,
                // getLineCount would not reflect the new title. If the title wraps, for example
                // onto two lines, the size drops to the small measure dimension, applied in
                // pixels.
                mTextTitleDistance.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mTextTitleDistance.getLineCount() > 1) {
                            mTextTitleDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.
                                    getResources().getDimension(R.dimen.text_value_measure_small));
                        }
                    }
                });

                // Only the card at position 0 gets a 20-pixel left margin, since layout params
                // values are in pixels.
                if (position == 0 && mLayoutContainerSuggestion != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                            mLayoutContainerSuggestion.getLayoutParams();
                    params.leftMargin = 20;
                    mLayoutContainerSuggestion.setLayoutParams(params);
                }

                // The full photo and its thumbnail both come from the challenged user, passed
                // along with the profile placeholder drawable.
                ImageManager.loadImageWithThumb(item.getChallenged().getPhoto(),
                        item.getChallenged().getPhoto_thumb(),
                        mImageUser,
                        R.drawable.ph_user_profile);

                mNameUser.setText(item.getChallenged().getName());
                // Shown as the distance display value, a space, then the logged user's unit passed
                // through TextHelper.capitalize.
                mDistanceUserValue.setText(item.getChallenged().getCurrentDistanceDisplay()
                        + " " + TextHelper.capitalize(UserLogged.getUserUnit()));

                mPaceUserValue.setText(item.getChallenged().getCurrentPaceDisplay()
                        .getFormattedDate());

                // Both listeners capture this bind's position and item, which is why a different
                // position forces a full bind. Each calls blockViewShortTime on the tapped view
                // before invoking the callback.
                mLayoutRootSuggestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mAdapterCallback != null)
                            mAdapterCallback.onDuelProposalClicked(position);
                    }
                });
                mButtonThrownDuel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mAdapterCallback != null)
                            mAdapterCallback.throwDuelToUser(position, item);
                    }
                });

                // Same colour and label choice as the refresh path above. The two branches must
                // stay in step.
                if (item.isProposalThrown()) {
                    mButtonThrownDuel.setBackgroundColor(ContextCompat.getColor(mContext,
                            R.color.green_wasabi));
                    mTextButton.setText(mContext.getString(R.string.duel_thrown).toUpperCase());
                } else {
                    mButtonThrownDuel.setBackgroundColor(ContextCompat.getColor(mContext,
                            R.color.pink_cherry));
                    mTextButton.setText(mContext.getString(R.string.trhow_duel).toUpperCase());
                }

                // Recorded only after every view has been set, so the refresh path never runs on a
                // half-bound card.
                mBoundItem = item;
                mBoundPosition = position;
                isPopulated = true;
            }
        }

    }

    /**
     * Closing card. The Duel passed to populate is never read; only the tap on the root layout is
     * wired up.
     */
    public class VisitMoreDuels extends
            BaseRecyclerAdapter.BaseViewHolder<Duel> {

        @BindView(R.id.root_layout_proposal_duels)
        LinearLayout mLayoutRoot;

        public VisitMoreDuels(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void populate(Duel duel, int position) {
            // A new listener is set on every bind. It carries no position because
            // goToDuelsProposals takes none.
            mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mAdapterCallback != null)
                        mAdapterCallback.goToDuelsProposals();
                }
            });
        }
    }
}
