/*
 * Binds the image, web view and card fields and routes card clicks to onDetailVirtualRace. unbind
 * clears the fields, removes the click listener, and throws if called twice.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class InfoVirtualRaceFragment_ViewBinding implements Unbinder {
  private InfoVirtualRaceFragment target;

  /**
   * Kept apart from the target's field so that unbind can still remove the listener after that
   * field has been nulled.
   */
  private View clickableCardView;

  @UiThread
  public InfoVirtualRaceFragment_ViewBinding(final InfoVirtualRaceFragment target, View source) {
    this.target = target;

    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_photo, "field 'mImageViewPhoto'", ImageView.class);
    target.mWebViewInfo = Utils.findRequiredViewAsType(source, R.id.webview_info, "field 'mWebViewInfo'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cardview_info_virtualrace, "field 'mCardView' and method 'onDetailVirtualRace'");
    target.mCardView = Utils.castView(view, R.id.cardview_info_virtualrace, "field 'mCardView'", CardView.class);
    clickableCardView = view;
    // ButterKnife's debouncing listener ignores repeat clicks made in quick succession, so a fast
    // double tap does not start the web screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailVirtualRace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoVirtualRaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mWebViewInfo = null;
    target.mCardView = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    clickableCardView.setOnClickListener(null);
    clickableCardView = null;
  }
}
