/*
 * Connects an EditRunDetailsFragment to the views of its layout and later disconnects it. The
 * constructor looks up each required view by id under the given source view, casts it to the
 * field's type and stores it on the target. Three views also get click listeners that forward to
 * methods on the target, and this binding keeps references to those three views. unbind() must run
 * at most once: it clears the target's view fields and removes the three listeners, and a second
 * call throws.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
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

public class EditRunDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind() sets it to null, which is how a repeated
   * unbind() is detected.
   */
  private EditRunDetailsFragment target;

  /**
   * The photo view, kept only so unbind() can remove its click listener.
   */
  private View view2131297195;

  /**
   * The change-image button, kept only so unbind() can remove its listener; the target has no
   * field for it.
   */
  private View view2131296501;

  /**
   * The save button, kept only so unbind() can remove its listener.
   */
  private View view2131296974;

  @UiThread
  public EditRunDetailsFragment_ViewBinding(final EditRunDetailsFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so the lookup error can say
    // what needed this view if the id is missing under source.
    view = Utils.findRequiredView(source, R.id.imageview_photo_run, "field 'mImageViewPhotoRun' and method 'onChangeImageProfileImageClicked'");
    // The same view serves as a field on the target and as a click source, so one lookup feeds
    // both.
    target.mImageViewPhotoRun = Utils.castView(view, R.id.imageview_photo_run, "field 'mImageViewPhotoRun'", ImageView.class);
    view2131297195 = view;
    // The debouncing listener collapses rapid repeated taps, so the handler runs once for them
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageProfileImageClicked(p0);
      }
    });
    // These views only fill fields and have no listeners, so this binding keeps no reference to
    // them.
    target.mEditTextDescription = Utils.findRequiredViewAsType(source, R.id.edittext_description, "field 'mEditTextDescription'", EditText.class);
    target.mCardViewTagRunators = Utils.findRequiredViewAsType(source, R.id.cardview_tag_runators_run, "field 'mCardViewTagRunators'", CardView.class);
    target.mTextViewUssersTagged = Utils.findRequiredViewAsType(source, R.id.textUsersTagged, "field 'mTextViewUssersTagged'", TextView.class);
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
    target.mRadioGroupSurface = Utils.findRequiredViewAsType(source, R.id.radiogroup_surface, "field 'mRadioGroupSurface'", RadioGroup.class);
    target.mRadioButtonRoad = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_road, "field 'mRadioButtonRoad'", RadioButton.class);
    target.mRadioButtonPath = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_path, "field 'mRadioButtonPath'", RadioButton.class);
    target.mRadioButtonTrack = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_track, "field 'mRadioButtonTrack'", RadioButton.class);
    target.mRadioButtonMountain = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_mountain, "field 'mRadioButtonMountain'", RadioButton.class);
    target.mRadioButtonBeach = Utils.findRequiredViewAsType(source, R.id.radiobutton_surface_beach, "field 'mRadioButtonBeach'", RadioButton.class);
    // The lookup is still required even though only a listener is attached, so a layout without
    // this id fails here at bind time.
    view = Utils.findRequiredView(source, R.id.button_change_image_profile, "method 'onChangeImageProfileButtonClicked'");
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageProfileButtonClicked(p0);
      }
    });
    // Save taps are debounced the same way, which keeps a double tap from triggering two saves.
    view = Utils.findRequiredView(source, R.id.floatingactionbuton_save, "method 'onSaveFloatingActionButtonClicked'");
    view2131296974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveFloatingActionButtonClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before any other work, so a second
    // call throws at once instead of clearing twice.
    EditRunDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field is nulled so the fragment holds no views after its layout is gone; code that
    // runs after this sees null fields.
    target.mImageViewPhotoRun = null;
    target.mEditTextDescription = null;
    target.mCardViewTagRunators = null;
    target.mTextViewUssersTagged = null;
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

    // Removing each listener drops the anonymous listener's reference to the target before the
    // view reference itself is released.
    view2131297195.setOnClickListener(null);
    view2131297195 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
  }
}
