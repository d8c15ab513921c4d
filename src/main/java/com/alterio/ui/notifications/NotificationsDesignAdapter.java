package com.alterio.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.CommentDuelActive;
import com.alterio.models.CommentDuelResolve;
import com.alterio.models.CommentEventGroup;
import com.alterio.models.CommentJoinGroupNotification;
import com.alterio.models.CommentNotification;
import com.alterio.models.CommentNotificationGlobalRace;
import com.alterio.models.CommentNotificationGroup;
import com.alterio.models.CommentUserBadgeClaim;
import com.alterio.models.CommentUserPhotoUpdate;
import com.alterio.models.CommentUserStatusUpdateNotification;
import com.alterio.models.DuelNotification;
import com.alterio.models.GroupRecipientGoalNotification;
import com.alterio.models.InvitationGroupNotification;
import com.alterio.models.LikeDuelActive;
import com.alterio.models.LikeDuelResolve;
import com.alterio.models.LikeFollowFollowedNotification;
import com.alterio.models.LikeFollowFollowerNotification;
import com.alterio.models.LikeJoinGroupNotification;
import com.alterio.models.LikeRunNotification;
import com.alterio.models.LikeUserBadgeClaim;
import com.alterio.models.LikeUserPhotoUpdate;
import com.alterio.models.LikeUserStatusUpdateNotification;
import com.alterio.models.Notification;
import com.alterio.models.Notification.NotificationType;
import com.alterio.models.RecordNotification;
import com.alterio.models.RunNotification;
import com.alterio.models.ServiceCrawledNotification;
import com.alterio.models.SyncAppNotification;
import com.alterio.models.TaggedInRun;
import com.alterio.models.TaggedInUserStatusNotification;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.groups.Group;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.timeline.ForgotPasswordNotification;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.duels.DuelAcceptedDialogFragment;
import com.alterio.ui.dialogs.duels.DuelRejectedDialogFragment;
import com.alterio.ui.duels.DuelDetailActivity;
import com.alterio.ui.duels.DuelDetailsFragment;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class NotificationsDesignAdapter extends BaseRecyclerAdapter<NotificationsDesignAdapter.NotificationsHolder, Notification> {

    public static final String TAG = NotificationsDesignAdapter.class.getSimpleName();

    /**
     * Each adapter keeps its own listener and context. The holder is an inner class and reaches
     * them only through these fields of its adapter.
     */
    private NotificationsDesignAdapter.NotificationListener mCallback;
    private Context mContext;

    /**
     * The constructor stores this adapter's context, which its holders then use to start
     * activities and resolve colors.
     */
    NotificationsDesignAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(NotificationsDesignAdapter.NotificationListener listener) {
        mCallback = listener;
    }

    @Override
    public NotificationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every notification type uses the same row layout, and the view type is ignored.
        View view = inflate(parent, R.layout.layout_item_notifications);
        return new NotificationsHolder(view);
    }

    class NotificationsHolder extends BaseRecyclerAdapter.BaseViewHolder<Notification> {

        @BindView(R.id.imageview_icon_notifications)
        ImageView mImageViewIconNotifications;
        @BindView(R.id.customtextview_text_notifications)
        TextView mCustomTextViewTextNotifications;
        @BindView(R.id.customtextview_timeago_notifications)
        TextView mCustomTextViewTimeAgoNotifications;
        @BindView(R.id.icon_notification)
        ImageView mIconNotification;
        @BindView(R.id.view_square_notifications)
        View mViewSquareNotifications;
        @BindView(R.id.linearlayout_item_notification)
        LinearLayout mLinearLayoutNotification;

        NotificationsHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills one row: the HTML text, the relative time, the main image, the type badge and the
         * read-state styling, then wires the clicks.
         */
        @Override
        public void populate(Notification item, int position) {


            mCustomTextViewTextNotifications.setText(Html.fromHtml(item.getTextHtml()));
            // The update time is preferred. The creation date is only used when updated_at is null
            // or empty, and that date is not checked; getDate handles a bad value by returning "".
            if (item.getUpdated_at() != null && !item.getUpdated_at().isEmpty()) {
                mCustomTextViewTimeAgoNotifications.setText(getDate(item.getUpdated_at()));
            } else {
                mCustomTextViewTimeAgoNotifications.setText(getDate(item.getDate()));
            }

            String urlPic = "";

            // A value of 0 means no badge for this type, and the badge view is hidden further
            // down.
            int resIcon = 0;
            // System notifications (service crawl, sync, forgot password) show the app logo
            // instead of a user picture. For enum constants, == and equals behave the same.
            if (item.getType() == NotificationType.SERVICE_CRAWLED || item.getType() == NotificationType.RUNS_SYNCED
                    || item.getType() == NotificationType.SYNC_APP || item.getType() == NotificationType.SYNC_APP_FORGOT_PASSWORD) {


                // Resource and visibility calls are wrapped so that a failure is logged and the
                // rest of the binding still runs.
                try {

                    // The background is cleared because recycled views may still carry one from a
                    // previously bound row.
                    mImageViewIconNotifications.setBackground(null);
                    mImageViewIconNotifications.setImageResource(R.mipmap.ic_logo_alterio);
                    // The badge becomes an arrow once the notification is viewed, or a refresh
                    // cloud while it is unread.
                    mIconNotification.setVisibility(View.VISIBLE);
                    if (item.isViewed()) {
                        mIconNotification.setImageResource(R.mipmap.ic_arrow_wasabi_reversed);
                    } else {
                        mIconNotification.setImageResource(R.drawable.ic_cloud_refresh_cherry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            } else if (
                    item.getType().equals(NotificationType.DUEL_PROPOSAL)
                            || item.getType().equals(NotificationType.DUEL_ACCEPTED)
                            || item.getType().equals(NotificationType.DUEL_REJECTED)
                            || item.getType().equals(NotificationType.DUEL_STARTED)
                            || item.getType().equals(NotificationType.DUEL_UPDATED)
                            || item.getType().equals(NotificationType.DUEL_EXPIRED)
                            || item.getType().equals(NotificationType.DUEL_RESOLVED)) {
                try {
                    mImageViewIconNotifications.setBackground(null);
                    mImageViewIconNotifications.setImageResource(R.drawable.ic_duel_notification);
                    // Duel notifications show no badge, only the duel icon.
                    mIconNotification.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            } else {
                // Each badge has a viewed variant and an unread variant. Types without a case keep
                // resIcon at 0.
                switch (item.getType()) {
                    case LIKE_RUN:
                    case LIKE_DUEL_RESOLVE:
                    case LIKE_DUEL_ACIVE:
                    case LIKE_USER_BADGE_CLAIM:
                    case LIKE_USER_PHOTO_UPDATE:
                    case LIKE_JOIN_GROUP:
                    case LIKE_USER_STATUS_UPDATE:
                    case LIKE_FOLLOW_FOLLOWED:
                    case LIKE_FOLLOW_FOLLOWER:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_runsfeed_like_green;
                        } else {
                            resIcon = R.drawable.ic_runsfeed_like_pink;
                        }
                        break;
                    case NEW_RECORD:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_records_run_details_green;
                        } else {
                            resIcon = R.drawable.ic_records_run_details_pink;
                        }
                        break;
                    case EVENT_GROUP:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_calendar_groups_green;
                        } else {
                            resIcon = R.drawable.ic_runs_calendar_pink;
                        }
                        break;
                    case INVITATION_GROUP:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_menu_groups_selected;
                        } else {
                            resIcon = R.drawable.ic_menu_groups_pink;
                        }
                        break;
                    case TAGGED_USER_STATUS:
                    case TAGGED_RUN:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_tag_runators_wasabi;
                        } else {
                            resIcon = R.drawable.ic_tag_runators_cherry;
                        }
                        break;
                    case FOLLOWING:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_follow_runators;
                        } else {
                            resIcon = R.drawable.ic_follow_runators_cherry;
                        }
                        break;
                    case COMMENT:
                    case COMMENT_GROUP:
                    case COMMENT_DUEL_RESOLVE:
                    case COMMENT_DUEL_ACTIVE:
                    case COMMENT_USER_BADGE_CLAIM:
                    case COMMENT_USER_PHOTO_UPDATE:
                    case COMMENT_VIRTUALRACE:
                    case COMMENT_JOIN_GROUP:
                    case COMMENT_USER_STATUS_UPDATE:
                        if (item.isViewed()) {
                            resIcon = R.drawable.ic_runsfeed_comment_green;
                        } else {
                            resIcon = R.drawable.ic_runsfeed_comment_pink;
                        }
                        break;

                    default:
                        break;
                }
                // Each cast relies on the notification's type matching its concrete subclass. A
                // mismatch throws ClassCastException, and nothing catches it: the try below covers
                // only the image load.
                if (item.getType() == NotificationType.NEW_RECORD) {
                    urlPic = ((RecordNotification) item).getRecord().getIcon();
                } else if (item.getType() == NotificationType.EVENT_GROUP) {
                    urlPic = ((CommentEventGroup) item).getGroup().coverImage;
                } else if (item.getType() == NotificationType.COMMENT_USER_STATUS_UPDATE) {
                    urlPic = ((CommentUserStatusUpdateNotification) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.COMMENT_JOIN_GROUP) {
                    urlPic = ((CommentJoinGroupNotification) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.COMMENT_VIRTUALRACE) {
                    urlPic = ((CommentNotificationGlobalRace) item).getGroup().logo;
                } else if (item.getType() == NotificationType.COMMENT_USER_PHOTO_UPDATE) {
                    urlPic = ((CommentUserPhotoUpdate) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.COMMENT_USER_BADGE_CLAIM) {
                    urlPic = ((CommentUserBadgeClaim) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.COMMENT_DUEL_ACTIVE) {
                    urlPic = ((CommentDuelActive) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.COMMENT_DUEL_RESOLVE) {
                    urlPic = ((CommentDuelResolve) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.LIKE_USER_STATUS_UPDATE) {
                    urlPic = ((LikeUserStatusUpdateNotification) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.LIKE_JOIN_GROUP) {
                    urlPic = ((LikeJoinGroupNotification) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.LIKE_USER_PHOTO_UPDATE) {
                    urlPic = ((LikeUserPhotoUpdate) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.LIKE_USER_BADGE_CLAIM) {
                    urlPic = ((LikeUserBadgeClaim) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.LIKE_DUEL_ACIVE) {
                    urlPic = ((LikeDuelActive) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.LIKE_DUEL_RESOLVE) {
                    urlPic = ((LikeDuelResolve) item).getActionUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.INVITATION_GROUP) {
                    urlPic = ((InvitationGroupNotification) item).getGroup().coverImage;
                } else if (item.getType() == NotificationType.TAGGED_USER_STATUS) {
                    urlPic = ((TaggedInUserStatusNotification) item).getFeed().getUser().getPhotoThumb();
                } else if (item.getType() == NotificationType.TAGGED_RUN) {
                    urlPic = ((TaggedInRun) item).getRunFeed().getAlterio_user().getPhotoThumb();
                } else if (item.getType() == NotificationType.GROUP_RECIPIENT_GOAL) {
                    urlPic = ((GroupRecipientGoalNotification) item).getGroup().coverImage;
                } else {
                    // Any type not listed above uses the action user's full photo rather than the
                    // thumbnail. Such notifications must carry a non-null action user, or this
                    // throws.
                    urlPic = item.getActionUser().getPhoto();
                }
                // The badge is hidden whenever no icon was chosen, so a recycled row does not keep
                // a badge from a different type.
                if (resIcon != 0) {
                    mIconNotification.setVisibility(View.VISIBLE);
                    mIconNotification.setImageResource(resIcon);
                } else {
                    mIconNotification.setVisibility(View.GONE);
                }
                // Only the image load is guarded. A failure here is logged and the row is still
                // styled and made clickable.
                try {
                    ImageManager.loadImagePlaceHolderProfileFeed(urlPic, mImageViewIconNotifications);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // This must run on every bind because holders are recycled. Skipping it would leave
            // the previous row's bold font, background and unread square on this one.
            if (!item.isViewed()) {
                notViewed();
            } else {
                viewed();
            }

            clickNotification(item);//listener for item

            // The click listener is replaced on every bind, so a recycled view always acts on its
            // current item. Tapping the avatar does nothing when there is no action user.
            mImageViewIconNotifications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getActionUser() != null) {
                        Intent intentProfile = new Intent(v.getContext(), ProfileActivity.class);
                        intentProfile.putExtra(ProfileActivity.ARGS_USER_ID, item.getActionUser().getIdUser());
                        v.getContext().startActivity(intentProfile);
                    }
                }
            });

        }

        private void clickNotification(final Notification item) {
            mLinearLayoutNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    // The item is flagged as viewed before navigating. The row's styling only
                    // changes the next time it is bound.
                    item.setViewed(true);
                    // The position is stored in a static on the fragment. If the row is being
                    // removed or rebound, getAdapterPosition() can return NO_POSITION (-1).
                    NotificationsDesignFragment.setItemPosition(getAdapterPosition());
                    // There is no default branch. A type not listed here is only marked viewed and
                    // has its position recorded; nothing opens.
                    switch (item.getType()) {
                        case LIKE_RUN:
                            goToRun(((LikeRunNotification) item).getRun().idRun);
                            break;
                        case LIKE_DUEL_RESOLVE:
                            goToDuel(((LikeDuelResolve) item).getDuel().getIdDuel());
                            break;
                        case LIKE_DUEL_ACIVE:
                            goToDuel(((LikeDuelActive) item).getDuel().getIdDuel());
                            break;
                        case LIKE_USER_BADGE_CLAIM:
                            goToProfileBadges(((LikeUserBadgeClaim) item).getFeed().getUser());
                            break;
                        case LIKE_USER_PHOTO_UPDATE:
                            goToPhotoUser(((LikeUserPhotoUpdate) item).getUrlPhotoUSer());
                            break;
                        case LIKE_JOIN_GROUP:
                            goToGroupFromFeed(((LikeJoinGroupNotification) item).getFeed());
                            break;
                        case LIKE_USER_STATUS_UPDATE:
                            goToFeed(((LikeUserStatusUpdateNotification) item).getFeed());
                            break;
                        case LIKE_FOLLOW_FOLLOWED:
                            goToProfile(((LikeFollowFollowedNotification) item).getFollower().getIdUser());
                            break;
                        case LIKE_FOLLOW_FOLLOWER:
                            goToProfile(((LikeFollowFollowerNotification) item).getFollowing().getIdUser());
                            break;
                        case NEW_RECORD:
                            goToRun(((RecordNotification) item).getRecord().getRunId());
                            break;
                        case EVENT_GROUP:
                            goToCalendarGroup(((CommentEventGroup) item).getGroup());
                            break;
                        case INVITATION_GROUP:
                            goToGroup(((InvitationGroupNotification) item).getGroup());
                            break;
                        case TAGGED_USER_STATUS:
                            goToFeed(((TaggedInUserStatusNotification) item).getFeed().getId());
                            break;
                        case TAGGED_RUN:
                            goToRun(((TaggedInRun) item).getRunFeed().getIdRun());
                            break;
                        case FOLLOWING:
                            goToProfile(item.getActionUser().getIdUser());
                            break;
                        case COMMENT:
                            // A plain comment opens the comments screen by object id only; unlike
                            // goToCommentsFeed, no serialized feed is passed.
                            goToComment(((CommentNotification) item).getCommentRun().objectId);
                            break;
                        case COMMENT_GROUP:
                            goToChatGroup(((CommentNotificationGroup) item).getGroup());
                            break;
                        case COMMENT_DUEL_RESOLVE:
                            goToCommentsFeed(((CommentDuelResolve) item).getFeed(), true);
                            break;
                        case COMMENT_DUEL_ACTIVE:
                            goToCommentsFeed(((CommentDuelActive) item).getFeed(), true);
                            break;
                        case COMMENT_USER_BADGE_CLAIM:
                            goToCommentsFeed(((CommentUserBadgeClaim) item).getFeed(), true);
                            break;
                        case COMMENT_USER_PHOTO_UPDATE:
                            goToCommentsFeed(((CommentUserPhotoUpdate) item).getFeed(), true);
                            break;
                        case COMMENT_VIRTUALRACE:
                            goDetailVirtualRace(((CommentNotificationGlobalRace) item).getGroup());
                            break;
                        case COMMENT_JOIN_GROUP:
                            goToCommentsFeed(((CommentJoinGroupNotification) item).getFeed(), true);
                            break;
                        case COMMENT_USER_STATUS_UPDATE:
                            goToCommentsFeed(((CommentUserStatusUpdateNotification) item).getFeed(), true);
                            break;
                        case NEW_RUN:
                            goToNewRun(((RunNotification) item).getRun());
                            break;
                        case SERVICE_CRAWLED:
                            goToNewRun(((ServiceCrawledNotification) item).getRun());
                            break;
                        // RUNS_SYNCED items are cast to ServiceCrawledNotification, the same class
                        // as SERVICE_CRAWLED, so both types must be delivered as that class.
                        case RUNS_SYNCED:
                            goToNewRun(((ServiceCrawledNotification) item).getRun());
                            break;
                        // Duel proposals are handed to the listener. If no listener has been set,
                        // the tap only marks the item viewed.
                        case DUEL_PROPOSAL:
                            if (mCallback != null) {
                                mCallback.onDuelProposal(((DuelNotification) item).getDuel());
                            }
                            break;
                        case DUEL_ACCEPTED:
                            goToAcceptDuel(((DuelNotification) item).getDuel());
                            break;
                        case DUEL_REJECTED:
                            goToDuelRejected(((DuelNotification) item).getDuel());
                            break;
                        case DUEL_STARTED:
                            goToDuel(((DuelNotification) item).getDuel().getIdDuel());
                            break;
                        case DUEL_UPDATED:
                            goToDuel(((DuelNotification) item).getDuel().getIdDuel());
                            break;
                        case DUEL_EXPIRED:
                            goToDuelRejected(((DuelNotification) item).getDuel());
                            break;
                        case DUEL_RESOLVED:
                            goToDuel(((DuelNotification) item).getDuel().getIdDuel());
                            break;
                        case SYNC_APP:
                            goToAddApps(((SyncAppNotification) item).getService());
                            break;
                        case SYNC_APP_FORGOT_PASSWORD:
                            // Forgot-password sync notifications carry a list of services rather
                            // than a single one.
                            goToAddAppsForgotPassword(((ForgotPasswordNotification) item).getServices());
                            break;
                        case GROUP_RECIPIENT_GOAL:
                            goToGroupExcellenceCalendar(((GroupRecipientGoalNotification) item).getGroup());
                            break;
                    }
                }
            });
        }

        void goToAddAppsForgotPassword(ArrayList<String> services) {
            if (mCallback != null) {
                mCallback.onSyncAppsForgotPassword(services);
            }
        }

        void goToAddApps(String service) {
            if (mCallback != null) {
                mCallback.onSyncApps(service);
            }
        }

        void goToPhotoUser(String urlImage) {
            Intent intent = new Intent(mContext, ViewGalleryActivity.class);
            intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, urlImage);
            // An empty run id is passed, together with no profile-update option.
            intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
            intent.putExtra(ViewGalleryActivity.ARGS_SHOW_UPDATE_PROFILE, false);
            mContext.startActivity(intent);
        }

        void goToGroupFromFeed(Feed feed) {
            try {
                // A null group means nothing opens. Any exception from extracting the group or
                // starting the screen is logged and swallowed.
                Group group = feed.getObject(Group.class);
                if (group != null) {
                    if (group.isExcellence()) {
                        Intent intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                        intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, DetailGroupActivity.class);
                        intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                        mContext.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        void goToFeed(String idFeed) {
            Intent intent = new Intent(mContext, UserStatusDetailsActivity.class);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, idFeed);
            mContext.startActivity(intent);
        }

        void goToFeed(Feed feed) {
            Intent intent = new Intent(mContext, UserStatusDetailsActivity.class);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, feed.getId());
            mContext.startActivity(intent);
        }

        void goToCommentsFeed(Feed feed, boolean fromNotification) {
            final Intent intent = new Intent(mContext, CommentsActivity.class);
            intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, feed.getId());
            final GsonBuilder builder = new GsonBuilder();
            // Gson already skips static and transient fields; FINAL is added here, so final fields
            // of the feed are left out of the JSON too. The serialized feed travels as a String
            // extra.
            final Gson gson = builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
            final String serializeFeed = gson.toJson(feed);
            intent.putExtra(CommentsActivity.EXTRA_FEED_FROM_NOTIFICATION, serializeFeed);
            intent.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, fromNotification);
            mContext.startActivity(intent);
        }

        void goToProfileBadges(User user) {
            Intent intent = new Intent(mContext, ProfileActivity.class);
            // This compares ids with equals, so the user's id must be non-null. The logged-in
            // user's own profile gets the full logged-user object; anyone else gets only an id.
            if (user.getIdUser().equals(UserLogged.getUserLogged().getIdUser())) {
                intent.putExtra(ProfileActivity.ARGS_USER, UserLogged.getUserLogged());
            } else {
                intent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
            }
            intent.putExtra(ProfileActivity.ARGS_USER_OPEN_BADGE, true);
            mContext.startActivity(intent);
        }

        void goToProfile(String idUser) {
            Intent intentProfile = new Intent(mContext, ProfileActivity.class);
            intentProfile.putExtra(ProfileActivity.ARGS_USER_ID, idUser);
            mContext.startActivity(intentProfile);
        }

        void goToRun(String idRun) {
            Intent intent = new Intent(mContext, RunDetailsActivity.class);
            // The key "idRun" is a literal, and it must match what RunDetailsActivity reads.
            intent.putExtra("idRun", idRun);
            mContext.startActivity(intent);
        }

        /**
         * New, crawled and synced runs open the editor with the run object and the new-run flag
         * set.
         */
        void goToNewRun(Run run) {
            Intent intent = new Intent(mContext, EditRunDetailsActivity.class);
            intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
            intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, true);
            mContext.startActivity(intent);
        }

        void goToComment(String objectId) {
            final Intent intent = new Intent(mContext, CommentsActivity.class);
            intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, objectId);
            intent.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, true);
            mContext.startActivity(intent);
        }

        private void goToChatGroup(Group group) {
            Intent intent;
            if (group.isExcellence()) {
                intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_NOTIFICATION_CHAT, true);
            } else {
                intent = new Intent(mContext, DetailGroupActivity.class);
                intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupActivity.EXTRA_NOTIFICATION_CHAT, true);
            }
            mContext.startActivity(intent);
        }

        private void goDetailVirtualRace(Group group) {
            if (mCallback != null) {
                mCallback.onClickCommentGlobalRace(group, false, true);
            }
        }

        private void goToCalendarGroup(Group group) {
            Intent intent;
            if (group.isExcellence()) {
                intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_NOTIFICATION_CALENDAR, true);
            } else {
                intent = new Intent(mContext, DetailGroupActivity.class);
                intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupActivity.EXTRA_NOTIFICATION_CALENDAR, true);
            }
            mContext.startActivity(intent);
        }

        private void goToAcceptDuel(final Duel duel) {
            // mContext must be an AppCompatActivity, because the dialog needs its support
            // FragmentManager. Any other context type throws ClassCastException here, outside any
            // try.
            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
            // The dialog receives only the challenged user. The duel itself is captured for
            // opening its details from the dialog.
            DuelAcceptedDialogFragment duelAcceptedDialogFragment = DuelAcceptedDialogFragment.newInstance(duel.getChallenged(), true);
            duelAcceptedDialogFragment.setListener(new DuelAcceptedDialogFragment.onGoDetailsDuel() {
                @Override
                public void onGoDuel() {
                    Intent intent = new Intent(mContext, DuelDetailActivity.class);
                    intent.putExtra(DuelDetailsFragment.ARGS_DUEL_FROM_NOTIFICATION, true);
                    intent.putExtra(DuelDetailActivity.EXTRA_DUEL, duel);
                    mContext.startActivity(intent);
                }
            });
            duelAcceptedDialogFragment.show(fm, DuelAcceptedDialogFragment.TAG);
        }

        private void goToDuelRejected(Duel duel) {
            // The cast sits outside the try. A context that is not an AppCompatActivity still
            // throws, and only failures while building or showing the dialog are caught and
            // logged.
            FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
            try {
                DuelRejectedDialogFragment duelRejectedDialogFragment = DuelRejectedDialogFragment.newInstance(duel);
                duelRejectedDialogFragment.show(fm, DuelRejectedDialogFragment.TAG);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        private void goToDuel(String idDuel) {
            Intent intent = new Intent(mContext, DuelDetailActivity.class);
            intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, idDuel);
            intent.putExtra(DuelDetailsFragment.ARGS_DUEL_FROM_NOTIFICATION, true);
            mContext.startActivity(intent);
        }

        private void goToGroup(Group group) {
            if (group.isExcellence()) {
                Intent intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, DetailGroupActivity.class);
                intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                mContext.startActivity(intent);
            }
        }

        private void goToGroupExcellenceCalendar(Group group) {
            Intent intent;
            if (group.isExcellence()) {
                intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_NOTIFICATION_CALENDAR, true);
            } else {
                intent = new Intent(mContext, DetailGroupActivity.class);
                intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupActivity.EXTRA_NOTIFICATION_CALENDAR, true);
            }
            mContext.startActivity(intent);
        }

        /**
         * Unread styling: bold text, dark time label, highlighted background and a visible square.
         */
        private void notViewed() {
            mCustomTextViewTimeAgoNotifications.setTextColor(ContextCompat.getColor(mContext, R.color.Charcoal));
            CustomFontHelper.setCustomFont(mCustomTextViewTextNotifications, "font/roboto/Roboto-Bold.ttf", mContext);
            mLinearLayoutNotification.setBackgroundResource(R.color.grey_dusty);
            mViewSquareNotifications.setVisibility(View.VISIBLE);
        }

        /**
         * Read styling: regular text, lighter time label, plain background and no square.
         */
        private void viewed() {
            mCustomTextViewTimeAgoNotifications.setTextColor(ContextCompat.getColor(mContext, R.color.grey_ash));
            CustomFontHelper.setCustomFont(mCustomTextViewTextNotifications, "font/roboto/Roboto-Regular.ttf", mContext);
            mLinearLayoutNotification.setBackgroundResource(R.color.white_ghost);
            mViewSquareNotifications.setVisibility(View.GONE);

        }

        /**
         * Turns a server timestamp into a relative label such as "5 minutes ago".
         */
        private String getDate(String dateUpdate) {
            String date = "";
            try {
                // The timezone-adjusted string is parsed with the pattern dd/MM/yyyy HH:mm:ss. The
                // span is rounded to whole minutes, so a time 90 seconds ago gives 90000 / 60000 =
                // 1, shown as "1 minute ago".
                Calendar dateCalendar = DateHelper.getCalendarParsingTime("dd/MM/yyyy HH:mm:ss", DateHelper.getDateFromTimezone(dateUpdate));
                return String.valueOf(DateUtils.getRelativeTimeSpanString(dateCalendar.getTimeInMillis(), new Date().getTime(),
                        DateUtils.MINUTE_IN_MILLIS));
            } catch (Exception e) {
                LogUtils.LOGE("", "Date parse", e);
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // On any parse failure, including a null input, this returns the empty string and the
            // time-ago label is left blank.
            return date;
        }
    }

    /**
     * Actions the holder cannot perform itself and passes to the screen that set the listener.
     */
    public interface NotificationListener {
        void onDuelProposal(Duel duel);

        void onSyncApps(String service);

        void onSyncAppsForgotPassword(ArrayList<String> services);

        void onClickCommentGlobalRace(Group group, boolean isOpenRunsFeed, boolean fromNotification);
    }
}
