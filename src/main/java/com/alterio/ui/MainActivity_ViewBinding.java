/*
 * Binds five MainActivity views into its fields by ID and clears them again on unbind, following
 * ButterKnife's Unbinder contract. Each field is filled by a required lookup that fails if the
 * view is missing or is of another type.
 */
package com.alterio.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.alterio.R;
import com.alterio.ui.widget.ToolbarRunsfeed;

@SuppressWarnings("all")
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window through its decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mTextViewFocusDuelPreferences = Utils.findRequiredViewAsType(source, R.id.textview_focus_tutorial_duel_preferences, "field 'mTextViewFocusDuelPreferences'", TextView.class);
        target.mTextViewFocusSearch = Utils.findRequiredViewAsType(source, R.id.textview_focus_tutorial_search, "field 'mTextViewFocusSearch'", TextView.class);
        target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomMenu'", AHBottomNavigation.class);
        target.mNewViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_new, "field 'mNewViewPager'", AHBottomNavigationViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ToolbarRunsfeed.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each bound field, so the activity holds no views after unbinding.
        target.mTextViewFocusDuelPreferences = null;
        target.mTextViewFocusSearch = null;
        target.mBottomMenu = null;
        target.mNewViewPager = null;
        target.mToolbar = null;
    }
}
