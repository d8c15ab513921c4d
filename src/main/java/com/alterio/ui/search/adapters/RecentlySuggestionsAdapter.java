/*
 * Shows recent search suggestions, which may be users, groups or races, as a horizontal strip of
 * photo and name. A click on a row rebuilds a model object of the matching kind from the stored
 * suggestion, saves it as a suggestion and logs a visit_recent_search event. Users and races then
 * go to the hosting fragment through VirtualRaceClicked, while groups open directly in
 * DetailGroupActivity. The fragment is cast to that interface once at construction.
 */
package com.alterio.ui.search.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.User;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.groups.DetailGroupActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class RecentlySuggestionsAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, SearchSuggestion> {

    private VirtualRaceClicked mAdapterCallback;

    /**
     * Every viewType gets the same layout and holder, so suggestion kinds differ only in click
     * handling.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflate(parent, R.layout.item_suggestion_horizontal);
        return new SuggestionsRaceHolder(rootView);
    }

    public RecentlySuggestionsAdapter(Fragment fragment) {
        try {
            // A fragment not implementing VirtualRaceClicked throws ClassCastException here. A
            // null fragment leaves the callback null, which the click handler checks.
            mAdapterCallback = (VirtualRaceClicked) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement .");
        }
    }

    public interface VirtualRaceClicked {
        void VirtualRaceClicked(Group currentRace);

        void onUserClicked(User currentUser);
    }

    class SuggestionsRaceHolder extends BaseViewHolder<SearchSuggestion> {

        @BindView(R.id.imageViewItem)
        CircleImageView mImageViewPhoto;
        @BindView(R.id.textview_name_item)
        TextView mTextViewName;
        @BindView(R.id.layout_item_horizontal)
        LinearLayout layoutItemHorizontal;

        SuggestionsRaceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final SearchSuggestion item, final int position) {
            final Context context = mImageViewPhoto.getContext();
            ImageManager.loadImage(item.getPhoto(), mImageViewPhoto, R.drawable.profile_default);
            mTextViewName.setText(item.getName());

            layoutItemHorizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getType must be non-null, since a switch on a null String throws
                    // NullPointerException. Any value other than user, group or race makes the tap
                    // do nothing.
                    switch (item.getType()) {
                        case "user":
                            // Only name, photo thumb and id are set; every other field keeps
                            // whatever a new User holds.
                            User user = new User();
                            user.setName(item.getName());
                            user.setPhotoThumb(item.getPhoto());
                            user.setId(item.getIdSuggestion());

                            GATracker.trackEvent(layoutItemHorizontal.getContext(), "visit_other_alterio_profile_search", new HashMap<>());
                            SearchSuggestion.saveSearchSuggestionUser(user);
                            GATracker.trackEvent(context, "visit_recent_search", "user");
                            // Both tracking events and the save run even when no callback is set.
                            if (mAdapterCallback != null)
                                mAdapterCallback.onUserClicked(user);
                            break;
                        case "group":
                            // The suggestion id becomes idGroup here, whereas for races it becomes
                            // groupCode.
                            Group group = new Group();
                            group.idGroup = item.getIdSuggestion();
                            group.name = item.getName();
                            group.logo = item.getPhoto();
                            SearchSuggestion.saveSearchSuggestionGroup(group);
                            Intent intent = new Intent(view.getContext(), DetailGroupActivity.class);
                            // The flag is sent together with a Group that carries only id, name
                            // and logo.
                            intent.putExtra(DetailGroupActivity.ARGS_FROM_RECENTLY_SUGGESTION, true);
                            intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                            GATracker.trackEvent(context, "visit_recent_search", "group");
                            view.getContext().startActivity(intent);
                            break;
                        case "race":
                            Group group_global = new Group();
                            group_global.groupCode = item.getIdSuggestion();
                            group_global.clientCode = item.getClient_clode_race();
                            group_global.name = item.getName();
                            group_global.logo = item.getPhoto();
                            SearchSuggestion.saveSearchSuggestionRace(group_global);

                            // For races, both the tracking event and the callback are skipped when
                            // no callback is set, but the suggestion is already saved.
                            if (mAdapterCallback != null) {
                                GATracker.trackEvent(context, "visit_recent_search", "global race");
                                mAdapterCallback.VirtualRaceClicked(group_global);
                            }
                            break;
                    }
                }
            });

        }
    }

}
