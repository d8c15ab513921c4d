/*
 * Fills the view fields of a FeedAdapter.CardTip holder from its inflated card and empties them
 * again on unbind. The constructor looks up four children of source by resource id and writes them
 * straight into the holder. unbind must come after construction, may run at most once, and clears
 * the same four fields.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.SocialComponentsLayout;

public class FeedAdapter$CardTip_ViewBinding implements Unbinder {
  private FeedAdapter.CardTip target;

  @UiThread
  public FeedAdapter$CardTip_ViewBinding(FeedAdapter.CardTip target, View source) {
    this.target = target;

    // Each lookup fails with an IllegalStateException naming the field if the id is absent under
    // source or the view has another class.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mTextViewTip = Utils.findRequiredViewAsType(source, R.id.textview_tip, "field 'mTextViewTip'", TextView.class);
    target.mTextViewAuthor = Utils.findRequiredViewAsType(source, R.id.textview_author, "field 'mTextViewAuthor'", TextView.class);
    target.mSocialComponentsTip = Utils.findRequiredViewAsType(source, R.id.socialcomponents_tip, "field 'mSocialComponentsTip'", SocialComponentsLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.CardTip target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mTextViewTip = null;
    target.mTextViewAuthor = null;
    target.mSocialComponentsTip = null;
  }
}
