/*
 * Binds ButtonPremiumViewHolder's one button field to the view with id layout_button_more_runs
 * inside the row, and clears it again on unbind. The lookup fails at construction if that view is
 * missing or is not a Button. unbind may run once only, because a second call finds target already
 * null and throws IllegalStateException.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class UserRunsAdapter$ButtonPremiumViewHolder_ViewBinding implements Unbinder {
  private UserRunsAdapter.ButtonPremiumViewHolder target;

  @UiThread
  public UserRunsAdapter$ButtonPremiumViewHolder_ViewBinding(
      UserRunsAdapter.ButtonPremiumViewHolder target, View source) {
    this.target = target;

    target.mLayoutPremium = Utils.findRequiredViewAsType(source, R.id.layout_button_more_runs, "field 'mLayoutPremium'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRunsAdapter.ButtonPremiumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPremium = null;
  }
}
