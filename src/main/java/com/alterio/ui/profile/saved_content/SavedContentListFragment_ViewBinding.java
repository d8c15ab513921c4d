/*
 * Links the refresh layout, list and empty text view of a SavedContentListFragment to its fields,
 * and clears them later. The constructor looks up each view by id under the given root and casts
 * it to the field's type. unbind releases those references once, so the fragment stops holding
 * views after its view is gone.
 */
package com.alterio.ui.profile.saved_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class SavedContentListFragment_ViewBinding implements Unbinder {
  private SavedContentListFragment target;

  @UiThread
  public SavedContentListFragment_ViewBinding(SavedContentListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another class,
    // so the layout must contain all three views.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_saved_content, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerViewSavedContent = Utils.findRequiredViewAsType(source, R.id.recyclerview_saved_content, "field 'mRecyclerViewSavedContent'", EmptyRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mEmptyView'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedContentListFragment target = this.target;
    // A second unbind fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerViewSavedContent = null;
    target.mEmptyView = null;
  }
}
