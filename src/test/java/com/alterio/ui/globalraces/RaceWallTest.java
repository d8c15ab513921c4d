/*
 * Drives the race details screen against the test server: posts written straight into the server
 * state must show in the race feed, a photo picked and cropped from the gallery tab must become a
 * race post whose photo URL is on the server's S3 address, and a chat message must be stored as a
 * group comment keyed by the race id. Every read or write of server.getState() holds a lock on
 * that same object. The photo flow needs a fixed order: the pick result is delivered first, then
 * the crop request that it triggers is run and its result is delivered back, and only then is the
 * server polled.
 */
package com.alterio.ui.globalraces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.RaceState;
import com.alterio.stubserver.State;
import com.alterio.ui.groups.ChatGroupFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The race's posts (by its hashtag), its photo gallery and its chat. */
public class RaceWallTest extends RacesTestCase {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Writes the post into the server state as if the handle had published it, without going
     * through the app; only the status text is set, so any link to a race has to come from that
     * text.
     */
    private static void post(String handle, String text) {
        State state = server.getState();
        // The same lock is held by every other access to the server state in these tests.
        synchronized (state) {
            FeedState.Post post = new FeedState.Post();
            post.status = text;
            FeedState.of(state).addPost(state, state.userByHandle(handle), post);
        }
    }

    @Test
    public void theRacePostsShowAndAPhotoGoesToTheGallery() throws Exception {
        signInAs("lauramendez");
        // Granted up front so the screen's storage permission checks pass without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the first post carries the race hashtag.
        post("tombecker", "5K done for the #spring10k");
        post("tombecker", "Recovery jog by the canal");
        GlobalRaceDetailsActivity details = openRace("spring10k");

        RecyclerView feeds = fragment(details, FeedsGlobalRace.class).getView().findViewById(R.id.recyclerview_feeds_global_race);
        // Exactly one item means the hashtag post is listed and the canal jog is not.
        waitFor(() -> feeds.getAdapter() != null && feeds.getAdapter().getItemCount() == 1);

        GalleryVirtualRaceFragment gallery = fragment(details, GalleryVirtualRaceFragment.class);
        RecyclerView photos = gallery.getView().findViewById(R.id.recyclerview_images);
        // The gallery starts with no photos, so its empty text must appear before the upload.
        waitFor(() -> details.getString(R.string.gallery_global_race_empty).equals(
                ((TextView) gallery.getView().findViewById(R.id.textview_empty)).getText().toString()));

        gallery.getView().findViewById(R.id.fabButton).performClick();
        // The button starts a picker for a result; nothing continues until that request is queued.
        waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        // The picker's answer must point to a real file, so the decoded image is written to the
        // cache directory first.
        File photo = new File(details.getCacheDir(), "finish.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        // Answering the pick with RESULT_OK and the file URI makes the screen ask for a crop,
        // which is awaited next.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cropRequest = shadowOf(details).getNextStartedActivityForResult();
        // The crop activity is really run, with setup() taking it through its lifecycle, so its
        // own result code and intent are what get fed back.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        shadowOf(details).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        RaceState.Race race = race("spring10k");
        waitFor(() -> {
            synchronized (server.getState()) {
                for (FeedState.Post each : FeedState.of(server.getState()).posts.values()) {
                    // The first post of this race that has one photo settles the check; false
                    // keeps waiting until its URL is on the server's S3 address.
                    if (race.id.equals(each.globalRaceId) && each.photos.size() == 1) {
                        return each.photos.get(0).startsWith(server.getS3Url());
                    }
                }
                return false;
            }
        });
        // The gallery reloads a second after the post is saved.
        waitFor(() -> {
            // Each poll moves the main looper 100 ms on, so the delayed reload runs after about
            // ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photos.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void aMessageInTheRaceChatReachesTheOtherRunners() throws Exception {
        signInAs("lauramendez");
        GlobalRaceDetailsActivity details = openRace("spring10k");
        // Page 1 of the pager is the chat page; selecting it makes its fragment findable.
        details.mViewPager.setCurrentItem(1);
        ChatGroupFragment chat = fragment(details, ChatGroupFragment.class);
        View view = chat.getView();

        ((EditText) view.findViewById(R.id.edittext_writte_chat)).setText("See you all at the start line");
        view.findViewById(R.id.imagebutton_send_icon).performClick();

        RecyclerView messages = view.findViewById(R.id.recyclerview_chat);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        // The race chat is stored as comments of type "group" keyed by the race id, not by a group
        // id.
        synchronized (server.getState()) {
            RaceState.Race race = race("spring10k");
            List<FeedState.Comment> comments = FeedState.of(server.getState()).commentsOf("group", race.id);
            assertEquals(1, comments.size());
            assertEquals("See you all at the start line", comments.get(0).text);
        }
    }
}
