/*
 * Fills the activity's four view fields by looking up each id under a root view and checking its
 * type, using the window's decor view when no root is given. unbind sets the fields back to null,
 * and calling it a second time throws.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.alterio.R;
import com.alterio.ui.widget.images.ResponsiveImageView;

public class GlobalRacePastDetailsActivity_ViewBinding implements Unbinder {
  private GlobalRacePastDetailsActivity target;

  @UiThread
  public GlobalRacePastDetailsActivity_ViewBinding(GlobalRacePastDetailsActivity target) {
    // Looks up views from the whole window, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalRacePastDetailsActivity_ViewBinding(GlobalRacePastDetailsActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type fails here, and the field name is used in the error
    // message.
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tab_viewpager, "field 'mViewPager'", AHBottomNavigationViewPager.class);
    target.mImageViewLogoGlobalRace = Utils.findRequiredViewAsType(source, R.id.imageview_globalRace, "field 'mImageViewLogoGlobalRace'", ResponsiveImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", AHBottomNavigation.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalRacePastDetailsActivity target = this.target;
    // The target is set to null below, so a second call fails here instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapsingToolbarLayout = null;
    target.mViewPager = null;
    target.mImageViewLogoGlobalRace = null;
    target.mTabLayout = null;
  }
}
