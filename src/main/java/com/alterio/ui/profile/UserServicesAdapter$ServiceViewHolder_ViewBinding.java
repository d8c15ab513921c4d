/*
 * Fills the ServiceViewHolder's image field from its row view and clears it again on unbind,
 * following the same one-shot Unbinder pattern.
 */
package com.alterio.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class UserServicesAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
    private UserServicesAdapter.ServiceViewHolder target;

    @UiThread
    public UserServicesAdapter$ServiceViewHolder_ViewBinding(UserServicesAdapter.ServiceViewHolder serviceViewHolder, View view) {
        this.target = serviceViewHolder;
        serviceViewHolder.mImageViewService = Utils.findRequiredViewAsType(view, R.id.imageview_service, "field 'mImageViewService'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserServicesAdapter.ServiceViewHolder serviceViewHolder = this.target;
        // unbind may run only once. A second call throws because target is already null.
        if (serviceViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        serviceViewHolder.mImageViewService = null;
    }
}
