/*
 * Looks up the views of a DetailGroupActivity by resource id, stores them in the activity's
 * fields, and sets those fields back to null on unbind. The one-argument constructor searches the
 * window's decor view, so the activity's content view must already be set when it runs. Every
 * lookup goes through Utils.findRequiredViewAsType, which fails at binding time if a view is
 * absent or has an unexpected type, rather than leaving a field null. After unbind the fields must
 * not be used until the activity is bound again.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.NonSwipeableViewPager;

public class DetailGroupActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here marks the bindings as already cleared.
   */
  private DetailGroupActivity target;

  @UiThread
  public DetailGroupActivity_ViewBinding(DetailGroupActivity target) {
    // Delegates to the two-argument constructor with the whole window hierarchy as the search
    // root, so ids anywhere in the activity's layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailGroupActivity_ViewBinding(DetailGroupActivity target, View source) {
    this.target = target;

    // The quoted field name is used only to build the error message when the required view is
    // missing or of another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", NonSwipeableViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.mImageViewJoin = Utils.findRequiredViewAsType(source, R.id.imageview_add_group, "field 'mImageViewJoin'", ImageView.class);
    target.mLinearLayoutImagesFake = Utils.findRequiredViewAsType(source, R.id.linearlayout_images_random, "field 'mLinearLayoutImagesFake'", LinearLayout.class);
    target.mImageViewChatFake = Utils.findRequiredViewAsType(source, R.id.imageview_chat, "field 'mImageViewChatFake'", ImageView.class);
    target.mImageViewRankingFake = Utils.findRequiredViewAsType(source, R.id.imageview_ranking, "field 'mImageViewRankingFake'", ImageView.class);
    target.mImageViewCalendarFake = Utils.findRequiredViewAsType(source, R.id.imageview_calendar, "field 'mImageViewCalendarFake'", ImageView.class);
    target.mImageViewMembersFake = Utils.findRequiredViewAsType(source, R.id.imageview_members, "field 'mImageViewMembersFake'", ImageView.class);
    target.mTextViewPendingInvited = Utils.findRequiredViewAsType(source, R.id.textview_info_pending, "field 'mTextViewPendingInvited'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailGroupActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity after unbind.
    this.target = null;

    target.mViewPager = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.mImageViewJoin = null;
    target.mLinearLayoutImagesFake = null;
    target.mImageViewChatFake = null;
    target.mImageViewRankingFake = null;
    target.mImageViewCalendarFake = null;
    target.mImageViewMembersFake = null;
    target.mTextViewPendingInvited = null;
  }
}
