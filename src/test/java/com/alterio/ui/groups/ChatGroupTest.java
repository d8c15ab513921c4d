/*
 * Sends a message from the group detail screen's chat tab and checks that the screen shows it and
 * that the server holds exactly one group comment for that group, written by the sending user.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alterio.R;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.State;

import java.util.List;

import org.junit.Test;

/** Job 5: the group chat (comments of otype "group"). */
public class ChatGroupTest extends GroupsTestCase {

    @Test
    public void aMessageGoesToTheGroupChatAndIsShown() throws Exception {
        signInAs("marcorossi", false);
        DetailGroupActivity detail = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Madrid Morning Runners")));
        detail.tabLayout.getTabAt(1).select();
        frame(detail);

        ((EditText) detail.findViewById(R.id.edittext_writte_chat)).setText("See you at 7 at the gate");
        click(detail.findViewById(R.id.imagebutton_send_icon));
        waitFor(() -> shows(detail, "See you at 7 at the gate"));

        State state = server.getState();
        // The comment count and author are read under the lock every test takes on the server
        // state.
        synchronized (state) {
            List<FeedState.Comment> comments = FeedState.of(state).commentsOf("group", serverGroup("Madrid Morning Runners").id);
            assertEquals(1, comments.size());
            assertEquals(user("marcorossi").id, comments.get(0).userId);
        }
    }
}
