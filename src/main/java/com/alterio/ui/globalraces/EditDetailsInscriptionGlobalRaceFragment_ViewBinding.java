/*
 * Connects the six view fields of EditDetailsInscriptionGlobalRaceFragment to views found by id in
 * the inflated layout, and clears them again on unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class EditDetailsInscriptionGlobalRaceFragment_ViewBinding implements Unbinder {

  private EditDetailsInscriptionGlobalRaceFragment target;

  @UiThread
  public EditDetailsInscriptionGlobalRaceFragment_ViewBinding(EditDetailsInscriptionGlobalRaceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has another type, so a layout change fails here rather than later.
    target.mLayoutEditName = Utils.findRequiredViewAsType(source, R.id.layout_edit_name, "field 'mLayoutEditName'", LinearLayout.class);
    target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.edittext_name_inscription, "field 'mEditTextName'", EditText.class);
    target.mLayoutEditDistance = Utils.findRequiredViewAsType(source, R.id.layout_edit_distance, "field 'mLayoutEditDistance'", LinearLayout.class);
    target.spinnerDistances = Utils.findRequiredViewAsType(source, R.id.spinner_distances, "field 'spinnerDistances'", Spinner.class);
    target.mLayoutEditTeam = Utils.findRequiredViewAsType(source, R.id.layout_edit_team, "field 'mLayoutEditTeam'", LinearLayout.class);
    target.spinnerTeams = Utils.findRequiredViewAsType(source, R.id.spinner_teams, "field 'spinnerTeams'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is set to null on the first one.
    EditDetailsInscriptionGlobalRaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are torn down.
    target.mLayoutEditName = null;
    target.mEditTextName = null;
    target.mLayoutEditDistance = null;
    target.spinnerDistances = null;
    target.mLayoutEditTeam = null;
    target.spinnerTeams = null;
  }
}
