/*
 * Connects a card holder to its single button view. The constructor looks up the button in the
 * item view and stores it in the holder, and unbind drops that reference. A second unbind throws,
 * because the first call clears the stored holder.
 */
package com.alterio.ui.sync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class CardExcellenceSyncAdapter$CardExcellenceHolder_ViewBinding implements Unbinder {
  private CardExcellenceSyncAdapter.CardExcellenceHolder target;

  @UiThread
  public CardExcellenceSyncAdapter$CardExcellenceHolder_ViewBinding(
      CardExcellenceSyncAdapter.CardExcellenceHolder target, View source) {
    this.target = target;

    target.mButtonBeExcellence = Utils.findRequiredViewAsType(source, R.id.button_be_excellence_card, "field 'mButtonBeExcellence'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardExcellenceSyncAdapter.CardExcellenceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonBeExcellence = null;
  }
}
