/*
 * Shows global race suggestions as rows of logo and name, and passes a tapped race to the hosting
 * fragment. The constructor casts the fragment to GroupsAdapterCallback once. Each holder's
 * populate fills its row and installs a click listener. That listener first records the race as a
 * search suggestion and then calls onGlobalRaceClicked with the same Group.
 */
package com.alterio.ui.search.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.groups.Group;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class GlobalRacesSuggestionsAdapter extends BaseRecyclerAdapter<GlobalRacesSuggestionsAdapter.RacesSuggestionsHolder, Group> {

    private GroupsAdapterCallback mAdapterCallback;

    @Override
    public RacesSuggestionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflate(parent, R.layout.item_races_suggestions);
        return new RacesSuggestionsHolder(rootView);
    }

    public GlobalRacesSuggestionsAdapter(Fragment activity) {
        try {
            // A fragment that does not implement GroupsAdapterCallback fails here with
            // ClassCastException, so the adapter cannot be built with a wrong host. A null
            // fragment passes the cast and leaves the callback null.
            mAdapterCallback = (GroupsAdapterCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement .");
        }
    }

    public class RacesSuggestionsHolder extends BaseViewHolder<Group> {

        @BindView(R.id.imageViewItem)
        CircleImageView mImageViewPhoto;
        @BindView(R.id.textview_name_item)
        TextView mTextViewName;
        @BindView(R.id.linearLayout_race_item)
        LinearLayout layoutItemRace;

        public RacesSuggestionsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final Group item, int position) {
            ImageManager.loadImage(item.logo, mImageViewPhoto, R.drawable.image_default);
            mTextViewName.setText(item.name);
            layoutItemRace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The save runs before the callback on every tap on the row.
                    SearchSuggestion.saveSearchSuggestionRace(item);
                    mAdapterCallback.onGlobalRaceClicked(item);
                }
            });
        }
    }

    public interface GroupsAdapterCallback {
        void onGlobalRaceClicked(Group group);
    }
}
