/*
 * Feeds user profile data into a RecyclerView, one row per User in the adapter's data list. Each
 * row shows run count, distance, average pace, effort index and monthly history. Taps on the
 * effort index block or on the run count go to the listener passed in, which
 * onAttachedToRecyclerView requires to be set. History already on the row's user is drawn at once.
 * Otherwise it is requested from ProfileApiServer for the constructor's user; a non-empty answer
 * is stored on that user and drawn, and failures hide the history section.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.User;
import com.alterio.models.profile.MonthHistory;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.graph.HistoricPerformanceLayout;
import com.alterio.ui.widget.progress.EffortIndexBar;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UnitsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to populate recyclerview for {@link FragmentProfileTab}
 *
 */
class ProfileAdapter extends BaseRecyclerAdapter<ProfileAdapter.ProfileHolder, User> {

    public static final String TAG = "ProfileAdapter";
    private onProfileAdapterListener mCallback;
    private FragmentManager mFragmentManager;
    private Context mContext;
    private User mUser;


    ProfileAdapter(FragmentManager fragmentManager, Context context, @NonNull onProfileAdapterListener listener, User user) {
        mCallback = listener;
        mFragmentManager = fragmentManager;
        mContext = context;
        mUser = user;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Fails when the adapter is attached without a listener, before any row can forward a tap.
        if (mCallback == null) {
            throw new RuntimeException("onProfileAdapterListener not implemented");
        }
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.item_profile);
        return new ProfileHolder(view);
    }

    /**
     * ViewHolder showing a user's profile statistics
     */
    class ProfileHolder extends BaseViewHolder<User> {

        @BindView(R.id.measurevalue_total_runs)
        MeasureValueLayout mMeasureValueTotalRuns;

        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mMeasureValueDistance;

        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mMeasureValueAveragePace;

        @BindView(R.id.effortindexbar_user)
        EffortIndexBar mEffortIndexBar;

        @BindView(R.id.relativelayout_effort_index)
        RelativeLayout layout_effort_index;

        @BindView(R.id.historicperformance_user)
        HistoricPerformanceLayout mHistoricPerformanceLayoutUser;

        @BindView(R.id.layout_historicperformance)
        View mLayoutHistoricPerformance;


        ProfileHolder(View view) {
            super(view);
        }

        /**
         * Fills every view of the row from item on each bind and replaces both click listeners, so
         * a recycled holder never keeps the previous row's handlers.
         */
        @Override
        public void populate(final User item, int position) {

            //Populate runs data
            mMeasureValueTotalRuns.setValue(item.getData().getTotalRuns());

            //Populate distance
            String unitDistance = UnitsUtils.getUnitDistance(item.getDistanceUnit());
            // The distance label carries the unit text derived from the user's distance unit
            // setting.
            mMeasureValueDistance.setLabelText(mContext.getString(R.string.label_run_distance_with_unit, unitDistance));

            String newDistance = Utils.formatDistance(item.getData().getTotalDistanceDisplay());
            mMeasureValueDistance.setValue(newDistance.trim());

            //Populate average pace
            String formattedOptimized = item.getData().getAvgPaceDisplay().getFormattedOptimized();
            // An empty or null formatted pace shows as a single dash.
            if (!TextUtils.isEmpty(formattedOptimized)) {
                mMeasureValueAveragePace.setValue(formattedOptimized);
            } else {
                mMeasureValueAveragePace.setValue("-");
            }

            mEffortIndexBar.setEffortIndex(item.getData().effortIndex);

            //open effort index dialog
            layout_effort_index.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onOpenEffortIndex(item);
                }
            });


            //Action for open runs
            mMeasureValueTotalRuns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onOpenRuns(item);
                }
            });

            //show user historical stats
            if (item.historyStatistics != null) {
                mLayoutHistoricPerformance.setVisibility(View.VISIBLE);
                mHistoricPerformanceLayoutUser.setData(item);
            } else {
                mLayoutHistoricPerformance.setVisibility(View.GONE);
                // Each bind of a row without history sends a new request, tagged with TAG, for the
                // adapter's user instead of the bound item.
                ProfileApiServer.getUserRunHistory(mUser.getIdUser(), new Response.Listener<BaseModel<List<MonthHistory>>>() {
                    @Override
                    public void onResponse(BaseModel<List<MonthHistory>> response) {
                        try {
                            // A null data field or a list that is not an ArrayList throws here and
                            // is handled by the catch below, which hides the section.
                            ArrayList<MonthHistory> monthHistories = (ArrayList) response.data;
                            if (monthHistories.size() > 0) {
                                if (monthHistories == null) {
                                    return;
                                } else {
                                    // FragmentProfileTab hands the adapter the same User object it
                                    // puts in the list, so this also gives the bound item its
                                    // history, and later binds draw it without a new request.
                                    mUser.historyStatistics = monthHistories;
                                    mLayoutHistoricPerformance.setVisibility(View.VISIBLE);
                                    mHistoricPerformanceLayoutUser.setData(mUser);
                                }
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGE(TAG, " user history", e);
                            mLayoutHistoricPerformance.setVisibility(View.GONE);
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure is logged and the history section stays
                        // hidden.
                        Crashlytics.logException(error);
                        LogUtils.LOGE(TAG, "Getting User Statistics ", error);
                        mLayoutHistoricPerformance.setVisibility(View.GONE);
                    }
                }, TAG);
            }
        }

    }

    /**
     * Receives row taps; the effort index click and the run count click both pass the row's User.
     */
    interface onProfileAdapterListener {
        void onOpenEffortIndex(User user);

        void onOpenRuns(User user);
    }
}
