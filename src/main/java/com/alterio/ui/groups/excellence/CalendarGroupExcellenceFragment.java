/*
 * Shows a group's events and goals as dots on a month calendar and lists the items that fall on
 * the chosen day below it. The group passed in the arguments is refetched from the server when the
 * view is created. Each later change (fetch result, newly added event, event list returned from
 * the details screen) replaces mGroup, then addEventsGroupToCalendar redraws the dots and
 * setEventsDay rebuilds the day's list. setEventsDay sets mScrollToEvents before filling the
 * adapter so the data observer knows where to scroll. Whether the logged user is the group admin
 * decides which goals are shown and whether events may be created.
 */
package com.alterio.ui.groups.excellence;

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
import android.widget.Toast;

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
import com.alterio.models.Goal;
import com.alterio.models.RecipientGoal;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.GroupEvent;
import com.alterio.models.groups.ItemGroupEvent;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AddEventDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.groups.EventGroupDetailsActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.FilterUtil;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.YearMonth;

public class CalendarGroupExcellenceFragment extends BaseFragment implements EventGoalGroupExcellenceAdapter.OnEventGoalInterface {

    public static final String TAG = "CalendarGroupExcellenceFragment";
    /**
     * Values of the group's eventCreationAllowedTo that enable the add button: "everybody" for any
     * member, "admin" only for the group admin.
     */
    private static final String CREATE_EVENTS_EVERYBODY = "everybody";
    private static final String CREATE_EVENTS_ADMIN = "admin";
    /**
     * Request code matched in onActivityResult to pick out results coming back from the event
     * details screen.
     */
    private static final int REQUEST_EDIT_EVENT = 0x1832;
    /**
     * Argument key built from the canonical class name plus a suffix, read back in onViewCreated.
     */
    public static final String ARG_GROUP = CalendarGroupExcellenceFragment.class.getCanonicalName() + "#ARG_GROUP";
    @BindView(R.id.calendarView)
    CompactCalendarView mCalendar;
    @BindView(R.id.recyclerview_events)
    EmptyRecyclerView mRecyclerViewEvents;
    @BindView(R.id.imageview_add_event)
    ImageView mImageViewAddEvent;
    @BindView(R.id.scrollview_group_chat)
    ScrollView mScrollView;
    @BindView(R.id.refresh_layout_calendar_group)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.nameMonth)
    TextView mNameMonth;
    @BindView(R.id.layout_root_calendar_group)
    RelativeLayout mLayoutRootScroll;
    /**
     * Day last tapped on the calendar; it stays null until the first tap, and the date helpers
     * below treat null as today, so a null selection behaves like today.
     */
    private Date mDateDayCalendarSelected;
    private EventGoalGroupExcellenceAdapter mEventsGroupAdapter;
    /**
     * Raw list that mixes GroupEvent and Goal items for the selected day; it is handed to the
     * adapter in one batch.
     */
    private ArrayList mListEvents;
    private Group mGroup;

    /**
     * Written by setEventsDay and read by the observer: true after a day tap, false after a fetch,
     * an added event or an edit.
     */
    private boolean mScrollToEvents;

    /**
     * Runs after rows are inserted into the adapter and picks the scroll target from the flag the
     * last setEventsDay call left behind.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (!mScrollToEvents) {
                scrollFullTop();
            } else {
                scrollToFirstEvent();
            }
        }
    };

    public static CalendarGroupExcellenceFragment newInstance(Group group) {
        CalendarGroupExcellenceFragment fragment = new CalendarGroupExcellenceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_calendar_group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The group must be present in the arguments; isAdmin reads mGroup, so this assignment has
        // to come before the adapter and visibility setup below.
        mGroup = getArguments().getParcelable(ARG_GROUP);

        mListEvents = new ArrayList();
        // The admin flag is passed once here, so later replacements of mGroup do not change what
        // the adapter was told.
        mEventsGroupAdapter = new EventGoalGroupExcellenceAdapter(this, isAdmin());
        mRecyclerViewEvents.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewEvents.setAdapter(mEventsGroupAdapter);
        // Lets the outer ScrollView move the calendar and the event list together instead of the
        // list scrolling on its own.
        mRecyclerViewEvents.setNestedScrollingEnabled(Boolean.FALSE);
        mImageViewAddEvent.setOnClickListener(mOnAddEventClickListener);
        mEventsGroupAdapter.registerAdapterDataObserver(observer);
        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        // The swipe gesture is off; the layout is only used as a loading indicator that
        // requestGroup switches on and off.
        mRefreshLayout.setEnabled(false);


        // The button is hidden unless creation is open to everybody, or limited to the admin and
        // the user is the admin; e.g. "admin" with a non-admin user hides it, and any other value
        // hides it for everyone.
        if (!mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_EVERYBODY) &&
                (!mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_ADMIN) || !isAdmin())) {
            mImageViewAddEvent.setVisibility(View.GONE);
        } else {
            mImageViewAddEvent.setVisibility(View.VISIBLE);
        }

        mCalendar.setShouldDrawDaysHeader(Boolean.TRUE);
        mCalendar.setUseThreeLetterAbbreviation(Boolean.TRUE);
        mCalendar.shouldDrawIndicatorsBelowSelectedDays(Boolean.TRUE);
        mCalendar.shouldSelectFirstDayOfMonthOnScroll(false);
        mCalendar.shouldScrollMonth(true);
        mCalendar.displayOtherMonthDays(false);
        mCalendar.setEventIndicatorStyle(3);

        // The request is asynchronous, so the month label is set right away from the current date
        // while the group loads.
        requestGroup();
        mNameMonth.setText(DateHelper.getMonthName(getMonth(new Date()))
                + " " + getYear(new Date()));

        mCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Kept so the add-event dialog and later refreshes reuse the tapped day; true
                // makes the observer scroll down to the listed items.
                mDateDayCalendarSelected = dateClicked;
                setEventsDay(mDateDayCalendarSelected, true);
            }

            @Override
            public void onMonthScroll(Date monthClicked) {
                // Only the month label changes on a swipe; the list keeps showing the last
                // selected day.
                mNameMonth.setText(DateHelper.getMonthName(getMonth(monthClicked))
                        + " " + getYear(monthClicked));
            }
        });
    }

    private void requestGroup() {
        // Skips the request when the fragment is not attached, since the refresh indicator and
        // callbacks need its views and context.
        if (!isAdded()) return;

        mRefreshLayout.setRefreshing(true);
        GroupsApiServer.getGroupWithParamsExclude(mGroup.idGroup, FilterUtil.getExcludeMapGroupExcellenceCalendar(),
                new Response.Listener<Group>() {
                    @Override
                    public void onResponse(Group newGroup) {
                        // The reply can arrive after the fragment is detached; returning early
                        // keeps the code from touching views or getContext.
                        if (!isAdded()) return;

                        mRefreshLayout.setRefreshing(false);
                        mGroup = newGroup;
                        // Add events to calendar
                        addEventsGroupToCalendar();
                        // Lists today's items after a load; false makes the observer scroll back
                        // to the top.
                        setEventsDay(getToday(), false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logging happens before the isAdded guard, so failures are recorded even
                        // when the fragment is gone.
                        LogUtils.LOGE(TAG, "requesting group calendar", error);
                        NetworkHelper.showAppDev(TAG, error);
                        if (!isAdded()) return;

                        mRefreshLayout.setRefreshing(false);
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
    }

    @OnClick(R.id.arrow_left_calendar)
    void onArrowRightCalendarClicked(View v) {
        // Bound to the left arrow; moves the calendar back one month.
        mCalendar.showPreviousMonth();
    }

    @OnClick(R.id.arrow_right_calendar)
    void onArrowLeftCalendarClicked(View v) {
        // Bound to the right arrow; moves the calendar forward one month.
        mCalendar.showNextMonth();
    }

    private void addEventsGroupToCalendar() {
        // Old dots are removed first, otherwise each refresh would stack new dots on top of those
        // already drawn.
        mCalendar.removeAllEvents();

        for (GroupEvent event : mGroup.getGroupEvents()) {
            // Every group event gets the same grey dot, parsed with DateHelper's default format;
            // goals are coloured by status in addGoalsToCalendar.
            Event ev = new Event(ContextCompat
                    .getColor(getContext(), R.color.grey_ash),
                    DateHelper.parseDate(event.date).getTime());
            mCalendar.addEvent(ev, false);
        }

        addGoalsToCalendar();
    }

    private void addGoalsToCalendar() {
        // Admins see a dot for every participant goal, other users only for their own goals.
        if (isAdmin()) {
            for (Goal goal : mGroup.getParticipantGoals()) {
                String idUserLogged = UserLogged.getUserLogged().getIdUser();
                // Admin contained in recipients
                if (goal.isAdminRecipientGoal(idUserLogged)) {
                    RecipientGoal recipientGoal = goal.getRecipientGoalAdmin(idUserLogged);
                    if (recipientGoal != null) {
                        Event ev = new Event(getColorGoalAccordingStatus(recipientGoal.getStatus()),
                                DateHelper.parseDate(goal.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                        mCalendar.addEvent(ev, false);
                    }
                } else if (goal.getFirstRecipientGoal() != null) {
                    Event ev = new Event(getColorGoalAccordingStatus(""),
                            DateHelper.parseDate(goal.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                    mCalendar.addEvent(ev, false);
                }
            }
        } else {
            for (Goal goal : mGroup.getMyGoals()) {
                // Non-admin goals take the colour of their first recipient's status and are
                // skipped when they have no recipient.
                RecipientGoal recipientGoal = goal.getFirstRecipientGoal();
                if (recipientGoal != null) {
                    Event ev = new Event(getColorGoalAccordingStatus(recipientGoal.getStatus()),
                            DateHelper.parseDate(goal.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                    mCalendar.addEvent(ev, false);
                }
            }
        }
    }

    /**
     * Rebuilds the list for one day by comparing year, month and day of month of each group event
     * and goal with dateClicked; the time of day is ignored, so items at 00:00 and 23:59 on that
     * day both match.
     */
    private void setEventsDay(Date dateClicked, boolean scrollToEvents) {
        mScrollToEvents = scrollToEvents;

        // Both the local list and the adapter are emptied so no item from the previously shown day
        // remains.
        mListEvents.clear();
        mEventsGroupAdapter.removeAllItems();
        for (GroupEvent ev : mGroup.getGroupEvents()) {
            Calendar calendarGivenDate = Calendar.getInstance();
            calendarGivenDate.setTime(DateHelper.parseDate(ev.date));
            // When dateClicked is null, the Date helpers return today's values, so today's items
            // are listed.
            if ((getYear(calendarGivenDate) == getYear(dateClicked))
                    && (getMonth(calendarGivenDate) == getMonth(dateClicked))
                    && (getDay(calendarGivenDate) == getDay(dateClicked))) {
                mListEvents.add(ev);
            }
        }

        // The same admin split as in addGoalsToCalendar decides which goals can appear in the
        // list.
        if (isAdmin()) {
            for (Goal goal : mGroup.getParticipantGoals()) {
                Calendar calendarGivenDate = Calendar.getInstance();
                calendarGivenDate.setTime(DateHelper.parseDate(goal.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
                if ((getYear(calendarGivenDate) == getYear(dateClicked))
                        && (getMonth(calendarGivenDate) == getMonth(dateClicked))
                        && (getDay(calendarGivenDate) == getDay(dateClicked))) {
                    mListEvents.add(goal);
                }
            }
        } else {
            if (mGroup.getMyGoals().size() > 0) {
                for (Goal goal : mGroup.getMyGoals()) {
                    Calendar calendarGivenDate = Calendar.getInstance();
                    calendarGivenDate.setTime(DateHelper.parseDate(goal.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
                    if ((getYear(calendarGivenDate) == getYear(dateClicked))
                            && (getMonth(calendarGivenDate) == getMonth(dateClicked))
                            && (getDay(calendarGivenDate) == getDay(dateClicked))) {
                        mListEvents.add(goal);
                    }
                }
            } else if (mEventsGroupAdapter != null) {
                mEventsGroupAdapter.removeAllItems();
            }
        }

        // Everything is added in one batch; if the adapter reports the insertion, the observer
        // then scrolls according to mScrollToEvents.
        mEventsGroupAdapter.addData(mListEvents);
    }

    /**
     * Maps a recipient status to a dot colour; any unknown value, including "", falls back to the
     * same green as "complete". status must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private int getColorGoalAccordingStatus(String status) {
        switch (status) {
            case "complete":
                return ContextCompat.getColor(getContext(), R.color.green_wasabi);
            case "incomplete":
                return ContextCompat.getColor(getContext(), R.color.pink_cherry);
            case "pending":
                return ContextCompat.getColor(getContext(), R.color.gold_excellence);
            default:
                return ContextCompat.getColor(getContext(), R.color.green_wasabi);
        }
    }

    private void scrollFullTop() {
        // Posting runs the scroll after the UI work already queued, such as laying out newly
        // inserted rows, so positions are read once they are up to date.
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
                // Scrolling to the calendar's bottom edge brings the first listed item to the top
                // of the visible area.
                mScrollView.smoothScrollTo(0, mCalendar.getBottom());
            }
        });
    }

    View.OnClickListener mOnAddEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap is tracked every time, before the permission check below.
            GATracker.trackEvent(getContext(), "create_group_event ", new HashMap());
            // Check permission event
            if (mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_EVERYBODY)
                    || (mGroup.eventCreationAllowedTo.equals(CREATE_EVENTS_ADMIN) && isAdmin())) {
                addEventDialogFragment();
            } else {
                Snackbar.make(getView(), getString(R.string.only_admin_create_events),
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    private void addEventDialogFragment() {
        // The dialog starts from the selected day, which is still null before the first tap on the
        // calendar.
        AddEventDialogFragment dialogFragment = AddEventDialogFragment.newInstance(mDateDayCalendarSelected);
        dialogFragment.setListener(new AddEventDialogFragment.OnAddEventListener() {
            @Override
            public void onAccept(String title, String description, String dateString, String hourEvent,
                                 String place, String typeRecurrent, String dateEndEvent) {
                GroupEvent groupEvent = new GroupEvent(
                        "",
                        title,
                        description,
                        dateString,
                        place,
                        hourEvent,
                        User.getUserLogged()
                );
                // The recurrence type and end date go to the server request and, on success, the
                // recurrence type also goes to sendAnalytics.
                addEvent(groupEvent, typeRecurrent, dateEndEvent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialogFragment.show(getChildFragmentManager(), AddEventDialogFragment.TAG);
    }

    private void addEvent(GroupEvent event, String typeRecurrent, String dateEndEvent) {
        // Without a usable network the helper shows an alert and no request is sent.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) return;

        // Progress dialog closed by either callback, but only while the fragment is still added.
        showDialog(getString(R.string.adding_event), Boolean.FALSE);
        GroupsApiServer.addEventGroup(mGroup.idGroup, event, typeRecurrent, dateEndEvent,
                new Response.Listener<ItemGroupEvent>() {
                    @Override
                    public void onResponse(ItemGroupEvent response) {
                        // Completion is tracked before the isAdded guard, so it is counted even if
                        // the fragment was detached meanwhile.
                        GATracker.trackEvent(getContext(), "create_group_event_completed", new HashMap());
                        if (!isAdded()) return;

                        // Send analytics recurrent
                        sendAnalytics(typeRecurrent);

                        // Set new group and add events to calendar
                        mGroup = response.mGroup;
                        // The response carries the whole updated group, which replaced mGroup just
                        // above, so the dots and the selected day's list are rebuilt from it.
                        addEventsGroupToCalendar();
                        setEventsDay(mDateDayCalendarSelected, false);
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        LogUtils.LOGE(TAG, "adding event groups", error);
                        NetworkHelper.showAppDev(TAG, error);
                        if (!isAdded()) return;

                        dismissDialog();
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment
                                .newInstance(getString(R.string.error_unknown));
                        warningDialogFragment.show(getChildFragmentManager(),
                                WarningDialogFragment.TAG);
                    }
                }, TAG);
    }

    private void sendAnalytics(String typeRecurrent) {
        // Only "DAILY", "WEEKLY" and "MONTHLY", in that exact case, are tracked; null, empty,
        // "never" and any other value send nothing.
        if (typeRecurrent == null || typeRecurrent.isEmpty() || typeRecurrent.equals("never")) {
            return;
        }
        // Event recurrent
        switch (typeRecurrent) {
            case "DAILY":
                GATracker.trackEvent(getContext(), "repetitive_event", "repetitive_event_daily");
                return;
            case "WEEKLY":
                GATracker.trackEvent(getContext(), "repetitive_event", "repetitive_event_weekly");
                return;
            case "MONTHLY":
                GATracker.trackEvent(getContext(), "repetitive_event", "repetitive_event_monthly");
        }
    }

    @Override
    public void onEventClicked(int position, GroupEvent event) {
        // Rows without an event are ignored.
        if (event != null) {
            Intent i = new Intent(getContext(), EventGroupDetailsActivity.class);
            i.putExtra(EventGroupDetailsActivity.ARGS_EVENT_GROUP, event);
            // The details screen gets admin rights when the user is either the group admin or the
            // owner of this event; the event must have an owner.
            i.putExtra(EventGroupDetailsActivity.ARGS_IS_ADMIN, isAdmin()
                    || isAdminByEvent(event.getOwner().getIdUser()));
            i.putExtra(EventGroupDetailsActivity.ARGS_ID_GROUP, mGroup.idGroup);
            startActivityForResult(i, REQUEST_EDIT_EVENT);
        }
    }


    @Override
    public void onGoalClicked(int position, Goal goal) {
        // Goal taps only show the goal title.
        Toast.makeText(getContext(), goal.getTitle(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK the returned list replaces the whole event list of the group; goals stay
        // as they were, and the selected day is rebuilt with a scroll to the top.
        if (requestCode == REQUEST_EDIT_EVENT && resultCode == Activity.RESULT_OK) {
            ArrayList<GroupEvent> groupEventArrayList = data
                    .getParcelableArrayListExtra(EventGroupDetailsActivity.ARGS_EVENTS_GROUP);
            mGroup.groupEvents = groupEventArrayList;
            addEventsGroupToCalendar();
            setEventsDay(mDateDayCalendarSelected, false);
        }
    }

    private Date getToday() {
        return new Date();
    }

    /**
     * A null date yields today's day of month, since the Calendar keeps its current time.
     */
    private int getDay(Date date) {
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    private int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        if (date == null) {
            return YearMonth.now().getYear();
        }
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    private int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        if (date == null) {
            // YearMonth counts months 1 to 12 while Calendar.MONTH counts 0 to 11, so subtracting
            // 1 keeps both branches comparable; month 3 becomes 2.
            return YearMonth.now().getMonthOfYear() - 1;
        }
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    /**
     * The Calendar overloads read fields straight from an already set calendar and have no null
     * case.
     */
    private int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    private int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    private boolean isAdmin() {

        // False when the group has no admin; otherwise compares the admin id with the logged
        // user's id.
        return mGroup.admin != null && mGroup.admin.id.equals(UserLogged.getUserLogged().idUser);
    }

    private boolean isAdminByEvent(String idOwnerEvent) {
        // A null owner id never grants admin rights.
        return idOwnerEvent != null && idOwnerEvent.equals(UserLogged.getUserLogged().idUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The group is dropped when the fragment is destroyed; the server callbacks that read it
        // return early at their isAdded checks.
        mGroup = null;
    }
}
