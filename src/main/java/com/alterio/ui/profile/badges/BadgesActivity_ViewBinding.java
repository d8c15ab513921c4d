/*
 * Assigns the activity's toolbar field from the view with id toolbar_badges when constructed, and
 * nulls it on unbind.
 */
package com.alterio.ui.profile.badges;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class BadgesActivity_ViewBinding implements Unbinder {
  private BadgesActivity target;

  @UiThread
  public BadgesActivity_ViewBinding(BadgesActivity target) {
    // Searches the window's decor view, so setContentView must already have run, as it does in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BadgesActivity_ViewBinding(BadgesActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_badges, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgesActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
