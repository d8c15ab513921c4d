/*
 * Looks up the four views that WebViewNavigatorActivity binds with @BindView, stores them in its
 * fields, and clears them in unbind. The one-argument constructor searches the activity's whole
 * window; the two-argument one searches a given root and does the lookups. Each lookup throws if a
 * view is missing or has the wrong type.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class WebViewNavigatorActivity_ViewBinding implements Unbinder {
  private WebViewNavigatorActivity target;

  @UiThread
  public WebViewNavigatorActivity_ViewBinding(WebViewNavigatorActivity target) {
    // The window's decor view is the root of the whole activity, so every id placed by
    // setContentView can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewNavigatorActivity_ViewBinding(WebViewNavigatorActivity target, View source) {
    this.target = target;

    target.mWebViewNavigator = Utils.findRequiredViewAsType(source, R.id.web_view_navigator, "field 'mWebViewNavigator'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_app_navigation, "field 'mToolbar'", Toolbar.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", MaterialProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewNavigatorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.mWebViewNavigator = null;
    target.mToolbar = null;
    target.mSwipeRefresh = null;
    target.mProgressBar = null;
  }
}
