/*
 * Binds a FragmentFeedUser's recycler list and empty-state text view from an inflated layout, then
 * clears them on unbind. The constructor looks up each view by id and casts it, and it fails if
 * one is absent. Unbind nulls the stored target first, so a second unbind call throws instead of
 * clearing twice.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class FragmentFeedUser_ViewBinding implements Unbinder {
  private FragmentFeedUser target;

  @UiThread
  public FragmentFeedUser_ViewBinding(FragmentFeedUser target, View source) {
    this.target = target;

    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_feeds_user, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty_feeds_user, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFeedUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mTextViewEmpty = null;
  }
}
