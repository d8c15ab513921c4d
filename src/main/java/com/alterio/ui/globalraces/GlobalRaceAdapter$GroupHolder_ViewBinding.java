/*
 * Wires a GroupHolder's view fields to the child views of one item layout, and later clears them.
 * The constructor keeps the holder and looks up each id under the source view, requiring it to
 * exist with the stated type. unbind clears the stored holder and every bound field, so it can
 * succeed only once per binding.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class GlobalRaceAdapter$GroupHolder_ViewBinding implements Unbinder {
  private GlobalRaceAdapter.GroupHolder target;

  @UiThread
  public GlobalRaceAdapter$GroupHolder_ViewBinding(GlobalRaceAdapter.GroupHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent or the view is of
    // another class; the quoted field name is used in that error message.
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_photo, "field 'mImageViewPhoto'", ImageView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextDaysLeft = Utils.findRequiredViewAsType(source, R.id.days_left, "field 'mTextDaysLeft'", TextView.class);
    // mTextViewTextMembers is bound to R.id.textview_date_gr; the adapter writes a formatted date
    // into it.
    target.mTextViewTextMembers = Utils.findRequiredViewAsType(source, R.id.textview_date_gr, "field 'mTextViewTextMembers'", TextView.class);
    target.mLayoutJoined = Utils.findRequiredViewAsType(source, R.id.layout_joined, "field 'mLayoutJoined'", LinearLayout.class);
    target.mLayoutRegister = Utils.findRequiredViewAsType(source, R.id.layout_register, "field 'mLayoutRegister'", LinearLayout.class);
    target.mLayoutBannerGlobalRace = Utils.findRequiredViewAsType(source, R.id.banner_global_race, "field 'mLayoutBannerGlobalRace'", RelativeLayout.class);
    target.mTextExcellenceBanner = Utils.findRequiredViewAsType(source, R.id.text_banner_excellence, "field 'mTextExcellenceBanner'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalRaceAdapter.GroupHolder target = this.target;
    // A second call throws instead of passing silently, because the holder reference is cleared
    // before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mTextViewTitle = null;
    target.mTextDaysLeft = null;
    target.mTextViewTextMembers = null;
    target.mLayoutJoined = null;
    target.mLayoutRegister = null;
    target.mLayoutBannerGlobalRace = null;
    target.mTextExcellenceBanner = null;
  }
}
