/*
 * Binds SettingsGroupActivity's toolbar field to the view with the matching id, and clears it on
 * unbind. The one-argument constructor searches the window's decor view, so it must run after
 * setContentView has added the layout. The onCreate shown calls ButterKnife.bind right after
 * setContentView.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsGroupActivity_ViewBinding implements Unbinder {
    private SettingsGroupActivity target;

    @UiThread
    public SettingsGroupActivity_ViewBinding(SettingsGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsGroupActivity_ViewBinding(SettingsGroupActivity target, View source) {
        this.target = target;

        target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_navigation_app_group_settings, "field 'mToolbarApp'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarApp = null;
    }
}
