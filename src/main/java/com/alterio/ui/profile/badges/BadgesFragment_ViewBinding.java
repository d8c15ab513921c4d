/*
 * Looks up the fragment's scroll view, empty text view and badges container in the given root and
 * assigns them to its fields. unbind nulls them again.
 */
package com.alterio.ui.profile.badges;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class BadgesFragment_ViewBinding implements Unbinder {
  private BadgesFragment target;

  @UiThread
  public BadgesFragment_ViewBinding(BadgesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the root or the view has another
    // type, and it names the quoted field in the message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_badges_user, "field 'mScrollView'", ScrollView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mEmptyView'", CustomTextView.class);
    target.mLayoutContainerBadges = Utils.findRequiredViewAsType(source, R.id.layout_container_badges, "field 'mLayoutContainerBadges'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields makes any later unbind throw, so each binding
    // can be released only once.
    this.target = null;

    target.mScrollView = null;
    target.mEmptyView = null;
    target.mLayoutContainerBadges = null;
  }
}
