/*
 * Tests of CommentsActivity against the stub server's FeedState. They cover a status post, opened
 * with EXTRA_TYPE_FEED "UserStatusUpdate" and listed in recyclerview_comments_userstatus, and a
 * run, opened without a type and listed in recyclerview_comments. Each test signs in with runner,
 * starts the screen with the card id and waits until the adapter shows the seeded comment count.
 * It then drives the send box through send and the row options menu through chooseOption. Results
 * are checked in both the list and the server records read through feedState(), where post
 * comments are keyed "feed" and run comments "Run".
 */
package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alterio.R;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;
import com.alterio.ui.comments.CommentsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends FeedTestCase {

    @Test
    public void aPostsCommentsAreListedAddedEditedAndDeleted() throws Exception {
        State.User me = runner("lauramendez");
        FeedState.Item post = postOf("lauramendez");
        CommentsActivity activity = start(CommentsActivity.class, new Intent()
                .putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, post.id)
                .putExtra(CommentsActivity.EXTRA_TYPE_FEED, "UserStatusUpdate"));
        RecyclerView list = activity.findViewById(R.id.recyclerview_comments_userstatus);
        // The adapter is set only after the load returns, so the wait checks for null first;
        // lauramendez's seeded post carries two comments.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Rows are bound only after layout, and texts reads only visible bound views.
        layout(activity);
        assertTrue(texts(list).contains("Great pace, well done!"));

        send(activity, "See you on Sunday");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // mine is the live server record, so the later waits on mine.text and mine.active see the
        // edit and the delete as the server applies them.
        FeedState.Comment mine = last(feedState().commentsOf("feed", post.id));
        assertEquals(me.id, mine.userId);
        assertEquals("See you on Sunday", mine.text);

        layout(activity);
        // Position 2 is the third row, the comment just sent. The edit dialog's text field has the
        // id edittext_email.
        chooseOption(activity, list, 2, R.id.comment_edit);
        EditText edit = dialogView(activity, R.id.edittext_email);
        edit.setText("See you on Saturday");
        clickInDialog(activity, R.id.button_yes);
        waitFor(() -> "See you on Saturday".equals(mine.text));
        // The row is rebound asynchronously after the edit, so the list is laid out again on every
        // check.
        waitFor(() -> {
            layout(activity);
            return texts(list).contains("See you on Saturday");
        });

        chooseOption(activity, list, 2, R.id.comment_delete);
        clickInDialog(activity, R.id.button_ok);
        // Deleting marks the server record inactive instead of removing it, and the list drops
        // back to the two seeded comments.
        waitFor(() -> !mine.active);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        runner("lauramendez");
        FeedState.Item post = postOf("lauramendez");
        CommentsActivity activity = start(CommentsActivity.class, new Intent()
                .putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, post.id)
                .putExtra(CommentsActivity.EXTRA_TYPE_FEED, "UserStatusUpdate"));
        RecyclerView list = activity.findViewById(R.id.recyclerview_comments_userstatus);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        send(activity, "");
        // Waits 300 ms so the refusal toast is posted; the server still holds only the two seeded
        // comments.
        idle(300);

        assertEquals(activity.getString(R.string.error_empty_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(2, feedState().commentsOf("feed", post.id).size());
    }

    @Test
    public void aRunsCommentsAreListedAndAddedAndAnotherRunnersOneReported() throws Exception {
        State.User me = runner("lauramendez");
        State.User tom = user("tombecker");
        ProfileState.Run run = ProfileState.of(state()).runsOf(user("lauramendez")).get(0);
        // Writes to the shared server state are made under its lock, as the helpers in
        // FeedTestCase do.
        synchronized (state()) {
            feedState().addComment(state(), tom, "Run", run.id, "Nice route");
        }
        CommentsActivity activity = start(CommentsActivity.class, new Intent()
                .putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, run.id));
        RecyclerView list = activity.findViewById(R.id.recyclerview_comments);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        send(activity, "Thanks Tom");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(me.id, last(feedState().commentsOf("Run", run.id)).userId);

        layout(activity);
        // Reporting adds one ticket, so the count is taken before the report to find the new one
        // at that index.
        int tickets = state().tickets.size();
        // Row 0 is Tom's comment, another runner's, which offers comment_report; its confirmation
        // is a framework dialog, hence clickInFrameworkDialog.
        chooseOption(activity, list, 0, R.id.comment_report);
        clickInFrameworkDialog(activity, R.id.button_delete_ok);
        waitFor(() -> state().tickets.size() == tickets + 1);
        String message = state().tickets.get(tickets).path("message").asText();
        assertTrue(message, message.contains("Nice route") && message.contains(run.id));
        waitFor(() -> activity.getString(R.string.comment_report_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first item in sortedItems that is a POST by that runner, and throws
     * AssertionError if there is none.
     */
    private static FeedState.Item postOf(String handle) {
        String id = user(handle).id;
        for (FeedState.Item item : feedState().sortedItems()) {
            if (item.actorId.equals(id) && FeedState.POST.equals(item.verb)) {
                return item;
            }
        }
        throw new AssertionError("no post of " + handle);
    }

    private static <T> T last(List<T> list) {
        // On an empty list this is get(-1), which throws.
        return list.get(list.size() - 1);
    }

    private static void send(android.app.Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edittext_writte_comment)).setText(text);
        activity.findViewById(R.id.imagebutton_send_icon).performClick();
        // Idling runs the work the click posted; the server reply may still arrive later, so
        // callers wait on the adapter count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
