/*
 * Shows suggested groups as a horizontal strip of logo and name, and opens a group's detail screen
 * when its row is tapped. It takes no listener; the click handler builds the Intent itself from
 * the view's Context. Excellence groups go to DetailGroupExcellenceActivity and all others to
 * DetailGroupActivity. Each Intent carries the group under its screen's EXTRA_GROUP key.
 */
package com.alterio.ui.search.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.Group;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupsSuggestionsHorizontalAdapter extends BaseRecyclerAdapter<GroupsSuggestionsHorizontalAdapter.GroupSuggestionsHolder, Group> {


    @Override
    public GroupSuggestionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflate(parent, R.layout.item_groups_suggestions);
        return new GroupSuggestionsHolder(rootView);
    }

    public class GroupSuggestionsHolder extends BaseViewHolder<Group> {
        @BindView(R.id.imageViewItem)
        CircleImageView mImageViewPhoto;
        @BindView(R.id.textview_name_item)
        TextView mTextViewName;
        @BindView(R.id.linearLayout_group_item)
        LinearLayout layoutItemGroup;

        public GroupSuggestionsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final Group item, int position) {
            // Captured once per bind so the listener can start activities from the row's own
            // Context.
            final Context context = mImageViewPhoto.getContext();
            ImageManager.loadImagePlaceHolderProfileFeed(item.logo, mImageViewPhoto);
            mTextViewName.setText(item.name);

            layoutItemGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Group passed as the extra is looked up again at the holder's current
                    // adapter position at click time. If that lookup gives null, no screen opens.
                    final Group clickedGroup = getItem(getAdapterPosition());
                    if (clickedGroup != null) {
                        // The screen choice reads the Group bound at populate time, while the
                        // extra is clickedGroup.
                        if (item.isExcellence()) {
                            Intent intent = new Intent(context, DetailGroupExcellenceActivity.class);
                            intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, clickedGroup);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DetailGroupActivity.class);
                            intent.putExtra(DetailGroupActivity.EXTRA_GROUP, clickedGroup);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }
    }
}
