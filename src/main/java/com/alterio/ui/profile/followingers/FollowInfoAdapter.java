/*
 * Shows a list of User items, one item_follow_info row each, with name, handle, profile photo and
 * a follow button. onCreateViewHolder creates the rows and populate fills them, while
 * BaseRecyclerAdapter supplies inflation and item access. Tapping a row opens ProfileActivity for
 * the user at that row's current adapter position.
 */
package com.alterio.ui.profile.followingers;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.ButtonFollow;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowInfoAdapter extends BaseRecyclerAdapter<FollowInfoAdapter.FollowInfoHolder, User> {

  @Override public FollowInfoAdapter.FollowInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflate(parent, R.layout.item_follow_info);
    return new FollowInfoAdapter.FollowInfoHolder(view);
  }

  public class FollowInfoHolder extends BaseRecyclerAdapter.BaseViewHolder<User> {

    @BindView(R.id.imageview_user_profile_pic) CircleImageView mImageViewPhoto;
    @BindView(R.id.textview_user_name) TextView mTextViewName;
    @BindView(R.id.textview_handle) TextView mTextViewHandle;
    @BindView(R.id.follow) ButtonFollow mButtonFollow;
    @BindView(R.id.relativelayout_item_user_runators) RelativeLayout mRelativeLayoutItem;

    public FollowInfoHolder(View view) {
      super(view);
    }

    @Override public void populate(User item, int position) {

      mTextViewName.setText(item.getName());
      // Example: a handle of runner is shown as "@runner".
      mTextViewHandle.setText("@" + item.getHandle());

      ImageManager.loadImagePlaceHolderProfileFeed(item.getPhoto(), mImageViewPhoto);
      mButtonFollow.setUser(item);
      // Hidden when the user is already followed and shown otherwise. setUser runs first, so the
      // button has its user in either state.
      mButtonFollow.setVisibility(item.isFollowing()?View.GONE : View.VISIBLE);

      // Each rebind of the holder replaces the previous listener with a new one.
      mRelativeLayoutItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is read at click time rather than taken from populate's arguments,
          // because the row may have moved since binding. A negative value means the holder no
          // longer maps to a data position, so the click is ignored.
          int adapterPosition = getAdapterPosition();
          if (adapterPosition < 0) {
            return;
          }
          User user = FollowInfoAdapter.this.getItem(adapterPosition);
          Intent profileIntent = new Intent(view.getContext(), ProfileActivity.class);
          profileIntent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
          view.getContext().startActivity(profileIntent);
        }
      });
    }
  }
}
