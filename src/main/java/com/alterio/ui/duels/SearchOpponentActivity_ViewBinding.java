/*
 * Sets SearchOpponentActivity's mTextViewFocusTutorial from a root view, which defaults to the
 * window's decor view, and clears it in unbind.
 */
package com.alterio.ui.duels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SearchOpponentActivity_ViewBinding implements Unbinder {
  private SearchOpponentActivity target;

  @UiThread
  public SearchOpponentActivity_ViewBinding(SearchOpponentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchOpponentActivity_ViewBinding(SearchOpponentActivity target, View source) {
    this.target = target;

    target.mTextViewFocusTutorial = Utils.findRequiredViewAsType(source, R.id.textview_focus_tutorial_filter_search_opponent, "field 'mTextViewFocusTutorial'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOpponentActivity target = this.target;
    // Clearing target before the field makes unbind single-use: a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewFocusTutorial = null;
  }
}
