/*
 * Shows one user's runs as a paged, pull-to-refresh list with an optional month filter, and hands
 * run actions off to other screens. A Volley listener parses the server's "data" array of "run"
 * and "monthHistory" items into Run and MonthHistory objects and appends them to UserRunsAdapter,
 * with a filter card at the head of each fresh load. Scrolling near the end calls getMoreRuns,
 * which uses the last run's start time as the cursor for the next page. For non-premium users it
 * stops at older months behind a premium card. Results from the comments, run details and edit
 * screens patch the matching list item and the cached feed card.
 */
package com.alterio.ui.profile.myruns;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.manager.NotificationsManager;
import com.alterio.manager.newdesign.RunsFeedManagerV2;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.MonthHistory;
import com.alterio.models.profile.Run;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.CardFeed;
import com.alterio.models.runsfeed.CardFiltersMyRuns;
import com.alterio.models.runsfeed.CardPremiumFeed;
import com.alterio.models.runsfeed.RunCardFeed;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.widget.picker.MonthYearPickerDialog;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;
import static com.alterio.helper.ViewHelper.checkNetworkValidAndShowAlert;
import static com.alterio.io.request.JacksonMapper.objectOrThrow;
import static com.alterio.utils.LogUtils.LOGD;
import static com.alterio.utils.LogUtils.LOGE;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Acts as the refresh listener, the adapter's callback for run actions, and the filter card's
 * listener, so every user action on the list lands back in this class.
 */
public class UserRunsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UserRunsAdapter.OnRunsAdapterListener, UserRunsAdapter.CardFiltersViewHolder.OnFiltersMyRunsListener {

    public static final String TAG = UserRunsFragment.class.getSimpleName();
    /**
     * Argument keys are prefixed with the canonical class name. When both a user and a user id are
     * present, the id wins, because getData and getMoreRuns check mIdUser first.
     */
    public static final String ARGS_USER = UserRunsFragment.class.getCanonicalName() + "#ARGS_USER";
    public static final String ARGS_USER_ID = UserRunsFragment.class.getCanonicalName() + "#ARGS_USER_ID";
    /**
     * Used when the first run's year can't be found: the picker's earliest year then falls back to
     * the current year minus this many years.
     */
    public static final int MAX_YEARS_FILTERS_ERROR = 15;
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6911;
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_CODE_EDIT_RUN = 9171;

    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;


    private UserRunsAdapter mAdapterUserRuns;

    @BindView(R.id.emptyrecyclerview)
    EmptyRecyclerView mRecyclerViewEmpty;
    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;
    @BindView(R.id.swiperefreshlayout_runs)
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * At least one of mUser and mIdUser must be set for getData to send a request. Otherwise it
     * only shows the network error text.
     */
    private User mUser;
    private String mIdUser;
    /**
     * Holds only the page most recently parsed. Each response clears it before filling it, and the
     * full list lives in the adapter. getMoreRuns reads its last element to find the next cursor.
     */
    private ArrayList mArrayRuns;
    /**
     * Paging cursor sent to the server. "0" asks for the newest page. Only getMoreRuns changes it,
     * to the last run's startTime, so it stays "0" until the first scroll-triggered load.
     */
    private String mDateLastFeed = "0";
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Gates the scroll listener. It is cleared when a page comes back empty or when an old-month
     * limit is hit, and set again by any non-empty fresh load.
     */
    private boolean mGetMoreRuns = true;
    /**
     * Month of year (1 to 12) taken when the view is created, and used as the reference point for
     * the six-month limit on paging.
     */
    private int mActualMonth;
    /**
     * Month of the last MonthHistory header added. getMoreRuns skips a header for the same month
     * so that a month split across two pages gets one header.
     */
    private int mLastMonthPaginated;
    /**
     * Set once a premium user taps the "more than six months" card. After that, the six-month
     * limit no longer stops paging.
     */
    private boolean mIsAvisedGetMoreRuns6Months = false;
    /**
     * Earliest year offered by the month picker, filled in asynchronously by getFirstRunUser.
     */
    private int mYearFirstRunUser;

    /**
     * Active month filter. Zero in either field means no filter, which is what onRefresh and
     * showMonthPicker test for.
     */
    private int mYearFilterSelected;
    private int mMonthFilterSelected;


    /**
     * List position of the run sent to EditRunDetailsActivity, kept because that screen's result
     * may carry no position.
     */
    private int mPositionRunEdited;

    /**
     * When true, pull-to-refresh is disabled in onViewCreated.
     */
    private boolean mFromProfile;


    /**
     * Shared by both getData overloads to handle a fresh first page, filtered or not. It replaces
     * the page buffer and appends to the adapter, so callers clear the adapter first when they
     * want a full reload.
     */
    Response.Listener<String> mResponseServer = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            if (!isAdded()) return;
            mSwipeRefreshLayout.setRefreshing(false);
            mTextViewEmpty.setText(getString(R.string.loading));
            // While no page has been scrolled in yet, each fresh load also fetches the user's
            // first run to set the picker's year range.
            if (mDateLastFeed.equals("0")) {
                getFirstRunUser();
            }
            try {
                // An empty body means the user has no runs: it only shows the empty text and
                // touches neither the list nor the paging flag.
                if (response != null && response.isEmpty()) {
                    mTextViewEmpty.setText(getString(R.string.my_runs_empty));

                } else {
                    JSONObject jObject = new JSONObject(response);
                    JSONArray jsonArray = jObject.getJSONArray("data");
                    // Each fresh page starts with a CardFiltersMyRuns item, so the filter card
                    // always sits at the top of a reload. The static listener registration lets
                    // the card's view holder call back into this fragment.
                    mArrayRuns.clear();
                    CardFiltersMyRuns cardFilters = new CardFiltersMyRuns();
                    UserRunsAdapter.CardFiltersViewHolder.setsListener(UserRunsFragment.this);
                    mArrayRuns.add(cardFilters);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // A non-empty page re-enables infinite scroll, for example after an
                        // earlier empty filtered result switched it off.
                        mGetMoreRuns = true;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Items with any other "type" are ignored, so unknown types neither
                            // break parsing nor show up in the list.
                            switch (jsonObject.getString("type")) {
                                case "run":
                                    mArrayRuns.add(objectOrThrow(jsonObject.toString(), Run.class));
                                    break;
                                case "monthHistory":
                                    MonthHistory monthHistory = objectOrThrow(jsonObject.toString(), MonthHistory.class);
                                    // Records the header month so the next page can drop a
                                    // repeated header for it.
                                    mLastMonthPaginated = monthHistory.month;
                                    mArrayRuns.add(monthHistory);
                                    break;
                            }
                        }
                    } else {
                        // No items means the end of the list, so further scroll loads are stopped.
                        mGetMoreRuns = false;
                        mTextViewEmpty.setText(getString(R.string.my_runs_empty));
                    }
                    mAdapterUserRuns.addData(mArrayRuns);
                    // If the page holds only the filter card, no runs came back and the empty text
                    // is made visible under it. For example, a filter month with no runs gives a
                    // list of size 1.
                    if (mArrayRuns != null && mArrayRuns.size() == 1 && mArrayRuns.get(0) instanceof CardFiltersMyRuns) {
                        mTextViewEmpty.setVisibility(View.VISIBLE);
                        mTextViewEmpty.setText(getString(R.string.my_runs_empty));
                    } else {
                        mTextViewEmpty.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                LOGE(TAG, "Runs User response", ex);

                if (!isAdded()) return;
                mTextViewEmpty.setText(getString(R.string.error_unknown));
                ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong)).show(getChildFragmentManager(), WarningDialogFragment.TAG);

            } finally {
                // Returning from finally ends the method once the fragment is detached. Otherwise
                // the spinner is stopped on every path.
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(FALSE);
            }

        }
    };

    /**
     * Builds the fragment for a given user object. Refresh stays enabled because
     * "booleanFromProfile" is absent and reads as false.
     */
    public static UserRunsFragment newInstance(@NonNull User user) {
        UserRunsFragment userProfileFragment = new UserRunsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER, user);
        userProfileFragment.setArguments(args);
        return userProfileFragment;
    }

    /**
     * The "booleanFromProfile" key written here must match the literal that onCreate reads.
     */
    public static UserRunsFragment newInstance(@NonNull User user, boolean fromProfile) {
        UserRunsFragment userProfileFragment = new UserRunsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER, user);
        args.putBoolean("booleanFromProfile", fromProfile);
        userProfileFragment.setArguments(args);
        return userProfileFragment;
    }

    /**
     * Builds the fragment from only a user id. The title and tracking then treat the viewer as
     * someone else's, since they test mUser, which stays null.
     */
    public static UserRunsFragment newInstance(@NonNull String userId) {
        UserRunsFragment userProfileFragment = new UserRunsFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_USER_ID, userId);
        userProfileFragment.setArguments(args);
        return userProfileFragment;
    }

    /**
     * Without arguments both user fields stay null, so getData shows the network error text
     * instead of loading.
     */
    public static UserRunsFragment newInstance() {
        return new UserRunsFragment();
    }

    /**
     * Reads the arguments. A missing key leaves mIdUser and mUser null and mFromProfile false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIdUser = getArguments().getString(ARGS_USER_ID);
            mUser = getArguments().getParcelable(ARGS_USER);
            mFromProfile = getArguments().getBoolean("booleanFromProfile");
        }

        if (mUser == null) return;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_user_runs;
    }

    /**
     * Wires up the adapter, layout manager, empty view and scroll paging before the first load.
     * All these must exist before getData runs, because the response listener writes into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapterUserRuns = new UserRunsAdapter(this, getContext());
        try {
            // DateTime months are 1-based, so January is 1. If this fails the field stays 0, which
            // turns off the six-month limit in getMoreRuns: a month can't be at or below -6.
            mActualMonth = new DateTime().getMonthOfYear();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        mArrayRuns = new ArrayList();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewEmpty.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewEmpty.setAdapter(mAdapterUserRuns);
        mRecyclerViewEmpty.setEmptyView(mTextViewEmpty);
        // FeedScrollListener calls onLoadMore as the end of the list nears, and paging goes on
        // only while mGetMoreRuns allows it. The FAB callbacks are left empty because this screen
        // has no FAB.
        mRecyclerViewEmpty.addOnScrollListener(new FeedScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mGetMoreRuns)
                    getMoreRuns();
            }

            @Override
            public void onHideFAB() {

            }

            @Override
            public void onShowFAB() {

            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Embedded in a profile, the swipe gesture is turned off, but getData below still loads
        // the first page.
        if (mFromProfile) mSwipeRefreshLayout.setEnabled(FALSE);

        // The first load shows the refresh animation, then reads page "0" with no filter.
        getData(TRUE);
        trackPage();

        // UserLogged.isUserLogged decides between the owner's title and the title used for other
        // users. trackPage makes the same choice for analytics.
        if (UserLogged.isUserLogged(mUser)) {
            setTitle(R.string.page_title_user_runs_owner);
        } else {
            setTitle(R.string.page_title_user_runs_others);
        }
        requestNotificationsCount();
    }

    /**
     * Opens the month/year picker, preset to the active filter if both parts are set, otherwise
     * only bounded by mYearFirstRunUser.
     */
    public void showMonthPicker() {
        MonthYearPickerDialog pickerDialog;
        if (mMonthFilterSelected > 0 && mYearFilterSelected > 0)
            pickerDialog = new MonthYearPickerDialog(mYearFirstRunUser, mMonthFilterSelected, mYearFilterSelected);
        else
            pickerDialog = new MonthYearPickerDialog(mYearFirstRunUser);

        pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is treated as 1-based, so month 4 reads getMonths()[3], the
                // locale's fourth month name.
                UserRunsAdapter.CardFiltersViewHolder.setFilters(new DateFormatSymbols().getMonths()[month - 1], year);
                mMonthFilterSelected = month;
                mYearFilterSelected = year;
                clearDataAdapter();
                // The filter date is the last second of the chosen month, built as day-month-year
                // without zero padding. For example, month 4 gives "30-4-" followed by the year
                // and " 23:59:59". Runs are then read from that point backwards.
                String dateLastFeed = getLastDayOfMonth(month, year) + "-" + month + "-" + year + " 23:59:59";
                getData(true, dateLastFeed);

            }
        });
        pickerDialog.show(getFragmentManager(), TAG);
    }


    /**
     * Sends the same event name to Mixpanel and Amplitude, choosing "your runs" or "alterio runs"
     * by whether the shown user is the logged-in one.
     */
    private void trackPage() {
        if (UserLogged.isUserLogged(mUser)) {

            MPTracker.trackEvent(getActivity(), "your runs");
            AmplitudeTracker.trackEvent("your runs");
        } else {
            MPTracker.trackEvent(getActivity(), "alterio runs");
            AmplitudeTracker.trackEvent("alterio runs");
        }

    }

    /**
     * Pull-to-refresh clears the list and reloads from the start, or from the end of the filtered
     * month if a filter is active.
     */
    @Override
    public void onRefresh() {
        clearDataAdapter();
        // Both filter parts must be non-zero. With only one set, the refresh falls back to the
        // unfiltered load.
        if (mMonthFilterSelected > 0 && mYearFilterSelected > 0) {
            String dateLastFeed = getLastDayOfMonth(mMonthFilterSelected, mYearFilterSelected) + "-" + mMonthFilterSelected + "-" + mYearFilterSelected + " 23:59:59";
            getData(TRUE, dateLastFeed);
        } else
            getData(FALSE);
    }

    /**
     * Empties the page buffer and the adapter so that the next response fills a fresh list instead
     * of appending to the old one.
     */
    private void clearDataAdapter() {
        mArrayRuns.clear();
        mAdapterUserRuns.setData(null);
        mAdapterUserRuns.notifyDataSetChanged();
    }

    /**
     * Loads the newest page (cursor "0"), shows the loading text, and optionally the refresh
     * animation. Without a user id or network it stops the spinner and shows the network error
     * text.
     */
    public void getData(Boolean showRefresh) {


        if ((mUser == null && mIdUser == null) || !ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(FALSE);
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }

        mTextViewEmpty.setText(getString(R.string.loading));

        if (showRefresh) ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);

        // A given user id takes precedence over the parcelled user's id.
        if (mIdUser != null)
            ProfileApiServer.getUserRunsPaginated(mIdUser, "0", mResponseServer, mErrorListener, TAG);
        else
            ProfileApiServer.getUserRunsPaginated(mUser.getIdUser(), "0", mResponseServer, mErrorListener, TAG);
    }

    /**
     * Same as getData(Boolean) but sends dateFilter as the cursor, so the page starts from that
     * date instead of the newest run.
     */
    public void getData(Boolean showRefresh, String dateFilter) {
        if ((mUser == null && mIdUser == null) || !ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(FALSE);
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }

        mTextViewEmpty.setText(getString(R.string.loading));

        if (showRefresh) ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);

        if (mIdUser != null)
            ProfileApiServer.getUserRunsPaginated(mIdUser, dateFilter, mResponseServer, mErrorListener, TAG);
        else
            ProfileApiServer.getUserRunsPaginated(mUser.getIdUser(), dateFilter, mResponseServer, mErrorListener, TAG);
    }

    /**
     * Handles a failed first-page load. A body whose "data" value matches
     * ConstantsApp.TAG_PRIVACY_PROFILE gets the privacy message, any other body gets the generic
     * error, and a body that can't be read falls into the catch, which also shows the generic
     * error.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            try {
                LOGE(TAG, "error requesting runs", error);
                if (!isAdded()) return;
                Crashlytics.logException(error);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);

                NetworkResponse response = error.networkResponse;
                String stringResponse = new String(response.data);
                String trimValue = trimMessage(stringResponse, "data");
                if (trimValue != null) {
                    if (trimValue.equals(ConstantsApp.TAG_PRIVACY_PROFILE)) {
                        mTextViewEmpty.setText(getString(R.string.privacy_error_profile_runs));
                    } else {
                        mTextViewEmpty.setText(getString(R.string.error_something_wrong));
                    }

                } else {
                    mTextViewEmpty.setText(getString(R.string.error_something_wrong));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);

                if (!isAdded()) return;
                mTextViewEmpty.setText(getString(R.string.error_something_wrong));

            }
        }
    };


    /**
     * Fetches the next page from the cursor, filtered out by the six-month limit for non-premium
     * users, and appends it to the adapter. Only the last element of the previous page decides the
     * cursor, so a page ending in a header, premium card or filter card keeps the old cursor.
     */
    private void getMoreRuns() {

        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) return;

        // Any last item other than a header, premium card or filter card is taken to be a Run, and
        // its startTime becomes the cursor for the next page.
        if (mArrayRuns != null && mArrayRuns.size() > 0) {
            if (!(mArrayRuns.get(mArrayRuns.size() - 1) instanceof MonthHistory) &&
                    !(mArrayRuns.get(mArrayRuns.size() - 1) instanceof CardPremiumFeed) &&
                    !(mArrayRuns.get(mArrayRuns.size() - 1) instanceof CardFiltersMyRuns)) {
                mDateLastFeed = ((Run) mArrayRuns.get(mArrayRuns.size() - 1)).startTime;
            }
        } else {
            // With an empty buffer, the adapter's last item is used instead, but only if it is a
            // Run. Failures here are logged and the current cursor is kept.
            if (mAdapterUserRuns != null && mAdapterUserRuns.getItemCount() > 0) {
                try {
                    Object itemObject = mAdapterUserRuns.getItem(mAdapterUserRuns.getItemCount() - 1);
                    if (!(itemObject instanceof CardPremiumFeed) &&
                            !(itemObject instanceof MonthHistory) &&
                            !(itemObject instanceof CardFiltersMyRuns)) {
                        if (itemObject instanceof Run) {
                            Run run = (Run) itemObject;
                            mDateLastFeed = run.startTime;
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            } else {
                // An empty adapter restarts paging from the newest page.
                mDateLastFeed = "0";
            }

        }
        // Caches the parcelled user's id so later pages use the same id. After this, getData also
        // prefers it.
        if (mIdUser == null)
            mIdUser = mUser.getIdUser();
        // This page listener never clears the adapter. It only appends, so earlier pages stay in
        // place.
        ProfileApiServer.getUserRunsPaginated(mIdUser, mDateLastFeed, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    if (!isAdded()) return;

                    JSONObject jObject = new JSONObject(response);
                    JSONArray jsonArray = jObject.getJSONArray("data");
                    // The buffer is reset so that after this call it holds only this page, which
                    // the next getMoreRuns call uses for its cursor.
                    mArrayRuns.clear();

                    if (jsonArray != null && jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (jsonObject.getString("type")) {
                                case "run":
                                    Run run = objectOrThrow(jsonObject.toString(), Run.class);

                                    // Run start times on these pages are parsed as "yyyy-MM-dd
                                    // HH:mm:ss". A start time in any other form throws, and the
                                    // whole page is dropped in the catch.
                                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                                    DateTime dateRun = formatter.parseDateTime(run.startTime);
                                    // For a non-premium user who has not unlocked older runs, a
                                    // run whose month of year is at or below the current month
                                    // minus six is dropped and paging stops. For example, in
                                    // September (9), a run from March (3 <= 3) is left out.
                                    if (dateRun.getMonthOfYear() <= (mActualMonth - 6) && !UserLogged.getUserLogged().isPremium() && !mIsAvisedGetMoreRuns6Months) {
                                        mGetMoreRuns = false;
                                    } else {
                                        mArrayRuns.add(run);
                                    }
                                    break;
                                case "monthHistory":
                                    MonthHistory monthHistory = objectOrThrow(jsonObject.toString(), MonthHistory.class);
                                    // A header past the same limit is replaced by a
                                    // CardPremiumFeed, which leads to onClickMoreRuns6Months when
                                    // tapped. Paging stops there, but runs later in the same page
                                    // that pass the check are still added.
                                    if (monthHistory.month <= (mActualMonth - 6) && !UserLogged.getUserLogged().isPremium() && !mIsAvisedGetMoreRuns6Months) {
                                        mGetMoreRuns = false;
                                        CardPremiumFeed item = new CardPremiumFeed();
                                        mArrayRuns.add(item);
                                    } else {
                                        // A header for the month already shown at the end of the
                                        // previous page is skipped, so each month gets one header.
                                        if (monthHistory.month != mLastMonthPaginated) {
                                            mLastMonthPaginated = monthHistory.month;
                                            mArrayRuns.add(monthHistory);
                                        }
                                    }
                                    break;
                            }
                        }


                        // An empty page appends nothing and leaves mGetMoreRuns as it was, so a
                        // later scroll may ask again.
                        mAdapterUserRuns.addData(mArrayRuns);

                    }

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Crashlytics.logException(error);
                LOGE(TAG, "Runs User response");
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(FALSE);
                mTextViewEmpty.setText(getString(R.string.error_network));
            }
        }, TAG);
    }


    /**
     * Finds the year of the user's first run for the month picker. A missing run leaves the year
     * unchanged, while a parse failure or a network error sets it to the current year minus
     * MAX_YEARS_FILTERS_ERROR.
     */
    private void getFirstRunUser() {

        UsersApiServer.getFirstRunUser(mIdUser != null ? mIdUser : mUser.getIdUser(), new Response.Listener<BaseModel<Run>>() {
            @Override
            public void onResponse(final BaseModel<Run> response) {
                try {
                    if (!isAdded()) return;
                    if (response != null && response.data != null) {
                        // This endpoint's start time uses "MM/dd/yyyy-HH:mm:ss", a different
                        // pattern from the paged runs above.
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy-HH:mm:ss");
                        DateTime dateRun = formatter.parseDateTime(response.data.startTime);
                        mYearFirstRunUser = dateRun.getYear();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    if (!isAdded()) return;
                    Calendar today = Calendar.getInstance();
                    // For example, if the current year is Y, the picker then starts at Y - 15.
                    mYearFirstRunUser = today.get(Calendar.YEAR) - MAX_YEARS_FILTERS_ERROR;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) return;
                Calendar today = Calendar.getInstance();
                mYearFirstRunUser = today.get(Calendar.YEAR) - MAX_YEARS_FILTERS_ERROR;
            }
        }, TAG);
    }


    /**
     * Routes results from the other screens. Each branch acts only on RESULT_OK with its own
     * request code, and the edit and details branches catch their own failures so that a bad
     * result can't crash the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == RESULT_OK) {
            updateCommentOnRunAndCard(data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID), data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM, -1), (CommentGroup) data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT));
        } else if (requestCode == REQUEST_CODE_EDIT_RUN && resultCode == RESULT_OK) {
            try {
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int itemList = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                // A result from EditRunDetailsActivity has no run under the details key, so the
                // edited run is read from its own key and placed at the position saved in editRun.
                if (run == null) {
                    run = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                    itemList = mPositionRunEdited;
                }
                updateOnRunAndCard(run, itemList, true);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_GET_EXCELLENCE && resultCode == RESULT_OK) {
            // After a possible premium purchase, the logged-in user is reloaded and the list is
            // fetched again without clearing the adapter.
            mUser = UserLogged.getUserLogged();
            getData(TRUE);
        } else if (requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == RESULT_OK) {
            try {
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int itemList = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                updateOnRunAndCard(run, itemList, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Asks for confirmation first. Only onAccept sends the delete request, and the dialog is shown
     * on the activity's platform fragment manager.
     */
    @Override
    public void onDeleteRun(final int position, final String runId) {
        final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.message_confirm_deleterun));
        deleteRunDialogFragment.setCancelable(true);
        deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
            @Override
            public void onAccept() {
                deleteRunDialogFragment.dismiss();
                deleteRun(position, runId);
            }

            @Override
            public void onCancel() {
                deleteRunDialogFragment.dismiss();
            }
        });
        deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
    }

    @Override
    public void onEditRun(int position, Run run) {
        editRun(run, position);

    }

    /**
     * Reuses the delete confirmation dialog with the report title. On accept, the item at the
     * given position must be a Run or the cast throws.
     */
    @Override
    public void onReportRun(final int position, String idRun) {
        final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.title_report));
        reportDialogFragment.setCancelable(true);
        reportDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
            @Override
            public void onAccept() {
                reportDialogFragment.dismiss();
                reportRun((Run) mAdapterUserRuns.getItem(position));
            }

            @Override
            public void onCancel() {
                reportDialogFragment.dismiss();
            }
        });
        reportDialogFragment.show(getActivity().getFragmentManager(), TAG);
    }

    /**
     * Deletes the run on the server behind a loading dialog. On success it refreshes the logged-in
     * user's stored data and removes the item at the position captured when the dialog opened.
     */
    private void deleteRun(final int position, String idRun) {
        showDialog(getString(R.string.loading), FALSE);

        ProfileApiServer.deleteRun(idRun, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    // If the network check fails here, the item is left in the list even though
                    // the server call has already returned.
                    if (!checkNetworkValidAndShowAlert(getView())) return;
                    UserLogged.updateUserLoggedDatabase();
                    mAdapterUserRuns.removeItem(position);
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    LOGE(TAG, "Error delete run", ex);
                    if (!isAdded()) return;
                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LOGE(TAG, "Error delete run", error);
                if (!isAdded()) return;
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
            }
        }, TAG);

    }

    /**
     * Opens the comments screen with the card id, list position and run. Its result arrives as
     * REQUEST_CODE_COMMENTS_ADDED, and onActivityResult uses the position to patch the list item.
     */
    @Override
    public void onOpenComments(int position, String uniqueId, Run run) {
        if (!isAdded()) return;

        GATracker.trackEvent(getContext(), "see_view_comments", "Run");

        Intent intent = new Intent(getContext(), CommentsActivity.class);
        intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, uniqueId);
        intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
        intent.putExtra(CommentsActivity.EXTRA_RUN, run);
        getActivity().startActivityForResult(intent, REQUEST_CODE_COMMENTS_ADDED);
    }

    /**
     * The details screen receives only the run id and list position. Its result returns the
     * updated run and position under REQUEST_CODE_RUN_CHANGED.
     */
    @Override
    public void onOpenRunDetails(int position, Run run) {
        Intent intent = new Intent(getContext(), RunDetailsActivity.class);
        intent.putExtra("idRun", run.idRun);
        intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
        getActivity().startActivityForResult(intent, REQUEST_CODE_RUN_CHANGED);
    }

    /**
     * Called from the premium card shown at the six-month limit. Premium users unlock older runs
     * and keep paging, while others get the upgrade dialog.
     */
    @Override
    public void onClickMoreRuns6Months(int position) {
        if (UserLogged.getUserLogged().isPremium()) {
            // The flag must be set before getMoreRuns so that the same limit does not stop the
            // next page again. The card at this position is removed first.
            mIsAvisedGetMoreRuns6Months = true;
            mAdapterUserRuns.removeItem(position);
            getMoreRuns();
        } else {
            // The Amplitude constant passed to the dialog is also forwarded to
            // GetExcellenceActivity when the user chooses to upgrade.
            final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getString(R.string.text_excellence_run_more_six_months), AmplitudeConstants.EXCELLENCE_SIX_MONTHS_RUNS);
            dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                @Override
                public void onGetPremium(boolean redirectToPlayStore) {
                    dialogFragment.dismiss();
                    loadWebViewExcellence(AmplitudeConstants.EXCELLENCE_SIX_MONTHS_RUNS);
                }

                @Override
                public void onClose() {
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
        }
    }

    /**
     * Month filtering is premium-only. Non-premium users get the upgrade dialog with no origin
     * label, and premium users get the month picker.
     */
    @Override
    public void onFiltersClicked() {
        if (!UserLogged.getUserLogged().isPremium()) {
            final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance();
            dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                @Override
                public void onGetPremium(boolean redirectToPlayStore) {
                    dialogFragment.dismiss();
                    loadWebViewExcellence(null);
                }

                @Override
                public void onClose() {
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);

        } else {
            showMonthPicker();

        }
    }

    /**
     * Resets both filter parts to 0 (no filter), clears the card's label and reloads the newest
     * page without the refresh animation.
     */
    @Override
    public void onFiltersClear() {
        mMonthFilterSelected = 0;
        mYearFilterSelected = 0;
        clearDataAdapter();
        UserRunsAdapter.CardFiltersViewHolder.setFilters(null, 0);
        getData(FALSE);

    }

    /**
     * Launched through the fragment, unlike the comments and details screens, and answered with
     * REQUEST_CODE_GET_EXCELLENCE. The origin label is added only when given.
     */
    private void loadWebViewExcellence(String originLabelAmplitude) {
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        if (originLabelAmplitude != null) {
            intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, originLabelAmplitude);
        }
        startActivityForResult(intent, REQUEST_CODE_GET_EXCELLENCE);
    }

    /**
     * Puts a new comment group on both the cached feed card and the list item. An empty card id or
     * a null group exits early, and any failure is logged without rethrowing.
     */
    private void updateCommentOnRunAndCard(String idRunCard, int positionItemList, CommentGroup commentGroup) {
        try {
            if (TextUtils.isEmpty(idRunCard))
                return;
            if (null == commentGroup)
                return;

            // RunsFeedManagerV2 keeps a card cache, so the run's card elsewhere in the app is
            // updated as well as this list.
            CardFeed cardFeed = RunsFeedManagerV2.getCachedCard(idRunCard);

            if (cardFeed instanceof RunCardFeed) {
                ((RunCardFeed) cardFeed).run.commentGroup = commentGroup;
                RunsFeedManagerV2.updateItem(cardFeed);
            }

            // A position of -1 (the default when the extra is missing) skips the list update. Any
            // other position must hold a Run, or the cast throws and is logged.
            if (positionItemList > -1) {
                Run run = (Run) mAdapterUserRuns.getItem(positionItemList);
                if (null == run)
                    return;
                run.commentGroup = commentGroup;
                mAdapterUserRuns.replace(positionItemList, run);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }


    /**
     * Replaces a run in the feed cache and in the list after an edit or a details change. A null
     * run does nothing.
     */
    private void updateOnRunAndCard(Run run, int positionItemList, boolean hideKeyboard) {
        if (null == run)
            return;
        try {

            // The cached card is looked up by the run's idRun, unlike the comments path, which
            // looks it up by the card id.
            CardFeed cardFeed = RunsFeedManagerV2.getCachedCard(run.idRun);
            if (cardFeed != null && cardFeed instanceof RunCardFeed) {
                ((RunCardFeed) cardFeed).run = run;
                RunsFeedManagerV2.updateItem(cardFeed);
            }

            if (positionItemList > -1) {
                mAdapterUserRuns.replace(positionItemList, run);
            }
            // The hideKeyboard flag only decides whether the item at the position is also redrawn
            // with notifyItemChanged. Edits pass true and details results pass false.
            if (hideKeyboard)
                mAdapterUserRuns.notifyItemChanged(positionItemList);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }


    /**
     * Saves the position before launching, because the edit result may come back without one.
     * EXTRA_NEW_RUN false opens the editor on this existing run.
     */
    public void editRun(Run run, int position) {
        mPositionRunEdited = position;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
    }


    //region == User notifications count ==
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            // Reads data.notifications from the count response and pushes it to
            // NotificationsManager. A missing key or malformed JSON is logged and the count is
            // left unchanged.
            if (!isAdded()) return;

            LOGD(TAG, result);

            try {
                JSONObject responseJson = new JSONObject(result);
                int count = responseJson.getJSONObject("data").getInt("notifications");
                actuallyCountNotif(count);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                LOGD(TAG, "Exception get count notifications: " + e);
            }
        }
    };

    /**
     * Called once from onViewCreated. Both listeners check isAdded before touching the activity.
     */
    private void requestNotificationsCount() {
        AlterioApiHandler.getInstance().getNotificationsCount(successListener, errorListener);
    }

    /**
     * Failures are only logged. The badge keeps its previous count.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            Crashlytics.logException(error);
            LOGE(TAG, "Error requesting count notifications ", error);
            if (!isAdded()) return;
        }
    };


    /**
     * Stores the new count, then invalidates the options menu so it is rebuilt with the new
     * number.
     */
    private void actuallyCountNotif(int quantity) {
        NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(quantity);
        refreshMenu();
    }

    //refresh menu implies that the counter has changed
    private void refreshMenu() {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Clears the support Fragment's private mChildFragmentManager field through reflection. If the
     * field is missing or can't be accessed, the error is logged and rethrown as a
     * RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Crashlytics.logException(e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops the adapter reference. Listeners that arrive later are guarded by isAdded checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapterUserRuns != null) {
            mAdapterUserRuns = null;
        }
    }

    /**
     * Returns the number of days in the month, using Joda's maximum day-of-month for that year.
     * For example, month 2 gives 29 in a leap year and 28 otherwise.
     */
    public final int getLastDayOfMonth(int month, int year) {


        // An out-of-range month returns 0 instead of throwing, which would put "0-" at the start
        // of the filter date.
        if (month < 1 || month > 12)
            return 0;

        LocalDate date = new LocalDate(year, month, 1);
        return date.dayOfMonth().getMaximumValue();

    }


}//endregion
