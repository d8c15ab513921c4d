/*
 * Binds six views from EditUserStatusActivity's layout to the activity's fields and nulls them
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is absent or
 * the view has another class. A layout change that drops or retypes one of these views therefore
 * fails at bind time, not at first use. SendUserStatusActivity_ViewBinding binds the same
 * tag-users, edit text, scroll, add-picture and attachment-container ids.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.TagUsersView;

public class EditUserStatusActivity_ViewBinding implements Unbinder {
  private EditUserStatusActivity target;

  @UiThread
  public EditUserStatusActivity_ViewBinding(EditUserStatusActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserStatusActivity_ViewBinding(EditUserStatusActivity target, View source) {
    this.target = target;

    target.mLayoutTagUsers = Utils.findRequiredViewAsType(source, R.id.tag_users_view, "field 'mLayoutTagUsers'", TagUsersView.class);
    target.mLayoutContainerEditText = Utils.findRequiredViewAsType(source, R.id.layout_container_editext, "field 'mLayoutContainerEditText'", ScrollView.class);
    target.editTextStatus = Utils.findRequiredViewAsType(source, R.id.edit_text_writestatus_activity, "field 'editTextStatus'", EditText.class);
    target.mScrollViewSocialActions = Utils.findRequiredViewAsType(source, R.id.scroll_view_keyboard, "field 'mScrollViewSocialActions'", ScrollView.class);
    target.mButtonAddPicture = Utils.findRequiredViewAsType(source, R.id.button_add_picture, "field 'mButtonAddPicture'", LinearLayout.class);
    target.attachmentPreviewContainerLayout = Utils.findRequiredViewAsType(source, R.id.layout_attachment_preview_container, "field 'attachmentPreviewContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserStatusActivity target = this.target;
    // A second unbind throws, because the target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity holds no references to these views.
    target.mLayoutTagUsers = null;
    target.mLayoutContainerEditText = null;
    target.editTextStatus = null;
    target.mScrollViewSocialActions = null;
    target.mButtonAddPicture = null;
    target.attachmentPreviewContainerLayout = null;
  }
}
