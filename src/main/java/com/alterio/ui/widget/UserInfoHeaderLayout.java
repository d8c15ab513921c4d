/*
 * Shows the header row of a feed card: the user's photo, name, place and date, premium and
 * influencer badges, and an options popup. init inflates the compound layout into this view and
 * binds its fields, and the setters then fill them. setButtonOptionsFeed stores the card position
 * and installs a tap handler that builds a popup whose items depend on the feed type and on
 * isUserLogged. A pick in that popup goes through onMenuItemClick to the OnUserInfoHeaderLayout
 * callback, together with the stored position. Tapping the photo or the header info area opens the
 * profile screen for the stored user id.
 */
package com.alterio.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.timeline.FeedAdapter;

import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoHeaderLayout extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.imageview_photo)
    CircleImageView mImageViewUserPhoto;
    @BindView(R.id.textview_card_name)
    TextView mTextViewUserName;
    @BindView(R.id.textview_card_place)
    TextView mTextViewUserPlace;
    @BindView(R.id.textview_date)
    TextView mTextViewDate;
    @BindView(R.id.image_options)
    ImageView mOptionsFeed;
    @BindView(R.id.logo_excellence)
    ImageView mLogoExcellence;
    @BindView(R.id.logo_influencer)
    ImageView mLogoInfluencer;
    @BindView(R.id.layout_vertical_clickable)
    LinearLayout mLinearLayoutClick;
    /**
     * Id of the user shown; when it is null or empty, taps on the photo or header do nothing.
     */
    private String mUserId;
    /**
     * Card position passed to the callback; only setButtonOptionsFeed sets it, so it stays 0 until
     * that is called.
     */
    private int position;
    /**
     * Receives report, edit and delete picks; while it is null those picks are still consumed but
     * have no effect.
     */
    private OnUserInfoHeaderLayout mCallback;
    /**
     * Which feed hosts this header; only RUNSFEED and FEEDS_SUGGESTIONS raise the "visit_profile"
     * interaction count.
     */
    private FeedAdapter.TypeFragmentFeed mTypeFragmentFeed;

    public UserInfoHeaderLayout(Context context) {
        this(context, null);
    }

    public UserInfoHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserInfoHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * Inflating with this as root attaches the layout's children to this view, so binding against
     * the returned view finds them. It must run before any setter, because every setter
     * dereferences a bound field.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_compound_card_user_info_header, this);
        ButterKnife.bind(this, view);
    }

    public void setTypeFeed(FeedAdapter.TypeFragmentFeed typeFragmentFeed){
        mTypeFragmentFeed = typeFragmentFeed;
    }

    /**
     * Copies the id, short name, thumbnail and both badge flags from user, which must be non-null.
     * Place and date are not touched here and need their own setters.
     */
    public void setUser(User user) {
        setUserId(user.getIdUser());
        setUserName(user.getSortName());
        setUserPhoto(user.getPhotoThumb());
        setIconExcellenceUser(user.isPremium());
        setIconInfluencer(user.isInfluencer());
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserName(String name) {
        mTextViewUserName.setText(name);
    }

    public void setUserPlace(String place){
        mTextViewUserPlace.setText(place);
    }

    public void setIconExcellenceUser(boolean isPremium) {
        mLogoExcellence.setVisibility(isPremium ? VISIBLE : GONE);
    }

    public void setIconInfluencer(boolean isInfluencer) {
        mLogoInfluencer.setVisibility(isInfluencer ? VISIBLE : GONE);
    }

    public void setDate(String date) {
        mTextViewDate.setText(date);
    }

    public void setUserPhoto(String photo) {
        ImageManager.loadImagePlaceHolderProfileFeed(photo, mImageViewUserPhoto);
    }

    public void setListenerButtonOptionsFeed(OnUserInfoHeaderLayout callback){
        mCallback = callback;
    }

    /**
     * Shows the options icon, but the tap listener goes on the clickable layout, not on the icon.
     * Each call replaces the earlier listener and overwrites position, so a reused card must call
     * it again with its new position. isUserLogged and typeFeed are captured as they are at call
     * time.
     */
    public void setButtonOptionsFeed(final boolean isUserLogged, final String typeFeed, int position){
        this.position = position;
        mOptionsFeed.setVisibility(VISIBLE);
        mLinearLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built for every tap, anchored to the tapped view, with this
                // header as its item listener so picks reach onMenuItemClick.
                PopupMenu popup = new PopupMenu(getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                popup.setOnMenuItemClickListener(UserInfoHeaderLayout.this);
                inflater.inflate(R.menu.menu_options_feeds, popup.getMenu());

                // For example, "Run" with isUserLogged true shows edit and delete and hides
                // report; with false it shows only report. The badge, group, duel and photo-update
                // types never offer edit and relabel delete as hide. Any other type keeps the menu
                // as it was inflated.
                switch (typeFeed){
                    case "Run": case "UserStatusUpdate":
                        if(isUserLogged){
                            popup.getMenu().findItem(R.id.feed_report).setVisible(false);
                            popup.getMenu().findItem(R.id.feed_edit).setVisible(true);
                            popup.getMenu().findItem(R.id.feed_delete).setVisible(true);
                        }else{
                            popup.getMenu().findItem(R.id.feed_report).setVisible(true);
                            popup.getMenu().findItem(R.id.feed_edit).setVisible(false);
                            popup.getMenu().findItem(R.id.feed_delete).setVisible(false);
                        }
                    break;
                    case "UserBadgeClaim": case "GroupJoin":
                    case "DuelActive": case "DuelResolve":
                    case "UserPhotoUpdate":
                        // The relabelled item keeps the feed_delete id, so picking "hide" still
                        // calls onDelete.
                        popup.getMenu().findItem(R.id.feed_delete).setTitle(getResources().getString(R.string.hide_title));
                        if(isUserLogged){
                            popup.getMenu().findItem(R.id.feed_report).setVisible(false);
                            popup.getMenu().findItem(R.id.feed_edit).setVisible(false);
                            popup.getMenu().findItem(R.id.feed_delete).setVisible(true);
                        }else{
                            popup.getMenu().findItem(R.id.feed_report).setVisible(true);
                            popup.getMenu().findItem(R.id.feed_edit).setVisible(false);
                            popup.getMenu().findItem(R.id.feed_delete).setVisible(false);
                        }
                    break;
                }

                popup.show();
            }
        });
    }

    public void hidePhoto() {
        mImageViewUserPhoto.setVisibility(GONE);
    }

    /**
     * Bound both to the photo and to the header info area, so either tap opens the same profile.
     */
    @OnClick({R.id.imageview_photo, R.id.layout_header_info})
    void onPhotoUserClicked(View view) {

        if (TextUtils.isEmpty(mUserId)) return;

        // This call comes before the network check, so the view is blocked even when the tap goes
        // no further.
        ViewHelper.blockViewShortTime(view);

        if(!ViewHelper.checkNetworkValidAndShowAlert(view)){
            return;
        }

        Context context = view.getContext();
        // The null check covers headers where setTypeFeed was never called; only visits from the
        // runsfeed and suggestions feeds are counted.
        if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(FeedAdapter.TypeFragmentFeed.RUNSFEED) ||
                mTypeFragmentFeed.equals(FeedAdapter.TypeFragmentFeed.FEEDS_SUGGESTIONS))){
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_profile");
        }
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, mUserId);
        // The tracking event is sent with an empty property map just before the profile screen
        // starts.
        GATracker.trackEvent(getContext(), "visit_other_alterio_profile_rf", new HashMap<>());
        context.startActivity(intent);
    }


    /**
     * Returns true for the three known items even when no callback is set, so the popup treats
     * them as handled; any other id returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch(menuItem.getItemId()){
            case R.id.feed_delete:
                if(mCallback != null) mCallback.onDelete(position);
                return true;
            case R.id.feed_edit:
                if(mCallback != null) mCallback.onEdit(position);
                return true;
            case R.id.feed_report:
                if(mCallback != null) mCallback.onReport(position);
                return true;
        }

        return false;
    }

    /**
     * Implemented by the owner of the card; every method receives the position last given to
     * setButtonOptionsFeed.
     */
    public interface OnUserInfoHeaderLayout{
        void onReport(int position);
        void onEdit(int position);
        void onDelete(int position);
    }
}
