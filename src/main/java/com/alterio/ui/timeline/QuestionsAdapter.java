/*
 * Lists the answer options of a question card, one button per String. Each row reads the shared
 * RunsFeedFragment.sQuestionCard to choose its state. While the card's answer code is -1 a tap is
 * passed to the callback. Once an answer exists, the chosen button is highlighted and each row
 * shows its result percentage.
 */
package com.alterio.ui.timeline;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class QuestionsAdapter
        extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, String> {

    /**
     * Receives the position of the tapped answer. A null value is rejected only when the adapter
     * is attached.
     */
    public OnQuestiondapterInterface mCallback;

    public QuestionsAdapter(OnQuestiondapterInterface callback) {
        mCallback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A null callback passed to the constructor fails here, at attach time, not when the
        // adapter is built.
        if (mCallback == null) {
            throw new RuntimeException("OnRecordAdapterInterface not implemented");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.item_question);
        return new QuestionHolder(view);
    }

    public class QuestionHolder extends BaseRecyclerAdapter.BaseViewHolder<String> {


        @BindView(R.id.button_answer)
        Button buttonAnswer;
        @BindView(R.id.answer_result)
        TextView textResult;

        public QuestionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(String answer, final int position) {
            buttonAnswer.setText(answer);
            // An answer code of -1 means the question is still open. A tap disables the button,
            // slides the result text in and reports the row's position to the callback.
            if (RunsFeedFragment.sQuestionCard != null
                    && RunsFeedFragment.sQuestionCard.getAnswer_code() == -1) {
                buttonAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonAnswer.setEnabled(false);
                        Animation animation = AnimationUtils
                                .loadAnimation(textResult.getContext(), R.anim.anim_slide_right);
                        textResult.setAnimation(animation);
                        textResult.setVisibility(View.VISIBLE);
                        mCallback.onQuestionClick(position);
                    }
                });
            } else if (RunsFeedFragment.sQuestionCard != null) {
                // The row whose position equals the answer code gets the cherry background and the
                // others the selected one. For example, code 2 highlights the third button.
                // setBackground exists only from Jelly Bean on, so older devices keep the default
                // look.
                if (position == RunsFeedFragment.sQuestionCard.getAnswer_code()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        buttonAnswer.setBackground(
                                buttonAnswer.getContext().getResources().getDrawable(
                                        R.drawable.button_rounded_cherry));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        buttonAnswer.setBackground(
                                buttonAnswer.getContext().getResources().getDrawable(
                                        R.drawable.button_question_selected));
                    }
                }

                // Results are read by row position. For example, results {"40", "60"} show "60%"
                // on the second button, which is then disabled. A null entry leaves that row's
                // result hidden.
                if (RunsFeedFragment.sQuestionCard.getResults() != null
                        && RunsFeedFragment.sQuestionCard.getResults().length > 0) {
                    String[] results = RunsFeedFragment.sQuestionCard.getResults();
                    if (results[position] != null) {
                        buttonAnswer.setEnabled(false);
                        textResult.setText(results[position] + "%");
                        Animation animation = AnimationUtils
                                .loadAnimation(textResult.getContext(), R.anim.anim_slide_right);
                        textResult.setAnimation(animation);
                        textResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Event of touching an answer
     */
    public interface OnQuestiondapterInterface {
        /**
         * Called with the zero-based position of the answer the user tapped.
         */
        void onQuestionClick(int position);
    }
}
