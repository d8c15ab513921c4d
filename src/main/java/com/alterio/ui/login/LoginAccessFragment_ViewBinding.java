/*
 * Binds LoginAccessFragment to its layout: the constructor stores the toolbar, both text fields
 * and the login card in the fragment's fields. It also attaches debounced click listeners that
 * call the fragment's three click handlers. Each lookup is required, so an absent view or a wrong
 * type fails at binding time. unbind undoes both steps.
 */
package com.alterio.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class LoginAccessFragment_ViewBinding implements Unbinder {
  private LoginAccessFragment target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View viewForgotPassword;

  private View viewGoogleLogIn;

  private View viewFacebookLogIn;

  @UiThread
  public LoginAccessFragment_ViewBinding(final LoginAccessFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_login_access, "field 'mToolbar'", Toolbar.class);
    target.mTextViewEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mTextViewEmail'", EditText.class);
    target.mTextViewPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mTextViewPassword'", EditText.class);
    target.mButtonLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'mButtonLogin'", CardView.class);
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'onClickForgotPassword'");
    viewForgotPassword = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps
    // reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickForgotPassword(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_google_plus_log_in, "method 'onClickButtonGoogleLogIn'");
    viewGoogleLogIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickButtonGoogleLogIn(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_facebook_log_in, "method 'onClickButtonFacebookLogIn'");
    viewFacebookLogIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickButtonFacebookLogIn(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAccessFragment target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextViewEmail = null;
    target.mTextViewPassword = null;
    target.mButtonLogin = null;

    // Listeners are removed along with the references, so these views no longer call into the
    // fragment after unbinding.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewGoogleLogIn.setOnClickListener(null);
    viewGoogleLogIn = null;
    viewFacebookLogIn.setOnClickListener(null);
    viewFacebookLogIn = null;
  }
}
