/*
 * Gives a FeedAdapter.InterestCard its question title and answers list by finding both views by id
 * in the item view. unbind clears them once.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class FeedAdapter$InterestCard_ViewBinding implements Unbinder {
  private FeedAdapter.InterestCard target;

  @UiThread
  public FeedAdapter$InterestCard_ViewBinding(FeedAdapter.InterestCard target, View source) {
    this.target = target;

    // A missing id or wrong view class throws IllegalStateException. The quoted name only appears
    // in that message.
    target.mTextTitleQuestion = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'mTextTitleQuestion'", CustomTextView.class);
    target.mRecyclerViewAnswers = Utils.findRequiredViewAsType(source, R.id.listViewAnswers, "field 'mRecyclerViewAnswers'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read once into a local so the field can be nulled at once, which makes a second unbind
    // throw.
    FeedAdapter.InterestCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitleQuestion = null;
    target.mRecyclerViewAnswers = null;
  }
}
