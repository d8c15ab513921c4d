package com.alterio.ui.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.running.Comment;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.QuestionCard;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.Tip;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UrlSigner;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Recycler adapter for the feed's Card items. The view holders share the adapter's callback,
 * context, fragment type and global race fields.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<
        CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>,
        Card>{

    /**
     * Holder for the "write a status" card. Its clicks are forwarded to the callback together with
     * the global race flag and hashtag.
     */
    public class WriteUserStatusUpdate
            extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> {
        @BindView(R.id.layout_header_write_status)
        LinearLayout layout_header_write_status;
        @BindView(R.id.textview_title_card_write_status)
        TextView mTextTitleCardStatus;
        @BindView(R.id.layout_action_action)
        LinearLayout textViewAction;
        @BindView(R.id.imageView_user_writestatus)
        CircleImageView imageview_user_write_status;

        @BindView(R.id.layout_action_photo)
        LinearLayout textViewUploadPhoto;
        @BindView(R.id.layout_action_status)
        LinearLayout mLinearLayoutEditStatus;

        WriteUserStatusUpdate(View view) {
            super(view);

        }

        @Override
        public void populate(Card data, final int position) {
            Context context = imageview_user_write_status.getContext();

            try {
                // Global race feeds get a hint formatted with the race hashtag and name. Other
                // feeds use the fragment's status sentence, or the default text when it or its
                // text is null.
                if (!mFromGlobalRace) {
                    if (RunsFeedFragment.sStatusSentence != null && RunsFeedFragment.sStatusSentence.getText() != null) {
                        mTextTitleCardStatus.setHint(RunsFeedFragment.sStatusSentence.getText());
                    } else {
                        mTextTitleCardStatus.setHint(context.getString(R.string.text_card_write_status));
                    }
                } else {
                    mTextTitleCardStatus.setHint(context.getString(R.string.global_race_talk_about, mHashtagGlobalRace, mNameGlobalRace));
                }

            } catch (Exception e){
                Crashlytics.logException(e);
                e.printStackTrace();
                mTextTitleCardStatus.setHint(""+context.getResources().getString(R.string.text_card_write_status));
            }

            ImageManager.loadImagePlaceHolderProfileFeed(UserLogged.getUserLogged().getPhoto(), imageview_user_write_status);

            textViewUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                        // The first argument tells the callback which action was tapped. A null
                        // callback makes the tap a no-op.
                        if (mCallback != null)
                            mCallback.onClickSendUserStatus("uploadPhoto", mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });

            textViewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                        if (mCallback != null)
                            mCallback.onClickSendUserStatus("feeling", mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });

            mLinearLayoutEditStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                        if (mCallback != null)
                            mCallback.onClickSendUserStatus("openKeyBoard", mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });

            layout_header_write_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                        // The header passes null as the action, unlike the three action buttons.
                        if (mCallback != null)
                            mCallback.onClickSendUserStatus(null, mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });


        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {}
    }

    public class CardTip extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> {

        @BindView(R.id.cardview)
        CardView mCardView;
        @BindView(R.id.textview_tip)
        TextView mTextViewTip;
        @BindView(R.id.textview_author)
        TextView mTextViewAuthor;
        @BindView(R.id.socialcomponents_tip)
        SocialComponentsLayout mSocialComponentsTip;

        public CardTip(View view) {
            super(view);
        }

        @Override
        public void populate(Card card, final int position) {
            // This holder must only be bound to Tip cards; any other Card subclass throws
            // ClassCastException here.
            final Tip tip = (Tip) card;
            mTextViewTip.setText(tip.getText());
            mTextViewAuthor.setText(tip.getAuthor());
            mSocialComponentsTip.setTypeFeed("tip");
            mSocialComponentsTip.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsTip.setCard(tip);
            mSocialComponentsTip.setOnLikeButtonListener(new LikeTipClickListener(position));

            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {}

                @Override
                public void onDoubleClick(View v) {
                    GATracker.trackEvent(mContext, "like_double_click", "Tip");
                    // Rebinds the like listener with the holder's current adapter position,
                    // because the position captured in populate() can be stale after items above
                    // this card were inserted or removed.
                    mSocialComponentsTip.setOnLikeButtonListener(new LikeTipClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mSocialComponentsTip.setCard(card);
        }
    }

    public enum TypeFragmentFeed {
        RUNSFEED, FEED_USER_PROFILE, FEED_GLOBAL_RACES, FEED_SEARCH_FEED, FEEDS_GROUP_EXCELLENCE, FEED_POSTS_USER, FEED_SAVED_CONTENT, FEEDS_SUGGESTIONS
    }

    /**
     * Holder for a question card. It lists the answers and sends the chosen answer to the server.
     */
    class InterestCard extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements
            QuestionsAdapter.OnQuestiondapterInterface{

        @BindView(R.id.listViewAnswers)
        EmptyRecyclerView mRecyclerViewAnswers;
        @BindView(R.id.question_title)
        CustomTextView mTextTitleQuestion;

        QuestionsAdapter questionsAdapter;
        QuestionCard cardQuestions;

        InterestCard(View view) {
            super(view);
        }

        @Override
        public void populate(Card data, final int position) {
            // The counter is only raised on the main runs feed, and it is raised on every bind, so
            // a card scrolled back into view counts again.
            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            cardQuestions = (QuestionCard)data;
            try {
                // Each bind builds a fresh layout manager and adapter, so a recycled holder never
                // shows answers from the card it was bound to before.
                mRecyclerViewAnswers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, Boolean.FALSE));
                questionsAdapter = new QuestionsAdapter(InterestCard.this);
                mRecyclerViewAnswers.setAdapter(questionsAdapter);
                questionsAdapter.addData((ArrayList) ((QuestionCard) data).getAnswers());
                mTextTitleQuestion.setText(cardQuestions.getQuestion());

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void onQuestionClick(int idAnswer) {
            RunsFeedApiServer.answerQuestion(cardQuestions.getId(), idAnswer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            // A missing or non-object "data" makes getJSONObject throw, which
                            // lands in the catch below, so nothing is updated.
                            if (data != null) {
                                QuestionCard card = JacksonMapper.objectOrThrow(
                                        data.toString(), QuestionCard.class);
                                // The answer code and results are written to the question card
                                // held by RunsFeedFragment. The local adapter is then only told to
                                // redraw.
                                RunsFeedFragment.sQuestionCard.setAnswer_code(card.getAnswer_code());
                                RunsFeedFragment.sQuestionCard.setResults(card.getResults());
                                questionsAdapter.notifyDataSetChanged();
                            }
                    }catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                }
            }, FeedAdapter.TAG);
        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {}
    }

    /**
     * Holder for a run entry, showing its last comment and building its map image URL.
     */
    class FeedRun extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>
            implements UserInfoHeaderLayout.OnUserInfoHeaderLayout{
        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;

        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;

        private Feed mFeed;
        private int mCommentsCount;
        private RunFeed mFeedRun;

        private void setCommentText(RunFeed run, int position) {
            String newComment = null;
            Context context = mTextViewCommentLabel.getContext();
            // Views are recycled, so the comment block is hidden first; without this, a card with
            // no comments would keep showing the previous card's last comment.
            mViewLayoutComment.setVisibility(View.GONE);
            // The position and run id are stored on both the layout and the label so click
            // handling can tell which run was tapped.
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(run.getIdRun());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(run.getIdRun());
            mTextViewCommentLabel.setText(context.getString(R.string.comment_by_first_commenting));
            String nameUser = null;
            String imageUser = null;
            // The comment block is only shown when a last comment exists; otherwise the label
            // keeps the prompt to be the first to comment.
            if(run.getCommentGroup() != null && run.getCommentGroup().lastComment != null) {
                mCommentsCount = mFeedRun.getCommentGroup().total_hits;
                try {
                    if (run.getCommentGroup().lastComment != null) {
                        Comment lastComment = run.getCommentGroup().lastComment;
                        newComment = lastComment.comment;
                        nameUser = lastComment.user.getName();
                        imageUser = run.getCommentGroup().lastComment.user.getPhotoThumb();
                    }

                    int count = run.getCommentGroup().total_hits;

                    String textComment = context.getString(R.string.comment_by_first_commenting);

                    // A total of 0 keeps the "comment first" text even if a last comment exists.
                    // For example, 1 gives the single-comment text and 5 gives the "see more" text
                    // formatted with 5.
                    if (count == 1)
                        textComment = context.getString(R.string.comment_view_one_comment, count);
                    else if (count > 1)
                        textComment = context.getString(R.string.comments_see_more, count);

                    mTextViewCommentDescribed.setText(newComment);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(nameUser);

                    ImageManager.loadImagePlaceHolderProfileFeed(imageUser, mImageViewUserPhoto);
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    mTextViewCommentLabel.setText(textComment);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                }
            }
        }

        String getStartDate(String format) {
            // The feed date is passed to the formatter in its string form.
            String date = String.valueOf(mFeed.getDate());
            return DateHelper.formatRunDate(date, format);
        }

        // Static map image of the run route; the URL is signed when one was built
        @NonNull
        String getMapUrl() {
            String urlResult = "";
            String urlMapRun = "http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s&sensor=false&maptype=roadmap&scale=1&key=YOUR_MAPS_API_KEY";
            // The truncated polyline is preferred and the full polyline is the fallback; the
            // chosen one replaces %s as the encoded path (enc:) of the static map.
            if (!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolylineTruncated())) {
                urlResult = String.format(urlMapRun, mFeedRun.getPolylineTruncated());
            }else if(!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolyline())){
                urlResult = String.format(urlMapRun, mFeedRun.getPolyline());
            }
            // Only a non-empty URL is signed, so when neither polyline is present the method still
            // returns the empty string promised by @NonNull.
            if (("live".equals("qa") || "live".equals("live")) && ! TextHelper.isTextEmptyWithoutNull(urlResult)) {
                urlResult = UrlSigner.getSignature(urlResult);
            }
            return urlResult;
        }

        /**
         * Delete, edit and report all forward the bound feed with the same trailing false flag;
         * only the action name differs.
         */
        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onEdit(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "edit", false);
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
        }
    }

    public static final String TAG = FeedAdapter.class.getSimpleName();
    private FeedListener mCallback;
    private Context mContext;
    private TypeFragmentFeed mTypeFragmentFeed;

    private boolean mFromGlobalRace;
    private String mHashtagGlobalRace;
    private String mNameGlobalRace;

}
