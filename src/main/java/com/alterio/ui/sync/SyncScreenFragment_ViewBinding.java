/*
 * Connects a SyncScreenFragment to the views of its layout: the scroll view, the sync button with
 * its syncing state and last-sync text, and the lists and empty states for active and inactive
 * apps. The constructor resolves and casts each view from the given root and writes it into the
 * fragment. unbind drops the fragment reference, nulls those fields and may run only once.
 */
package com.alterio.ui.sync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.sticky_library.ui.StickyScrollView;

public class SyncScreenFragment_ViewBinding implements Unbinder {
  private SyncScreenFragment target;

  /**
   * There is no decor-view constructor here; the caller passes the fragment's inflated root as
   * source, and any id missing from it or bound to another view type makes the lookup throw.
   */
  @UiThread
  public SyncScreenFragment_ViewBinding(SyncScreenFragment target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView_sync_apps, "field 'mScrollView'", StickyScrollView.class);
    target.mContainerCardExcellence = Utils.findRequiredViewAsType(source, R.id.empty_recycler_view_card_excellence, "field 'mContainerCardExcellence'", EmptyRecyclerView.class);
    target.mLayoutButtonSync = Utils.findRequiredViewAsType(source, R.id.layout_button_sync, "field 'mLayoutButtonSync'", RelativeLayout.class);
    target.mTextLastSync = Utils.findRequiredViewAsType(source, R.id.text_last_sync, "field 'mTextLastSync'", CustomTextView.class);
    target.mButtonSync = Utils.findRequiredViewAsType(source, R.id.button_sync, "field 'mButtonSync'", CustomTextView.class);
    target.mButtonSyncing = Utils.findRequiredViewAsType(source, R.id.layout_button_syncing, "field 'mButtonSyncing'", LinearLayout.class);
    target.mImageArrowsSyncing = Utils.findRequiredViewAsType(source, R.id.image_arrow_syncing, "field 'mImageArrowsSyncing'", ImageView.class);
    // Active and inactive apps each get their own EmptyRecyclerView and container.
    target.mListViewAppsActive = Utils.findRequiredViewAsType(source, R.id.recycler_view_apps_active, "field 'mListViewAppsActive'", EmptyRecyclerView.class);
    target.mListViewAppsDeactive = Utils.findRequiredViewAsType(source, R.id.recycler_view_apps_deactive, "field 'mListViewAppsDeactive'", EmptyRecyclerView.class);
    target.mLayoutEmptyAppsActive = Utils.findRequiredViewAsType(source, R.id.empty_view_apps_active, "field 'mLayoutEmptyAppsActive'", LinearLayout.class);
    target.mLayoutAppsDisabled = Utils.findRequiredViewAsType(source, R.id.layout_container_apps_deactive, "field 'mLayoutAppsDisabled'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncScreenFragment target = this.target;
    // A second unbind call throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no references to views it no longer shows,
    // even if the fragment itself lives on.
    target.mScrollView = null;
    target.mContainerCardExcellence = null;
    target.mLayoutButtonSync = null;
    target.mTextLastSync = null;
    target.mButtonSync = null;
    target.mButtonSyncing = null;
    target.mImageArrowsSyncing = null;
    target.mListViewAppsActive = null;
    target.mListViewAppsDeactive = null;
    target.mLayoutEmptyAppsActive = null;
    target.mLayoutAppsDisabled = null;
  }
}
