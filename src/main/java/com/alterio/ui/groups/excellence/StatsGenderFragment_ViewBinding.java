/*
 * Attaches StatsGenderFragment's two progress bars and two percentage labels to views found by id
 * in the given root, and clears them again on unbind.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class StatsGenderFragment_ViewBinding implements Unbinder {
    private StatsGenderFragment target;

    @UiThread
    public StatsGenderFragment_ViewBinding(StatsGenderFragment target, View source) {
        this.target = target;

        // A lookup throws IllegalStateException naming the field when an id is missing or the view
        // is of another type, so the layout must hold all four views.
        target.mProgressBarMale = Utils.findRequiredViewAsType(source, R.id.progress_bar_male, "field 'mProgressBarMale'", ProgressBar.class);
        target.mTextPercentMale = Utils.findRequiredViewAsType(source, R.id.percent_male_progress_bar, "field 'mTextPercentMale'", CustomTextView.class);
        target.mProgressBarFemale = Utils.findRequiredViewAsType(source, R.id.progress_bar_female, "field 'mProgressBarFemale'", ProgressBar.class);
        target.mTextPercentFemale = Utils.findRequiredViewAsType(source, R.id.percent_female_progress_bar, "field 'mTextPercentFemale'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatsGenderFragment target = this.target;
        // unbind may run only once; after it target is null and a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBarMale = null;
        target.mTextPercentMale = null;
        target.mProgressBarFemale = null;
        target.mTextPercentFemale = null;
    }
}
