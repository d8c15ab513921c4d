/*
 * Connects a SuggestionsRaceHolder to the photo, name and container of a recent-suggestion item,
 * and releases them again. A lookup throws, naming the field, when its id is missing from source
 * or the view has another class. unbind drops the holder before nulling its fields, so calling it
 * twice throws IllegalStateException.
 */
package com.alterio.ui.search.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecentlySuggestionsAdapter$SuggestionsRaceHolder_ViewBinding implements Unbinder {
  private RecentlySuggestionsAdapter.SuggestionsRaceHolder target;

  @UiThread
  public RecentlySuggestionsAdapter$SuggestionsRaceHolder_ViewBinding(
      RecentlySuggestionsAdapter.SuggestionsRaceHolder target, View source) {
    this.target = target;

    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewItem, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name_item, "field 'mTextViewName'", TextView.class);
    // layoutItemHorizontal is the view that receives the row's click listener in populate.
    target.layoutItemHorizontal = Utils.findRequiredViewAsType(source, R.id.layout_item_horizontal, "field 'layoutItemHorizontal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlySuggestionsAdapter.SuggestionsRaceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.layoutItemHorizontal = null;
  }
}
