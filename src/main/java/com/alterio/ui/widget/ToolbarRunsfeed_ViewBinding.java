/*
 * Binds a ToolbarRunsfeed's six view fields to child views found by id in a source view, and reads
 * three color fields from that view's resources. Each lookup is required, so binding must happen
 * after the layout that holds those ids is in place. The one-argument constructor uses the target
 * itself as the source. unbind later drops the view references.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ToolbarRunsfeed_ViewBinding implements Unbinder {
  private ToolbarRunsfeed target;

  @UiThread
  public ToolbarRunsfeed_ViewBinding(ToolbarRunsfeed target) {
    this(target, target);
  }

  @UiThread
  public ToolbarRunsfeed_ViewBinding(ToolbarRunsfeed target, View source) {
    this.target = target;

    target.mLayoutImage = Utils.findRequiredViewAsType(source, R.id.layout_image_user, "field 'mLayoutImage'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view_user_toolbar, "field 'mImageView'", CircleImageView.class);
    target.mLayoutFiltersFeed = Utils.findRequiredViewAsType(source, R.id.layout_runsfeed, "field 'mLayoutFiltersFeed'", LinearLayout.class);
    target.mTextFilters = Utils.findRequiredViewAsType(source, R.id.text_view_filters, "field 'mTextFilters'", CustomTextView.class);
    target.mLayoutTitlePage = Utils.findRequiredViewAsType(source, R.id.layout_title_page, "field 'mLayoutTitlePage'", LinearLayout.class);
    target.mTitlePage = Utils.findRequiredViewAsType(source, R.id.title_page, "field 'mTitlePage'", CustomTextView.class);

    // Colors are read once from the source view's context at bind time. unbind leaves these int
    // fields as they are, since they hold no view references.
    Context context = source.getContext();
    target.mColorWasabi = ContextCompat.getColor(context, R.color.green_wasabi);
    target.mColorGrey = ContextCompat.getColor(context, R.color.grey_ash);
    target.mColorCherry = ContextCompat.getColor(context, R.color.pink_cherry);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarRunsfeed target = this.target;
    // A second unbind call throws instead of clearing again, so each binding can be released at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutImage = null;
    target.mImageView = null;
    target.mLayoutFiltersFeed = null;
    target.mTextFilters = null;
    target.mLayoutTitlePage = null;
    target.mTitlePage = null;
  }
}
