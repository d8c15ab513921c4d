/*
 * Binds the holder's image field to the image_service view at construction and clears it again on
 * unbind, following the ButterKnife Unbinder contract.
 */
package com.alterio.ui.dialogs.SyncAppDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class ServiceAdapter$ServiceHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.ServiceHolder target;

  @UiThread public ServiceAdapter$ServiceHolder_ViewBinding(ServiceAdapter.ServiceHolder target,
      View source) {
    this.target = target;

    target.mImageService = Utils.findRequiredViewAsType(source, R.id.image_service, "field 'mImageService'", ImageView.class);
  }

  @Override @CallSuper public void unbind() {
    ServiceAdapter.ServiceHolder target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageService = null;
  }
}
