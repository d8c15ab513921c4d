/*
 * Connects a ServiceLoginActivity to the views and drawables of its layout. The constructor looks
 * up each required view by id, casts it to the field's type and stores it in the activity, then
 * resolves two rounded-border drawables from the view's context. unbind later drops the activity
 * reference and nulls the view fields. The binding is therefore used once: it is created after the
 * layout is set and cleared when the activity is torn down.
 */
package com.alterio.ui.sync;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.text.CustomEditText;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceLoginActivity_ViewBinding implements Unbinder {
  private ServiceLoginActivity target;

  @UiThread
  public ServiceLoginActivity_ViewBinding(ServiceLoginActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceLoginActivity_ViewBinding(ServiceLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // goes into that error message.
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper_login_activity_service, "field 'mViewFlipper'", CustomViewFlipper.class);
    target.mIconService = Utils.findRequiredViewAsType(source, R.id.icon_service, "field 'mIconService'", CircleImageView.class);
    target.mContainerEditTextEmail = Utils.findRequiredViewAsType(source, R.id.container_edit_text_email, "field 'mContainerEditTextEmail'", RelativeLayout.class);
    target.mContainerEditTextPassword = Utils.findRequiredViewAsType(source, R.id.container_edit_text_password, "field 'mContainerEditTextPassword'", RelativeLayout.class);
    target.mTextForgotPassword = Utils.findRequiredViewAsType(source, R.id.text_forgot_password, "field 'mTextForgotPassword'", CustomTextView.class);
    target.mButtonAddService = Utils.findRequiredViewAsType(source, R.id.button_add_service, "field 'mButtonAddService'", CardView.class);
    target.mTextHelpEditTextPassword = Utils.findRequiredViewAsType(source, R.id.help_edit_text_password_add_service, "field 'mTextHelpEditTextPassword'", CustomTextView.class);
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.input_email_add_service, "field 'mEditTextEmail'", CustomEditText.class);
    target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.input_password_add_service, "field 'mEditTextPassword'", CustomEditText.class);
    target.mWebviewServiceLogin = Utils.findRequiredViewAsType(source, R.id.webview_login_services, "field 'mWebviewServiceLogin'", WebView.class);
    target.mButtonFacebook = Utils.findRequiredViewAsType(source, R.id.button_facebook_service, "field 'mButtonFacebook'", LinearLayout.class);
    target.mButtonGoogle = Utils.findRequiredViewAsType(source, R.id.button_google_service, "field 'mButtonGoogle'", LinearLayout.class);
    target.mLayoutButtons = Utils.findRequiredViewAsType(source, R.id.layout_bottom_buttons, "field 'mLayoutButtons'", RelativeLayout.class);

    // Drawables are resolved through the source view's context, so they match whatever context
    // inflated the layout.
    Context context = source.getContext();
    target.mDrawableBackgroundWhiteWithBorderSilver = ContextCompat.getDrawable(context, R.drawable.button_rounded_white_border_silver);
    target.mDrawableInputSelected = ContextCompat.getDrawable(context, R.drawable.button_rounded_white_border_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceLoginActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are reset; the two drawable fields keep their values after unbinding.
    target.mViewFlipper = null;
    target.mIconService = null;
    target.mContainerEditTextEmail = null;
    target.mContainerEditTextPassword = null;
    target.mTextForgotPassword = null;
    target.mButtonAddService = null;
    target.mTextHelpEditTextPassword = null;
    target.mEditTextEmail = null;
    target.mEditTextPassword = null;
    target.mWebviewServiceLogin = null;
    target.mButtonFacebook = null;
    target.mButtonGoogle = null;
    target.mLayoutButtons = null;
  }
}
