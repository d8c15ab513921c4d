/*
 * Lists groups found by a search vertically, each row showing logo, name, member count and a join
 * button. The button's visibility depends on the user's status in the group. The listener comes
 * from a Fragment or a Context, cast to GroupAdapterListenerJoin at construction. Tapping the row
 * records the group as a search suggestion and reports onGroupClickListener. Tapping the join
 * button only reports onJoinGroupListener. Both calls pass the position the row was bound with.
 */
package com.alterio.ui.search.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.groups.Group;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupsSearchVerticalAdapter extends BaseRecyclerAdapter<GroupsSearchVerticalAdapter.GroupsHolder, Group> {


    private GroupAdapterListenerJoin mAdapterCallback;
    /**
     * Membership states compared against Group.userStatus; any of the three hides the join button.
     */
    public static final String USER_GROUP_STATUS_PENDING = "pending";
    public static final String USER_GROUP_STATUS_ACCEPTED = "accepted";
    public static final String USER_GROUP_STATUS_DECLINED = "declined";
    public static final String TAG = GroupsSearchVerticalAdapter.class.getSimpleName();

    @Override
    public GroupsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflate(parent, R.layout.item_group_search_vertical);
        return new GroupsHolder(rootView);
    }

    public GroupsSearchVerticalAdapter(Fragment fragment) {
        try {
            mAdapterCallback = (GroupAdapterListenerJoin) fragment;
        } catch (ClassCastException e) {
            // The fragment doesn't implement the interface, throw exception
            throw new ClassCastException("Fragment must implement .");
        }
    }

    /**
     * Same contract as the Fragment constructor, for hosts that are a Context. A null argument
     * leaves the callback null, which the click handlers check.
     */
    public GroupsSearchVerticalAdapter(Context context) {
        try {
            mAdapterCallback = (GroupAdapterListenerJoin) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException("Activity must implement .");
        }
    }


    public class GroupsHolder extends BaseViewHolder<Group> {


        @BindView(R.id.group_photo)
        CircleImageView mImageViewPhoto;

        @BindView(R.id.group_name)
        TextView mTextViewName;

        @BindView(R.id.memebers_group)
        TextView mTextViewMembers;

        @BindView(R.id.imageview_join_group)
        ImageView mImageViewJoinGroup;

        @BindView(R.id.layout_item_group)
        RelativeLayout mRelativeLayoutItem;

        public GroupsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final Group item, final int position) {
            Context context = mImageViewPhoto.getContext();
            ImageManager.loadImagePlaceHolderImageFeed(item.logo, mImageViewPhoto);
            mTextViewName.setText(item.name);
            // Builds the label from the members string resource. For example, with a resource text
            // of Members and numberOfParticipants 12 it reads "Members: 12".
            mTextViewMembers.setText(context.getResources().getString(R.string.members) + ": " + item.numberOfParticipants);
            // Only a null or unrecognised status shows the button, and the null check comes first
            // so equals is never called on null. For example "pending" hides the button and any
            // other string shows it.
            if (item.userStatus != null &&
                    (item.userStatus.equals(USER_GROUP_STATUS_ACCEPTED)
                            || item.userStatus.equals(USER_GROUP_STATUS_DECLINED)
                            || item.userStatus.equals(USER_GROUP_STATUS_PENDING))) {
                // GONE also removes the button's space from the layout, unlike INVISIBLE.
                mImageViewJoinGroup.setVisibility(View.GONE);
            } else {
                mImageViewJoinGroup.setVisibility(View.VISIBLE);
            }
            mRelativeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchSuggestion.saveSearchSuggestionGroup(item);
                    // The suggestion is saved even when no callback is set.
                    if (mAdapterCallback != null)
                        mAdapterCallback.onGroupClickListener(item, position);
                }
            });
            mImageViewJoinGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterCallback != null)
                        mAdapterCallback.onJoinGroupListener(item, position);

                }
            });

        }


    }


    public interface GroupAdapterListenerJoin {
        void onGroupClickListener(Group group, int position);

        void onJoinGroupListener(Group group, int position);
    }
}
