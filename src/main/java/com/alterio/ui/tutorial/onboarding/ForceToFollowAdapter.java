/*
 * Supplies the rows of the follow-suggestion grid. Each row pairs a User with a reason string.
 * onCreateViewHolder inflates the row layout, and populate fills in the name, the photo with its
 * thumbnail and the reason. populate also hands the row's user to the follow button and registers
 * the holder as that button's click listener. When a follow is clicked, the holder tracks an
 * analytics event. The event goes under OnBoarding or Tutorial according to
 * WalkthrowActivity.isNewUser and is labelled with the row's reason.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.tracker.GATracker;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.ui.widget.ButtonFollow;

public class ForceToFollowAdapter extends BaseRecyclerAdapter<ForceToFollowAdapter.ForceToFollowViewHolder, ForceToFollowAdapter.TutorialFriendSuggestion> {

    private ButtonFollow.OnFollowClickListener mOnClickListener;

    public ForceToFollowAdapter( @NonNull ButtonFollow.OnFollowClickListener onClickListener) {
        super();
        this.mOnClickListener = onClickListener;
    }

    @Override
    public ForceToFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.item_tutorial_suggestion);
        return new ForceToFollowViewHolder(view);
    }

    public static class ForceToFollowViewHolder extends BaseViewHolder<TutorialFriendSuggestion> implements ButtonFollow.OnFollowClickListener {

        @BindView(R.id.textview_user_name)
        TextView mTextViewName;
        @BindView(R.id.imageview_user_profile_pic)
        ImageView mImageViewUserPhoto;
        @BindView(R.id.follow)
        ButtonFollow followButton;
        @BindView(R.id.textviw_reason)
        TextView mTextViewReason;

        public ForceToFollowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(TutorialFriendSuggestion record, int pos) {
            mTextViewName.setText(record.user.getName());

            // The boolean is passed through to ImageManager. profile_default is the placeholder
            // image.
            ImageManager.loadImageWithThumb(record.user.getPhoto(), record.user.getPhotoThumb(),
                    mImageViewUserPhoto, R.drawable.profile_default, true);

            // This is reset on every populate because holders are recycled. The button then
            // receives the user of the row it currently shows.
            followButton.setClickListener(this);
            followButton.setUser(record.user);
            followButton.fromOnBoarding(true);

            mTextViewReason.setText(record.reason);

        }

        @Override
        public void onFollowClick(User user) {
            // Tracking errors are caught and sent to Crashlytics, so a failed analytics call never
            // breaks the follow click.
            try {
                if (WalkthrowActivity.isNewUser) {
                    // The label is the reason text currently shown in the row, that is, the reason
                    // of the row most recently populated into this holder.
                    GATracker.trackEvent(mTextViewName.getContext(), "OnBoarding", "follow_users", mTextViewReason.getText().toString());
                } else {
                    GATracker.trackEvent(mTextViewName.getContext(), "Tutorial", "follow_users", mTextViewReason.getText().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * A plain value pair. The fields are package-private and populate reads them directly.
     */
    public static class TutorialFriendSuggestion {

        User user;
        String reason;

        public TutorialFriendSuggestion(User user, String reason) {
            this.user = user;
            this.reason = reason;
        }
    }
}
