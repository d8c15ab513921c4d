/*
 * Attaches the five views of an add-app list row to the fields of an AddAppAdapterViewHolder,
 * looking each one up by id in the row view, and detaches them again in unbind. unbind may be
 * called only once per binding.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddAppAdapter$AddAppAdapterViewHolder_ViewBinding implements Unbinder {
  private AddAppAdapter.AddAppAdapterViewHolder target;

  @UiThread
  public AddAppAdapter$AddAppAdapterViewHolder_ViewBinding(AddAppAdapter.AddAppAdapterViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view is not of the named
    // type; the quoted field name appears in that error.
    target.mTextViewNameApp = Utils.findRequiredViewAsType(source, R.id.textview_name_app, "field 'mTextViewNameApp'", TextView.class);
    target.mImageViewApp = Utils.findRequiredViewAsType(source, R.id.imageView_logo_app, "field 'mImageViewApp'", CircleImageView.class);
    target.mLayerCheck = Utils.findRequiredViewAsType(source, R.id.layer_check, "field 'mLayerCheck'", ImageView.class);
    target.mRelativeLayoutAddApp = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_add_app, "field 'mRelativeLayoutAddApp'", RelativeLayout.class);
    target.mImageViewSyncApp = Utils.findRequiredViewAsType(source, R.id.imageview_sync_app, "field 'mImageViewSyncApp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAppAdapter.AddAppAdapterViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewNameApp = null;
    target.mImageViewApp = null;
    target.mLayerCheck = null;
    target.mRelativeLayoutAddApp = null;
    target.mImageViewSyncApp = null;
  }
}
