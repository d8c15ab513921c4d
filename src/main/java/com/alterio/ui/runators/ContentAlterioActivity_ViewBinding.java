/*
 * Fills the toolbar field of a ContentAlterioActivity from its layout and clears it on unbind.
 */
package com.alterio.ui.runators;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class ContentAlterioActivity_ViewBinding implements Unbinder {
  private ContentAlterioActivity target;

  @UiThread
  public ContentAlterioActivity_ViewBinding(ContentAlterioActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentAlterioActivity_ViewBinding(ContentAlterioActivity target, View source) {
    this.target = target;

    // Throws if the toolbar id is missing or the view found is not a Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_content_runators, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentAlterioActivity target = this.target;
    // unbind works only once; a second call throws because the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
