/*
 * Copies the fragment's six views from the given root into its annotated fields, and sets them
 * back to null on unbind.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

/**
 * Keeps the target only until unbind, which releases it.
 */
public class InviteRunatorsGroupFragment_ViewBinding implements Unbinder {
  private InviteRunatorsGroupFragment target;

  @UiThread
  public InviteRunatorsGroupFragment_ViewBinding(InviteRunatorsGroupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // quoted field in the message.
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_runators, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRadioButtonSelectAll = Utils.findRequiredViewAsType(source, R.id.radiobutton_select_all, "field 'mRadioButtonSelectAll'", RadioButton.class);
    target.mRelativeLayoutSelectAll = Utils.findRequiredViewAsType(source, R.id.relativelayout_select_all, "field 'mRelativeLayoutSelectAll'", RelativeLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_invite_runators, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteRunatorsGroupFragment target = this.target;
    // A second unbind call throws, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call fails the check above.
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mSearchView = null;
    target.mRadioButtonSelectAll = null;
    target.mRelativeLayoutSelectAll = null;
    target.mTextViewEmpty = null;
    target.mSwipeRefreshLayout = null;
  }
}
