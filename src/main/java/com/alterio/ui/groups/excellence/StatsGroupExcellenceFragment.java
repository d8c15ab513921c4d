/*
 * Loads a group's statistics from the server and shows them as a summary: member counts, gender
 * split, monthly and total distance, monthly variation with a direction arrow, and the goal
 * percentage on an effort bar. onViewCreated reads the Group from the arguments and starts the
 * request. The success callback stores the GroupStats, and setDataInViews fills the views and only
 * then attaches click handlers. Each handler passes either the stats serialized to a String or
 * nothing to an optional OnStatsGroupListener, which the host supplies through setListener.
 */
package com.alterio.ui.groups.excellence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.GroupStats;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.progress.EffortIndexBar;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.UnitsUtils;

public class StatsGroupExcellenceFragment  extends BaseFragment {
    public static final String TAG = "StatsGroupExcellenceFragment";
    /**
     * May stay null; every click handler checks it before calling.
     */
    private OnStatsGroupListener mListener;

    public static final String ARGS_GROUP =  StatsGroupExcellenceFragment.class.getCanonicalName() + "#ARGS_GROUP";

    @BindView(R.id.measurevalue_total_members)
    MeasureValueLayout measureValueLayoutTotalMembers;
    @BindView(R.id.measurevalue_month_variation)
    MeasureValueLayout measureValueLayoutMonthVariation;
    @BindView(R.id.measurevalue_gender)
    MeasureValueLayout measureValueLayoutGenderPercent;
    @BindView(R.id.measurevalue_active_members_month)
    MeasureValueLayout mMeasureValueLayoutMembersActiveMonth;
    @BindView(R.id.total_kms)
    MeasureValueLayout mMeasureValueLayoutTotalKms;
    @BindView(R.id.total_kms_month)
    MeasureValueLayout mMeasureValueLayoutTotalKmsMonth;
    @BindView(R.id.efforindexbar_group)
    EffortIndexBar mEfforIndexBar;
    @BindView(R.id.textview_month)
    CustomTextView mTitleMonth;
    @BindView(R.id.layout_total_members)
    RelativeLayout mLayoutTotalMembers;
    @BindView(R.id.layout_measurevalue_month_variation)
    RelativeLayout mLayoutMeasureMonthVariation;
    @BindView(R.id.layout_measurevalue_gender)
    RelativeLayout mLayoutMeasureGender;
    @BindView(R.id.layout_active_members_month)
    RelativeLayout mLayoutActiveMembersMonth;
    @BindView(R.id.layout_total_kms_month)
    RelativeLayout mLayoutTotalKmsMonth;
    @BindView(R.id.relativelayout_effort_index)
    RelativeLayout mLayoutEffortIndex;

    private Group mGroup;
    private GroupStats mGroupStats;

    /**
     * Only the Group is passed in; the stats are fetched later using its idGroup.
     */
    public static StatsGroupExcellenceFragment newInstance(Group group) {
        StatsGroupExcellenceFragment fragment = new StatsGroupExcellenceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_GROUP, group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_stats_group_excellence;
    }

    /**
     * Can be set before or after the stats load, since the handlers read mListener at click time.
     */
    public void setListener(OnStatsGroupListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGroup = getArguments().getParcelable(ARGS_GROUP);
        // The request starts every time the view is created, so a recreated view fetches the stats
        // again.
        requestData();
    }

    private void requestData() {
        // Request Stats the group
        GroupsApiServer.getStatsGroups(mGroup.idGroup,
                new Response.Listener<BaseModel<GroupStats>>() {
                    @Override
                    public void onResponse(BaseModel<GroupStats> groupStatsResponse) {
                        // The response can arrive after the fragment has been detached; returning
                        // here keeps getString from being called on a fragment that is not
                        // attached.
                        if (!isAdded())
                            return;

                        mGroupStats = groupStatsResponse.data;
                        setDataInViews();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the views keep their layout values and no click handlers are
                        // attached, because setDataInViews is never reached.
                        NetworkHelper.showAppDev(TAG, error);
                        Crashlytics.logException(error);
                    }
                }, TAG);
    }

    /**
     * A null data field in the response leaves every view untouched and every layout unclickable.
     */
    private void setDataInViews() {
        if (mGroupStats != null) {
            if(mGroupStats.accumulatedDistanceLastSixMonth != null && mGroupStats.accumulatedDistanceLastSixMonth.size() > 0){
                // The stored month is shifted down by one before the name lookup, so a month value
                // of 3 is passed as 2; a null or empty list shows "-" instead.
                mTitleMonth.setText(DateHelper.getMonthName(mGroupStats.accumulatedDistanceLastSixMonth.get(0).month - 1));
            }else {
                mTitleMonth.setText("-");
            }

            // Show Total km acumulated / month
            int distance = 0;
            // The distance comes from the same first entry whose month is in the title; with no
            // entries it stays 0.
            if(mGroupStats.accumulatedDistanceLastSixMonth != null && mGroupStats.accumulatedDistanceLastSixMonth.size() > 0){
                distance = mGroupStats.accumulatedDistanceLastSixMonth.get(0).distance;
            }
            // Only the exact string "km" selects kilometres; any other unit uses miles for both
            // the monthly total and the since-creation total. The since-creation value is cast to
            // int before conversion and each result is truncated again, so a converted 8.6 shows
            // as 8.
            if(UserLogged.getUserUnit().equals("km")){
                mMeasureValueLayoutTotalKmsMonth.setLabelText(getString(R.string.km_acumulated));
                mMeasureValueLayoutTotalKmsMonth.setValue((int)UnitsUtils.getKmsFromMeters(distance)+ " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());

                // Show Total kms Accumulated from Creation
                mMeasureValueLayoutTotalKms.setLabelText(getString(R.string.km_acumulated));
                mMeasureValueLayoutTotalKms.setValue((int) UnitsUtils.getKmsFromMeters((int)mGroupStats.accumulatedDistanceSinceCreation) + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());
            }else {
                mMeasureValueLayoutTotalKmsMonth.setLabelText(getString(R.string.miles_acumulated));
                mMeasureValueLayoutTotalKmsMonth.setValue((int)UnitsUtils.getMilesFromMeters(distance)+ " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());

                // Show Total kms Accumulated from Creation
                mMeasureValueLayoutTotalKms.setLabelText(getString(R.string.miles_acumulated));
                mMeasureValueLayoutTotalKms.setValue((int) UnitsUtils.getMilesFromMeters((int)mGroupStats.accumulatedDistanceSinceCreation) + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());
            }


            // Show members active month
            mMeasureValueLayoutMembersActiveMonth.setValue(mGroupStats.numberOfRunnersInGroup + "");

            //Set member in group
            measureValueLayoutTotalMembers.setValue(mGroupStats.numberOfUsersInGroup + "");

            // Set Km variation / month
            measureValueLayoutMonthVariation.setLabelText(getString(R.string.variation_month_user_unit, UnitsUtils.getUnitDistance(UserLogged.getUserUnit())));

            // A variation of zero sets no arrow drawable at all.
            if(mGroupStats.distanceMonthVariation > 0) {
                measureValueLayoutMonthVariation.setDrawableLeftValue(ContextCompat.getDrawable(getContext(), R.drawable.up_arrow_wasabi));
            }else if(mGroupStats.distanceMonthVariation < 0){
                measureValueLayoutMonthVariation.setDrawableLeftValue(ContextCompat.getDrawable(getContext(), R.drawable.down_arrow_cherry));
            }

            // Math.abs drops the sign because the arrow already shows the direction, so -5000 and
            // 5000 give the same number, one with a down arrow and one with an up arrow.
            if(UserLogged.getUserUnit().equals("km")){
                measureValueLayoutMonthVariation.setValue((int)UnitsUtils.getKmsFromMeters(Math.abs(mGroupStats.distanceMonthVariation)) + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());
            }else {
                measureValueLayoutMonthVariation.setValue((int)UnitsUtils.getMilesFromMeters((int)Math.abs(mGroupStats.distanceMonthVariation)) + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());
            }


            //Set gender Percent in group
            measureValueLayoutGenderPercent.setValue(mGroupStats.maleUsersPercent + "% / " + mGroupStats.femaleUsersPercent + "%");

            //Progress bar
            mEfforIndexBar.setEffortIndex(mGroupStats.goalPercent);

            // Listeners
            mLayoutTotalKmsMonth.setOnClickListener(onClickData);
            // Three layouts share onClickData, so the host gets the same serialized stats
            // whichever of them is tapped.
            mLayoutMeasureMonthVariation.setOnClickListener(onClickData);
            mLayoutEffortIndex.setOnClickListener(onClickData);
            mLayoutMeasureGender.setOnClickListener(onClickGenderPercent);
            mLayoutActiveMembersMonth.setOnClickListener(onClickMembersActiveMonth);
            mLayoutTotalMembers.setOnClickListener(onClickMembers);
        }
    }

    // ============================================================================================
    // LISTENER
    // ============================================================================================

    View.OnClickListener onClickData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Handlers are attached only after non-null stats have been shown, so mGroupStats is
            // already set when any of them runs.
            ViewHelper.blockViewShortTime(view);
            if (mListener != null) {
                // The stats reach the listener as a String produced by Utils.getObjectSerialized.
                mListener.onDataClicked(Utils.getObjectSerialized(mGroupStats));
            }
        }
    };
    View.OnClickListener onClickGenderPercent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            if (mListener != null) {
                mListener.onGenderPercentClicked(Utils.getObjectSerialized(mGroupStats));
            }
        }
    };
    View.OnClickListener onClickMembersActiveMonth = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            if (mListener != null) {
                // The two member handlers pass no data to the listener.
                mListener.onActiveMembersMonthClicked();
            }
        }
    };
    View.OnClickListener onClickMembers = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            if (mListener != null) {
                mListener.onMembersGroupClicked();
            }
        }
    };

    /**
     * The host implements this to react to taps on the summary; the two String parameters carry
     * the serialized GroupStats.
     */
    public interface OnStatsGroupListener {

        void onDataClicked(String serializable);

        void onGenderPercentClicked(String serializable);

        void onActiveMembersMonthClicked();

        void onMembersGroupClicked();
    }
}
