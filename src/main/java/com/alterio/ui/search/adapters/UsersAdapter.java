/*
 * Shows users as rows of a list, each with a photo, a name, a suggestion line and a follow button.
 * The adapter inflates one row layout per holder, and populate fills each row with a User and its
 * position and wires its clicks. Row taps and follow taps go to a UsersAdapterListenerFollow cast
 * from the host activity or fragment. Without one, a row tap opens the profile screen and a follow
 * tap does nothing. The flags set at construction decide whether a row tap is saved as a search
 * suggestion and tracked, or ignored.
 */
package com.alterio.ui.search.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.User;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.ButtonFollow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class UsersAdapter extends BaseRecyclerAdapter<UsersAdapter.UserSuggestionsHolder, User> {

    /**
     * Receives row and follow clicks. It is null only with the no-argument constructor, in which
     * case row taps fall back to launching ProfileActivity directly.
     */
    private UsersAdapterListenerFollow mAdapterCallback;
    /**
     * When true, a row tap saves the user as a search suggestion and sends the search visit events
     * before navigating.
     */
    private boolean mSaveInSuggestions = false;
    /**
     * When true, row taps do nothing at all. Follow clicks still reach the callback because they
     * are wired separately.
     */
    private boolean mDisableClick      = false;

    public UsersAdapter() {}

    /**
     * The cast happens up front, so a host that does not implement the listener fails at
     * construction instead of at the first click. The failure is logged to Crashlytics and then
     * rethrown.
     */
    public UsersAdapter(Activity fragment, boolean saveInSugestions) {
        try {
            mAdapterCallback = (UsersAdapterListenerFollow) fragment;
            mSaveInSuggestions = saveInSugestions;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException("activity must implement ." );
        }
    }

    public UsersAdapter(Fragment fragment, boolean saveInSugestions) {
        try {
            mAdapterCallback = (UsersAdapterListenerFollow) fragment;
            mSaveInSuggestions = saveInSugestions;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException("Fragment must implement ." );
        }
    }

    public UsersAdapter(Fragment fragment, boolean saveInSugestions, boolean disableClick) {
        try {
            mAdapterCallback = (UsersAdapterListenerFollow) fragment;
            mSaveInSuggestions = saveInSugestions;
            mDisableClick = disableClick;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException("Fragment must implement ." );
        }
    }

    @Override
    public UserSuggestionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflate(parent, R.layout.item_runators_suggestions);

        return new UserSuggestionsHolder(view);
    }

    public class UserSuggestionsHolder extends BaseViewHolder<User> implements ButtonFollow.OnFollowClickListener {

        @BindView(R.id.relativelayout_item_user_runators)
        RelativeLayout mRelativeLayoutItem;

        @BindView(R.id.imageview_user_photo)
        CircleImageView mImageViewPhoto;

        @BindView(R.id.user_name)
        TextView mTextViewName;

        @BindView(R.id.suggestion)
        TextView mTextViewSuggestion;

        @BindView(R.id.follow)
        ButtonFollow mButtonFollow;

        /**
         * Position from the most recent populate call. It is reported with follow clicks because
         * onFollowClick only receives the user.
         */
        private int mPosition;
        private Context context;

        public UserSuggestionsHolder(View view) {
            super(view);
        }

        @Override
        public void populate(final User item, final int position) {

            // A null item leaves the recycled row showing whatever it was last bound to.
            if (item == null) return ;

            context = mImageViewPhoto.getContext();

            mPosition = position;

            mTextViewName.setText(item.getName());

            // Shows the suggestion text when it is present and non-empty. Otherwise it falls back
            // to the handle prefixed with an at sign, so handle "ana" shows "@ana".
            if(item.getSuggestion() != null && !item.getSuggestion().isEmpty()){
                mTextViewSuggestion.setText(item.getSuggestion());
            }else {
                mTextViewSuggestion.setText("@" + item.getHandle());
            }

            // The holder itself listens, so each follow click can be paired with this row's stored
            // position.
            mButtonFollow.setClickListener(this);
            mButtonFollow.setUser(item);

            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so the captured item and position always match the current data.
            mRelativeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDisableClick) return;

                    if(mSaveInSuggestions){
                        // Saving and tracking happen before navigation, so they are recorded
                        // whether the callback or the fallback intent handles the tap.
                        SearchSuggestion.saveSearchSuggestionUser(item);

                        GATracker.trackEvent(mRelativeLayoutItem.getContext(), "visit_other_alterio_profile_search", new HashMap<>());
                        GATracker.trackEvent(context, "search_visit", new HashMap<>());
                        MPTracker.trackEvent(context, "search_visit");
                    }

                    if (mAdapterCallback != null) {
                        mAdapterCallback.onClickUser(item, position);
                    } else {
                        Intent intent = new Intent(view.getContext(), ProfileActivity.class);
                        intent.putExtra(ProfileActivity.ARGS_USER_ID, item.getIdUser());
                        view.getContext().startActivity(intent);
                    }
                }
            });

            loadImage(item.getPhotoThumb());
        }

        private void loadImage(String urlPhoto){
            ImageManager.loadImage(urlPhoto, mImageViewPhoto, R.drawable.profile_default);
        }

        @Override
        public void onFollowClick(User user) {
            // Follow clicks are dropped when no callback was given.
            if (mAdapterCallback != null) {
                mAdapterCallback.onFollowUserListener(user, mPosition);
            }
        }
    }

    /**
     * Implemented by the host activity or fragment. Both methods receive the user and the adapter
     * position of its row.
     */
    public interface UsersAdapterListenerFollow {

        void onFollowUserListener(User user, int position);

        void onClickUser(User user, int position);
    }
}
