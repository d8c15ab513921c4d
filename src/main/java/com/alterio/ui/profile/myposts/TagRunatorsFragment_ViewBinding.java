/*
 * Binds six views of the tag-runators layout onto the fragment's fields by id, each looked up
 * under the given source view. Each lookup is required and typed, so a missing view or one of
 * another type fails at bind time rather than later. unbind drops the target reference before
 * nulling the fields, so a second call throws IllegalStateException.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class TagRunatorsFragment_ViewBinding implements Unbinder {
  private TagRunatorsFragment target;

  /**
   * The source is the root that the ids are searched under. The fragment's code uses these fields
   * without null checks, so binding must happen before that code runs.
   */
  @UiThread
  public TagRunatorsFragment_ViewBinding(TagRunatorsFragment target, View source) {
    this.target = target;

    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_runators, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", CustomTextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRadioButtonSelectAll = Utils.findRequiredViewAsType(source, R.id.radiobutton_select_all, "field 'mRadioButtonSelectAll'", RadioButton.class);
    target.mRelativeLayoutSelectAll = Utils.findRequiredViewAsType(source, R.id.relativelayout_select_all, "field 'mRelativeLayoutSelectAll'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_tag_runators, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagRunatorsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mTextViewEmpty = null;
    target.mSearchView = null;
    target.mRadioButtonSelectAll = null;
    target.mRelativeLayoutSelectAll = null;
    target.mRefreshLayout = null;
  }
}
