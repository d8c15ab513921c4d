/*
 * Looks up each view field of a SelectorTypeDuelAdapter.SelectorTypeDuelHolder in the holder's
 * root view and assigns it. It also loads the two border drawables through that view's context,
 * and later clears the view fields again through unbind. unbind may succeed only once for each
 * binding; a second call throws.
 */
package com.alterio.ui.duels.adapters;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class SelectorTypeDuelAdapter$SelectorTypeDuelHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here is what marks the binding as already cleared.
   */
  private SelectorTypeDuelAdapter.SelectorTypeDuelHolder target;

  @UiThread
  public SelectorTypeDuelAdapter$SelectorTypeDuelHolder_ViewBinding(
      SelectorTypeDuelAdapter.SelectorTypeDuelHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the row
    // layout or the view has another type, so layout ids and field types must stay in step with
    // the holder's annotations.
    target.mContainerCardDuel = Utils.findRequiredViewAsType(source, R.id.container_card_type_duel, "field 'mContainerCardDuel'", CardView.class);
    target.mLayoutBackground = Utils.findRequiredViewAsType(source, R.id.linear_layout_background, "field 'mLayoutBackground'", LinearLayout.class);
    target.mIconDuel = Utils.findRequiredViewAsType(source, R.id.icon_duel, "field 'mIconDuel'", ImageView.class);
    target.mTitleTypeDuel = Utils.findRequiredViewAsType(source, R.id.title_type_duel, "field 'mTitleTypeDuel'", CustomTextView.class);
    target.mMessageDuel = Utils.findRequiredViewAsType(source, R.id.message_type_duel, "field 'mMessageDuel'", CustomTextView.class);
    target.mButtonDistance = Utils.findRequiredViewAsType(source, R.id.button_distance, "field 'mButtonDistance'", CustomTextView.class);
    target.mButtonChangeDistance = Utils.findRequiredViewAsType(source, R.id.button_change_distance, "field 'mButtonChangeDistance'", CustomTextView.class);
    // Both drawables are resolved through the row view's own context rather than an adapter
    // context.
    Context context = source.getContext();
    target.mBackgroundCharcoalBorderWasabi = ContextCompat.getDrawable(context, R.drawable.button_charcoal_rounded_wasabi);
    target.mBackgroundCharcoalBorderWhite = ContextCompat.getDrawable(context, R.drawable.button_charcoal_rounded_white_20_transparency);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectorTypeDuelAdapter.SelectorTypeDuelHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind call hits the check above.
    this.target = null;

    // Only the seven view fields are nulled; the two drawables stay set on the holder.
    target.mContainerCardDuel = null;
    target.mLayoutBackground = null;
    target.mIconDuel = null;
    target.mTitleTypeDuel = null;
    target.mMessageDuel = null;
    target.mButtonDistance = null;
    target.mButtonChangeDistance = null;
  }
}
