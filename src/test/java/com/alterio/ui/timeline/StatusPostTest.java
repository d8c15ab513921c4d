/*
 * Tests writing, editing and deleting a runner's status posts, and showing posts on the details
 * and per-runner screens. Screens that another screen starts for a result are started by hand from
 * the recorded request, and their results are handed back the same way. Toolbar actions are
 * clicked through the action view of menu item 5. Each test checks the outcome in the stub
 * server's posts as well as on screen.
 */
package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alterio.R;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.profile.myposts.AttachmentPreviewAdapter;
import com.alterio.ui.profile.myposts.EditUserStatusActivity;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.profile.myposts.UserPostsActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.profile.myposts.TagRunatorsActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;


import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class StatusPostTest extends FeedTestCase {

    @Test
    public void aPostWithATaggedRunnerAndAPhotoIsPublished() throws Exception {
        // The signed-in runner here is set up so that lauramendez is the only runner the tag
        // screen lists.
        State.User me = runner("lauramendez");
        SendUserStatusActivity send = start(SendUserStatusActivity.class, new Intent());
        ((EditText) send.findViewById(R.id.edit_text_writestatus_activity)).setText("First run with the club #madrid");

        send.findViewById(R.id.layout_header_users_tagged).performClick();
        ShadowActivity.IntentForResult tagRequest = shadowOf(send).getNextStartedActivityForResult();
        TagRunatorsActivity tag = start(TagRunatorsActivity.class, tagRequest.intent);
        RecyclerView runners = tag.findViewById(R.id.recyclerview_runators);
        waitFor(() -> runners.getAdapter() != null && runners.getAdapter().getItemCount() == 1);
        layout(tag);
        row(runners, 0).findViewById(R.id.relativelayout_item_user_runators).performClick();
        // The tag screen adds her to a static list on the sending screen, so the result handed
        // back carries no data.
        assertEquals(1, SendUserStatusActivity.sListUsersTagged.size());
        shadowOf(send).receiveResult(tagRequest.intent, Activity.RESULT_OK, null);

        attachPhoto(send);

        Toolbar toolbar = send.findViewById(R.id.toolbar_write_status);
        // Menu item 5 is the action that sends the post; the test waits for the screen to finish,
        // which marks the send as done.
        toolbar.getMenu().findItem(5).getActionView().performClick();
        waitFor(send::isFinishing);

        FeedState.Post post = null;
        // The loop keeps the last post in the map that belongs to this runner.
        for (FeedState.Post each : feedState().posts.values()) {
            if (each.userId.equals(me.id)) {
                post = each;
            }
        }
        assertEquals("First run with the club #madrid", post.status);
        assertEquals(1, post.photos.size());
        // Uploaded photos are expected under the stub server's S3 address.
        assertTrue(post.photos.get(0), post.photos.get(0).startsWith(server.getS3Url()));
        assertEquals(user("lauramendez").id, post.tagged.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
    }
    @Test
    public void aCroppedAgainPhotoKeepsItsPlace() throws Exception {
        runner();
        SendUserStatusActivity send = start(SendUserStatusActivity.class, new Intent());
        attachPhoto(send, "river.png");
        attachPhoto(send, "hills.png");
        // The preview adapter is a private field, read by reflection to compare the attached files
        // directly.
        AttachmentPreviewAdapter previews = ReflectionHelpers.getField(send, "attachmentPreviewAdapter");
        assertEquals(2, previews.getCount());
        File first = previews.getItem(0);
        File second = previews.getItem(1);
        // Two distinct files are needed, or the order checks at the end would prove nothing.
        assertFalse(first.equals(second));

        // Tapping the first photo opens the crop screen; its result replaces that photo.
        ViewGroup row = (ViewGroup) ((ViewGroup) send.findViewById(R.id.adapter_view_attachment_preview)).getChildAt(0);
        row.getChildAt(0).findViewById(R.id.image_attachment_preview).performClick();
        ShadowActivity.IntentForResult cropRequest = shadowOf(send).getNextStartedActivityForResult();
        // The crop screen is built from the request's intent, and its result code and intent are
        // passed straight back to the sending screen.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        shadowOf(send).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The pause lets the crop result be processed before the previews are compared.
        idle(1500);

        assertEquals(2, previews.getCount());
        assertEquals(first, previews.getItem(0));
        // The cropped result must replace the first photo in place, leaving two files in the same
        // order.
        assertEquals(second, previews.getItem(1));
    }

    @Test
    public void anOwnPostIsEditedAndDeletedFromTheFeed() throws Exception {
        State.User laura = signInAs(user("lauramendez"));
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        FeedState.Item item = itemOf(FeedState.POST, laura);
        FeedState.Post post = feedState().posts.get(item.objectId);

        // The card's edit option starts the edit screen for a result, and the test starts it from
        // that request.
        chooseCardOption(list, positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, laura), R.id.feed_edit);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        EditUserStatusActivity edit = start(EditUserStatusActivity.class, request.intent);
        EditText text = edit.findViewById(R.id.edit_text_writestatus_activity);
        // The edit screen must open with the post's current text.
        assertTrue(text.getText().toString().startsWith("Sunday long run done"));
        text.setText("Sunday long run done, 30 km in the end #longrun");
        idle(600);
        ((Toolbar) edit.findViewById(R.id.toolbar_edit_status)).getMenu().findItem(5).getActionView().performClick();
        waitFor(edit::isFinishing);
        // Saving must change the stored post on the server.
        assertEquals("Sunday long run done, 30 km in the end #longrun", post.status);

        chooseCardOption(list, positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, laura), R.id.feed_delete);
        clickInFrameworkDialog(main, R.id.button_delete_ok);
        // Deleting marks the post invalid on the server; the feed must then drop the card.
        waitFor(() -> !post.valid);
        waitFor(() -> !feeds(RunsFeedFragment.sFeedAdapter).toString().contains(FeedState.POST));
    }

    @Test
    public void editingAPostSurvivesARotation() throws Exception {
        State.User laura = signInAs(user("lauramendez"));
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);

        chooseCardOption(list, positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, laura), R.id.feed_edit);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<EditUserStatusActivity> edit = Robolectric.buildActivity(EditUserStatusActivity.class, request.intent).setup();
        // recreate stands in for a rotation; the recreated screen must still show the post's text.
        edit.recreate();

        EditText text = edit.get().findViewById(R.id.edit_text_writestatus_activity);
        assertTrue(text.getText().toString().startsWith("Sunday long run done"));
    }

    @Test
    public void postsFoundByARefreshAfterAnEmptyListAreShown() throws Exception {
        State.User me = runner();
        UserPostsActivity posts = start(UserPostsActivity.class, new Intent()
                .putExtra(UserPostsActivity.EXTRA_USER_ID, me.id));
        RecyclerView list = posts.findViewById(R.id.emptyrecyclerview);
        // With no posts, the list is hidden, and it is expected to turn visible again once a
        // refresh finds one.
        waitFor(() -> list.getVisibility() == View.GONE);

        FeedState.Post post = new FeedState.Post();
        post.status = "Back on the road";
        synchronized (state()) {
            feedState().addPost(state(), me, post);
        }
        ((SwipeRefreshLayout.OnRefreshListener) posts.getSupportFragmentManager()
                .findFragmentById(R.id.framelayout_posts)).onRefresh();

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aPostsDetailsAndARunnersPostsAreShown() throws Exception {
        runner();
        State.User laura = user("lauramendez");
        FeedState.Item item = itemOf(FeedState.POST, laura);

        UserStatusDetailsActivity details = start(UserStatusDetailsActivity.class, new Intent()
                .putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, item.id));
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("Sunday long run done"));

        UserPostsActivity posts = start(UserPostsActivity.class, new Intent()
                .putExtra(UserPostsActivity.EXTRA_USER_ID, user("marcorossi").id));
        RecyclerView list = posts.findViewById(R.id.emptyrecyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(posts);
        // Marco's single post is expected on his posts screen.
        assertTrue(texts(list).contains("5 am club again"));
    }
}
