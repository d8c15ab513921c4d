/*
 * Connects the single search button of a MoreDuelsHolder to the view with id button_search_duel
 * and releases it in unbind. A layout lacking that id makes the constructor throw. A second unbind
 * throws IllegalStateException.
 */
package com.alterio.ui.duels.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class DuelSuggestions$MoreDuelsHolder_ViewBinding implements Unbinder {
  private DuelSuggestions.MoreDuelsHolder target;

  @UiThread
  public DuelSuggestions$MoreDuelsHolder_ViewBinding(DuelSuggestions.MoreDuelsHolder target, View source) {
    this.target = target;

    target.mButtonSearch = Utils.findRequiredViewAsType(source, R.id.button_search_duel, "field 'mButtonSearch'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuelSuggestions.MoreDuelsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonSearch = null;
  }
}
