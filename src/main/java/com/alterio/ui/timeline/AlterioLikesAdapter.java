/*
 * Shows the users who liked an item, one row per LikesData. populate fills a row with the user's
 * thumbnail, name and a subtitle, shows or hides a follow button, and makes the whole row open
 * that user's profile. BaseRecyclerAdapter holds the list, and inflate builds each row from
 * item_alterio.
 */
package com.alterio.ui.timeline;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.LikesData;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.ButtonFollow;

import de.hdodenhof.circleimageview.CircleImageView;

public class AlterioLikesAdapter
        extends BaseRecyclerAdapter<AlterioLikesAdapter.RunatorsHolder, LikesData> {

    @Override
    public RunatorsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.item_alterio);
        return new RunatorsHolder(view);
    }

    public class RunatorsHolder
            extends BaseRecyclerAdapter.BaseViewHolder<LikesData> {

        @BindView(R.id.imageview_user_photo)
        CircleImageView mImageViewPhoto;
        @BindView(R.id.user_name)
        TextView mTextViewName;
        @BindView(R.id.suggestion)
        TextView mTextViewSuggestion;
        @BindView(R.id.follow)
        ButtonFollow mButtonFollow;
        @BindView(R.id.relativelayout_item_user_runators)
        RelativeLayout mRelativeLayoutItem;

        public RunatorsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final LikesData item, int position) {
            ImageManager.loadImagePlaceHolderProfileFeed(item.user.getPhotoThumb(), mImageViewPhoto);
            mTextViewName.setText(item.user.getName());
            // The subtitle falls back to the handle with an @ prefix when the suggestion is null
            // or empty. For example, an empty suggestion and the handle "ana" give "@ana".
            if (item.user.getSuggestion() == null || item.user.getSuggestion().isEmpty()
                    || item.user.getSuggestion().equals("")) {
                mTextViewSuggestion.setText("@" + item.user.getHandle());
            } else {
                mTextViewSuggestion.setText(item.user.getSuggestion());
            }
            // The follow button is hidden on the logged-in user's own row. Holders are reused, so
            // the other branch must set VISIBLE again and rebind the user, or a recycled row could
            // stay hidden or keep an earlier user.
            if (item.user.idUser.equals(UserLogged.getUserLogged().getIdUser())) {
                mButtonFollow.setVisibility(View.GONE);
            } else {
                mButtonFollow.setVisibility(View.VISIBLE);
                mButtonFollow.setUser(item.user);
            }
            // A new listener is set on every populate, so a recycled row opens the profile of the
            // item it shows now. The anonymous class captures the final item.
            mRelativeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ProfileActivity.class);
                    // The profile screen reads the user id under ProfileActivity.ARGS_USER_ID.
                    intent.putExtra(ProfileActivity.ARGS_USER_ID, item.user.getIdUser());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
