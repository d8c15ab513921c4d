/*
 * Connects RunDetailsFragment to the views of its layout. The constructor looks up each view by id
 * under the given root, assigns it to the matching fragment field, and routes clicks on the user
 * photo to onGoProfileButtonClicked. Each lookup throws, naming the field, when the view is
 * missing or, for typed lookups, of another type, so the layout must contain every id listed.
 * unbind nulls every field and detaches the photo's click listener. It may run only once, since it
 * clears target first and throws when target is already null.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.loader.TopAlignedImageView;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.progress.EffortIndexBar;
import com.alterio.ui.widget.text.MeasureValueLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class RunDetailsFragment_ViewBinding implements Unbinder {
  private RunDetailsFragment target;

  private View photoUserView;

  /**
   * Must run on the UI thread; source is the root searched for every id.
   */
  @UiThread
  public RunDetailsFragment_ViewBinding(final RunDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.mScrollViewRoot = Utils.findRequiredViewAsType(source, R.id.scrollView_root, "field 'mScrollViewRoot'", ScrollView.class);
    target.mLayoutHeaderDataUser = Utils.findRequiredViewAsType(source, R.id.layout_header_run_details, "field 'mLayoutHeaderDataUser'", RelativeLayout.class);
    // The photo is found once as a plain view, cast to CircleImageView for the field, and kept in
    // photoUserView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.imageview_photo, "field 'mImageViewPhotoUser' and method 'onGoProfileButtonClicked'");
    target.mImageViewPhotoUser = Utils.castView(view, R.id.imageview_photo, "field 'mImageViewPhotoUser'", CircleImageView.class);
    photoUserView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches onGoProfileButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoProfileButtonClicked(p0);
      }
    });
    // Header views of the run card: name, excellence logo, place, date and the app image.
    target.mTextViewCardName = Utils.findRequiredViewAsType(source, R.id.textview_card_name, "field 'mTextViewCardName'", TextView.class);
    target.mLogoExcellence = Utils.findRequiredViewAsType(source, R.id.logo_excellence, "field 'mLogoExcellence'", ImageView.class);
    target.mTextViewCardPlace = Utils.findRequiredViewAsType(source, R.id.textview_card_place, "field 'mTextViewCardPlace'", TextView.class);
    target.mTextViewDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'mTextViewDate'", TextView.class);
    target.mImageViewAppRunning = Utils.findRequiredViewAsType(source, R.id.imageview_app_running, "field 'mImageViewAppRunning'", ImageView.class);
    // Distance, average pace and duration are bound as MeasureValueLayout widgets, not plain text
    // views.
    target.mMeasureValueDistance = Utils.findRequiredViewAsType(source, R.id.measurevalue_run_detail_distance, "field 'mMeasureValueDistance'", MeasureValueLayout.class);
    target.mMeasureValuePace = Utils.findRequiredViewAsType(source, R.id.measurevalue_run_detail_average_pace, "field 'mMeasureValuePace'", MeasureValueLayout.class);
    target.mMeasureValueDuration = Utils.findRequiredViewAsType(source, R.id.measurevalue_run_detail_duration, "field 'mMeasureValueDuration'", MeasureValueLayout.class);
    // The splits toolbar, view flipper and both photo views are bound as their concrete widget
    // types, so changing one of them to another type in the layout fails here.
    target.mLayoutToolbarSplits = Utils.findRequiredViewAsType(source, R.id.toolbar_splits, "field 'mLayoutToolbarSplits'", LinearLayout.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper_run_details, "field 'mViewFlipper'", CustomViewFlipper.class);
    target.mPreviewPhotoRun = Utils.findRequiredViewAsType(source, R.id.photo_run_miniature, "field 'mPreviewPhotoRun'", ImageView.class);
    target.mPhotoOnly = Utils.findRequiredViewAsType(source, R.id.photo_run, "field 'mPhotoOnly'", TopAlignedImageView.class);
    target.mTextUsersTagged = Utils.findRequiredViewAsType(source, R.id.textUsersTagged, "field 'mTextUsersTagged'", TextView.class);
    target.mSocialComponentsLayout = Utils.findRequiredViewAsType(source, R.id.socialcomponents_my_run, "field 'mSocialComponentsLayout'", SocialComponentsLayout.class);
    target.mEffortIndexBar = Utils.findRequiredViewAsType(source, R.id.effortindexbar_run, "field 'mEffortIndexBar'", EffortIndexBar.class);
    // Start time, speed, calories and weather each bind both a container layout and its text view,
    // so the fragment can address the row and the value separately.
    target.mLayoutStartTime = Utils.findRequiredViewAsType(source, R.id.layout_start_time, "field 'mLayoutStartTime'", LinearLayout.class);
    target.mTextViewStartTime = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_start_time, "field 'mTextViewStartTime'", TextView.class);
    target.mLayoutSpeed = Utils.findRequiredViewAsType(source, R.id.layout_speed, "field 'mLayoutSpeed'", LinearLayout.class);
    target.mTextViewRunDetailSpeed = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_speed, "field 'mTextViewRunDetailSpeed'", TextView.class);
    target.mLayoutCalories = Utils.findRequiredViewAsType(source, R.id.layout_calories, "field 'mLayoutCalories'", LinearLayout.class);
    target.mTextViewCalories = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_calories, "field 'mTextViewCalories'", TextView.class);
    target.mLayoutWeather = Utils.findRequiredViewAsType(source, R.id.layout_weather, "field 'mLayoutWeather'", LinearLayout.class);
    target.mTextViewWeather = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_weather, "field 'mTextViewWeather'", TextView.class);
    // Heart rate and elevation bind only their text views, with no container layout.
    target.mTextViewAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_avg_heart_rate, "field 'mTextViewAvgHeartRate'", TextView.class);
    target.mTextViewMaxHeartRate = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_max_heart_rate, "field 'mTextViewMaxHeartRate'", TextView.class);
    target.mTextViewElevation = Utils.findRequiredViewAsType(source, R.id.textview_run_detail_elevation, "field 'mTextViewElevation'", TextView.class);
    // Views of the single comment preview: author photo, name, time since, text and label.
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentSince = Utils.findRequiredViewAsType(source, R.id.textview_comment_since, "field 'mTextViewCommentSince'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
    // Bound with the untyped lookup, so no cast check is made and the field is only a View.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    target.mTextViewDescription = Utils.findRequiredViewAsType(source, R.id.description_run, "field 'mTextViewDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first makes a repeated unbind throw
    // instead of clearing again.
    RunDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views it was bound to.
    target.mScrollViewRoot = null;
    target.mLayoutHeaderDataUser = null;
    target.mImageViewPhotoUser = null;
    target.mTextViewCardName = null;
    target.mLogoExcellence = null;
    target.mTextViewCardPlace = null;
    target.mTextViewDate = null;
    target.mImageViewAppRunning = null;
    target.mMeasureValueDistance = null;
    target.mMeasureValuePace = null;
    target.mMeasureValueDuration = null;
    target.mLayoutToolbarSplits = null;
    target.mViewFlipper = null;
    target.mPreviewPhotoRun = null;
    target.mPhotoOnly = null;
    target.mTextUsersTagged = null;
    target.mSocialComponentsLayout = null;
    target.mEffortIndexBar = null;
    target.mLayoutStartTime = null;
    target.mTextViewStartTime = null;
    target.mLayoutSpeed = null;
    target.mTextViewRunDetailSpeed = null;
    target.mLayoutCalories = null;
    target.mTextViewCalories = null;
    target.mLayoutWeather = null;
    target.mTextViewWeather = null;
    target.mTextViewAvgHeartRate = null;
    target.mTextViewMaxHeartRate = null;
    target.mTextViewElevation = null;
    target.mImageViewUserPhoto = null;
    target.mTextViewNameComment = null;
    target.mTextViewCommentSince = null;
    target.mTextViewCommentDescribed = null;
    target.mViewLayoutComment = null;
    target.mTextViewCommentLabel = null;
    target.mTextViewDescription = null;

    // Removing the listener breaks the reference from the photo view back to the fragment.
    photoUserView.setOnClickListener(null);
    photoUserView = null;
  }
}
