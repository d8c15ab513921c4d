/*
 * Attaches the recover-password screen's views and drawables to its fields. The one-argument
 * constructor searches from the window's decor view, so it must run after the layout is set. Each
 * view lookup throws if its id is missing or the view has a different type. unbind clears the six
 * view fields, while the two drawables stay assigned.
 */
package com.alterio.ui.sync;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.text.CustomEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  private RecoverPasswordActivity target;

  @UiThread
  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target, View source) {
    this.target = target;

    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper_recover_password_service, "field 'mViewFlipper'", CustomViewFlipper.class);
    target.mIconService = Utils.findRequiredViewAsType(source, R.id.icon_service, "field 'mIconService'", CircleImageView.class);
    target.mButtonRecoverPassword = Utils.findRequiredViewAsType(source, R.id.button_recover_password, "field 'mButtonRecoverPassword'", CardView.class);
    target.mContainerEditText = Utils.findRequiredViewAsType(source, R.id.container_edit_text_email, "field 'mContainerEditText'", RelativeLayout.class);
    target.mEditTextEmailRecoverPassword = Utils.findRequiredViewAsType(source, R.id.input_email_recover_service, "field 'mEditTextEmailRecoverPassword'", CustomEditText.class);
    target.mWebViewRecoverPassword = Utils.findRequiredViewAsType(source, R.id.webview_recover_password_service, "field 'mWebViewRecoverPassword'", WebView.class);

    // Both drawables are resolved through the source view's context, so they use that context's
    // resources and theme.
    Context context = source.getContext();
    target.mDrawableBackgroundWhiteWithBorderSilver = ContextCompat.getDrawable(context, R.drawable.button_rounded_white_border_silver);
    target.mDrawableInputSelected = ContextCompat.getDrawable(context, R.drawable.button_rounded_white_border_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecoverPasswordActivity target = this.target;
    // The first unbind nulls target, so any later call throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewFlipper = null;
    target.mIconService = null;
    target.mButtonRecoverPassword = null;
    target.mContainerEditText = null;
    target.mEditTextEmailRecoverPassword = null;
    target.mWebViewRecoverPassword = null;
  }
}
