/*
 * Butter Knife binding for FilterNavigationActivity: the constructors look up the toolbar, the
 * radio group and both radio buttons by id and store them in the activity's fields, and unbind
 * clears those fields.
 */
package com.alterio.ui.leaderboards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class FilterNavigationActivity_ViewBinding implements Unbinder {
    private FilterNavigationActivity target;

    @UiThread
    public FilterNavigationActivity_ViewBinding(FilterNavigationActivity target) {
        // Uses the window's decor view as the root, so the lookup covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FilterNavigationActivity_ViewBinding(FilterNavigationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_filters, "field 'mToolbarApp'", Toolbar.class);
        target.mRadioGroupFilters = Utils.findRequiredViewAsType(source, R.id.filter_radio_buttons, "field 'mRadioGroupFilters'", RadioGroup.class);
        target.mRadioButtonFollowing = Utils.findRequiredViewAsType(source, R.id.radiobutton_following, "field 'mRadioButtonFollowing'", RadioButton.class);
        target.mRadioButtonCountry = Utils.findRequiredViewAsType(source, R.id.radiobutton_country, "field 'mRadioButtonCountry'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterNavigationActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarApp = null;
        target.mRadioGroupFilters = null;
        target.mRadioButtonFollowing = null;
        target.mRadioButtonCountry = null;
    }
}
