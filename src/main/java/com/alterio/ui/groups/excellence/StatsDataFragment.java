/*
 * Shows one group's statistics handed in at creation: the first month's distance in the user's
 * unit, the goal percentage as text and as an animated progress bar, and a historic performance
 * chart. newInstance puts the GroupStats into the arguments bundle, and onViewCreated reads it
 * back once the views are bound and fills them in a single pass.
 */
package com.alterio.ui.groups.excellence;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.GroupStats;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.graph.HistoricPerformanceGroupLayout;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.utils.UnitsUtils;

public class StatsDataFragment extends BaseFragment {
    public static final String TAG = "StatsDataFragment";

    /**
     * The key is the canonical class name plus a suffix, giving
     * "com.alterio.ui.groups.excellence.StatsDataFragment#ARGS_STATS_GENERAL", so it cannot clash
     * with other fragments' keys.
     */
    public static final String ARGS_STATS_GENERAL =  StatsDataFragment.class.getCanonicalName() + "#ARGS_STATS_GENERAL";

    @BindView(R.id.total_kms_month_details)
    MeasureValueLayout mTotalKmsMonth;
    @BindView(R.id.progress_bar_goal_detail)
    ProgressBar mProgressBarGoal;
    @BindView(R.id.percent_text_details)
    CustomTextView mTextGoalText;
    @BindView(R.id.linechart_historicperformance_group)
    HistoricPerformanceGroupLayout historicPerformanceGroupLayout;

    private GroupStats mGroupStats;

    /**
     * Arguments are kept when the system recreates the fragment, so the stats are there again
     * after a configuration change.
     */
    public static StatsDataFragment newInstance(GroupStats groupStats) {
        StatsDataFragment fragment = new StatsDataFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_STATS_GENERAL, groupStats);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments nothing is filled in and the views keep their layout values.
        if (getArguments()!= null){
            mGroupStats = getArguments().getParcelable(ARGS_STATS_GENERAL);

            // Show total kms month
            int distance = 0;
            // Only the first entry of the six-month list is shown; a null or empty list leaves
            // distance at 0.
            if(mGroupStats.accumulatedDistanceLastSixMonth != null && mGroupStats.accumulatedDistanceLastSixMonth.size() > 0){
                distance = mGroupStats.accumulatedDistanceLastSixMonth.get(0).distance;
            }
            // Only the exact string "km" picks kilometres, and any other unit falls through to
            // miles; the int cast truncates the converted value, so 12.9 shows as 12.
            if(UserLogged.getUserUnit().equals("km")){
                mTotalKmsMonth.setLabelText(getString(R.string.km_acumulated));
                mTotalKmsMonth.setValue((int)UnitsUtils.getKmsFromMeters(distance)+ " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());
            }else {
                mTotalKmsMonth.setLabelText(getString(R.string.miles_acumulated));
                mTotalKmsMonth.setValue((int)UnitsUtils.getMilesFromMeters(distance)+ " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()).toUpperCase());
            }

            mTextGoalText.setText(mGroupStats.goalPercent + " %");
            setDataProgressBar(mGroupStats.goalPercent);

            // Historic performance chart
            historicPerformanceGroupLayout.setData(mGroupStats);

        }

    }

    private void setDataProgressBar(int progress) {
        // ObjectAnimator calls setProgress repeatedly, moving the bar from its current progress to
        // the target over two seconds and slowing near the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBarGoal, "progress", progress); // animate towards that value
        animation.setDuration(2000); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }




    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_stats_data;
    }
}
