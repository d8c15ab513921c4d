/*
 * Binds and clears the edit activity's toolbar field. Either constructor finds the required
 * Toolbar by id; the one-argument form searches the window's decor view. unbind drops the
 * reference and may be called once; a second call throws IllegalStateException.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class EditDetailsInscriptionGlobalRaceActivity_ViewBinding implements Unbinder {
  private EditDetailsInscriptionGlobalRaceActivity target;

  @UiThread
  public EditDetailsInscriptionGlobalRaceActivity_ViewBinding(
      EditDetailsInscriptionGlobalRaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDetailsInscriptionGlobalRaceActivity_ViewBinding(
      EditDetailsInscriptionGlobalRaceActivity target, View source) {
    this.target = target;

    // Fails with an exception naming mToolbarApp if the layout lacks this id or the view is not a
    // Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_edit_account_global_race, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDetailsInscriptionGlobalRaceActivity target = this.target;
    // A null target marks the bindings as already cleared, which is why it is set to null before
    // the field is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
