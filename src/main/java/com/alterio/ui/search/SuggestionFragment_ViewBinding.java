/*
 * Wires SuggestionFragment's twelve view fields to their ids under a root view passed by the
 * caller, and sets those same fields to null again on unbind. There are four EmptyRecyclerView
 * lists (suggestions, runators, groups, races), three see-more TextViews, four section
 * LinearLayouts and one ImageView for suggested global races. Unlike the activity binding there is
 * no decor-view constructor, so the fragment's inflated view must be supplied. Each binding
 * instance can unbind only once.
 */
package com.alterio.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class SuggestionFragment_ViewBinding implements Unbinder {
  private SuggestionFragment target;

  /**
   * Every lookup throws if its id is missing or the view has another type; fields assigned before
   * the failing one keep their values.
   */
  @UiThread
  public SuggestionFragment_ViewBinding(SuggestionFragment target, View source) {
    this.target = target;

    // Ids and fields pair by topic: runators, groups and races each get a list, a see-more label
    // and a section layout, while suggestions gets only a list and a layout.
    target.mEmptyRecyclerViewSuggestions = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions, "field 'mEmptyRecyclerViewSuggestions'", EmptyRecyclerView.class);
    target.mEmptyRecyclerViewRunators = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions_runators, "field 'mEmptyRecyclerViewRunators'", EmptyRecyclerView.class);
    target.mEmptyRecyclerViewGroups = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions_groups, "field 'mEmptyRecyclerViewGroups'", EmptyRecyclerView.class);
    target.mEmptyRecyclerViewRaces = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions_races, "field 'mEmptyRecyclerViewRaces'", EmptyRecyclerView.class);
    target.textViewSeeMoreRunators = Utils.findRequiredViewAsType(source, R.id.see_more_runators, "field 'textViewSeeMoreRunators'", TextView.class);
    target.textViewSeeMoreGroups = Utils.findRequiredViewAsType(source, R.id.see_more_groups, "field 'textViewSeeMoreGroups'", TextView.class);
    target.textViewSeeMoreRaces = Utils.findRequiredViewAsType(source, R.id.see_more_virtual_races, "field 'textViewSeeMoreRaces'", TextView.class);
    target.layoutSuggestions = Utils.findRequiredViewAsType(source, R.id.suggestions_layout, "field 'layoutSuggestions'", LinearLayout.class);
    target.layoutRunators = Utils.findRequiredViewAsType(source, R.id.runators_layout, "field 'layoutRunators'", LinearLayout.class);
    target.layoutGroups = Utils.findRequiredViewAsType(source, R.id.groups_layout, "field 'layoutGroups'", LinearLayout.class);
    target.layoutGlobalRaces = Utils.findRequiredViewAsType(source, R.id.globalraces_layout, "field 'layoutGlobalRaces'", LinearLayout.class);
    target.mImageGlobalRacesSuggested = Utils.findRequiredViewAsType(source, R.id.image_global_races_suggested, "field 'mImageGlobalRacesSuggested'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is set to null before the fields are cleared, a second call throws, and after
    // unbind any fragment code reading these fields gets null.
    SuggestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerViewSuggestions = null;
    target.mEmptyRecyclerViewRunators = null;
    target.mEmptyRecyclerViewGroups = null;
    target.mEmptyRecyclerViewRaces = null;
    target.textViewSeeMoreRunators = null;
    target.textViewSeeMoreGroups = null;
    target.textViewSeeMoreRaces = null;
    target.layoutSuggestions = null;
    target.layoutRunators = null;
    target.layoutGroups = null;
    target.layoutGlobalRaces = null;
    target.mImageGlobalRacesSuggested = null;
  }
}
