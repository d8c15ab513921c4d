/*
 * Binds ProfileTabActivity's toolbar field by id and clears it on unbind, which throws if called a
 * second time.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class ProfileTabActivity_ViewBinding implements Unbinder {
  private ProfileTabActivity target;

  @UiThread
  public ProfileTabActivity_ViewBinding(ProfileTabActivity target) {
    // With no view given, the lookup starts from the activity window's decor view, so the toolbar
    // is found anywhere in the content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileTabActivity_ViewBinding(ProfileTabActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_profile_counts, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
