/*
 * Connects `ViewImagesFragment` to its inflated layout. The constructor looks up the required
 * pager by id and assigns it to `mViewPager`, and `unbind` clears that field and the target. A
 * second `unbind` throws, because the target was already set to null.
 */
package com.alterio.ui.profile.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class ViewImagesFragment_ViewBinding implements Unbinder {

    private ViewImagesFragment target;

    @UiThread
    public ViewImagesFragment_ViewBinding(ViewImagesFragment target, View source) {
        this.target = target;

        // A missing view or a wrong type throws instead of leaving the field null.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        ViewImagesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mViewPager = null;
    }
}
