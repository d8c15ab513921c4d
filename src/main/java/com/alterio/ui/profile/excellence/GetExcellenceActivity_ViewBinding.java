/*
 * Fills GetExcellenceActivity's two view fields by finding them by ID under a root view, and
 * clears them again on unbind. Utils.findRequiredViewAsType fails when a view is missing or has
 * the wrong type.
 */
package com.alterio.ui.profile.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.CustomViewFlipper;

public class GetExcellenceActivity_ViewBinding implements Unbinder {
    private GetExcellenceActivity target;

    @UiThread
    public GetExcellenceActivity_ViewBinding(GetExcellenceActivity target) {
        // Uses the window's decor view as the search root for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GetExcellenceActivity_ViewBinding(GetExcellenceActivity target, View source) {
        this.target = target;

        target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper_screen_excellence, "field 'mViewFlipper'", CustomViewFlipper.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_app_get_excellence, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GetExcellenceActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewFlipper = null;
        target.mToolbar = null;
    }
}
