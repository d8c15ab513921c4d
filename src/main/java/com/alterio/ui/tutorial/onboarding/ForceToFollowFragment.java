/*
 * Fetches suggested users to follow and shows them in a two-column grid, or skips the step when
 * there is nothing to show. onViewCreated sets up the grid and calls requestSuggestions, which
 * shows a loading dialog and asks AlterioApiHandler for influencers. The success listener parses
 * the reply into User records and fills the adapter. An empty or failing reply, a network error
 * and the next button all call moveNextPage, which hands control to the host through
 * onFollowCompleted. The host must implement ForceToFollowListener, and the callback is held only
 * between onAttach and onDetach.
 */
package com.alterio.ui.tutorial.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.BaseArrayModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.User;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.ButtonFollow;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

public class ForceToFollowFragment extends BaseFragment {
    private static final String TAG = "ForceToFollowFragment";

    /**
     * The key is the canonical class name plus a suffix, so it cannot clash with keys built the
     * same way by other classes.
     */
    public static final String ARGS_USER = ForceToFollowFragment.class.getCanonicalName() + "#ARGS_USER";

    @BindView(R.id.suggestions_list)
    EmptyRecyclerView suggestionsList;
    ForceToFollowAdapter suggestionsAdapter;

    @BindView(R.id.textview_next)
    CustomTextView mTextViewNext;

    @BindView(R.id.text_button_friends_social_networks)
    TextView mTextViewButtonSocialNetworkFriends;

    /**
     * requestSuggestions replaces this with a new list, so results from an earlier request are not
     * mixed in.
     */
    private ArrayList<ForceToFollowAdapter.TutorialFriendSuggestion> suggestions = new ArrayList<>();

    private ForceToFollowListener mCallback;

    private Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            // The reply can arrive after the fragment has been detached. Returning early avoids
            // touching views or resources that are gone.
            if (!isAdded())
                return;

            try {

                dismissDialog();
                LogUtils.LOGD(TAG, response);

                TypeFactory typeFactory = JacksonMapper.get().getTypeFactory();
                // The parametrized type is BaseArrayModel<User>, so Jackson maps the elements of
                // data to User. Any exception thrown while parsing lands in the catch below.
                BaseArrayModel model = (BaseArrayModel) JacksonMapper.objectOrThrow(response,
                        typeFactory.constructParametrizedType(
                                BaseArrayModel.class, BaseArrayModel.class, User.class));

                // A null model, null data or an empty list all count as no suggestions, and the
                // step is skipped.
                if (model != null && model.data != null && model.data.size() != 0) {

                    // Show at most 20 suggestions
                    int limit = Math.min(20,model.data.size());
                    // For example, 35 users give limit 20 and only the first 20 are shown, while 7
                    // users give limit 7.
                    for (int i = 0; i < limit ; i++) {

                        String reason = ((User)model.data.get(i)).getSuggestion();
                        ForceToFollowAdapter.TutorialFriendSuggestion suggestion =
                                new ForceToFollowAdapter.TutorialFriendSuggestion((User) model.data.get(i),reason);
                        suggestions.add(suggestion);
                    }
                    // All rows are handed to the adapter in one call, after the loop.
                    suggestionsAdapter.setData(suggestions);
                } else {
                    moveNextPage();
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "Error requesting influencers ", e);
                // Any failure while handling the reply moves on, so the user is never left on an
                // empty grid.
                moveNextPage();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are logged before the isAdded check, so they are recorded even after the
            // fragment is detached.
            Crashlytics.logException(error);
            LogUtils.LOGE(TAG, "Error requesting influencers ", error);
            if (!isAdded())
                return;
            dismissDialog();

            moveNextPage();
        }
    };

    /**
     * When called, it only dismisses the loading dialog and does not advance the step.
     */
    ButtonFollow.OnFollowClickListener followListener = new ButtonFollow.OnFollowClickListener() {
        @Override
        public void onFollowClick(User user) {
            dismissDialog();
        }
    };

    /**
     * The next button ends the step whether or not any user was followed.
     */
    View.OnClickListener mForceFollowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveNextPage();
        }
    };


    /**
     * The arguments bundle is empty, and the fragment reads nothing from it.
     */
    public static ForceToFollowFragment newInstance() {
        ForceToFollowFragment fragment = new ForceToFollowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_on_boarding_force_follow;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails immediately at attach, not later when
        // a callback is needed.
        if (context instanceof ForceToFollowListener) {
            mCallback = (ForceToFollowListener) context;
        } else {
            throw new RuntimeException("ForceToFollowListener not implemented in Activity");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Two columns, scrolling vertically, not reversed.
        suggestionsList.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        suggestionsList.setHasFixedSize(false);

        suggestionsAdapter = new ForceToFollowAdapter(followListener);
        suggestionsList.setAdapter(suggestionsAdapter);
        suggestionsList.setHasFixedSize(Boolean.TRUE);

        mTextViewNext.setOnClickListener(mForceFollowListener);

        CustomFontHelper.setCustomFont(mTextViewButtonSocialNetworkFriends, "font/roboto/Roboto-Bold.ttf", getContext());

        // The request runs every time the view is created, so a recreated view fetches the
        // suggestions again.
        requestSuggestions();
    }

    @OnClick(R.id.button_friends_social_networks)
    void onSearchFriendsSocialNetwork(View view) {
        // mCallback is null after onDetach, so a click that arrives late does nothing.
        if (mCallback != null) {
            mCallback.onFindFriendsSocialNetwork();
        }
    }

    private void requestSuggestions() {
        suggestions = new ArrayList<>();

        // If the network check fails, nothing is requested and no callback fires. The grid stays
        // empty until the user taps next or the social-networks button.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this))
            return;

        showDialog(getString(R.string.loading), false);

        AlterioApiHandler.getInstance().requestInfluencers(successListener, errorListener);
    }

    private void moveNextPage() {
        if (mCallback != null) {
            mCallback.onFollowCompleted();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is cleared, moveNextPage becomes a no-op, so a late reply cannot drive a host
        // that is gone.
        mCallback = null;
    }

    public interface ForceToFollowListener {
        void onFollowCompleted();
        void onFindFriendsSocialNetwork();
    }
}
