/*
 * Links the privacy activity's toolbar field to its view and clears it again. The one-argument
 * constructor searches the whole window through its decor view, and unbind may be called only
 * once.
 */
package com.alterio.ui.settings.privacy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsPrivacyActivity_ViewBinding implements Unbinder {
    private SettingsPrivacyActivity target;

    @UiThread
    public SettingsPrivacyActivity_ViewBinding(SettingsPrivacyActivity target) {
        // The decor view holds the layout only after setContentView, so binding must follow it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsPrivacyActivity_ViewBinding(SettingsPrivacyActivity target, View source) {
        this.target = target;

        // Throws if no Toolbar with this id is found, so the field is never left silently null.
        target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_navigation_app, "field 'mToolbarApp'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsPrivacyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // With target nulled, any repeated unbind throws instead of clearing twice.
        this.target = null;

        target.mToolbarApp = null;
    }
}
