/*
 * Looks up the video container, video image and volume icon of a UserStatusDetailsActivity by id
 * and stores them in its fields, then nulls those fields on unbind. The one-argument constructor
 * searches the activity's whole window, so it must run after the content view is set.
 */
package com.alterio.ui.profile.user_status_feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.R;

public class UserStatusDetailsActivity_ViewBinding implements Unbinder {
  private UserStatusDetailsActivity target;

  @UiThread
  public UserStatusDetailsActivity_ViewBinding(UserStatusDetailsActivity target) {
    // The window's decor view is used as root, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserStatusDetailsActivity_ViewBinding(UserStatusDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the stated class.
    target.mLayoutContainerVideo = Utils.findRequiredViewAsType(source, R.id.container_video, "field 'mLayoutContainerVideo'", FrameLayout.class);
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.view_image_feed, "field 'mVideoImage'", VideoImage.class);
    target.mIconVol = Utils.findRequiredViewAsType(source, R.id.img_vol, "field 'mIconVol'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStatusDetailsActivity target = this.target;
    // Guards against unbinding twice, since the target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainerVideo = null;
    target.mVideoImage = null;
    target.mIconVol = null;
  }
}
