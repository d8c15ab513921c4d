/*
 * Shows a mixed list of a group's goals and events in one RecyclerView. getItemViewType maps Goal
 * items to the goal row and every other item to the event row, and onCreateViewHolder inflates the
 * matching layout. Each holder's populate fills its views and wires row clicks to the
 * OnEventGoalInterface listener. The isAdmin flag, fixed at construction, decides whose recipient
 * status a goal row shows. Items are held as Object, so any non-Goal item is laid out by a holder
 * that expects a GroupEvent.
 */
package com.alterio.ui.groups.excellence;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.Goal;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.GroupEvent;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;

import java.util.Date;

public class EventGoalGroupExcellenceAdapter
    extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * View type ids; only the fact that they differ matters.
     */
    private static final int TYPE_GOAL = 1;
    private static final int TYPE_EVENT = 2;

    /**
     * When true, goal rows show the status only from the logged-in user's own recipient entry;
     * when false, they show the first recipient's status.
     */
    private boolean isAdmin;

    /**
     * May be null; both click handlers check for null before calling it.
     */
    private OnEventGoalInterface mListener;

    @Override public int getItemViewType(int position) {
        // Any item that is not a Goal, including null, maps to TYPE_EVENT.
        if (getItem(position) instanceof Goal) {
            return TYPE_GOAL;
        } else
            return TYPE_EVENT;
    }

    public EventGoalGroupExcellenceAdapter(OnEventGoalInterface listener, boolean isAdmin) {
        mListener = listener;
        this.isAdmin = isAdmin;
    }

    @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_GOAL) {
            View topView = inflate(parent, R.layout.layout_item_goal_group_excellence);
            return new GoalHolder(topView);
        } else {
            View topView = inflate(parent, R.layout.layout_item_event_group_excellence);
            return new EventHolder(topView);
        }
    }

    public class GoalHolder extends BaseViewHolder<Goal> {

        /**
         * Refreshed from the row on each populate and used by getStatusWithStyle for colors and
         * strings.
         */
        Context mContext;
        @BindView(R.id.textview_description)
        CustomTextView mTextDescription;
        @BindView(R.id.layout_status_goal)
        LinearLayout mLayoutStatusGoal;
        @BindView(R.id.textview_status)
        TextView mTextStatusGoals;
        @BindView(R.id.textview_title_event)
        TextView mTextViewTitle;
        @BindView(R.id.layout_root_event_adapter)
        LinearLayout mLayoutRoot;

        public GoalHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override public void populate(final Goal itemGoal, final int position) {
            // Must be set before getStatusWithStyle runs further down in this method.
            mContext = mLayoutRoot.getContext();
            mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // position is the value captured when the row was bound, so that is what the
                    // listener receives.
                    ViewHelper.blockViewShortTime(v);
                    if (mListener != null) {
                        mListener.onGoalClicked(position, itemGoal);
                    }
                }
            });

            mTextViewTitle.setText(itemGoal.getTitle());

            if (isAdmin) {
                // UserLogged.getUserLogged() is dereferenced directly, so an admin adapter needs a
                // logged-in user.
                final String userId = UserLogged.getUserLogged().getIdUser();

                // An admin who is not a recipient of this goal sees no status row. Setting GONE
                // explicitly matters because a recycled holder may still show VISIBLE from a
                // previous goal.
                if (itemGoal.isAdminRecipientGoal(userId)) {
                    mLayoutStatusGoal.setVisibility(View.VISIBLE);
                    mTextStatusGoals.setText(getStatusWithStyle(itemGoal.getRecipientGoalAdmin(userId).getStatus()));
                } else {
                    mLayoutStatusGoal.setVisibility(View.GONE);
                }
            } else {
                mLayoutStatusGoal.setVisibility(View.VISIBLE);
                // A non-admin row takes the first recipient without a check, so each goal shown
                // here needs at least one.
                mTextStatusGoals.setText(getStatusWithStyle(itemGoal.getFirstRecipientGoal().getStatus()));
            }

            mTextDescription.setText(itemGoal.getDescription());
        }

        /**
         * Maps "complete", "incomplete" and "pending" to a localized label wrapped in a font tag,
         * with the resolved color int inserted in decimal form. Any other status yields an empty
         * Spanned, and a null status makes the string switch throw NullPointerException.
         */
        private Spanned getStatusWithStyle(String status) {

            switch (status) {

                case "complete":
                    return Html.fromHtml(" <font color=\""
                            + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\"> "
                            + mContext.getString(R.string.goal_status_complete) + "</font>");

                case "incomplete":
                    return Html.fromHtml(" <font color=\""
                            + ContextCompat.getColor(mContext, R.color.pink_cherry) + "\"> "
                            + mContext.getString(R.string.goal_status_incomplete) + "</font>");

                case "pending":
                    return Html.fromHtml(" <font color=\""
                            + ContextCompat.getColor(mContext, R.color.gold_excellence) + "\"> "
                            + mContext.getString(R.string.goal_status_pending) + "</font>");

                default:
                    return Html.fromHtml("");
            }
        }
    }

    public class EventHolder extends BaseViewHolder<GroupEvent> {

        @BindView(R.id.layout_type_item)
        LinearLayout mLayoutTypeItem;
        @BindView(R.id.text_type_item)
        CustomTextView mTextTypeItem;
        @BindView(R.id.textview_event)
        TextView mTextViewEvent;
        @BindView(R.id.textview_date)
        TextView mTextViewDateEvent;
        @BindView(R.id.textview_title_event)
        TextView mTextViewTitle;
        @BindView(R.id.textview_link)
        TextView mTextViewLink;
        @BindView(R.id.textview_location)
        TextView mTextViewLocation;
        @BindView(R.id.layout_root_event_adapter)
        LinearLayout mLayoutRoot;

        public EventHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override public void populate(final GroupEvent eventItem, final int position) {

            mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mListener != null) {
                        mListener.onEventClicked(position, eventItem);
                    }
                }
            });

            // Each optional event field follows the same rule: it is shown with its text when
            // non-null and non-empty, otherwise hidden and cleared. Both branches are needed
            // because a recycled holder may still carry the previous event's values.
            if (eventItem.getDescription() != null && !eventItem.getDescription().isEmpty()) {
                mTextViewEvent.setVisibility(View.VISIBLE);
                mTextViewEvent.setText(eventItem.getDescription());
                mTextViewEvent.setFocusable(true);
                // Focus is requested only for rows that have a description.
                mTextViewEvent.requestFocus();
            } else {
                mTextViewEvent.setVisibility(View.GONE);
                mTextViewEvent.setText("");
            }

            if (eventItem.getName() != null && !eventItem.getName().isEmpty()) {
                mTextViewTitle.setVisibility(View.VISIBLE);
                mTextViewTitle.setText(eventItem.getName());
            } else {
                mTextViewTitle.setVisibility(View.GONE);
                mTextViewTitle.setText("");
            }

            if (eventItem.getDate() != null && !eventItem.getDate().isEmpty()) {
                mTextViewDateEvent.setVisibility(View.VISIBLE);
                try {
                    // A date that fails to parse is printed, logged to Crashlytics and hidden
                    // instead of failing the bind. A parsed date is shown as day/month/year with
                    // 24-hour time.
                    Date date = DateHelper.parseDate(eventItem.getDate());
                    mTextViewDateEvent.setText(
                            DateHelper.getStringFromDate(date, "dd/MM/yyyy HH:mm"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    mTextViewDateEvent.setText("");
                    mTextViewDateEvent.setVisibility(View.GONE);
                }
            } else {
                mTextViewDateEvent.setVisibility(View.GONE);
                mTextViewDateEvent.setText("");
            }

            if (eventItem.getLink() != null && !eventItem.getLink().isEmpty()) {
                mTextViewLink.setVisibility(View.VISIBLE);
                mTextViewLink.setText(eventItem.getLink());
                // LinkMovementMethod lets link spans in the text respond to taps.
                mTextViewLink.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mTextViewLink.setVisibility(View.GONE);
                mTextViewLink.setText("");
                mTextViewLink.setOnClickListener(null);
            }

            if (eventItem.getLocation() != null && !eventItem.getLocation().isEmpty()) {
                mTextViewLocation.setVisibility(View.VISIBLE);
                mTextViewLocation.setText(eventItem.getLocation());
            } else {
                mTextViewLocation.setVisibility(View.GONE);
                mTextViewLocation.setText("");
                mTextViewLocation.setOnClickListener(null);
            }
        }
    }

    public interface OnEventGoalInterface {

        void onGoalClicked(int position, Goal itemGoal);

        void onEventClicked(int position, GroupEvent eventItem);
    }
}
