/*
 * Connects a settings-row holder to its layout: the constructor finds the description text view
 * and the switch in the row view and stores them on the holder, and unbind clears both fields and
 * forgets the holder.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class SocialNetworkSettingsPostAdapter$SocialNetworkSettingHolder_ViewBinding implements Unbinder {
  private SocialNetworkSettingsPostAdapter.SocialNetworkSettingHolder target;

  @UiThread
  public SocialNetworkSettingsPostAdapter$SocialNetworkSettingHolder_ViewBinding(SocialNetworkSettingsPostAdapter.SocialNetworkSettingHolder target,
      View source) {
    this.target = target;

    target.mDescriptionSettingPost = Utils.findRequiredViewAsType(source, R.id.text_option_post, "field 'mDescriptionSettingPost'", CustomTextView.class);
    target.mSwitchOption = Utils.findRequiredViewAsType(source, R.id.switch_setting_post, "field 'mSwitchOption'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialNetworkSettingsPostAdapter.SocialNetworkSettingHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once and must not be unbound again by the owner.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionSettingPost = null;
    target.mSwitchOption = null;
  }
}
