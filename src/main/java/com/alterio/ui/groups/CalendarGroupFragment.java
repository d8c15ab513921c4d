/*
 * Shows a group's events on a month calendar and lists the events of one chosen day below it, and
 * lets permitted users add events. The group comes in as a parcelable argument. onViewCreated
 * marks every event date on the calendar, fills the list with today's events and wires day taps
 * and month scrolls. Adding an event opens a dialog and posts the event to the server; on success
 * the stored group is replaced by the server's copy, then the calendar markers and the day list
 * are rebuilt. Returning from the detail screen with RESULT_OK rebuilds them the same way from the
 * returned event list.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.GroupEvent;
import com.alterio.models.groups.ItemGroupEvent;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AddEventDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.YearMonth;

/**
 * Fragment to show the calendar view and events of the group
 */
public class CalendarGroupFragment extends BaseFragment implements EventGroupAdapter.OnEventInterface {

    public static final String TAG = "CalendarGroupFragment";
    /**
     * newInstance stores the group under this key and onViewCreated reads it back, so both must
     * use this same constant.
     */
    public static final String ARG_GROUP = InfoGroupFragment.class.getCanonicalName() + "#ARG_GROUP";
    /**
     * Compared with the group's eventCreationAllowedTo. Any other value hides the add button and
     * makes a click show the admin-only snackbar.
     */
    private static final String CREATE_EVENTS_EVERYBODY = "everybody";
    private static final String CREATE_EVENTS_ADMIN = "admin";

    @BindView(R.id.scrollview_group_chat) ScrollView mScrollView;
    @BindView(R.id.textview_empty) TextView mTextViewEmtpy;
    @BindView(R.id.recyclerview_events) EmptyRecyclerView mRecyclerViewEvents;
    @BindView(R.id.nameMonth) TextView mNameMonth;
    @BindView(R.id.calendarView) CompactCalendarView mCalendar;
    @BindView(R.id.imageview_add_event) ImageView mImageViewAddEvent;
    @BindView(R.id.layout_root_calendar_group) RelativeLayout mLayoutRootScroll;

    /**
     * Lets onActivityResult tell the detail screen's result apart from other results.
     */
    private static final int REQUEST_EDIT_EVENT = 6194;
    private Group mGroup;
    private ArrayList<GroupEvent> mListEvents;
    /**
     * Stays null until the user taps a day. The date getters treat null as the current date, so
     * refreshes before any tap filter on today.
     */
    private Date mDateDayCalendarSelected;
    private EventGroupAdapter mEventsGroupAdapter;
    /**
     * Set by setEventsDay and read by the adapter observer, so each refresh decides where the
     * inserted rows scroll to.
     */
    private boolean mScrollToEvents;

    public static CalendarGroupFragment newInstance(Group group) {
        CalendarGroupFragment calendarGroupFragment = new CalendarGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        calendarGroupFragment.setArguments(args);
        return calendarGroupFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a group: every later step dereferences mGroup.
        mGroup = getArguments().getParcelable(ARG_GROUP);
        mListEvents = new ArrayList<>();
        SwipeRefreshLayout mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_calendar_group);
        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        // The refresh layout is only styled and disabled, so pull-to-refresh never fires here.
        mRefreshLayout.setEnabled(false);

        // The admin flag is computed once, when the adapter is created, from the group passed in
        // the arguments.
        mEventsGroupAdapter = new EventGroupAdapter(this,isAdmin());
        mRecyclerViewEvents.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewEvents.setAdapter(mEventsGroupAdapter);
        mRecyclerViewEvents.setNestedScrollingEnabled(Boolean.FALSE);
        mImageViewAddEvent.setOnClickListener(mOnAddEventClickListener);
        // Registered before the first setEventsDay, so the initial fill already scrolls through
        // the observer.
        mEventsGroupAdapter.registerAdapterDataObserver(observer);

        // Control permission for create event
        if (mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_EVERYBODY)
                || (mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_ADMIN) && isAdmin())) {
            mImageViewAddEvent.setVisibility(View.VISIBLE);
        } else {
            mImageViewAddEvent.setVisibility(View.GONE);
        }

        mCalendar.setShouldDrawDaysHeader(true); // days of week drawn in the header
        mCalendar.setUseThreeLetterAbbreviation(true); // display only the first 3 letters of days
        mCalendar.shouldDrawIndicatorsBelowSelectedDays(true);
        mCalendar.shouldSelectFirstDayOfMonthOnScroll(false);
        mCalendar.shouldScrollMonth(true); // set false to make the user not able to change months just by swiping
        mCalendar.displayOtherMonthDays(false);

        // Markers are drawn before the list is filled. Passing false keeps the first display
        // scrolled to the top rather than to the events.
        addEventsGroupToCalendar();
        setEventsDay(getToday(), false);

        // getMonth yields Calendar's 0-based month index, which is what DateHelper.getMonthName
        // receives here and in onMonthScroll.
        mNameMonth.setText(DateHelper.getMonthName(getMonth(new Date())) + " " + getYear(new Date()));
        mCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The tapped day is remembered so that the add dialog starts on it and later
                // refreshes re-filter the same day.
                mDateDayCalendarSelected = dateClicked;
                setEventsDay(dateClicked, true);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                mNameMonth.setText(DateHelper.getMonthName(getMonth(firstDayOfNewMonth)) + " " + getYear(firstDayOfNewMonth));

            }
        });
    }

    @OnClick(R.id.arrow_left_calendar)
    void onArrowRightCalendarClicked(View arrow) {
        // Bound to arrow_left_calendar; moves the calendar back one month.
        mCalendar.showPreviousMonth();
    }

    @OnClick(R.id.arrow_right_calendar)
    void onArrowLeftCalendarClicked(View arrow) {
        // Bound to arrow_right_calendar; moves the calendar forward one month.
        mCalendar.showNextMonth();
    }

    private void addEventsGroupToCalendar() {
        // All markers are cleared first, so calling this again after an add or an edit does not
        // duplicate them. Each event then gets one pink marker at its parsed time in milliseconds.
        mCalendar.removeAllEvents();
        if (mGroup.groupEvents != null) {
            for (int i = 0; i < mGroup.groupEvents.size(); i++) {
                Event event = new Event(ContextCompat.getColor(getContext(), R.color.pink_cherry), DateHelper.parseDate(mGroup.groupEvents.get(i).date).getTime());
                mCalendar.addEvent(event, false);
            }
        }
    }

    /**
     * An event matches when its parsed date has the same year, month and day-of-month as the
     * selected date in the default time zone. The time of day is ignored, so an evening event and
     * a morning event on the same day are both listed.
     */
    private void setEventsDay(Date dataSelected, boolean scrollToEvents) {
        mScrollToEvents = scrollToEvents;
        mListEvents.clear();
        if (mGroup.groupEvents != null && mGroup.groupEvents.size() > 0) {
            for (int i = 0; i < mGroup.groupEvents.size(); i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateHelper.parseDate(mGroup.groupEvents.get(i).date));
                if (getYear(calendar) == getYear(dataSelected) && getMonth(calendar) == getMonth(dataSelected) && getDay(calendar) == getDay(dataSelected)) {
                    mListEvents.add(mGroup.groupEvents.get(i));
                }
            }
            // The adapter is emptied and refilled even when nothing matches, so a day without
            // events shows an empty list.
            mEventsGroupAdapter.removeAllItems();
            mEventsGroupAdapter.addData(mListEvents);
        } else if (mEventsGroupAdapter != null) {
            mEventsGroupAdapter.removeAllItems();
        }
    }

    /**
     * Only insertions are handled. Each refill that adds rows scrolls the page, either to the top
     * or to just below the calendar.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            super.onItemRangeInserted(positionStart, itemCount);
            if (!mScrollToEvents) {
                scrollFullTop();
            } else {
                scrollToFirstEvent();
            }
        }
    };

    private void scrollFullTop() {
        // Posting defers the scroll until after layout, so getTop and getBottom reflect the new
        // list height.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, mLayoutRootScroll.getTop());
            }
        });
    }

    private void scrollToFirstEvent() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scrolling to the calendar's bottom edge brings the event list to the top of the
                // view.
                mScrollView.smoothScrollTo(0, mCalendar.getBottom());
            }
        });
    }

    /**
     * Add event action
     */
    View.OnClickListener mOnAddEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tracked on every click, including clicks that are then refused.
            GATracker.trackEvent(getContext(), "create_group_event ", new HashMap<>());
            if (mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_EVERYBODY) ||
                    (mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_ADMIN) && isAdmin()))
                addEventDialogFragment();
            else {
                Snackbar.make(getView(), getString(R.string.only_admin_create_events), Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Show dialog to add event in the group
     */
    private void addEventDialogFragment() {
        // Passes the tapped day, which is still null if no day has been tapped yet.
        AddEventDialogFragment addEventDialogFragment = AddEventDialogFragment.newInstance(mDateDayCalendarSelected);
        addEventDialogFragment.setListener(new AddEventDialogFragment.OnAddEventListener() {
            @Override
            public void onAccept(String title, String desc, String date, String time, String place, String recurrenceType, String recurrenceEnd) {
                // Built with an empty id and the logged-in user as owner. The constructor's
                // argument order puts place before time.
                GroupEvent groupEvent = new GroupEvent("", title, desc, date, place, time, User.getUserLogged());
                addEvent(groupEvent, recurrenceType, recurrenceEnd);
            }

            @Override
            public void onCancel() {

            }
        });
        addEventDialogFragment.show(getChildFragmentManager(), AddEventDialogFragment.TAG);
    }

    /**
     * Add new event to the group
     * @param event added
     * @param recurrenceType Event type recurrence
     * @param recurrenceEnd Date end of event recurrence
     */

    private void addEvent(final GroupEvent event, final String recurrenceType, String recurrenceEnd) {
        // Without a network an alert is shown and nothing is sent, so no progress dialog is left
        // open.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        // This progress dialog is dismissed in both the success callback and the error callback,
        // but only while the fragment is still added.
        showDialog(getString(R.string.adding_event), false);

        GroupsApiServer.addEventGroup(mGroup.idGroup, event, recurrenceType, recurrenceEnd, new Response.Listener<ItemGroupEvent>() {
            @Override
            public void onResponse(ItemGroupEvent response) {
                GATracker.trackEvent(getContext(), "create_group_event_completed", new HashMap<>());
                // The response can arrive after the fragment is detached; views and resources must
                // not be touched then.
                if (!isAdded())
                    return;
                sendAnalytics(recurrenceType);
                // The whole group is replaced by the server's copy, and the markers and the day
                // list are rebuilt from it.
                mGroup = response.mGroup;
                addEventsGroupToCalendar();
                setEventsDay(mDateDayCalendarSelected, false);
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged and reported before the isAdded check, so they are recorded
                // even when the fragment is gone.
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "adding event groups", error);
                NetworkHelper.showAppDev(TAG, error);
                if (!isAdded())
                    return;
                dismissDialog();
                WarningDialogFragment.newInstance(getString(R.string.error_unknown)).show(getChildFragmentManager(), WarningDialogFragment.TAG);
            }
        }, TAG);
    }

    private void sendAnalytics(String recurrenceType) {

        // Null, empty or "never" sends nothing. The switch matches only the exact uppercase
        // values, so a value such as "Weekly" is silently skipped.
        if (recurrenceType != null && !recurrenceType.isEmpty() && !recurrenceType.equals("never")) {
            switch (recurrenceType) {
                case "DAILY":
                    GATracker.trackEvent(getContext(), "repetitive_event", "repetitive_event_daily");
                    break;
                case "MONTHLY":
                    GATracker.trackEvent(getContext(), "repetitive_event", "repetitive_event_monthly");
                    break;
                case "WEEKLY":
                    GATracker.trackEvent(getContext(), "repetitive_event", "repetitive_event_weekly");
                    break;
            }
        }
    }

    @Override
    public void onEventClicked(int position, GroupEvent data) {
        if (data != null) {
            Intent intent = new Intent(getContext(), EventGroupDetailsActivity.class);
            intent.putExtra(EventGroupDetailsActivity.ARGS_EVENT_GROUP, data);
            // The detail screen grants edit rights to the group admin or to the event's owner;
            // getOwner must be non-null.
            intent.putExtra(EventGroupDetailsActivity.ARGS_IS_ADMIN, isAdmin() || isAdminByEvent(data.getOwner().getIdUser()));
            intent.putExtra(EventGroupDetailsActivity.ARGS_ID_GROUP, mGroup.idGroup);
            startActivityForResult(intent, REQUEST_EDIT_EVENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_EVENT && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK, data must carry the updated event list. It replaces the group's events
            // wholesale before the calendar and the day list are rebuilt.
            mGroup.groupEvents = data.getParcelableArrayListExtra(EventGroupDetailsActivity.ARGS_EVENTS_GROUP);
            addEventsGroupToCalendar();
            setEventsDay(mDateDayCalendarSelected, false);
        }
    }

    private Date getToday() {
        return new Date();
    }

    private int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the fresh Calendar on the current moment, so today's day-of-month is
        // returned.
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            // Null falls back to the current year, matching the fallback in getDay.
            return YearMonth.now().getYear();
        }
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    private int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            // Joda months run from 1 to 12. Subtracting one matches Calendar's 0-based MONTH, so
            // month 12 becomes 11, Calendar.DECEMBER.
            return YearMonth.now().getMonthOfYear() - 1;
        }
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }

    private int getDay(Calendar date) {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    private int getYear(Calendar date) {
        return date.get(Calendar.YEAR);
    }

    private int getMonth(Calendar date) {
        return date.get(Calendar.MONTH);
    }

    /**
     * Is admin the user
     *
     * @return true when admin
     */
    private boolean isAdmin() {
        // A group with no admin makes everyone a non-admin. UserLogged.getUserLogged() must be
        // non-null.
        return mGroup.admin != null && mGroup.admin.id.equals(UserLogged.getUserLogged().idUser);
    }

    /**
     * Is admin of an event by owner id
     *
     * @param idUserOwner owner id of the event
     * @return true when admin
     */
    private boolean isAdminByEvent(String idUserOwner) {
        // True only when the logged-in user owns the event; a null owner id is false.
        return idUserOwner != null && idUserOwner.equals(UserLogged.getUserLogged().idUser);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_calendar_group;
    }
}
