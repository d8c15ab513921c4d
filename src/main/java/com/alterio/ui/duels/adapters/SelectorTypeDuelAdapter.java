/*
 * Shows the duel type choices as cards in a RecyclerView list, where position 0 is the distance
 * duel card and every other position is the speed duel card. Each row's holder fills the icon,
 * texts and distance button from an ItemDuelSelector, and it highlights the row whose position
 * matches the adapter's stored selected card. Card taps and distance button taps go to an
 * onDuelSelectorListener. Callers change the highlight with changePositionSelected and must rebind
 * rows themselves, since the adapter only stores the value.
 */
package com.alterio.ui.duels.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.ItemDuelSelector;
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.UnitsUtils;

/**
 * Adaptador para el listado de tipos de Duelos.
 */

public class SelectorTypeDuelAdapter extends BaseFeedRecyclerAdapter<BaseFeedRecyclerAdapter.BaseFeedViewHolder, ItemDuelSelector> {

    /**
     * May be null; every click handler checks it before calling.
     */
    private onDuelSelectorListener mCallback;
    private Context mContext;
    /**
     * Adapter position of the highlighted card; it defaults to 0, so the first card starts
     * highlighted until changePositionSelected is called.
     */
    private int mCardSelected;

    /**
     * Replaces the callback given to the constructor; passing null turns every click into a no-op.
     */
    public void setListener(onDuelSelectorListener fragment) {
        mCallback = fragment;
    }

    public SelectorTypeDuelAdapter(Context context, onDuelSelectorListener callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public BaseFeedRecyclerAdapter.BaseFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflate(parent, R.layout.layout_item_select_type_duel);
        return new SelectorTypeDuelHolder(view);
    }

    /**
     * Nothing is bound from this method in this class; row content is set by the holder's populate
     * and updateViewSocialComponents.
     */
    @Override
    public void onBindViewHolder(BaseFeedViewHolder holder, int position) {
        //empty

    }

    /**
     * Stores the position only and makes no notify call, so rows show the new highlight only after
     * they are rebound.
     */
    public void changePositionSelected(int cardSelected) {
        mCardSelected = cardSelected;
    }

    /**
     * Holder con los datos del la category de un duelo.
     */
    public class SelectorTypeDuelHolder extends BaseFeedRecyclerAdapter.BaseFeedViewHolder<ItemDuelSelector> {

        @BindView(R.id.container_card_type_duel)
        CardView mContainerCardDuel;
        @BindView(R.id.linear_layout_background)
        LinearLayout mLayoutBackground;
        @BindView(R.id.icon_duel)
        ImageView mIconDuel;
        @BindView(R.id.title_type_duel)
        CustomTextView mTitleTypeDuel;
        @BindView(R.id.message_type_duel)
        CustomTextView mMessageDuel;
        @BindView(R.id.button_distance)
        CustomTextView mButtonDistance;
        @BindView(R.id.button_change_distance)
        CustomTextView mButtonChangeDistance;
        /**
         * Border for the selected card; the white semi-transparent one below marks every other
         * card.
         */
        @BindDrawable(R.drawable.button_charcoal_rounded_wasabi)
        Drawable mBackgroundCharcoalBorderWasabi;
        @BindDrawable(R.drawable.button_charcoal_rounded_white_20_transparency)
        Drawable mBackgroundCharcoalBorderWhite;

        SelectorTypeDuelHolder(View view) {
            super(view);
        }

        @Override
        public void populate(final ItemDuelSelector selector, int position) {
            // The card kind comes from the holder's current adapter position, not from the
            // position argument or from any field of the selector.
            boolean isFirstCard = getAdapterPosition() == 0;
            changeBackground();
            setButtonDistance(isFirstCard, selector);

            if (isFirstCard) {
                // The first card gets a larger left margin and the others get the empty dimension,
                // so only the start of the list is inset.
                applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty));
                mIconDuel.setImageResource(R.drawable.ic_distance_light);
                mTitleTypeDuel.setText(mContext.getString(R.string.distance_duel));
                mMessageDuel.setText(mContext.getString(R.string.distance_duel_select_text));
            } else {
                applyMarginLeftToCardView(mContext.getResources().getDimensionPixelSize(R.dimen.empty_dimensions));
                mIconDuel.setImageResource(R.drawable.ic_rhythm_light);
                mTitleTypeDuel.setText(mContext.getString(R.string.speed_duel));
                mMessageDuel.setText(mContext.getString(R.string.speed_duel_select_text));
            }
            //Seteamos los listener
            mContainerCardDuel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onClickInCardTypeDuel(getAdapterPosition());
                    }
                }
            });

            // Both distance buttons send the same event, using the selector captured at populate
            // time, so the distance reported is the one from the last populate.
            mButtonDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onClickChangeDistance(getAdapterPosition(),selector.getDistance());
                    }
                }
            });

            mButtonChangeDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onClickChangeDistance(getAdapterPosition(),selector.getDistance());
                    }
                }
            });
        }

        /**
         * Partial refresh: a non-null object redraws only the distance button, while null redraws
         * only the selection border; neither case touches the icon, texts, margins or listeners.
         */
        @Override
        public void updateViewSocialComponents(ItemDuelSelector bindObject, int position) {
            if(bindObject != null) {
                boolean isFirstCard = getAdapterPosition() == 0;
                setButtonDistance(isFirstCard, bindObject);
            }else{
                changeBackground();
            }


        }

        //Seteamos la Distancia del Duel proposal
        private void setButtonDistance(boolean isFirstCard, ItemDuelSelector selector) {
            if (isFirstCard) {
                // The float distance is truncated, so 7.9 shows as 7, and a value such as 0.4
                // counts as no distance: the button then shows the select_distance prompt and the
                // change button is hidden.
                int data = (int) selector.getDistance();
                if (data == 0) {
                    mButtonDistance.setText(mContext.getString(R.string.select_distance));
                    mButtonChangeDistance.setVisibility(View.GONE);
                } else {
                    //Setear textView con la información del Duel
                    //Verificamos las preferencias de distance del usuario
                    if (UserLogged.getUserUnit().equals("km")) {
                        mButtonDistance.setText(
                                data
                                        + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mContext));
                    } else mButtonDistance.setText(UnitsUtils.getMilesFromKms(data)
                            + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mContext));
                    mButtonChangeDistance.setVisibility(View.VISIBLE);
                }
            } else {
                int data = (int) selector.getDistance();
                if (data == 0) {
                    mButtonDistance.setText(mContext.getString(R.string.select_distance));
                    mButtonChangeDistance.setVisibility(View.GONE);
                } else {
                    //Setear textView con la información del Duel
                    //Verificamos las preferencias de distance del usuario
                    if (UserLogged.getUserUnit().equals("km")) {
                        mButtonDistance.setText(
                                data
                                        + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mContext));
                    } else mButtonDistance.setText(UnitsUtils.getMilesFromKms(data)
                            + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mContext));
                    mButtonChangeDistance.setVisibility(View.VISIBLE);
                }
            }
        }

        //Reseteamos el background
        private void changeBackground() {
            // Compares the stored selection with the row's current adapter position, so the
            // highlight follows the position rather than the item.
            if (mCardSelected == getAdapterPosition()) {
                mLayoutBackground.setBackground(mBackgroundCharcoalBorderWasabi);
            } else {
                mLayoutBackground.setBackground(mBackgroundCharcoalBorderWhite);
            }
        }

        private void applyMarginLeftToCardView(int margin) {
            // The cast throws unless the card's layout params are RecyclerView.LayoutParams, which
            // means the card must be the row's root view.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mContainerCardDuel.getLayoutParams();
            // Only the left margin varies; the right margin is always the first-card dimension,
            // and top and bottom are 0.
            params.setMargins(margin
                    , 0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty), 0);
            mContainerCardDuel.setLayoutParams(params);
        }
    }

    /**
     * Listener de las acciones que se pueden realizar en el selector de type de Duel.
     */
    public interface onDuelSelectorListener {

        /**
         * Receives the adapter position of the tapped card.
         */
        void onClickInCardTypeDuel(int activePosition);

        /**
         * Receives the row position and the selector's untruncated float distance.
         */
        void onClickChangeDistance(int position, float distanceSelected);
    }


}
