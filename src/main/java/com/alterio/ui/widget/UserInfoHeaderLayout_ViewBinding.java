/*
 * Binds the eight view fields of a UserInfoHeaderLayout from a source view and sends taps on the
 * photo and on the header info area to onPhotoUserClicked through debouncing listeners. It keeps
 * both tapped views so that unbind can detach their listeners after clearing the fields. The
 * one-argument constructor binds against the target itself, and unbind may run at most once.
 */
package com.alterio.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoHeaderLayout_ViewBinding implements Unbinder {
  private UserInfoHeaderLayout target;

  /**
   * Kept only so unbind can remove the listeners; the target has no field for the header info
   * view.
   */
  private View photoView;
  private View headerInfoView;

  @UiThread
  public UserInfoHeaderLayout_ViewBinding(UserInfoHeaderLayout target) {
    this(target, target);
  }

  @UiThread
  public UserInfoHeaderLayout_ViewBinding(final UserInfoHeaderLayout target, View source) {
    this.target = target;

    View view;
    // Looked up untyped first because the same view both fills a field and gets a listener;
    // castView then checks its type.
    view = Utils.findRequiredView(source, R.id.imageview_photo, "field 'mImageViewUserPhoto' and method 'onPhotoUserClicked'");
    target.mImageViewUserPhoto = Utils.castView(view, R.id.imageview_photo, "field 'mImageViewUserPhoto'", CircleImageView.class);
    photoView = view;
    // The debouncing listener filters out a burst of repeated taps, so a quick double tap does not
    // open the profile twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhotoUserClicked(clicked);
      }
    });
    target.mTextViewUserName = Utils.findRequiredViewAsType(source, R.id.textview_card_name, "field 'mTextViewUserName'", TextView.class);
    target.mTextViewUserPlace = Utils.findRequiredViewAsType(source, R.id.textview_card_place, "field 'mTextViewUserPlace'", TextView.class);
    target.mTextViewDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'mTextViewDate'", TextView.class);
    target.mOptionsFeed = Utils.findRequiredViewAsType(source, R.id.image_options, "field 'mOptionsFeed'", ImageView.class);
    target.mLogoExcellence = Utils.findRequiredViewAsType(source, R.id.logo_excellence, "field 'mLogoExcellence'", ImageView.class);
    target.mLogoInfluencer = Utils.findRequiredViewAsType(source, R.id.logo_influencer, "field 'mLogoInfluencer'", ImageView.class);
    target.mLinearLayoutClick = Utils.findRequiredViewAsType(source, R.id.layout_vertical_clickable, "field 'mLinearLayoutClick'", LinearLayout.class);
    // layout_header_info has no field in the target; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.layout_header_info, "method 'onPhotoUserClicked'");
    headerInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhotoUserClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoHeaderLayout target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewUserPhoto = null;
    target.mTextViewUserName = null;
    target.mTextViewUserPlace = null;
    target.mTextViewDate = null;
    target.mOptionsFeed = null;
    target.mLogoExcellence = null;
    target.mLogoInfluencer = null;
    target.mLinearLayoutClick = null;

    // Removing the listeners stops the views from keeping a reference to the target after release.
    photoView.setOnClickListener(null);
    photoView = null;
    headerInfoView.setOnClickListener(null);
    headerInfoView = null;
  }
}
