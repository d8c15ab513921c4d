/*
 * Binds an EditTrackAlterioFragment to the views of its layout with Butter Knife helpers. The
 * constructor looks up each required view under source, stores it in the fragment's fields and
 * attaches debounced click listeners that call back into the fragment. unbind() undoes both, and
 * it works only once: a second call finds target null and throws.
 */
package com.alterio.tracking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

/**
 * Binds the layout views and click handlers of EditTrackAlterioFragment. The four View fields keep
 * the click targets so unbind() can detach their listeners.
 */
public class EditTrackAlterioFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value means the bindings were already
   * released.
   */
  private EditTrackAlterioFragment target;

  /**
   * Holds the same view as mImageViewPhotoRun, which is both a field and a click target.
   */
  private View view7f0903ab;

  private View view7f090175;

  private View view7f0900f5;

  private View view7f0902ce;

  /**
   * source must contain every referenced id. A missing view or a view of the wrong class throws
   * IllegalStateException with a message naming the field or method, and fields assigned before
   * that point stay set.
   */
  @UiThread
  public EditTrackAlterioFragment_ViewBinding(final EditTrackAlterioFragment target, View source) {
    this.target = target;

    View view;
    // The untyped lookup is used because the same view is needed both for the cast field and for
    // the listener.
    view = Utils.findRequiredView(source, R.id.imageview_photo_run, "field 'mImageViewPhotoRun' and method 'onChangeImageProfileImageClicked'");
    target.mImageViewPhotoRun = Utils.castView(view, R.id.imageview_photo_run, "field 'mImageViewPhotoRun'", ImageView.class);
    view7f0903ab = view;
    // A click that arrives while an earlier debounced click is still pending is dropped, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This reads the final constructor parameter, not this.target, so nulling the field does
        // not stop the callback; only removing the listener in unbind() does.
        target.onChangeImageProfileImageClicked(p0);
      }
    });
    // Views with no handler are looked up and checked against their class in one step.
    target.mEditTextDescription = Utils.findRequiredViewAsType(source, R.id.edittext_description, "field 'mEditTextDescription'", EditText.class);
    target.mTextViewUsersTagged = Utils.findRequiredViewAsType(source, R.id.textUsersTagged, "field 'mTextViewUsersTagged'", TextView.class);
    // The effort group is bound together with ten buttons for the values one through ten, each
    // kept in its own field.
    target.mRadioGroupEffortDone = Utils.findRequiredViewAsType(source, R.id.radiogroup_effort_done, "field 'mRadioGroupEffortDone'", RadioGroup.class);
    target.mRadioButtonEffortOne = Utils.findRequiredViewAsType(source, R.id.radiobutton_one, "field 'mRadioButtonEffortOne'", RadioButton.class);
    target.mRadioButtonEffortTwo = Utils.findRequiredViewAsType(source, R.id.radiobutton_two, "field 'mRadioButtonEffortTwo'", RadioButton.class);
    target.mRadioButtonEffortThree = Utils.findRequiredViewAsType(source, R.id.radiobutton_three, "field 'mRadioButtonEffortThree'", RadioButton.class);
    target.mRadioButtonEffortFour = Utils.findRequiredViewAsType(source, R.id.radiobutton_four, "field 'mRadioButtonEffortFour'", RadioButton.class);
    target.mRadioButtonInEffortFive = Utils.findRequiredViewAsType(source, R.id.radiobutton_five, "field 'mRadioButtonInEffortFive'", RadioButton.class);
    target.mRadioButtonEffortSix = Utils.findRequiredViewAsType(source, R.id.radiobutton_six, "field 'mRadioButtonEffortSix'", RadioButton.class);
    target.mRadioButtonEffortSeven = Utils.findRequiredViewAsType(source, R.id.radiobutton_seven, "field 'mRadioButtonEffortSeven'", RadioButton.class);
    target.mRadioButtonEffortEight = Utils.findRequiredViewAsType(source, R.id.radiobutton_eight, "field 'mRadioButtonEffortEight'", RadioButton.class);
    target.mRadioButtonEffortNine = Utils.findRequiredViewAsType(source, R.id.radiobutton_nine, "field 'mRadioButtonEffortNine'", RadioButton.class);
    target.mRadioButtonEffortTen = Utils.findRequiredViewAsType(source, R.id.radiobutton_ten, "field 'mRadioButtonEffortTen'", RadioButton.class);
    // The surface group follows the same pattern, with five buttons for road, path, track,
    // mountain and beach.
    target.mRadioGroupSurface = Utils.findRequiredViewAsType(source, R.id.radiogroup_surface, "field 'mRadioGroupSurface'", RadioGroup.class);
    target.mRadioButtonRoad = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_road, "field 'mRadioButtonRoad'", RadioButton.class);
    target.mRadioButtonPath = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_path, "field 'mRadioButtonPath'", RadioButton.class);
    target.mRadioButtonTrack = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_track, "field 'mRadioButtonTrack'", RadioButton.class);
    target.mRadioButtonMountain = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_mountain, "field 'mRadioButtonMountain'", RadioButton.class);
    target.mRadioButtonBeach = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_beach, "field 'mRadioButtonBeach'", RadioButton.class);
    // This is a click-only target that no fragment field receives, so view7f090175 is the only
    // reference kept for unbind().
    view = Utils.findRequiredView(source, R.id.cardview_tag_runators_run, "method 'onTagRunatorsButtonClicked'");
    view7f090175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagRunatorsButtonClicked(p0);
      }
    });
    // The photo view and this button call different handlers, so each needs its own listener.
    view = Utils.findRequiredView(source, R.id.button_change_image_profile, "method 'onChangeImageProfileButtonClicked'");
    view7f0900f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageProfileButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.floatingactionbuton_save, "method 'onSaveFloatingActionButtonClicked'");
    view7f0902ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveFloatingActionButtonClicked(p0);
      }
    });
  }

  /**
   * target is copied to a local and nulled before anything is cleared, so a repeated call fails
   * fast instead of touching the views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditTrackAlterioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set by the constructor is cleared, so the fragment keeps no references to the
    // layout's views.
    target.mImageViewPhotoRun = null;
    target.mEditTextDescription = null;
    target.mTextViewUsersTagged = null;
    target.mRadioGroupEffortDone = null;
    target.mRadioButtonEffortOne = null;
    target.mRadioButtonEffortTwo = null;
    target.mRadioButtonEffortThree = null;
    target.mRadioButtonEffortFour = null;
    target.mRadioButtonInEffortFive = null;
    target.mRadioButtonEffortSix = null;
    target.mRadioButtonEffortSeven = null;
    target.mRadioButtonEffortEight = null;
    target.mRadioButtonEffortNine = null;
    target.mRadioButtonEffortTen = null;
    target.mRadioGroupSurface = null;
    target.mRadioButtonRoad = null;
    target.mRadioButtonPath = null;
    target.mRadioButtonTrack = null;
    target.mRadioButtonMountain = null;
    target.mRadioButtonBeach = null;

    // The listener is removed before the reference is dropped; otherwise the view would keep the
    // anonymous listener, and through it the fragment, alive.
    view7f0903ab.setOnClickListener(null);
    view7f0903ab = null;
    view7f090175.setOnClickListener(null);
    view7f090175 = null;
    view7f0900f5.setOnClickListener(null);
    view7f0900f5 = null;
    view7f0902ce.setOnClickListener(null);
    view7f0902ce = null;
  }
}
