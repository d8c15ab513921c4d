/*
 * Binds TagUsersView's four annotated fields to views found by id in a source view, and connects
 * the header layout's clicks to OnClickLayoutContainer. A missing view, or one of the wrong type,
 * fails with a message naming the field or method. unbind clears the field bindings and the click
 * listener.
 */
package com.alterio.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class TagUsersView_ViewBinding implements Unbinder {
  private TagUsersView target;

  private View layoutHeaderUsersTagged;

  @UiThread
  public TagUsersView_ViewBinding(TagUsersView target) {
    // The view itself serves as the source, which matches TagUsersView inflating its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public TagUsersView_ViewBinding(final TagUsersView target, View source) {
    this.target = target;

    target.mTextViewUserName = Utils.findRequiredViewAsType(source, R.id.textview_nameuser_writestatus_activity, "field 'mTextViewUserName'", TextView.class);
    target.mTextViewUsersTagged = Utils.findRequiredViewAsType(source, R.id.textUsersTagged, "field 'mTextViewUsersTagged'", TextView.class);
    target.mContainerImages = Utils.findRequiredViewAsType(source, R.id.container_images, "field 'mContainerImages'", LinearLayout.class);
    target.mTextButtonEdit = Utils.findRequiredViewAsType(source, R.id.text_button_users_tagged, "field 'mTextButtonEdit'", CustomTextView.class);
    layoutHeaderUsersTagged = Utils.findRequiredView(source, R.id.layout_header_users_tagged, "method 'OnClickLayoutContainer'");
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs.
    layoutHeaderUsersTagged.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickLayoutContainer(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TagUsersView target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewUserName = null;
    target.mTextViewUsersTagged = null;
    target.mContainerImages = null;
    target.mTextButtonEdit = null;

    // Removing the listener drops the header's reference to target.
    layoutHeaderUsersTagged.setOnClickListener(null);
    layoutHeaderUsersTagged = null;
  }
}
