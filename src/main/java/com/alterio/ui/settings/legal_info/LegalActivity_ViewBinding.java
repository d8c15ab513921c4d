/*
 * Assigns LegalActivity's toolbar field and wires its three legal rows to their click handlers,
 * then undoes both in unbind. Each row's view is kept in a field so that unbind can detach its
 * listener as well as clear the toolbar reference.
 */
package com.alterio.ui.settings.legal_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class LegalActivity_ViewBinding implements Unbinder {
  private LegalActivity target;

  /**
   * Rows that hold click listeners, kept only so unbind can remove them.
   */
  private View view2131297415;
  private View view2131297413;
  private View view2131297414;

  @UiThread
  public LegalActivity_ViewBinding(LegalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LegalActivity_ViewBinding(final LegalActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_settings_legal, "field 'mToolbarApp'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.layout_legal_protection, "method 'onDataProtectionClicked'");
    view2131297415 = view;
    // DebouncingOnClickListener ignores a tap that follows too quickly after one it has just
    // handled, so a fast double tap on a row reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataProtectionClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_legal_conditions, "method 'onConditionsClicked'");
    view2131297413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConditionsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_legal_copyright, "method 'onCopyrightClicked'");
    view2131297414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyrightClicked(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException if called twice. Removing the listeners stops the rows from
   * calling back into an activity whose bindings are already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    LegalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;

    view2131297415.setOnClickListener(null);
    view2131297415 = null;
    view2131297413.setOnClickListener(null);
    view2131297413 = null;
    view2131297414.setOnClickListener(null);
    view2131297414 = null;
  }
}
