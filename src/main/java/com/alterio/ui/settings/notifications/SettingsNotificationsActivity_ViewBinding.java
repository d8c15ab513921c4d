/*
 * Links the activity's toolbar field to its view and clears it again. The one-argument constructor
 * searches the whole window through its decor view. unbind works once: it nulls target, so a
 * second call throws.
 */
package com.alterio.ui.settings.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsNotificationsActivity_ViewBinding implements Unbinder {
    private SettingsNotificationsActivity target;

    @UiThread
    public SettingsNotificationsActivity_ViewBinding(SettingsNotificationsActivity target) {
        // The decor view holds the inflated layout only after setContentView has run, so binding
        // must come after it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsNotificationsActivity_ViewBinding(SettingsNotificationsActivity target, View source) {
        this.target = target;

        // Throws if the source has no view with this id or the view is not a Toolbar, rather than
        // leaving the field null.
        target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_navigation_app, "field 'mToolbarApp'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsNotificationsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field makes any later unbind hit the check above.
        this.target = null;

        target.mToolbarApp = null;
    }
}
