/*
 * Tests a runner's photo gallery. The gallery screen gets a User model parsed from the stub
 * server's JSON and loads the run photos, grouped under month headers. Tapping a photo opens the
 * full-screen viewer. A refresh must rebuild the same rows, and a runner without photos gets an
 * empty message.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.User;
import com.alterio.models.profile.GalleryImagesPaginated;
import com.alterio.models.profile.Image;
import com.alterio.models.profile.MonthHistory;
import com.alterio.stubserver.State;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.gallery.UserImagesGalleryActivity;
import com.alterio.ui.profile.gallery.UserImagesGalleryFragment;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GalleryTest extends ProfileTestCase {

    private UserImagesGalleryActivity galleryOf(State.User owner) throws Exception {
        // The user JSON is built with a null viewer and parsed into the model the gallery expects
        // as its extra.
        User user = JacksonMapper.objectOrThrow(state().userJson(owner, null).toString(), User.class);
        return start(UserImagesGalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserImagesGalleryActivity.class)
                .putExtra(UserImagesGalleryActivity.EXTRA_USER, user));
    }

    @Test
    public void galleryShowsRunPhotosByMonthAndOpensTheViewer() throws Exception {
        signIn();
        UserImagesGalleryActivity activity = galleryOf(user("lauramendez"));
        RecyclerView grid = activity.findViewById(R.id.recyclerview_images);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) grid.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);

        int photos = 0;
        int second = -1;
        // Counts photo rows and records the adapter index of the second one, skipping month
        // headers. The ++photos == 2 test is true only once.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof GalleryImagesPaginated && ++photos == 2) {
                second = i;
            }
        }
        // lauramendez's seed data gives three photos, and the first row is a month header.
        assertEquals(3, photos);
        assertTrue(adapter.getItem(0) instanceof MonthHistory);

        layout(grid);
        grid.findViewHolderForAdapterPosition(second).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<Image> images = viewer.getParcelableArrayListExtra(ViewGalleryActivity.ARGS_IMAGES_LIST);
        assertEquals(3, images.size());
        // Photo URLs point at the stub server's /s3/ path.
        assertTrue(images.get(1).getUrl().startsWith(server.getBaseUrl() + "/s3/"));

        ViewGalleryActivity full = start(ViewGalleryActivity.class, viewer);
        ViewPager pager = full.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer receives all three photos and opens at index 1, the tapped photo.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pullToRefreshShowsTheMonthHeaderAgain() throws Exception {
        State.User me = userById(signIn().getIdUser());
        for (int i = 0; i < 2; i++) {
            // Each run gets a photo path, so the two photos fall in one month.
            addRun(me.id, 5000, 1500, 0).photo = "/s3/alterio/gallery/" + i + ".png";
        }
        UserImagesGalleryActivity activity = galleryOf(me);
        RecyclerView grid = activity.findViewById(R.id.recyclerview_images);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) grid.getAdapter();
        // One month header plus two photos make 3 rows.
        waitFor(() -> adapter.getItemCount() == 3);
        assertTrue(adapter.getItem(0) instanceof MonthHistory);

        // The gesture calls the fragment's refresh listener.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefreshlayout_images);
        ((UserImagesGalleryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.framelayout_gallery)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());

        // After the reload there are still 3 rows and one header, so the refresh replaces the rows
        // rather than appending to them.
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getItem(0) instanceof MonthHistory);
        assertTrue(adapter.getItem(1) instanceof GalleryImagesPaginated);
    }

    @Test
    public void emptyGalleryTellsSo() throws Exception {
        signIn();
        UserImagesGalleryActivity activity = galleryOf(user("samokafor"));
        TextView empty = activity.findViewById(R.id.textview_empty);
        // samokafor has no photos, so the gallery shows the empty text.
        waitFor(() -> activity.getString(R.string.image_gallery_empty).equals(empty.getText().toString()));
    }
}
