/*
 * Binds the fragment's three view fields and its search-opponent click handler to the views of an
 * inflated layout, and undoes that binding in unbind. The constructor looks up each required view
 * by id in the source view. It keeps the clicked view so that unbind can later detach its
 * listener.
 */
package com.alterio.ui.duels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class PastDuelsFragment_ViewBinding implements Unbinder {
  private PastDuelsFragment target;

  private View view2131296561;

  @UiThread
  public PastDuelsFragment_ViewBinding(final PastDuelsFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerViewPastDuels = Utils.findRequiredViewAsType(source, R.id.recyclerview_past_duels, "field 'mRecyclerViewPastDuels'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_past_duels, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view_past_duels, "field 'mEmptyView'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.button_search_opponent, "method 'onSearchOpponentClick'");
    view2131296561 = view;
    // The debouncing listener forwards clicks to the fragment handler, which it holds through the
    // captured target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchOpponentClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PastDuelsFragment target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewPastDuels = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;

    // Clearing the listener drops the button's reference to the fragment, which the listener holds
    // through the captured target.
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
  }
}
