/*
 * Connects each view field of the details fragment to its view under the given root, looking it up
 * by id and expected type, and clears every field on unbind. findRequiredViewAsType throws when a
 * view is missing or has another type, so the layout must contain every listed id with a matching
 * class. After unbind the fields are null, so code that touches them later must first check that
 * the fragment is still usable.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class EventGroupDetailsFragment_ViewBinding implements Unbinder {
  private EventGroupDetailsFragment target;

  @UiThread
  public EventGroupDetailsFragment_ViewBinding(EventGroupDetailsFragment target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_details_event_group, "field 'mScrollView'", ScrollView.class);
    target.mTitleEvent = Utils.findRequiredViewAsType(source, R.id.title_event, "field 'mTitleEvent'", CustomTextView.class);
    target.mLayoutLocation = Utils.findRequiredViewAsType(source, R.id.layout_location, "field 'mLayoutLocation'", RelativeLayout.class);
    target.mLocationEvent = Utils.findRequiredViewAsType(source, R.id.location_event, "field 'mLocationEvent'", CustomTextView.class);
    target.mLayoutDate = Utils.findRequiredViewAsType(source, R.id.layout_date_event, "field 'mLayoutDate'", RelativeLayout.class);
    target.mDateEvent = Utils.findRequiredViewAsType(source, R.id.date_event, "field 'mDateEvent'", CustomTextView.class);
    target.mLayoutLink = Utils.findRequiredViewAsType(source, R.id.layout_link_event, "field 'mLayoutLink'", RelativeLayout.class);
    target.mLinkEvent = Utils.findRequiredViewAsType(source, R.id.web_event, "field 'mLinkEvent'", CustomTextView.class);
    target.mDescriptionEvent = Utils.findRequiredViewAsType(source, R.id.description_event, "field 'mDescriptionEvent'", TextView.class);
    target.mLayoutRadioGroup = Utils.findRequiredViewAsType(source, R.id.layout_button_asist, "field 'mLayoutRadioGroup'", RelativeLayout.class);
    // The SegmentedGroup, its three radio buttons and the layout holding them are bound here even
    // though setDataInViews hides that layout.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroupAssist, "field 'mRadioGroup'", SegmentedGroup.class);
    target.mRadioButtonGo = Utils.findRequiredViewAsType(source, R.id.radio_button_assist_go, "field 'mRadioButtonGo'", RadioButton.class);
    target.mRadioButtonMaybe = Utils.findRequiredViewAsType(source, R.id.radio_button_assist_maybe, "field 'mRadioButtonMaybe'", RadioButton.class);
    target.mRadioButtonNo = Utils.findRequiredViewAsType(source, R.id.radio_button_assist_no, "field 'mRadioButtonNo'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventGroupDetailsFragment target = this.target;
    // A second call to unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view hierarchy, so the
    // views are not kept alive by the fragment.
    target.mScrollView = null;
    target.mTitleEvent = null;
    target.mLayoutLocation = null;
    target.mLocationEvent = null;
    target.mLayoutDate = null;
    target.mDateEvent = null;
    target.mLayoutLink = null;
    target.mLinkEvent = null;
    target.mDescriptionEvent = null;
    target.mLayoutRadioGroup = null;
    target.mRadioGroup = null;
    target.mRadioButtonGo = null;
    target.mRadioButtonMaybe = null;
    target.mRadioButtonNo = null;
  }
}
