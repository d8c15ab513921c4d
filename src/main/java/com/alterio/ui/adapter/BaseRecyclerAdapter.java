package com.alterio.ui.adapter;

import android.view.View;

/**
 * BaseFeedRecyclerAdapter for lists whose rows have no separate social-components refresh: a
 * partial rebind populates the row again.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseViewHolder, T>
    extends BaseFeedRecyclerAdapter<VH, T> {

  @Override
  public void onBindViewHolder(VH holder, int position) {
    holder.populate(getItem(position), position);
  }

  public abstract static class BaseViewHolder<T> extends BaseFeedRecyclerAdapter.BaseFeedViewHolder<T> {

    public BaseViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void updateViewSocialComponents(T item, int position) {
      populate(item, position);
    }
  }

}
