/*
 * Binds the activity's toolbar, found by R.id.toolbar_tag_runators, into mToolbarApp. The
 * one-argument constructor searches the whole window's decor view, and the two-argument one
 * searches any given root. unbind releases the target before nulling the field, so a second call
 * throws IllegalStateException instead of writing to a released activity.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class TagRunatorsActivity_ViewBinding implements Unbinder {
  private TagRunatorsActivity target;

  @UiThread
  public TagRunatorsActivity_ViewBinding(TagRunatorsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagRunatorsActivity_ViewBinding(TagRunatorsActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_tag_runators, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagRunatorsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
