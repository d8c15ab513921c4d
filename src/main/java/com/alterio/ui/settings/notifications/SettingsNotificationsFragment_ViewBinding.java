/*
 * Links the fragment's checkbox field to its view inside the given root and clears it on unbind.
 * Only the two-argument constructor exists, so the caller must pass the fragment's inflated view
 * as source.
 */
package com.alterio.ui.settings.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsNotificationsFragment_ViewBinding implements Unbinder {
    private SettingsNotificationsFragment target;

    @UiThread
    public SettingsNotificationsFragment_ViewBinding(SettingsNotificationsFragment target, View source) {
        this.target = target;

        // Throws if source has no view with this id or the view is not a CheckBox.
        target.mCheckBoxNotifications = Utils.findRequiredViewAsType(source, R.id.notifications_checkbox, "field 'mCheckBoxNotifications'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsNotificationsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, target is null and a second unbind throws at the check above.
        this.target = null;

        target.mCheckBoxNotifications = null;
    }
}
