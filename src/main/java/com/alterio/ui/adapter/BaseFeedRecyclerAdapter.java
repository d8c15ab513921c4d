/*
 * Keeps an in-memory list of feed items for a RecyclerView and hands the drawing of each row to a
 * view holder whose views ButterKnife binds. A bind with no payload fills the row through
 * populate, and a bind that carries a payload refreshes it through updateViewSocialComponents. The
 * methods that change the list update it first and then send the matching notify call, so the
 * RecyclerView redraws only what changed.
 */
package com.alterio.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;

import com.alterio.models.runsfeed.Tip;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedRecyclerAdapter<T extends BaseFeedRecyclerAdapter.BaseFeedViewHolder, V>
    extends RecyclerView.Adapter<T> {

  /**
   * Highest position animated so far; it starts at -1 so that position 0 can animate the first
   * time.
   */
  private int lastPosition = -1;

  protected List<V> mDataSet;

  public BaseFeedRecyclerAdapter () {
    mDataSet = new ArrayList<>();
  }

  public View inflate(ViewGroup parent, @LayoutRes int layout){
    return LayoutInflater.from(parent.getContext())
        .inflate(layout, parent, false);
  }

  @Override
  public void onBindViewHolder(T holder, int position, List<Object> payloads) {
    V item = getItem(position);

    // replace() passes the new object as a payload, so its rebind takes this partial path. An
    // empty payload list means a full rebind, and a null list is treated as partial.
    if (payloads == null || !payloads.isEmpty()) {
      holder.updateViewSocialComponents(item, position);
    } else {
      holder.populate(item, position);

      // Only a Tip in the top row slides in, and only once, because lastPosition becomes 0
      // afterwards.
      if (position == 0 && item instanceof Tip) {
        setAnimation(holder.itemView, position);
      }
    }

  }

  private void setAnimation(View viewToAnimate, int position)
  {
    // If the bound view wasn't previously displayed on screen, it's animated
    if (position > lastPosition) {
      Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
      viewToAnimate.startAnimation(animation);
      lastPosition = position;
    }
  }

  @Override public int getItemCount() {
    return mDataSet.size();
  }

  public V getItem(int position) {
    // Returns null for a position past the end instead of throwing.
    if (position < mDataSet.size()) {
      return mDataSet.get(position);
    }
    return null;
  }

  public void setData(@NonNull List<V> data) {
    if( data == null ){
      mDataSet = new ArrayList<>();
    }else{
      // Keeps the caller's own list, so later changes to it show up here without any notify call.
      mDataSet = data;
    }
    notifyDataSetChanged();
  }

  public void addData(@NonNull List<V> data){
    if( data == null ){
      return;
    }
    if( mDataSet == null ){
      mDataSet = new ArrayList<>();
    }
    // For example, with 5 items already held, adding 3 more reports an insert of 3 items starting
    // at position 5.
    int posIni = mDataSet.size();
    mDataSet.addAll(data);
    notifyItemRangeInserted(posIni, data.size());
  }

  public void replace(int position, V obj){
    mDataSet.set(position, obj);
    notifyItemChanged(position, obj);
  }

  public void addItem(int position, V item) {
    mDataSet.add(position, item);
    notifyItemInserted(position);
  }

  public void addItem(V item){
    mDataSet.add( item);
    // Appends to the end but refreshes the whole list.
    notifyDataSetChanged();
  }

  public void removeAllItems(){
    if( mDataSet != null && mDataSet.size() > 0){
      mDataSet.clear();
      notifyDataSetChanged();
    }
  }

  public void moveItem(int fromPosition, int toPosition) {
    // Removes first and then inserts into the shorter list, so moving position 0 to 2 in [A,B,C]
    // gives [B,C,A].
    final V model = mDataSet.remove(fromPosition);
    mDataSet.add(toPosition, model);
    notifyItemMoved(fromPosition, toPosition);
  }

  public V removeItem(int position) {
    final V model = mDataSet.remove(position);
    notifyItemRemoved(position);
    return model;
  }



  public abstract static class BaseFeedViewHolder<VAL> extends RecyclerView.ViewHolder {

    public BaseFeedViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this,itemView);
    }

    public abstract void populate(VAL item, int position);
    public abstract void updateViewSocialComponents(VAL item, int position);
  }

}
