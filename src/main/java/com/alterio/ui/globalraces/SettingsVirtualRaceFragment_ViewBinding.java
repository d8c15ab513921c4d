/*
 * Binds the settings fragment's mute switch by id and clears the field on unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SettingsVirtualRaceFragment_ViewBinding implements Unbinder {
  private SettingsVirtualRaceFragment target;

  @UiThread
  public SettingsVirtualRaceFragment_ViewBinding(SettingsVirtualRaceFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a Switch.
    target.switchMuteVirtualRace = Utils.findRequiredViewAsType(source, R.id.switchButtonMuteVirtualRace, "field 'switchMuteVirtualRace'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsVirtualRaceFragment target = this.target;
    // The target is cleared first, so a repeated unbind is reported with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchMuteVirtualRace = null;
  }
}
