/*
 * Feeds a recycler list of comments: onCreateViewHolder inflates one comment row per holder, and
 * each holder's populate fills the name, the formatted text, a relative time and the avatar from a
 * Comment. Two adapter-wide flags change how rows behave: mShowOptions makes rows tappable so they
 * toggle an options button, and mIsPastGlobalRace hides edit, delete and report in that button's
 * popup. User actions are passed to the optional CommentsListener with the adapter position.
 * Without a listener, tapping an avatar opens ProfileActivity directly and the menu actions do
 * nothing.
 */
package com.alterio.ui.comments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.TextHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.running.Comment;
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import java.util.Calendar;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentsAdapter  extends BaseFeedRecyclerAdapter<CommentsAdapter.CommentHolder, Comment> {

    public final static String TAG = CommentsAdapter.class.getSimpleName();

    /**
     * When true, rows get a pressable background and click listeners that toggle the options
     * button. It is read at populate time and again at click time.
     */
    private boolean mShowOptions = false;
    /**
     * When true, the popup hides edit and delete for the author and report for everyone else.
     * Other menu items stay as the menu resource defines them.
     */
    private boolean mIsPastGlobalRace = false;

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.layout_item_comment);
        return new CommentHolder(view);
    }

    /**
     * May be null. Every handler checks it and skips the call, and avatar taps fall back to
     * starting ProfileActivity.
     */
    public CommentsListener mCallback;

    public void setListener(CommentsListener callback) {
        this.mCallback = callback;
    }

    public void showButtonOptions(boolean show) {
        this.mShowOptions = show;
    }

    /**
     * Setter for mIsPastGlobalRace. The popup reads the flag each time it is built, so a change
     * applies to the next popup shown.
     */
    public void isCommentsFromPastGlobalRace(boolean isPast) {
        this.mIsPastGlobalRace = isPast;
    }

    //***** interfaz ****
    public interface CommentsListener {

        /**
         * Called with the adapter position on each row or text tap while options are enabled,
         * before the options button toggles.
         */
        void commentSelected(int position);

        void copyComment(String text);

        /**
         * Edit and remove get the comment and its current adapter position. They are offered only
         * when the logged user wrote the comment and the race is not past.
         */
        void editComment(Comment comment, int position);

        void removeComment(Comment comment, int position);

        void reportComment(Comment comment);

        void goToProfileUser(String idUser);

    }

    /**
     * Row holder. populate must run before any click, because it sets mIsAdmin and attaches the
     * listeners the popup and toggles depend on.
     */
    public class CommentHolder extends BaseFeedRecyclerAdapter.BaseFeedViewHolder<Comment> implements PopupMenu.OnMenuItemClickListener {

        @BindView(R.id.textview_comment_since)
        TextView mTextViewSinceComment;

        @BindView(R.id.textview_name_comment)
        TextView mTextViewName;

        @BindView(R.id.textview_comment)
        TextView mTextViewComment;

        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewIconUser;

        @BindView(R.id.relativelayout_item_user_runators)
        RelativeLayout mRelativeLayoutItem;

        @BindView(R.id.id_options_comments)
        ImageView mButtonOptions;

        /**
         * True while a show or hide fade runs. Both methods share this flag, and any further show
         * or hide request is dropped until onAnimationEnd clears it.
         */
        private boolean mIsAnimating = false;
        /**
         * True when the comment's author id equals the logged user's id. It decides which popup
         * items appear.
         */
        private boolean mIsAdmin;

        public CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void populate(final Comment item, int position) {
            Context context = mTextViewName.getContext();

            // Rows with no comment or no author return here untouched, so a recycled view keeps
            // the previous row's contents.
            if (item == null || item.user == null) {
                return;
            }
            // A null author id never counts as the logged user. Example: author id 42 and logged
            // user id 42 give true.
            mIsAdmin = item.user.getIdUser() != null && item.user.getIdUser().equals(UserLogged.getUserLogged().getIdUser());

            // Creo loa formateo la peticion a mostrar en función si posee link parseable
            mTextViewComment.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
            // LinkMovementMethod lets the link spans produced by formatUrlHashtag receive taps.
            // The transparent highlight set just above hides the tap selection color.
            mTextViewComment.setMovementMethod(LinkMovementMethod.getInstance());

            mTextViewName.setText(item.user.getName());
            mTextViewComment.setText(TextHelper.formatUrlHashtag(item.comment, context));

            // DateHelper turns createdAt into a string, which is then parsed with the pattern
            // dd/MM/yyyy HH:mm:ss and given to getTimeAgo for a relative label.
            String timezoneDiff = DateHelper.getDateCommentsGroupFromTimezone(item.createdAt);
            String timeCommentSince = "";
            // Any parse failure is logged to Crashlytics and the log. The label then stays the
            // empty string instead of failing the bind.
            try {
                Calendar dateCreated = DateHelper.getCalendarParsingTime("dd/MM/yyyy HH:mm:ss", timezoneDiff);
                timeCommentSince = Utils.getTimeAgo(dateCreated.getTimeInMillis(), context);
            } catch (Exception e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, " Error parsing comment's date", e);
            }
            mTextViewSinceComment.setText(timeCommentSince);

            //cargo la imagen
            ImageManager.loadImagePlaceHolderProfileFeed(item.user.getPhotoThumb(), mImageViewIconUser);
            mImageViewIconUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so the click sends the author id from the
                    // populate that set this listener.
                    if (mCallback != null) {
                        mCallback.goToProfileUser(item.user.getIdUser());
                    } else {
                        Intent intent = new Intent(v.getContext(), ProfileActivity.class);
                        intent.putExtra(ProfileActivity.ARGS_USER_ID, item.user.getIdUser());
                        v.getContext().startActivity(intent);
                    }
                }
            });

            // The background and both click listeners are reset on every populate, so a recycled
            // row loses its listeners when options are off.
            mRelativeLayoutItem.setBackground(mShowOptions ? ContextCompat.getDrawable(context, R.drawable.button_menu) : null);
            mRelativeLayoutItem.setOnClickListener(mShowOptions ? onClickLayout : null);
            mTextViewComment.setOnClickListener(mShowOptions ? onClickTextLayout : null);

            // Establezco los valores por defecto
            mButtonOptions.setVisibility(View.GONE);
            // The options button always starts GONE after populate. Only performClick brings it
            // in, through a fade.
            mButtonOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopUpOptions(v);
                }
            });
        }


        @Override
        public void updateViewSocialComponents(Comment item, int position) {

            // Runs the fade-out on every update, so an open options button closes. It is skipped
            // while another fade is still running.
            hideButton(mButtonOptions);

            if (item != null && item.comment != null && !item.comment.isEmpty()) {

                // Update comment
                if (mTextViewComment.getText() != null && !mTextViewComment.getText().toString().equals(item.comment)) {
                    // Replaced only when it differs from the shown text, and set as the raw
                    // string.
                    mTextViewComment.setText(item.comment);
                }
            }
        }

        /**
         * After the toggle, the row's pressed state is set and then cleared, so a tap on the text
         * also gives the row press feedback.
         */
        View.OnClickListener onClickTextLayout = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mShowOptions is checked again at click time, although the listener is attached
                // only when the flag was true at populate.
                if (mShowOptions) {
                    performClick();
                    mRelativeLayoutItem.setPressed(true);
                    mRelativeLayoutItem.setPressed(false);
                }
            }
        };

        View.OnClickListener onClickLayout = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowOptions) {
                    performClick();
                }
            }
        };

        /**
         * Builds a fresh popup from the menu resource on each tap, then hides items by ownership
         * and race state. The author sees edit and delete, and anyone else sees report, while the
         * race is not past; once it is past, all three are hidden.
         */
        private void showPopUpOptions(View v) {

            PopupMenu popup = new PopupMenu(mButtonOptions.getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(this);
            inflater.inflate(R.menu.menu_options_single_comment, popup.getMenu());

            if (mIsAdmin) {
                popup.getMenu().findItem(R.id.comment_edit).setVisible(!mIsPastGlobalRace);
                popup.getMenu().findItem(R.id.comment_delete).setVisible(!mIsPastGlobalRace);
                popup.getMenu().findItem(R.id.comment_report).setVisible(false);

            } else {
                popup.getMenu().findItem(R.id.comment_edit).setVisible(false);
                popup.getMenu().findItem(R.id.comment_delete).setVisible(false);
                popup.getMenu().findItem(R.id.comment_report).setVisible(!mIsPastGlobalRace);

            }

            // The row stays pressed while the popup is open, and the dismiss listener releases it.
            mRelativeLayoutItem.setPressed(true);
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    mRelativeLayoutItem.setPressed(false);
                }
            });
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean isHandleClick;

            switch (item.getItemId()) {
                case R.id.comment_copy:
                    isHandleClick = true;
                    if (mCallback != null) {
                        mCallback.copyComment(getItem(getAdapterPosition()).comment);
                    }
                    break;
                case R.id.comment_delete:
                    isHandleClick = true;
                    if (mCallback != null) {
                        mCallback.removeComment(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                case R.id.comment_edit:
                    isHandleClick = true;
                    if (mCallback != null) {
                        mCallback.editComment(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                case R.id.comment_report:
                    isHandleClick = true;
                    if (mCallback != null) {
                        mCallback.reportComment(getItem(getAdapterPosition()));
                    }
                    break;

                default:
                    isHandleClick = false;
                    break;
            }
            return isHandleClick;
        }

        /**
         * Notifies the listener first, then toggles the options button by its current visibility:
         * VISIBLE fades out, and GONE or INVISIBLE fades in.
         */
        private void performClick() {
            if (mCallback != null) {
                mCallback.commentSelected(getAdapterPosition());
            }
            if (mButtonOptions.getVisibility() == View.VISIBLE) {
                hideButton(mButtonOptions);
            } else {
                showButton(mButtonOptions);
            }

        }

        /**
         * Only alpha animates here. The view is switched to VISIBLE when the 200 ms fade ends, so
         * it appears at full alpha only then.
         */
        private void showButton(final View view) {
            if (mIsAnimating) {
                // Don't animate too many times if there are touching back animation times
                return;
            }

            mIsAnimating = true;

            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnimating = false;
                    view.setVisibility(View.VISIBLE);
                }
            }).alpha(1.f).setDuration(200).start();
        }

        /**
         * Fades alpha to 0 over 200 ms, then sets GONE so the button stops taking space and
         * touches.
         */
        private void hideButton(final View view) {
            if (mIsAnimating) {
                // Don't animate too many times if there are touching back animation times
                return;
            }

            mIsAnimating = true;

            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnimating = false;
                    view.setVisibility(View.GONE);
                }
            }).alpha(0.f).setDuration(200).start();
        }
    }
}
