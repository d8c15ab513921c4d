/*
 * Renders each TypeFilterFeed as a row with an icon and an upper-cased label, both styled by
 * whether that filter is active. getView reuses recycled rows through a holder stored in the row's
 * tag. It maps the item's name to a label string and one of two icons, then picks a green or grey
 * text colour from the same active flag. getCount reads the list kept in mList, so changing that
 * list and calling notifyDataSetChanged redraws the grid.
 */
package com.alterio.ui.settings.filtersFeed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.timeline.TypeFilterFeed;

import java.util.ArrayList;

public class TypeFilterFeedAdapter extends ArrayAdapter<TypeFilterFeed> {

  private final Context mContext;
  /**
   * Same list passed to the superclass; getCount and getView read it directly.
   */
  private ArrayList<TypeFilterFeed> mList;
  /**
   * Layout inflated for each new row; it must contain imageViewTypeFilterFeed and
   * text_name_type_filter or the holder gets null views.
   */
  private int mResource;

  public TypeFilterFeedAdapter(Context context, int resource,
                               ArrayList<TypeFilterFeed> objects) {
    super(context, resource, objects);
    mList = objects;
    mContext = context;
    mResource = resource;
  }

  @Override
  public int getCount() {
    return mList.size();
  }


  @Override
  @NonNull
  public View getView(int position, View convertView, ViewGroup parent) {

    TypeFilterHolder holder;

    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Only a fresh row is inflated and searched for its children; a recycled convertView already
    // carries its holder in the tag, which avoids repeated findViewById calls.
    if (convertView == null) {
      convertView = inflater.inflate(mResource, parent, false);
      holder = new TypeFilterHolder();
      holder.image = (ImageView) convertView.findViewById(R.id.imageViewTypeFilterFeed);
      holder.text = (TextView) convertView.findViewById(R.id.text_name_type_filter);
      convertView.setTag(holder);
    } else {
      holder = (TypeFilterHolder) convertView.getTag();
    }

    TypeFilterFeed typeFilterFeed = mList.get(position);

    boolean isFilterActive = typeFilterFeed.isActive();
    // Names are matched exactly and case-sensitively against five constants, and getName must not
    // return null. A name that matches none of them leaves nameFilter null and sets no icon in
    // this call.
    String nameFilter = null;

    if (typeFilterFeed.getName().equals("POSTS")) {
      nameFilter = mContext.getString(R.string.posts_title_).toUpperCase();
      if (isFilterActive)
      {
        holder.image.setImageResource(R.mipmap.ic_post_wasabi);
      }else{
        holder.image.setImageResource(R.mipmap.ic_post_grey);
      }
    } else if (typeFilterFeed.getName().equals("RUNS")) {
      nameFilter = mContext.getString(R.string.runs).toUpperCase();
      if (isFilterActive) {
        holder.image.setImageResource(R.mipmap.ic_runs_wasabi);
      } else {
        holder.image.setImageResource(R.mipmap.ic_runs_grey);
      }
    } else if (typeFilterFeed.getName().equals("DUELS")) {
      nameFilter = mContext.getString(R.string.duels_title_).toUpperCase();
      if (isFilterActive) {
        holder.image.setImageResource(R.mipmap.ic_duels_wasabi);
      } else {
        holder.image.setImageResource(R.mipmap.ic_duels_grey);
      }
    } else if (typeFilterFeed.getName().equals("BADGES")) {
      nameFilter = mContext.getString(R.string.badges_title).toUpperCase();
      if (isFilterActive) {
        holder.image.setImageResource(R.mipmap.ic_badges_wasabi);
      } else {
        holder.image.setImageResource(R.mipmap.ic_badges_grey);
      }
    } else if (typeFilterFeed.getName().equals("PROFILE_PHOTOS")) {
      nameFilter = mContext.getString(R.string.profile_photos).toUpperCase();
      if (isFilterActive) {
        holder.image.setImageResource(R.mipmap.ic_profile_photo_wasabi);
      } else {
        holder.image.setImageResource(R.mipmap.ic_profile_photo_grey);
      }
    }

    // The colour is applied for every item, matched or not, so a recycled row never keeps the
    // previous item's colour.
    if (isFilterActive) {
      holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.green_wasabi));
    } else {
      holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.grey_dusty));
    }

    holder.text.setText(nameFilter);

    return convertView;
  }

  /**
   * Behaves exactly as the inherited method.
   */
  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  /**
   * Per-row cache of the two child views, stored as the row's tag.
   */
  static class TypeFilterHolder {
    ImageView image;
    TextView text;
  }
}
