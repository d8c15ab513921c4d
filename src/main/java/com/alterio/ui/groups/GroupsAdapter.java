/*
 * Shows a list of Group items as rows and forwards row taps to a listener. onCreateViewHolder
 * inflates the same row layout for every holder. populate fills the cover image, title,
 * participant count and lock icon from a Group. Each holder is its own click listener. On a tap it
 * passes the current adapter position, the item at that position and the cover ImageView to the
 * OnGroupsAdapterInterface given in the constructor.
 */
package com.alterio.ui.groups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.Group;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class GroupsAdapter extends BaseRecyclerAdapter<GroupsAdapter.GroupHolder, Group> {

    /**
     * Compared with equals, so only the exact, case-sensitive value "private" shows the lock.
     */
    private final String PRIVATE_GROUP = "private";

    public interface OnGroupsAdapterInterface {
        void onGroupClicked(int position, Group group, ImageView sharedImageView);
    }

    /**
     * Set once by the constructor and called directly from onClick, so it must be non-null before
     * any row is tapped.
     */
    OnGroupsAdapterInterface mListener;

    public GroupsAdapter(OnGroupsAdapterInterface listener) {
        mListener = listener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.layout_item_group);
        return new GroupHolder(view);
    }

    public class GroupHolder extends BaseViewHolder<Group> implements View.OnClickListener{

        @BindView(R.id.imageview_photo)
        ImageView mImageViewPhoto;
        @BindView(R.id.textview_title)
        TextView mTextViewTitle;
        @BindView(R.id.textview_members_group)
        TextView mTextViewMembers;
        @BindView(R.id.textview_following_group)
        TextView mTextViewFollowing;
        @BindView(R.id.textview_city_group)
        TextView mTextViewCity;
        @BindView(R.id.textview_distance_group)
        TextView mTextViewDistance;
        @BindView(R.id.imageview_lock)
        ImageView mImageViewLock;

        public GroupHolder(View view) {
            super(view);
            // The whole row is the click target, not a single child view.
            view.setOnClickListener(this);
        }

        @Override
        public void populate(Group entity, int position) {
            Context context = mImageViewPhoto.getContext();
            // A null entity leaves every view as it was, so a recycled holder keeps the previous
            // row's content.
            if (entity != null) {
                if(entity.coverImage!= null) {
                    ImageManager.loadImage(entity.coverImage, mImageViewPhoto);
                } else {
                    // Setting a placeholder when there is no cover stops a recycled row from
                    // showing another group's image.
                    mImageViewPhoto.setImageResource(R.drawable.groups_placeholder_wasabi);
                }
                if(entity.title != null) {
                    mTextViewTitle.setText(entity.title);
                } else {
                    // The title is cleared explicitly for the same reason: recycled rows must not
                    // keep a stale title.
                    mTextViewTitle.setText(null);
                }
                // Concatenating with an empty string turns the count into text, e.g. 12 becomes
                // "12".
                mTextViewMembers.setText(entity.numberOfParticipants + "");
                // lock icon
                if (entity.privacy != null) {
                    // Visible only for the private value; any other value or a null privacy hides
                    // the lock.
                    if (entity.privacy.equals(PRIVATE_GROUP)) {
                        mImageViewLock.setVisibility(View.VISIBLE);
                    } else {
                        mImageViewLock.setVisibility(View.GONE);
                    }
                } else {
                    mImageViewLock.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            // The position is read at tap time, so it reflects any moves since the row was bound.
            mListener.onGroupClicked(getAdapterPosition(), getItem(getAdapterPosition()), mImageViewPhoto);
        }
    }

}
