/*
 * Renders a row of social controls for a feed card: a like toggle with a like-count caption,
 * comment, share and favourite buttons, and a "content saved" banner. Construction inflates the
 * row, reads a colour theme and a button-set code from XML attributes, and uses them to pick
 * drawables and decide which buttons show. Callers then push card data through setCard,
 * setTextLikes and prepareComment, and register like and favourite listeners. Share clicks go to
 * the runs-feed server; a successful reply opens the share flow through ShareHelper. Feed and
 * fragment types set by the host decide which analytics counters each share or likes visit
 * increments.
 */
package com.alterio.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ShareHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.ShareData;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.CardFeed;
import com.alterio.models.runsfeed.CardLikes;
import com.alterio.models.runsfeed.Tip;
import com.alterio.models.timeline.LastComment;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.timeline.FeedAdapter;
import com.alterio.ui.timeline.LikesUsersActivity;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialComponentsLayout extends LinearLayout
{

	// Values of the buttons attribute for which each button is shown
	private static final String FLAG_LIKE = "|2|3|6|10|11|15";
	
	private static final String FLAG_SHARE = "|4|5|6|12|15";
	
	private static final String FLAG_FAVOURITE = "|8|9|10|11|12|15";
	
	private static final String FLAG_COMMENT = "|1|3|5|7|9|11|15";

	/**
	 * Value of flagsButtons when the buttons attribute is absent from XML; showButtonsSelected
	 * then leaves the inflated visibility alone.
	 */
	private static final int FLAG_NO_ADDED = -1;

	/**
	 * The three colour codes are compared with colorSelected, read from the first styleable
	 * attribute; any value other than dark or green falls back to the light drawables.
	 */
	private static final int COLOR_DARK = 0;

	private static final int COLOR_LIGHT = 1;
    
    private static final int COLOR_GREEN = 2;

    /**
     * Set when the saved banner's fade-in ends and cleared by the delayed hide or by
     * hideViewFeedFavourited; the hide runnable itself is posted on a separate Handler.
     */
    private Handler mHandlerLayoutFavouritedFeed;

    @BindView(R.id.togglebutton_like)
    ToggleButton mToggleButtonLikes;

    @BindView(R.id.imagebutton_comments)
	ImageButton mImageButtonComments;

    @BindView(R.id.imagebutton_favourite)
    ToggleButton mToggleButtonFavourite;

	@BindView(R.id.textview_likes)
	TextView mTextViewLikes;

	@BindView(R.id.imagebutton_share)
	ImageButton mImageButtonShare;

    /**
     * Banner shown after content is favourited; it starts hidden and is toggled by the show, hide
     * and fade methods below.
     */
    @BindView(R.id.layout_alert_content_saved)
    RelativeLayout mLayoutContentSaved;

	/**
	 * Button-set code from the second styleable attribute; stays 0 when the view is built without
	 * attributes.
	 */
	private int flagsButtons;
	
    private int colorSelected;

	/**
	 * Card type string such as mStringTip, used to decide whether the like text is span-styled and
	 * which likes-visit counter to bump.
	 */
	private String mTypeFeed;
	
    /**
     * Only RUNSFEED and FEEDS_SUGGESTIONS fragments count likes visits, and only RUNSFEED counts
     * per-type shares.
     */
    private FeedAdapter.TypeFragmentFeed mTypeFragmentFeedFragment;
    
    private boolean mFeedSuggested;
	
	public static final String TAG = SocialComponentsLayout.class.getSimpleName();
	
    public SocialComponentsLayout(Context context) {
        // With null attrs, setAttributes reads nothing, so colorSelected stays 0 (dark drawables)
        // and flagsButtons stays 0; showButtonsSelected then hides all four buttons because
        // visibilityView returns false for 0.
        this(context, null);
    }

    public SocialComponentsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialComponentsLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialComponentsLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Hides the banner at once without animation; this runs during init and on detach, so a
     * reattached view never shows a stale banner.
     */
    private void hideViewFeedFavourited() {
        if (mHandlerLayoutFavouritedFeed != null) {
            mHandlerLayoutFavouritedFeed = null;
        }
        if (mLayoutContentSaved != null) {
            mLayoutContentSaved.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideViewFeedFavourited();
    }

    /**
     * Order matters: inflating with this as root adds the layout's views to this view, ButterKnife
     * needs them in place before binding, and the colour and visibility steps read the fields that
     * setAttributes fills.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_compound_social_timeline, this);
        ButterKnife.bind(this, view);
        hideViewFeedFavourited();
        setAttributes(context, attrs);
        defineColorButtons();
        showButtonsSelected();
    }

    public void setTypeFeedFragment(FeedAdapter.TypeFragmentFeed typeFragmentFeedFragment) {
        mTypeFragmentFeedFragment = typeFragmentFeedFragment;
    }

    public void setTypeFeed(String typeFeed) {
        mTypeFeed = typeFeed;
    }

    /**
     * Indexes 0 and 1 refer to the colour and buttons entries of
     * R.styleable.SocialComponentsLayout in declaration order; the TypedArray is recycled in
     * finally so it is released even when a read throws.
     */
    private void setAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SocialComponentsLayout, 0, 0);
            try {
                colorSelected = a.getInt(0, COLOR_LIGHT);
                flagsButtons = a.getInt(1, FLAG_NO_ADDED);
            } finally {
                a.recycle();
            }
        }
    }

    private void defineColorButtons() {
        if (colorSelected == COLOR_GREEN) {
            mToggleButtonLikes.setButtonDrawable(R.drawable.tgb_social_like_green);
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_green);
            mImageButtonShare.setBackgroundResource(R.drawable.btn_social_share_green);
            mTextViewLikes.setTextColor(getResources().getColor(R.color.Concrete));
            mToggleButtonFavourite.setBackgroundResource(R.drawable.btn_social_favourite_black);
        } else if (colorSelected == COLOR_DARK) {
            mToggleButtonLikes.setButtonDrawable(R.drawable.tgb_social_like_dark);
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_dark);
            mImageButtonShare.setBackgroundResource(R.drawable.btn_social_share_dark);
            mTextViewLikes.setTextColor(getResources().getColor(R.color.black));
            mToggleButtonFavourite.setBackgroundResource(R.drawable.btn_social_favourite_black);
        } else {
            mToggleButtonLikes.setButtonDrawable(R.drawable.tgb_social_like_white);
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_white);
            mImageButtonShare.setBackgroundResource(R.drawable.btn_social_share_light);
            mTextViewLikes.setTextColor(getResources().getColor(R.color.black));
            mToggleButtonFavourite.setBackgroundResource(R.drawable.btn_social_favourite_black);
        }
    }

    /**
     * Reapplies the attribute-driven visibility on every focus change, which overrides any earlier
     * setCommentsVisible, setShareVisible and similar call unless flagsButtons is -1.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        showButtonsSelected();
        super.onWindowFocusChanged(hasFocus);
    }

    private void showButtonsSelected() {
        if (flagsButtons == FLAG_NO_ADDED) return;

        // The likes caption is not touched here; only setLikesVisible and showButtons change its
        // visibility.
        mImageButtonComments.setVisibility(visibilityView(FLAG_COMMENT) ? VISIBLE : GONE);
        mToggleButtonLikes.setVisibility(visibilityView(FLAG_LIKE) ? VISIBLE : GONE);
        mImageButtonShare.setVisibility(visibilityView(FLAG_SHARE) ? VISIBLE : GONE);
        mToggleButtonFavourite.setVisibility(visibilityView(FLAG_FAVOURITE) ? VISIBLE : GONE);
    }

    /**
     * Updates the like caption and rebinds the share button; the type id from the card's type enum
     * becomes the share type string.
     */
    public void setCard(@NonNull CardFeed card) {
        if(card == null) return;

        setTextLikes(card.idCard,card.cardLikes, card.isLiked);
        setShareEvent(card.type.getId(), card.idCard);
    }

    /**
     * The cast requires a Tip; any other Card subtype throws ClassCastException here.
     */
    public void setCard(@NonNull Card card) {
        if(card == null) return;
        Tip tip = (Tip) card;
        setTextLikes(tip.getId(), tip.getLikes(), tip.is_liked());
        setShareEvent(card.getType(), tip.getId());
    }

    /**
     * Type and id are stored as view tags and read back when the click happens, so a recycled row
     * shares the card most recently bound.
     */
    public void setShareEvent(String typeCard, String idCard) {
        mImageButtonShare.setTag(R.id.social_share_type_card, typeCard);
        mImageButtonShare.setTag(R.id.social_share_id_card, idCard);

        mImageButtonShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Briefly disables the button so that a double tap does not send two share
                // requests.
                ViewHelper.blockViewShortTime(view);
                if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                    return;
                }
                String typeCard = (String) mImageButtonShare.getTag(R.id.social_share_type_card);
                String idCard =  (String) mImageButtonShare.getTag(R.id.social_share_id_card);
                HashMap<GADimensions, String> params = new HashMap<>();
                // GA and Mixpanel events fire only for tips and runs; other types go only to the
                // Amplitude counters in sendAnalyticsShares.
                if (typeCard.equals(mStringTip)) {
                    GATracker.trackEvent(getContext(), "share_tip", params);
                    MPTracker.trackEvent(getContext(), "share_tip");
                }
                if (typeCard.equals(mStringRun)) {
                    GATracker.trackEvent(getContext(), "share_run", params);
                    MPTracker.trackEvent(getContext(), "share_run");
                }

                sendAnalyticsShares(typeCard);

                // Volley request tagged with TAG; the reply body is parsed as a BaseModel whose
                // data is ShareData before ShareHelper opens the share sheet from the clicked
                // view's context.
                RunsFeedApiServer.shareItem(typeCard, idCard, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            BaseModel dataResponse = (BaseModel) JacksonMapper.objectOrThrow(response, RunsFeedApiServer.getBaseJavaType(ShareData.class));
                            ShareHelper.shareCard(view.getContext(), (ShareData) dataResponse.data);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGE(TAG, "error Mapping sharing card data", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        LogUtils.LOGE(TAG, "error sharing card", error);
                    }
                },TAG);
            }
        });
    }
    
    public void setIsFavourite(boolean isFavourite){
        mToggleButtonFavourite.setChecked(isFavourite);
    }

    /**
     * A null CardLikes leaves the caption and toggle untouched.
     */
    public void setTextLikes(final String idLike, CardLikes cardLikes, boolean isLiked) {
		if (cardLikes != null) {
            setTextLikes(idLike, cardLikes.count,  isLiked);
		}
	}

	/**
	 * Builds the caption from the count and the viewer's own like, checks the toggle, and sets the
	 * caption's click target. Worked case: countLikes 3 and isLiked true in French, English or
	 * Spanish gives the "own + others" string with 2 and highlights the "you" string and "2"; in
	 * other languages the plural string gets 3 and only "3" is highlighted.
	 */
	public void setTextLikes(final String idLike, int countLikes, boolean isLiked) {
        List<String> listTitles = new ArrayList<>();
        String textDisplay = getResources().getString(R.string.likes_text_no_likes);

        if (countLikes > 0) {
            // The viewer plus at least one other person.
            if (isLiked && countLikes > 1){
                int countOthers = countLikes;
                // For these three languages a fixed format string with the count of others is
                // used; other languages use plurals with the full count.
                if(Utils.isLanguageDisplayFrEnEs()){
                    textDisplay = getResources().getString(R.string.likes_text_own_others, (countLikes -1) );
                    countOthers--;
                    listTitles.add(getResources().getString(R.string.likes_text_you));
                }else {
                    try {
                        textDisplay = getResources().getQuantityString(R.plurals.likes_text_own_others, countLikes, countLikes);
                    } catch (Exception e) {
                        textDisplay = getResources().getString(R.string.likes_text_own_others, (countLikes -1) );
                        countOthers--;
                        listTitles.add(getResources().getString(R.string.likes_text_you));
                    }
                }
                // Holds the other people's count, or the full count when the plural branch
                // succeeded.
                listTitles.add(countOthers+"");
            }else if (isLiked && countLikes == 1) {
                if (Utils.isLanguageDisplayFrEnEs()) {
                    textDisplay = getResources().getString(R.string.likes_text_own_only);
                } else {
                    try {
                        textDisplay = getResources().getQuantityString(R.plurals.likes_text_own_only, countLikes, countLikes);
                    } catch (Exception e) {
                        textDisplay = getResources().getString(R.string.likes_text_own_only);
                    }
                }
            } else {
                if(countLikes ==1) {
                    textDisplay = getResources().getString(R.string.likes_text_single);
                    listTitles.add(countLikes+"");
                }else {
                    textDisplay = getResources().getString(R.string.likes_text, countLikes);
                    listTitles.add(countLikes+"");
                }
            }

            // A count of 1 that is the viewer's own like has no likers list to open, so the
            // caption is not clickable.
            if (isLiked && countLikes <= 1){
                mTextViewLikes.setOnClickListener(null);
            }else {
                mTextViewLikes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LikesUsersActivity.class);
                        intent.putExtra(LikesUsersActivity.EXTRA_ID_LIKES, idLike);
                        getContext().startActivity(intent);
                        // Opening the likers screen is counted only for the runs feed and the
                        // suggestions feed.
                        if (mTypeFragmentFeedFragment != null
                                && (mTypeFragmentFeedFragment.equals(FeedAdapter.TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeedFragment.equals(FeedAdapter.TypeFragmentFeed.FEEDS_SUGGESTIONS))) {
                            sendAnalyticsVisitLikes(mTypeFeed);
                        }
                    }
                });
            }
        }else {
            // Count 0 but liked: the caption still shows the viewer's own like.
            if (isLiked) {
                if (Utils.isLanguageDisplayFrEnEs()) {
                    textDisplay = getResources().getString(R.string.likes_text_own_only);
                } else {
                    try {
                        textDisplay = getResources().getQuantityString(R.plurals.likes_text_own_only, 1, 1);
                    } catch (Exception e) {
                        textDisplay = getResources().getString(R.string.likes_text_own_only);
                    }
                }
            }
        }

        // Titles are enlarged 1.5 times through ViewHelper.spanSizeText, except for tip cards,
        // which keep plain text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textDisplay);
        if(listTitles.size()> 0 && !isTip())
        spannableStringBuilder =ViewHelper.spanSizeText(1.5f, textDisplay, listTitles);
        mToggleButtonLikes.setChecked(isLiked);
        mTextViewLikes.setText(spannableStringBuilder);
    }

    private boolean isTip(){
        // A null feed type counts as not a tip.
        return mTypeFeed != null? mTypeFeed.equals(mStringTip) : false;
    }
    
    // True when the configured buttons value is listed in the given flag set
    private boolean visibilityView(@NonNull String flagDefine) {
        // Code 0, the value left when no attributes are given, hides every button.
        if (flagsButtons == 0) return Boolean.FALSE;

        // Plain substring test of the decimal code within the flag string.
        return flagDefine.contains(""+flagsButtons);
    }

    /**
     * A ToggleButton flips its checked state before the click listener runs, so flipping it back
     * restores the state from before the click.
     */
    private void revertLikeButton() {
        mToggleButtonLikes.setChecked(!mToggleButtonLikes.isChecked());
    }

    private void revertFavouriteButton() {
        mToggleButtonFavourite.setChecked(!mToggleButtonFavourite.isChecked());
    }

	/**
	 * The listener is called only after the network check passes; when offline the toggle is
	 * reverted and the listener is not called.
	 */
	public  void setOnLikeButtonListener(final OnLikeButtonListener listener) {
        mToggleButtonLikes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                    revertLikeButton();
                    return;
                }
                if (listener != null) {
                    listener.onLikeValidated(view);
                }
            }
        });
	}

    /**
     * Follows the same network check and revert rule as the like button. The same listener also
     * receives taps on the saved banner, and each such tap fades the banner out.
     */
    public void setOnFavouriteButtonListener(final OnFavouriteButtonListener listener) {
        mToggleButtonFavourite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                    revertFavouriteButton();
                    return;
                }
                if (listener != null) {
                    listener.onFavouriteValidated(view);
                }
            }
        });
        mLayoutContentSaved.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                if(listener != null){
                    listener.onClickViewFavourited(view);
                }
                hideLayoutFeedFavourited();
            }
        });

    }

    /**
     * Toast with the saved-content message, as an alternative to the banner below.
     */
    public void showToastFeedFavourited(){
        Toast.makeText(getContext(), getContext().getString(R.string.saved_content), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fades the banner in, keeps it visible for 2000 ms after the fade ends, then fades it out
     * through hideLayoutFeedFavourited.
     */
    public void showLayoutFeedFavourited(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner is made visible when the fade starts, so the fade-in is what the user
                // sees.
                mLayoutContentSaved.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandlerLayoutFavouritedFeed = new Handler();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLayoutFeedFavourited();
                        mHandlerLayoutFavouritedFeed = null;
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mLayoutContentSaved.startAnimation(animation);
    }

    /**
     * The banner becomes GONE only when the fade-out ends; until then it still takes taps.
     */
    public void hideLayoutFeedFavourited(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutContentSaved.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutContentSaved.startAnimation(animation);
    }

    /**
     * Picks the comment drawable for the current colour, using the "with" variant when the last
     * comment is non-null; a null LastComment always gets the white, no-comment drawable whatever
     * the colour. The given listener replaces the comments click handler, and null removes it.
     */
    public  void prepareComment(LastComment lastComment, OnClickListener onClickListener) {
        if(lastComment != null){
            Boolean hasComment = false;

            if(lastComment.getComment() != null)
                hasComment = true;
            if (colorSelected == COLOR_GREEN) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_green : R.drawable.btn_social_comments_green);
            } else if (colorSelected == COLOR_DARK) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_dark : R.drawable.btn_social_comments_dark);
            }else {
                mImageButtonComments.setBackgroundResource(hasComment? R.drawable.btn_social_comments_with_white : R.drawable.btn_social_comments_white);
            }

        }else {
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_white);
        }
        mImageButtonComments.setOnClickListener(onClickListener);
    }

	/**
	 * Same drawable choice as the LastComment overload above, but the existing click handler is
	 * kept.
	 */
	public  void prepareComment(LastComment lastComment) {
        if(lastComment != null){
            Boolean hasComment = false;

            if(lastComment.getComment() != null)
                hasComment = true;
            if (colorSelected == COLOR_GREEN) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_green : R.drawable.btn_social_comments_green);
            } else if (colorSelected == COLOR_DARK) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_dark : R.drawable.btn_social_comments_dark);
            }else {
                mImageButtonComments.setBackgroundResource(hasComment? R.drawable.btn_social_comments_with_white : R.drawable.btn_social_comments_white);
            }

        }else {
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_white);
        }
    }

    /**
     * Same drawable choice, keyed on the group's lastComment field; a null group gets the white
     * default. Also installs the listener.
     */
    public  void prepareComment(CommentGroup lastComment, OnClickListener onClickListener) {
        if(lastComment != null){
            Boolean hasComment = false;

            if(lastComment.lastComment != null)
                hasComment = true;
            if (colorSelected == COLOR_GREEN) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_green : R.drawable.btn_social_comments_green);
            } else if (colorSelected == COLOR_DARK) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_dark : R.drawable.btn_social_comments_dark);
            }else {
                mImageButtonComments.setBackgroundResource(hasComment? R.drawable.btn_social_comments_with_white : R.drawable.btn_social_comments_white);
            }

        }else {
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_white);
        }
        mImageButtonComments.setOnClickListener(onClickListener);
    }

    /**
     * Drawable-only variant for a CommentGroup; the click handler is left unchanged.
     */
    public  void prepareComment(CommentGroup lastComment) {
        if(lastComment != null){
            Boolean hasComment = false;

            if(lastComment.lastComment != null)
                hasComment = true;
            if (colorSelected == COLOR_GREEN) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_green : R.drawable.btn_social_comments_green);
            } else if (colorSelected == COLOR_DARK) {
                mImageButtonComments.setBackgroundResource(hasComment ? R.drawable.btn_social_comments_with_dark : R.drawable.btn_social_comments_dark);
            }else {
                mImageButtonComments.setBackgroundResource(hasComment? R.drawable.btn_social_comments_with_white : R.drawable.btn_social_comments_white);
            }

        }else {
            mImageButtonComments.setBackgroundResource(R.drawable.btn_social_comments_white);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public  void setCommentsVisible(boolean visible) {
        mImageButtonComments.setVisibility(visible? VISIBLE : GONE);
    }

    public  void setFavouriteButtonVisible(boolean visible) {
        mToggleButtonFavourite.setVisibility(visible? VISIBLE : GONE);
    }

    /**
     * Hides or shows the like toggle and its count caption together.
     */
    public  void setLikesVisible(boolean visible) {
        mToggleButtonLikes.setVisibility(visible? VISIBLE : GONE);
        mTextViewLikes.setVisibility(visible? VISIBLE : GONE);
    }

    public  void setShareVisible(boolean visible) {
        mImageButtonShare.setVisibility(visible? VISIBLE : GONE);
    }
    
    /**
     * Applies one visibility to all four buttons and the likes caption; a later focus change can
     * override it through showButtonsSelected.
     */
    public void showButtons(boolean visible){
        mImageButtonComments.setVisibility(visible? VISIBLE : GONE);
        mImageButtonShare.setVisibility(visible? VISIBLE : GONE);
        mToggleButtonLikes.setVisibility(visible? VISIBLE : GONE);
        mTextViewLikes.setVisibility(visible? VISIBLE : GONE);
        mToggleButtonFavourite.setVisibility(visible? VISIBLE : GONE);
    }

    /**
     * When mFeedSuggested is true only the suggested-feed counter is raised. Otherwise a per-type
     * counter is raised only in the runs-feed fragment, and picture or badge shares raise none.
     */
    private void sendAnalyticsShares(String typeCard) {

        if (mFeedSuggested) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("share_suggested_feed");
            return;
        }

        if (mTypeFragmentFeedFragment != null
                && mTypeFragmentFeedFragment.equals(FeedAdapter.TypeFragmentFeed.RUNSFEED)) {
            switch (typeCard) {
                case mStringRun:
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("share_run");
                    break;
                case mStringPost:
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("share_post");
                    break;
                case mStringDuel:
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("share_duel");
                    break;
                case mStringTip:
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("share_tip");
                    break;
            }
        }
    }

    private void sendAnalyticsVisitLikes(String typeCard) {
        // A String switch on null throws NullPointerException, so null or empty types return
        // first.
        if (TextUtils.isEmpty(typeCard)) return;

        switch (typeCard) {
            case mStringRun:
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_like_run");
                break;
            case mStringPost:
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_like_post");
                break;
            case mStringDuel:
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_like_duel");
                break;
            case mStringTip:
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_like_tip");
                break;
            case mStringBadge:
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_like_badge");
                break;
            case mStringPicture:
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_like_picture");
                break;
        }
    }

	/**
	 * Card type strings compared with server card types; they are compile-time constants so they
	 * can serve as case labels in the switches above.
	 */
	public static final String mStringPost = "userStatus";

	public static final String mStringRun = "run";

    public static final String mStringDuel = "duel";

    public static final String mStringTip = "tip";

    public static final String mStringPicture = "picture";

    public static final String mStringBadge = "badge";
	
	/**
	 * Called after a like tap passes the network check; the toggle has already flipped to its new
	 * state.
	 */
	public interface OnLikeButtonListener{
		void onLikeValidated(View view);
	}

    /**
     * onFavouriteValidated follows an online tap on the favourite toggle; onClickViewFavourited
     * follows a tap on the saved banner.
     */
    public interface OnFavouriteButtonListener{
        void onFavouriteValidated(View view);
        void onClickViewFavourited(View view);
    }
}
