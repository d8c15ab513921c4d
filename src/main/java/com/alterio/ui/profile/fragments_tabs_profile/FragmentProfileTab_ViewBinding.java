/*
 * Binds FragmentProfileTab's list view and empty-state text from its inflated layout by id,
 * casting each to its field type and failing when a view is missing. Unbind clears the target
 * reference before nulling the fields, so calling it a second time throws IllegalStateException
 * instead of repeating the work.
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

public class FragmentProfileTab_ViewBinding implements Unbinder {
  private FragmentProfileTab target;

  @UiThread
  public FragmentProfileTab_ViewBinding(FragmentProfileTab target, View source) {
    this.target = target;

    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_profile, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty_stats, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentProfileTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mTextViewEmpty = null;
  }
}
