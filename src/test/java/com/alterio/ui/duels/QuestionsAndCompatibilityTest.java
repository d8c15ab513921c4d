/*
 * Follows a question from the search screen through to the compatibility screen. Skipping five
 * opponents on the search screen leads it to start the question screen. Answering there stores the
 * answer in server state and shows the percentage for each option. Opening search again then
 * offers a compatibility screen that lists the answered question in common with the opponent
 * shown.
 */
package com.alterio.ui.duels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alterio.R;

import org.junit.Test;

public class QuestionsAndCompatibilityTest extends DuelsTestCase {

    @Test
    public void aQuestionAskedWhileSearchingIsAnsweredAndMakesOpponentsCompatible() throws Exception {
        signIn();
        Activity main = openDuelsTab();
        SearchOpponentActivity search = openSearch(main);
        // Five skips are made, each followed by an idle so that the next click is taken, before
        // the question screen is expected.
        for (int i = 0; i < 5; i++) {
            search.findViewById(R.id.button_next_opponent).performClick();
            idle(100);
        }
        // This only waits until some activity has been started; startNext then checks that it is
        // the question screen.
        waitFor(() -> shadowOfStarted(search));
        AnswerQuestionDuelActivity question = startNext(search, AnswerQuestionDuelActivity.class);
        assertEquals("When do you like to run?", ((TextView) question.findViewById(R.id.title_question)).getText().toString());

        RecyclerView answers = question.findViewById(R.id.recycler_view_answers);
        // The call only lays out the list, so that the holder at position 0 exists before its
        // answer is clicked.
        rowText(answers, 0);
        answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container_answer).performClick();
        // Once the answer is taken, the first option reads 100% and the second reads 0%.
        waitFor(() -> rowText(answers, 0).contains("100%"));
        assertTrue(rowText(answers, 1).contains("0%"));
        // The answer is stored as option index 0 of question "q-time-of-day".
        assertEquals(Integer.valueOf(0), duels().answerOf("q-time-of-day", me().id));
        question.findViewById(R.id.button_action_question).performClick();
        // The action button finishes the screen at once, with no wait.
        assertTrue(question.isFinishing());

        SearchOpponentActivity again = openSearch(main);
        // The wait gives the search screen time to load the shown opponent's compatibility before
        // its panel is clicked.
        idle(2500);
        again.findViewById(R.id.container_data_compatibility).performClick();
        CompatibilityActivity compatibility = startNext(again, CompatibilityActivity.class);
        String common = rowText(compatibility.findViewById(R.id.recycler_view_compatibility_list), 0);
        assertTrue(common, common.contains("When do you like to run?"));
        assertTrue(common, common.contains("Early morning"));
    }

    private static boolean shadowOfStarted(Activity screen) {
        // This peeks at the next started activity without consuming it, so startNext can still
        // take the intent afterwards.
        return org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null;
    }

    private SearchOpponentActivity openSearch(Activity main) throws Exception {
        main.findViewById(R.id.button_search_opponent_active_duels).performClick();
        SearchOpponentActivity screen = startNext(main, SearchOpponentActivity.class);
        TextView name = screen.findViewById(R.id.name_challenged);
        // Laura Mendez is the first opponent shown, and her name appearing is the sign that search
        // has loaded.
        waitFor(() -> "Laura Mendez".equals(name.getText().toString()));
        return screen;
    }
}
