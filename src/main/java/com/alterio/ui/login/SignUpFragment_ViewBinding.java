/*
 * Connects a SignUpFragment to its inflated layout. The constructor finds each required view in
 * source, stores typed references on the fragment's fields, and attaches debounced click listeners
 * that forward to the fragment's handler methods. The six views that carry listeners are also kept
 * in this object's own fields so that unbind can detach them later. unbind may run only once after
 * construction: it clears the fragment's view fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.alterio.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nightonke.boommenu.BoomMenuButton;
import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class SignUpFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null marks the binding as already
   * cleared.
   */
  private SignUpFragment target;

  /**
   * Holds the gender input view so unbind can remove its click listener. Each of the view fields
   * below does the same for its own view.
   */
  private View view2131297256;

  private View view2131296369;

  private View view2131296557;

  private View view2131296524;

  private View view2131296536;

  private View view2131296730;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    // Reused for every view that needs a listener, so each block copies it into its own field
    // before the next lookup overwrites it.
    View view;
    target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mEditTextName'", EditText.class);
    target.mEditTextSurname = Utils.findRequiredViewAsType(source, R.id.input_surname, "field 'mEditTextSurname'", EditText.class);
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEditTextEmail'", EditText.class);
    target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mEditTextPassword'", EditText.class);
    target.mEditTextAge = Utils.findRequiredViewAsType(source, R.id.input_age, "field 'mEditTextAge'", EditText.class);
    // The description names both the field and the handler, so a failed lookup reports both.
    view = Utils.findRequiredView(source, R.id.input_gender, "field 'mEditTextGender' and method 'onClickGenderInput'");
    target.mEditTextGender = Utils.castView(view, R.id.input_gender, "field 'mEditTextGender'", CustomTextView.class);
    view2131297256 = view;
    // The debouncing listener ignores further clicks until the first has been dispatched, so a
    // rapid double tap reaches onClickGenderInput once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGenderInput(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_select_gender_register, "field 'mImageArrowSelectGender' and method 'onClickGenderArrow'");
    target.mImageArrowSelectGender = Utils.castView(view, R.id.arrow_select_gender_register, "field 'mImageArrowSelectGender'", ImageView.class);
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGenderArrow(p0);
      }
    });
    target.mTextViewTermAndPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_terms, "field 'mTextViewTermAndPrivacy'", CustomTextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_register_access, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.button_register, "field 'mButtonRegister' and method 'onClickButtonRegister'");
    target.mButtonRegister = Utils.castView(view, R.id.button_register, "field 'mButtonRegister'", CardView.class);
    view2131296557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonRegister(p0);
      }
    });
    target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.button_options_developers, "field 'mFloatingActionButton'", BoomMenuButton.class);
    // The Facebook, Google and gender container views have handlers but no fragment field, so only
    // this object keeps a reference to them.
    view = Utils.findRequiredView(source, R.id.button_facebook_sign_up, "method 'onClickButtonFacebookSignUp'");
    view2131296524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonFacebookSignUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_google_plus_sign_up, "method 'onClickButtonGoogleSignUp'");
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonGoogleSignUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_select_gender_sign_up, "method 'onClickGenderContainer'");
    view2131296730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGenderContainer(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views so the fragment no longer keeps the old view
    // hierarchy reachable.
    target.mEditTextName = null;
    target.mEditTextSurname = null;
    target.mEditTextEmail = null;
    target.mEditTextPassword = null;
    target.mEditTextAge = null;
    target.mEditTextGender = null;
    target.mImageArrowSelectGender = null;
    target.mTextViewTermAndPrivacy = null;
    target.mToolbar = null;
    target.mButtonRegister = null;
    target.mFloatingActionButton = null;

    // The anonymous listeners capture target, so removing them cuts the views' link back to the
    // fragment before the view references are dropped.
    view2131297256.setOnClickListener(null);
    view2131297256 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296557.setOnClickListener(null);
    view2131296557 = null;
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296730.setOnClickListener(null);
    view2131296730 = null;
  }
}
