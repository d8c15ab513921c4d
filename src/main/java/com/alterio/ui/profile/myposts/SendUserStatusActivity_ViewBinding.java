/*
 * Binds ten views from SendUserStatusActivity's layout to the activity's fields and nulls them on
 * unbind. Six ids are shared with EditUserStatusActivity_ViewBinding: tag users, edit text
 * container, edit text, keyboard scroll view, add-picture button and attachment container. The
 * other four are the add-status button and the selected-action layout, title and change button.
 * Every lookup throws if its id is missing or the view's class differs from the field's declared
 * class.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.TagUsersView;
import com.alterio.ui.widget.text.CustomTextView;

public class SendUserStatusActivity_ViewBinding implements Unbinder {
  private SendUserStatusActivity target;

  @UiThread
  public SendUserStatusActivity_ViewBinding(SendUserStatusActivity target) {
    // Looks up views in the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendUserStatusActivity_ViewBinding(SendUserStatusActivity target, View source) {
    this.target = target;

    target.mLayoutTagUsers = Utils.findRequiredViewAsType(source, R.id.tag_users_view, "field 'mLayoutTagUsers'", TagUsersView.class);
    target.mLayoutContainerEditText = Utils.findRequiredViewAsType(source, R.id.layout_container_editext, "field 'mLayoutContainerEditText'", ScrollView.class);
    target.editTextStatus = Utils.findRequiredViewAsType(source, R.id.edit_text_writestatus_activity, "field 'editTextStatus'", EditText.class);
    target.mScrollViewSocialActions = Utils.findRequiredViewAsType(source, R.id.scroll_view_keyboard, "field 'mScrollViewSocialActions'", ScrollView.class);
    target.mButtonAddStatus = Utils.findRequiredViewAsType(source, R.id.button_add_status, "field 'mButtonAddStatus'", LinearLayout.class);
    target.mButtonAddPicture = Utils.findRequiredViewAsType(source, R.id.button_add_picture, "field 'mButtonAddPicture'", LinearLayout.class);
    target.mLayoutStatusActionSelected = Utils.findRequiredViewAsType(source, R.id.layout_status_action_selected, "field 'mLayoutStatusActionSelected'", RelativeLayout.class);
    // The selected-action title and the change button are both CustomTextView, so both checks fail
    // if the layout uses a plain TextView there.
    target.mTextStatusActionSelected = Utils.findRequiredViewAsType(source, R.id.title_status_action_selected, "field 'mTextStatusActionSelected'", CustomTextView.class);
    target.mButtonChangeActionSelected = Utils.findRequiredViewAsType(source, R.id.button_change_status_action_selected, "field 'mButtonChangeActionSelected'", CustomTextView.class);
    target.attachmentPreviewContainerLayout = Utils.findRequiredViewAsType(source, R.id.layout_attachment_preview_container, "field 'attachmentPreviewContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendUserStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind is detected and throws.
    this.target = null;

    // Each field is nulled so no view outlives the binding through the activity.
    target.mLayoutTagUsers = null;
    target.mLayoutContainerEditText = null;
    target.editTextStatus = null;
    target.mScrollViewSocialActions = null;
    target.mButtonAddStatus = null;
    target.mButtonAddPicture = null;
    target.mLayoutStatusActionSelected = null;
    target.mTextStatusActionSelected = null;
    target.mButtonChangeActionSelected = null;
    target.attachmentPreviewContainerLayout = null;
  }
}
