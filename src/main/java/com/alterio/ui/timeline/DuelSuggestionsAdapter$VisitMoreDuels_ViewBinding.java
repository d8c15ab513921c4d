/*
 * Binds the single root layout of the closing card in the duel suggestions list to a
 * VisitMoreDuels holder, and undoes that once. A second unbind throws because the holder reference
 * is already null.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class DuelSuggestionsAdapter$VisitMoreDuels_ViewBinding implements Unbinder {
  private DuelSuggestionsAdapter.VisitMoreDuels target;

  @UiThread
  public DuelSuggestionsAdapter$VisitMoreDuels_ViewBinding(DuelSuggestionsAdapter.VisitMoreDuels target,
      View source) {
    this.target = target;

    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.root_layout_proposal_duels, "field 'mLayoutRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuelSuggestionsAdapter.VisitMoreDuels target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
  }
}
