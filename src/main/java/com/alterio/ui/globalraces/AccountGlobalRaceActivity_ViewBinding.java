/*
 * Binds and clears the activity's toolbar field. Either constructor looks up the required Toolbar
 * by id and assigns it; the one-argument form searches the window's decor view. unbind drops that
 * reference again.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class AccountGlobalRaceActivity_ViewBinding implements Unbinder {
  private AccountGlobalRaceActivity target;

  @UiThread
  public AccountGlobalRaceActivity_ViewBinding(AccountGlobalRaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountGlobalRaceActivity_ViewBinding(AccountGlobalRaceActivity target, View source) {
    this.target = target;

    // Throws, naming the field in the message, if the view is missing or is not a Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_account_global_race, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountGlobalRaceActivity target = this.target;
    // target doubles as the bound flag; clearing it makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
