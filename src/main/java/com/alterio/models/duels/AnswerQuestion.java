package com.alterio.models.duels;

/**
 * One answer row of a question: its text, whether the user picked it and, once answered, the
 * share of users who chose it (e.g. "40").
 */
public class AnswerQuestion {

    public String answer;
    public boolean isChecked;
    public String progress;

    public AnswerQuestion(String answer) {
        this.answer = answer;
    }
}
