/*
 * Wires the views of a DetailGroupExcellenceActivity to its fields and clears them again. The
 * two-argument constructor looks up each view by id under a source view and casts it to the
 * field's type. The one-argument form uses the activity window's decor view as that source. unbind
 * may run only once: it drops the held activity and nulls every field the constructor set.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.alterio.R;
import com.alterio.ui.widget.NonSwipeableViewPager;

public class DetailGroupExcellenceActivity_ViewBinding implements Unbinder {
  /**
   * Held activity: set by the constructor and nulled by unbind, and that null state marks the
   * bindings as cleared.
   */
  private DetailGroupExcellenceActivity target;

  @UiThread
  public DetailGroupExcellenceActivity_ViewBinding(DetailGroupExcellenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailGroupExcellenceActivity_ViewBinding(DetailGroupExcellenceActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field if the id is absent under
    // source or the view has another type, so the layout must contain all seven ids.
    target.mImageGroupExcellence = Utils.findRequiredViewAsType(source, R.id.image_group_excellence, "field 'mImageGroupExcellence'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", AHBottomNavigation.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tab_viewpager, "field 'mViewPager'", NonSwipeableViewPager.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolbarMain = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbarMain'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fabButton, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailGroupExcellenceActivity target = this.target;
    // A second call to unbind lands here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageGroupExcellence = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.mCollapsingToolbarLayout = null;
    target.mToolbarMain = null;
    target.mAppBarLayout = null;
    target.mFab = null;
  }
}
