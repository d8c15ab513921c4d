/*
 * Contract for a page indicator that is itself a ViewPager page-change listener and attaches to a
 * pager, optionally at a starting position.
 */
package com.alterio.ui.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
  void setViewPager(ViewPager view);

  void setViewPager(ViewPager view, int initialPosition);

  void notifyDataSetChanged();

  void setCurrentItem(int item);

  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
