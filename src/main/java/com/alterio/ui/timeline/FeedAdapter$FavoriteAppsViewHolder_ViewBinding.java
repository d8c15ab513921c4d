/*
 * Binds the root LinearLayout, the caption and the EmptyRecyclerView of apps for a
 * FeedAdapter.FavoriteAppsViewHolder, and clears them on unbind.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class FeedAdapter$FavoriteAppsViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FavoriteAppsViewHolder target;

  @UiThread
  public FeedAdapter$FavoriteAppsViewHolder_ViewBinding(FeedAdapter.FavoriteAppsViewHolder target, View source) {
    this.target = target;

    // Unlike the card holders, the root is found by its own id and must be a LinearLayout; a
    // CardView under this id would fail the cast.
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root_card_favorite_apps, "field 'mLayoutRoot'", LinearLayout.class);
    target.mTextCard = Utils.findRequiredViewAsType(source, R.id.text_card_favorite_apps, "field 'mTextCard'", CustomTextView.class);
    target.mRecyclerViewApps = Utils.findRequiredViewAsType(source, R.id.apps_card_favorite_apps, "field 'mRecyclerViewApps'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The null check turns a second unbind into an IllegalStateException; the reference is cleared
    // before the fields.
    FeedAdapter.FavoriteAppsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
    target.mTextCard = null;
    target.mRecyclerViewApps = null;
  }
}
