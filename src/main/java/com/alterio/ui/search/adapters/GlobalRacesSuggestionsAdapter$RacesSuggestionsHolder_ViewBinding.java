/*
 * Connects a RacesSuggestionsHolder to the views of its item layout and later releases them. The
 * constructor looks up the photo, name and row container by id and stores them in the holder's
 * fields. unbind drops the holder and nulls those same fields, and works only once.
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

public class GlobalRacesSuggestionsAdapter$RacesSuggestionsHolder_ViewBinding implements Unbinder {
  private GlobalRacesSuggestionsAdapter.RacesSuggestionsHolder target;

  @UiThread
  public GlobalRacesSuggestionsAdapter$RacesSuggestionsHolder_ViewBinding(
      GlobalRacesSuggestionsAdapter.RacesSuggestionsHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view is not of the given class.
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewItem, "field 'mImageViewPhoto'", CircleImageView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name_item, "field 'mTextViewName'", TextView.class);
    target.layoutItemRace = Utils.findRequiredViewAsType(source, R.id.linearLayout_race_item, "field 'layoutItemRace'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalRacesSuggestionsAdapter.RacesSuggestionsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mTextViewName = null;
    target.layoutItemRace = null;
  }
}
