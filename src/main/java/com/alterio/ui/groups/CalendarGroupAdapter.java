/*
 * Shows group calendar events in a RecyclerView, one row per GroupEvent with name, description and
 * date, and opens an event's link in an external app when its row is tapped. Rows are inflated
 * from layout_item_group_calendar; the holder binds the text in populate and handles clicks
 * itself.
 */
package com.alterio.ui.groups;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.groups.GroupEvent;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class CalendarGroupAdapter extends BaseRecyclerAdapter<CalendarGroupAdapter.CalendarHolder, GroupEvent> {

    @Override
    public CalendarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.layout_item_group_calendar);
        return new CalendarHolder(view);
    }

    public class CalendarHolder extends BaseViewHolder<GroupEvent> implements View.OnClickListener{
        @BindView(R.id.textview_name)
        TextView mTextViewName;

        @BindView(R.id.textview_description)
        TextView mTextViewDescription;

        @BindView(R.id.textview_date_event)
        TextView mTextViewDateEvent;

        public CalendarHolder(View itemView) {
            super(itemView);
            // The holder itself is the click listener for the whole row, registered once at
            // creation.
            itemView.setOnClickListener(this);
        }

        @Override
        public void populate(GroupEvent data, int pos) {
            mTextViewName.setText(data.name);
            mTextViewDescription.setText(data.description);
            mTextViewDateEvent.setText(data.date);
        }

        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);

            // The item is looked up at click time by adapter position rather than kept from
            // populate, so it matches the row's current position.
            final GroupEvent item = CalendarGroupAdapter.this.getItem(getAdapterPosition());
            // Events with a null or empty link do nothing when tapped.
            if (TextUtils.isEmpty(item.link)) {
                return;
            }
            // ACTION_VIEW lets the system choose an app for the link's scheme, such as a browser
            // for an http link.
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
            // startActivity throws ActivityNotFoundException when no app handles the URI; the tap
            // is then ignored.
            try {
                view.getContext().startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this link.
            }
        }

    }
}
