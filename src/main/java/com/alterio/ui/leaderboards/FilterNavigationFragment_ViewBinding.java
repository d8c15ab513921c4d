/*
 * Butter Knife binding for FilterNavigationFragment: the constructor looks up the radio group,
 * three radio buttons, the bottom divider and the location autocomplete under the given root view
 * and stores them in the fragment's fields, and unbind nulls them all once.
 */
package com.alterio.ui.leaderboards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class FilterNavigationFragment_ViewBinding implements Unbinder {
    private FilterNavigationFragment target;

    /**
     * There is only the root-view constructor, because the fragment binds against the view passed
     * to onViewCreated, not the window.
     */
    @UiThread
    public FilterNavigationFragment_ViewBinding(FilterNavigationFragment target, View source) {
        this.target = target;

        // Each lookup fails when its id is missing from the layout or the view has another type;
        // the quoted field name appears in that error.
        target.mRadioGroupFilters = Utils.findRequiredViewAsType(source, R.id.filter_radio_buttons, "field 'mRadioGroupFilters'", RadioGroup.class);
        target.mRadioButtonFollowing = Utils.findRequiredViewAsType(source, R.id.radiobutton_following, "field 'mRadioButtonFollowing'", RadioButton.class);
        target.mRadioButtonCountry = Utils.findRequiredViewAsType(source, R.id.radiobutton_country, "field 'mRadioButtonCountry'", RadioButton.class);
        target.mRadioButtonDefaultCountry = Utils.findRequiredViewAsType(source, R.id.radiobutton_my_country_default, "field 'mRadioButtonDefaultCountry'", RadioButton.class);
        // The divider is kept as a plain View, so it is looked up without a type check.
        target.mBottomView = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'mBottomView'");
        target.mAutoCompleteTextViewLocation = Utils.findRequiredViewAsType(source, R.id.autocompletettextview_location, "field 'mAutoCompleteTextViewLocation'", AutoCompleteTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterNavigationFragment target = this.target;
        // target is nulled on the first call, so a repeat unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRadioGroupFilters = null;
        target.mRadioButtonFollowing = null;
        target.mRadioButtonCountry = null;
        target.mRadioButtonDefaultCountry = null;
        target.mBottomView = null;
        target.mAutoCompleteTextViewLocation = null;
    }
}
