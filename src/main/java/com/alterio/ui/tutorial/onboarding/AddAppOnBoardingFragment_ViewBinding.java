/*
 * Connects AddAppOnBoardingFragment to its inflated layout: the constructor assigns the recycler
 * view and empty view fields and wires the Next and help-sync views to the fragment's click
 * methods. unbind reverses that, and a second call throws.
 */
package com.alterio.ui.tutorial.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class AddAppOnBoardingFragment_ViewBinding implements Unbinder {
  private AddAppOnBoardingFragment target;

  private View view2131298354;

  private View view2131297183;

  @UiThread
  public AddAppOnBoardingFragment_ViewBinding(final AddAppOnBoardingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name when the id is missing or the view
    // has the wrong type.
    target.mRecyclerViewApps = Utils.findRequiredViewAsType(source, R.id.recyclerview_apps, "field 'mRecyclerViewApps'", EmptyRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mEmptyView'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.textview_next, "method 'onNextButtonClicked'");
    view2131298354 = view;
    // DebouncingOnClickListener ignores extra clicks that follow closely after one it has just
    // delivered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_help_sync, "method 'onHelpSyncAppButtonClicked'");
    view2131297183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpSyncAppButtonClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAppOnBoardingFragment target = this.target;
    // Clearing target first turns any later unbind call into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewApps = null;
    target.mEmptyView = null;

    // Listeners are removed and view references dropped so the views no longer hold or call into
    // the fragment.
    view2131298354.setOnClickListener(null);
    view2131298354 = null;
    view2131297183.setOnClickListener(null);
    view2131297183 = null;
  }
}
