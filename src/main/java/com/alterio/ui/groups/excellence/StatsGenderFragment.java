/*
 * Shows a group's male and female member percentages as text and as two animated progress bars.
 * The GroupStats comes through the arguments bundle set by newInstance and is read in
 * onViewCreated once the views exist. setDataProgressBar then writes both labels and starts both
 * animations, which run at the same time.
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
import com.alterio.models.groups.GroupStats;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.text.CustomTextView;

public class StatsGenderFragment extends BaseFragment  {
    public static final String TAG = "StatsGenderFragment";

    public static final String ARGS_STATS_GENDER =  StatsGenderFragment.class.getCanonicalName() + "#ARGS_STATS_GENDER";

    @BindView(R.id.progress_bar_male)
    ProgressBar mProgressBarMale;
    @BindView(R.id.percent_male_progress_bar)
    CustomTextView mTextPercentMale;
    @BindView(R.id.progress_bar_female)
    ProgressBar mProgressBarFemale;
    @BindView(R.id.percent_female_progress_bar)
    CustomTextView mTextPercentFemale;

    private GroupStats mGroupStats;


    /**
     * Arguments are kept across fragment recreation, so the percentages can be shown again after a
     * configuration change.
     */
    public static StatsGenderFragment newInstance(GroupStats groupStats) {
        StatsGenderFragment fragment = new StatsGenderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_STATS_GENDER, groupStats);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments nothing is set and the views keep their layout values.
        if (getArguments()!= null){
            mGroupStats = getArguments().getParcelable(ARGS_STATS_GENDER);
            // A missing parcel shows 0 % on both bars instead of leaving them unset.
            if (mGroupStats != null) {
                setDataProgressBar(mGroupStats.maleUsersPercent, mGroupStats.femaleUsersPercent);
            } else {
                setDataProgressBar(0, 0);
            }
        }

    }

    /**
     * Each value goes into a label, so 60 becomes "60 %", and into an animation that moves the bar
     * to that progress over two seconds with deceleration. The two animators are independent and
     * start back to back, so both bars move together.
     */
    private void setDataProgressBar(int male, int female) {
        // Male
        mTextPercentMale.setText(male + " %");
        ObjectAnimator animationMale = ObjectAnimator.ofInt(mProgressBarMale, "progress", male); // animate towards that value
        animationMale.setDuration(2000); //in milliseconds
        animationMale.setInterpolator(new DecelerateInterpolator());
        animationMale.start();

        // Female
        mTextPercentFemale.setText(female + " %");
        ObjectAnimator animationFemale = ObjectAnimator.ofInt(mProgressBarFemale, "progress", female); // animate towards that value
        animationFemale.setDuration(2000); //in milliseconds
        animationFemale.setInterpolator(new DecelerateInterpolator());
        animationFemale.start();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_stats_gender;
    }
}
