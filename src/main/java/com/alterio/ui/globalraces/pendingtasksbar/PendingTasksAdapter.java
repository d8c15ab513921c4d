/*
 * Renders a list of PendingTaskGlobalRace rows, using row 0 as a collapsible summary line and
 * styling every row by its type string. getView inflates the row layout only when no recycled view
 * is offered, caching the child views in a PendingTaskHolder stored as the view's tag. Only row 0
 * shows the expand arrow and, when its badge value is nonzero, a count from getListCountTasks of
 * rows typed neither header nor info. Every other row hides both and lets its title wrap.
 */
package com.alterio.ui.globalraces.pendingtasksbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.PendingTaskGlobalRace;

import java.util.List;

public class PendingTasksAdapter extends ArrayAdapter {
    /**
     * The same list handed to the ArrayAdapter superclass; getView and getListCountTasks read
     * items from it by position.
     */
    private List<PendingTaskGlobalRace> mList;
    private Context mContext;
    /**
     * Layout id inflated for each new row; it must contain the title, layout_container_data,
     * badge_messages and image_arrow_expanded views.
     */
    private int mResource;

    public PendingTasksAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<PendingTaskGlobalRace> objects) {
        super(context, resource, objects);
        mList = objects;
        mContext = context;
        mResource = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The Context from the constructor is cast to Activity to reach its inflater, so the
        // adapter must be built with an Activity context.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        final PendingTaskGlobalRace data = mList.get(position);

        PendingTaskHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(mResource, parent, false);
            viewHolder = new PendingTaskHolder();
            viewHolder.textTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.layoutContainer = (RelativeLayout) convertView.findViewById(R.id.layout_container_data);
            viewHolder.textBadge = (TextView) convertView.findViewById(R.id.badge_messages);
            viewHolder.imageArrow = (ImageView) convertView.findViewById(R.id.image_arrow_expanded);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PendingTaskHolder) convertView.getTag();
        }

        viewHolder.imageArrow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_dusty));
        // Row 0 is the summary line: its title stays on one line and its arrow reflects the row's
        // expanded flag.
        if (position == 0) {
            viewHolder.textTitle.setSingleLine(true);
            viewHolder.imageArrow.setVisibility(View.VISIBLE);
            if (mList != null && mList.size() > 0) {
                // Down arrow when expanded, up arrow when collapsed.
                if (data.isExpanded()) {
                    viewHolder.imageArrow.setImageResource(R.mipmap.ic_arrow_black_down);
                } else {
                    viewHolder.imageArrow.setImageResource(R.mipmap.ic_arrow_black_up);
                }

                // The badge shows only when row 0's badge value is nonzero and at least one task
                // row exists, and its text is the task count rather than the badge value; for
                // types [header, warning, info, warning] it reads 2.
                if (data.getBadge() == 0) {
                    viewHolder.textBadge.setVisibility(View.GONE);
                } else {
                    if (getListCountTasks() == 0) {
                        viewHolder.textBadge.setVisibility(View.GONE);
                    } else {
                        viewHolder.textBadge.setVisibility(View.VISIBLE);
                        viewHolder.textBadge.setText(getListCountTasks() + "");
                    }
                }

            } else {
                viewHolder.textBadge.setVisibility(View.GONE);
                viewHolder.imageArrow.setVisibility(View.GONE);
            }

        } else {
            // Later rows reset single-line mode, arrow and badge because a recycled view may
            // previously have shown row 0.
            viewHolder.textTitle.setSingleLine(false);
            viewHolder.imageArrow.setVisibility(View.GONE);
            viewHolder.textBadge.setVisibility(View.GONE);
        }

        // The name is parsed as HTML, so markup in it is rendered as styled text.
        viewHolder.textTitle.setText(Html.fromHtml(data.getName()));
        // The type sets size, weight and background: header is 20sp normal on grey, warning 16sp
        // bold on pink, info 16sp normal on grey.
        switch (data.getType()) {
            case "header":
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                viewHolder.textTitle.setTypeface(null, Typeface.NORMAL);
                viewHolder.layoutContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_dusty));
                break;
            case "warning":
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                viewHolder.textTitle.setTypeface(null, Typeface.BOLD);
                viewHolder.layoutContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_tasks_global_race));
                break;
            case "info":
                viewHolder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                viewHolder.textTitle.setTypeface(null, Typeface.NORMAL);
                viewHolder.layoutContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_dusty));
                break;
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so recycled rows skip the lookups.
     */
    static class PendingTaskHolder {
        TextView textTitle;
        TextView textBadge;
        ImageView imageArrow;
        RelativeLayout layoutContainer;

    }

    /**
     * Counts rows whose type is neither header nor info, so warning and any other type count; a
     * null or empty list gives 0.
     */
    private int getListCountTasks() {
        if (mList == null || mList.size() <= 0)
            return 0;

        int countTasks = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).getType().equals("header") && !mList.get(i).getType().equals("info"))
                countTasks++;
        }

        return countTasks;
    }
}
