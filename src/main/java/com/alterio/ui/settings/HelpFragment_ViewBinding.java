/*
 * Finds the WebView in the fragment's view by id and assigns it to HelpFragment's field, then
 * clears it on unbind. The lookup throws if the view is missing or is not a WebView. A second
 * unbind throws because the target was already cleared.
 */
package com.alterio.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  @UiThread
  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    target.mWebViewHelp = Utils.findRequiredViewAsType(source, R.id.webview_help, "field 'mWebViewHelp'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewHelp = null;
  }
}
