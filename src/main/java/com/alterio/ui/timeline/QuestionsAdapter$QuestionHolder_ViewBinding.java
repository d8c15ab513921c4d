/*
 * Connects a question answer row to its answer button and its result text. The constructor finds
 * both by id in source and casts them onto the holder, and unbind clears the holder and sets both
 * fields to null, once per binding.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class QuestionsAdapter$QuestionHolder_ViewBinding implements Unbinder {
  private QuestionsAdapter.QuestionHolder target;

  @UiThread
  public QuestionsAdapter$QuestionHolder_ViewBinding(QuestionsAdapter.QuestionHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the row layout lacks the id or the view is
    // not of the given class.
    target.buttonAnswer = Utils.findRequiredViewAsType(source, R.id.button_answer, "field 'buttonAnswer'", Button.class);
    target.textResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'textResult'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    QuestionsAdapter.QuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonAnswer = null;
    target.textResult = null;
  }
}
