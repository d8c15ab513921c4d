/*
 * Shows duel proposals in a RecyclerView in one of two looks, fixed at construction. In the
 * compact look each card has the challenged user's avatar, their name and a throw-duel button. In
 * the pretty look each card compares the logged user's total distance and pace with the challenged
 * user's, and any item that is not a DuelProposal becomes a search card. getItemViewType picks a
 * view type per item, and onCreateViewHolder inflates the matching layout into the matching
 * holder. Each holder's populate then fills its views and attaches click listeners that forward to
 * the OnDuelsProposalListener. The holders are inner classes so they can read mContext and
 * mAdapterCallback from the adapter.
 */
package com.alterio.ui.duels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.DuelProposal;
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.UnitsUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelSuggestions extends BaseFeedRecyclerAdapter<BaseFeedRecyclerAdapter.BaseFeedViewHolder, Object> {

  /**
   * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
   * need to be distinct.
   */
  private static final int TYPE_CARD_DUEL_PROPOSAL = 1;
  private static final int TYPE_CARD_DUEL_PROPOSAL_PRETTY = 2;
  private static final int TYPE_LAST_CARD = 3;

  private OnDuelsProposalListener mAdapterCallback;
  private Context mContext;
  /**
   * Chooses the look for every item; it is set once in the constructor and never changes.
   */
  private boolean mPaintPrettyProposals;

  public DuelSuggestions(@NonNull OnDuelsProposalListener callback, @NonNull Context context, boolean paintPrettyProposals) {
    mContext = context;
    mAdapterCallback = callback;
    mPaintPrettyProposals = paintPrettyProposals;
  }

  @Override
  public int getItemViewType(int position) {
    // In pretty mode DuelProposal items get the comparison card and every other item gets the
    // search card. In compact mode every position is a compact card, so MoreDuelsHolder is never
    // created.
    if (mPaintPrettyProposals) {
      if (getItem(position) instanceof DuelProposal) return TYPE_CARD_DUEL_PROPOSAL_PRETTY;
      return TYPE_LAST_CARD;
    }
    return TYPE_CARD_DUEL_PROPOSAL;
  }

  @Override
  public BaseFeedRecyclerAdapter.BaseFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_CARD_DUEL_PROPOSAL: {
        View v = inflate(parent, R.layout.item_duel_suggestion);
        return new DuelSuggestionHolder(v);
      }
      case TYPE_CARD_DUEL_PROPOSAL_PRETTY: {
        View v = inflate(parent, R.layout.item_duel_suggestion_pretty);
        return new DuelSuggestionPrettyHolder(v);
      }
      case TYPE_LAST_CARD: {
        View v = inflate(parent, R.layout.item_duel_suggestion_last_card);
        return new MoreDuelsHolder(v);
      }
      default: {
        // An unknown type still returns a holder, so onCreateViewHolder never returns null.
        View v = inflate(parent, R.layout.activity_empty);
        return new MoreDuelsHolder(v);
      }
    }
  }

  @Override
  public void onBindViewHolder(BaseFeedRecyclerAdapter.BaseFeedViewHolder holder, int position) {

  }

  class MoreDuelsHolder extends BaseFeedRecyclerAdapter.BaseFeedViewHolder<Object> {

    @BindView(R.id.button_search_duel)
    CustomTextView mButtonSearch;

    MoreDuelsHolder(View itemView) {
      super(itemView);
    }

    /**
     * The listener is set again on each populate; setOnClickListener replaces the previous one, so
     * a recycled holder does not stack listeners.
     */
    @Override
    public void populate(Object item, int i) {
      mButtonSearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The short block on the tapped view limits repeated taps from firing the callback
          // several times.
          ViewHelper.blockViewShortTime(v);
          if (mAdapterCallback != null)
            mAdapterCallback.onSearchDuel();
        }
      });
    }

    @Override
    public void updateViewSocialComponents(Object o, int i) {
    }
  }

  class DuelSuggestionHolder extends BaseFeedRecyclerAdapter.BaseFeedViewHolder<DuelProposal> {

    @BindView(R.id.layout_container_duel_proposal)
    CardView mLayoutDataDuelProposal;
    @BindView(R.id.imageViewItem)
    CircleImageView mImageViewUser;
    @BindView(R.id.textview_name_item)
    TextView mNameUser;
    @BindView(R.id.text_button_throw_duel)
    CustomTextView mButtonThrowDuel;

    DuelSuggestionHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void populate(final DuelProposal item, final int position) {

      // The first card takes the wider first-card dimension on its left, and the last card takes
      // it on its right; every other card uses the standard value on both sides. With a single
      // item, position 0 matches first, so only the left side widens. Because holders are
      // recycled, each branch sets both margins.
      if (position == 0) applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty),
              mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal));
      else if (position == getItemCount() - 1)
        applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty));
      else
        applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal));

      String photo = item.getChallenged().getPhoto_thumb();
      // When a real photo exists it is loaded with ic_user_light as the placeholder, and a thin
      // border is drawn over it. Otherwise the border width is reset to 0 so a recycled view does
      // not keep the border from an earlier user.
      if (!ImageManager.hasDefaultImageProfile(photo)) {
        ImageManager.loadImage(photo, mImageViewUser, R.drawable.ic_user_light);
        mImageViewUser.setBorderWidth(mContext.getResources().getDimensionPixelSize(R.dimen.border_image_profile_toolbar));
        mImageViewUser.setBorderOverlay(true);
        mImageViewUser.setBorderColor(Color.parseColor("#26000000"));
      } else {
        mImageViewUser.setBorderWidth(0);
        mImageViewUser.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_user_light));
      }
      // The listeners capture position and item as they are at bind time. If items move without a
      // rebind, the callbacks receive the old position.
      mImageViewUser.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHelper.blockViewShortTime(v);
          if (mAdapterCallback != null)
            mAdapterCallback.onDuelProposalClicked(position);
        }
      });

      mNameUser.setText(item.getChallenged().getName());

      setButtonThrowDuel(item);
      mButtonThrowDuel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHelper.blockViewShortTime(v);
          if (mAdapterCallback != null)
            mAdapterCallback.throwDuelToUser(position, item);
        }
      });

      mLayoutDataDuelProposal.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHelper.blockViewShortTime(v);
          if (mAdapterCallback != null)
            mAdapterCallback.onDuelProposalClicked(position);
        }
      });
    }

    @Override
    public void updateViewSocialComponents(DuelProposal item, int position) {
      // Only the throw-duel button is refreshed here, not the whole card, so a change to
      // isProposalThrown can be shown without calling populate.
      setButtonThrowDuel(item);
    }

    private void setButtonThrowDuel(DuelProposal item) {
      // A thrown proposal shows the duel_thrown text on the wasabi background, and an open one
      // shows throw_duel on the cherry background. Both branches set text and background, so
      // recycled buttons never keep stale state.
      if (item.isProposalThrown()) {
        mButtonThrowDuel.setText(mContext.getString(R.string.duel_thrown));
        mButtonThrowDuel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_rounded_wasabi));
      } else {
        mButtonThrowDuel.setText(mContext.getString(R.string.throw_duel));
        mButtonThrowDuel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_rounded_cherry));
      }
    }

    private void applyMarginLeftToCardView(int leftMarginDp, int rightMarginDp) {
      // The cast assumes the card is the item root directly inside the RecyclerView, so its layout
      // params are RecyclerView.LayoutParams. The values passed in are pixel sizes from
      // getDimensionPixelSize.
      RecyclerView.LayoutParams parameter = (RecyclerView.LayoutParams) mLayoutDataDuelProposal.getLayoutParams();
      parameter.setMargins(leftMarginDp, 0, rightMarginDp, 0); // left, top, right, bottom
      mLayoutDataDuelProposal.setLayoutParams(parameter);
    }
  }

  class DuelSuggestionPrettyHolder extends BaseFeedRecyclerAdapter.BaseFeedViewHolder<DuelProposal> {

    @BindView(R.id.layout_container_duel_proposal)
    CardView mContainerDuelProposal;
    @BindView(R.id.image_user_proposal)
    CircleImageView mImageViewUser;
    @BindView(R.id.name_user_proposal)
    CustomTextView mNameUser;
    @BindView(R.id.button_view_proposal)
    CustomTextView mButtonViewProposal;

    @BindView(R.id.progressbar_pace)
    ProgressBar mProgressBarPace;
    @BindView(R.id.title_pace_duel_suggestion)
    CustomTextView mTitlePace;
    @BindView(R.id.count_pace_challenger)
    CustomTextView mPaceChallenger;
    @BindView(R.id.count_pace_challenged)
    CustomTextView mPaceChallenged;

    @BindView(R.id.progressbar_total_distance)
    ProgressBar mProgressBarTotalDistance;
    @BindView(R.id.total_distance)
    CustomTextView mTitleDistance;
    @BindView(R.id.count_total_distance_challenger)
    CustomTextView mDistanceChallenger;
    @BindView(R.id.count_total_distance_challenged)
    CustomTextView mDistanceChallenged;

    DuelSuggestionPrettyHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void populate(final DuelProposal item, final int position) {
      // Only the first card gets the wider left margin; the right margin is fixed inside
      // applyMarginLeftToCardView.
      if (position == 0) applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty));
      else applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal_pretty));

      String photo = item.getChallenged().getPhoto_thumb();
      if (!ImageManager.hasDefaultImageProfile(photo)) {
        ImageManager.loadImage(photo, mImageViewUser, R.drawable.ic_user_light);
        mImageViewUser.setBorderWidth(mContext.getResources().getDimensionPixelSize(R.dimen.border_image_profile_toolbar));
        mImageViewUser.setBorderOverlay(true);
        mImageViewUser.setBorderColor(Color.parseColor("#26000000"));
      } else {
        mImageViewUser.setBorderWidth(0);
        mImageViewUser.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_user_light));
      }

      mTitleDistance.setText(mContext.getString(R.string.total_distance_duels, UnitsUtils.getUnitDistance(UserLogged.getUserUnit())));
      // The (int) cast truncates the logged distance, so 12.9 shows as 12. The same whole number
      // feeds both the text and the progress bar.
      int distanceLogged = (int) UserLogged.getUserLogged().getData().getTotalDistanceDisplay();
      mDistanceChallenger.setText(String.valueOf(distanceLogged));
      // The challenged distance is a string, so Float.parseFloat throws NumberFormatException for
      // text that is not a number and NullPointerException for null.
      int distanceChallenged = (int) Float.parseFloat(item.getChallenged().getTotalDistanceDisplay());
      mDistanceChallenged.setText(String.valueOf(distanceChallenged));

      mTitlePace.setText(mContext.getString(R.string.pace_duel_units, UserLogged.getUserUnit()));
      mPaceChallenger.setText(Utils.formatPace(UserLogged.getUserLogged().getData().getAvgPaceDisplay()));
      mPaceChallenged.setText(item.getChallenged().getPaceDisplay().getFormattedOptimized());

      // Both paces are compared in seconds, so the bar does not depend on how they are formatted
      // for display.
      mProgressBarPace.setProgress(getProgressPace(UserLogged.getUserLogged().getData().getAvgPaceDisplay().toSeconds(),
              item.getChallenged().getPaceDisplay().toSeconds()));
      mProgressBarTotalDistance.setProgress(getProgressDistance(distanceLogged, distanceChallenged));

      mNameUser.setText(item.getChallenged().getName());

      mImageViewUser.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the avatar or the name opens the challenged user's profile by id. Tapping the
          // button or the card opens the proposal by position.
          goToProfileUser(v, item.getChallenged().getId());
        }
      });
      mNameUser.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          goToProfileUser(v, item.getChallenged().getId());
        }
      });

      mButtonViewProposal.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          goToOpenDuelProposal(v, position);
        }
      });
      mContainerDuelProposal.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          goToOpenDuelProposal(v, position);
        }
      });
    }

    @Override
    public void updateViewSocialComponents(DuelProposal item, int position) {

    }

    private void goToProfileUser(View v, String idUser) {
      ViewHelper.blockViewShortTime(v);
      if (mAdapterCallback != null)
        mAdapterCallback.onOpenProfileUser(idUser);
    }

    private void goToOpenDuelProposal(View v, int position) {
      ViewHelper.blockViewShortTime(v);
      if (mAdapterCallback != null)
        mAdapterCallback.onDuelProposalClicked(position);
    }

    private void applyMarginLeftToCardView(int leftMarginDp) {
      RecyclerView.LayoutParams parameter = (RecyclerView.LayoutParams) mContainerDuelProposal.getLayoutParams();
      // The left margin comes from the caller, and the right one always uses the compact cards'
      // standard dimension.
      parameter.setMargins(leftMarginDp, 0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal), 0); // left, top, right, bottom
      mContainerDuelProposal.setLayoutParams(parameter);
    }

    private int getProgressDistance(int distanceLogged, int distanceChallenged) {
      // The bar shows the challenged user's share of the combined distance. Both at zero gives an
      // even 50. If only one side is zero, that user gets 0 percent of the bar, so the other side
      // is pinned to 0 or 100.
      if (distanceLogged == 0 && distanceChallenged == 0) return 50;
      else if (distanceLogged == 0) return 100;
      else if (distanceChallenged == 0) return 0;
      else {
        int totalDistance = distanceLogged + distanceChallenged;
        // The division is done in doubles and then truncated. For example, 30 and 10 give 10 / 40
        // = 0.25, which yields 25.
        return (int) (((double) distanceChallenged / (double) totalDistance) * 100);
      }
    }

    // Share of the bar is inverted for pace, since a lower pace is faster
    private int getProgressPace(int paceLogged, int paceChallenged) {
      // The zero cases mirror getProgressDistance: both at zero gives 50, logged at zero gives
      // 100, and challenged at zero gives 0.
      if (paceLogged == 0 && paceChallenged == 0) return 50;
      else if (paceLogged == 0) return 100;
      else if (paceChallenged == 0) return 0;
      else {
        int totalPace = paceLogged + paceChallenged;
        // For example, a logged pace of 300 seconds and a challenged pace of 360 give 360 / 660 =
        // 0.545, which truncates to 54, and 100 - 54 = 46. Truncating before the subtraction
        // rounds the result up.
        return 100 - (int) (((double) paceChallenged / (double) totalPace) * 100);
      }
    }
  }

  /**
   * All taps in the adapter reach the caller through these four methods; each call site skips the
   * call when mAdapterCallback is null.
   */
  public interface OnDuelsProposalListener {

    /**
     * Called from the compact card's throw-duel button with the bound position and proposal.
     */
    void throwDuelToUser(int position, DuelProposal proposal);

    /**
     * Called from the compact card and avatar, and from the pretty card and its view-proposal
     * button.
     */
    void onDuelProposalClicked(int position);

    /**
     * Called from the pretty card's avatar and name with the challenged user's id.
     */
    void onOpenProfileUser(String idUser);

    /**
     * Called from the search card's button.
     */
    void onSearchDuel();
  }

}
