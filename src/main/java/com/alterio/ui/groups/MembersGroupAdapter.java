/*
 * Shows group members in a RecyclerView, one MemberGroup per row holder. Each bind sets the name
 * and photo and makes a row tap open that member's profile. The eject, accept and delete actions
 * go to the listener given to the constructor. The admin flag, the logged-in user's id and the
 * member's status decide which of those controls are visible.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.MemberGroup;
import com.alterio.tracker.GATracker;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class MembersGroupAdapter
        extends BaseRecyclerAdapter<MembersGroupAdapter.MembersHolder, MemberGroup> {

    /**
     * Every callback receives the member's id; eject also passes the display name and the adapter
     * position captured when the row was bound.
     */
    public interface OnMembersPendingAdapterListener {
        void onAcceptUserList(String pIdUser);

        void onRemoveUserList(String pIdUser);

        void onEjectUserGroup(String idUser, String nameUser, int pos);
    }

    private OnMembersPendingAdapterListener mCallback;
    /**
     * Per adapter instance: each adapter keeps the admin flag it was constructed with.
     */
    private boolean admin;

    public MembersGroupAdapter(boolean pAdmin, OnMembersPendingAdapterListener pOnMembersPendingAdapterListener) {
        admin = pAdmin;
        mCallback = pOnMembersPendingAdapterListener;
    }

    @Override
    public MembersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.item_member_alterio);
        return new MembersHolder(view);
    }

    public class MembersHolder
            extends BaseRecyclerAdapter.BaseViewHolder<MemberGroup> {

        @BindView(R.id.relativelayout_item_user_runators)
        RelativeLayout mRelativeLayoutItem;

        @BindView(R.id.imageview_user_photo)
        CircleImageView mImageViewPhoto;

        @BindView(R.id.user_name)
        TextView mTextViewName;

        @BindView(R.id.delete_member_group)
        ImageView mImageViewDelete;

        @BindView(R.id.accepted_member_group)
        ImageView mImageViewAccepted;

        @BindView(R.id.out_member_group)
        Button mImageViewOutMember;

        public MembersHolder(View view) {
            super(view);
        }

        @Override
        public void populate(final MemberGroup item, final int position) {

            mTextViewName.setText(item.name);
            mRelativeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is tracked before the profile screen starts, and the member id is
                    // the only extra that screen receives.
                    GATracker.trackEvent(v.getContext(), "visit_other_alterio_profile_gr", new HashMap<String, String>());
                    Intent intentProfile = new Intent(v.getContext(), ProfileActivity.class);
                    intentProfile.putExtra(ProfileActivity.ARGS_USER_ID, item.id);
                    v.getContext().startActivity(intentProfile);
                }
            });

            mImageViewOutMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GATracker.trackEvent(v.getContext(), "delete_group_member", new HashMap<String, String>());
                    // position is the value passed to populate for this bind and is not re-read at
                    // click time, so it is the row's position as of its last bind.
                    mCallback.onEjectUserGroup(item.id, item.name, position);
                }
            });

            ImageManager.loadImagePlaceHolderProfileFeed(item.photo, mImageViewPhoto);
            // An admin sees the eject button on every member except themselves; when admin is
            // false, this block changes nothing.
            if (admin) {
                // item.id is dereferenced here, so it must not be null.
                if (!item.id.equals(UserLogged.getUserLogged().idUser)) {
                    mImageViewOutMember.setVisibility(View.VISIBLE);
                } else {
                    mImageViewOutMember.setVisibility(View.GONE);
                }
            }
            // This runs after the block above so that pending rows override it. For example, with
            // an admin, a pending request and another user, eject is first made visible and then
            // hidden here, which leaves delete and accept shown. Because of short-circuiting,
            // status is read only for admins.
            if (admin && item.userGroup.status.equals("pending")) {
                mImageViewOutMember.setVisibility(View.GONE);
                mImageViewDelete.setVisibility(View.VISIBLE);
                mImageViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onRemoveUserList(item.id);

                    }
                });
                mImageViewAccepted.setVisibility(View.VISIBLE);
                mImageViewAccepted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onAcceptUserList(item.id);
                    }
                });
            } else {
                // Non-pending rows, and every row for non-admins, hide both request controls; this
                // matters because holders are reused across rows.
                mImageViewDelete.setVisibility(View.GONE);
                mImageViewAccepted.setVisibility(View.GONE);
            }

        }

    }


}
