/*
 * Robolectric tests of MainActivity's bottom navigation and of how content shared into the app
 * reaches a new post. Each test signs in through StartTestCase, starts a screen with start, and
 * follows the intent that screen launched (via started) into the next one. The tests cover
 * switching tabs by click or by intent extras, the profile menu's list of premium groups after
 * seeding the stub server, text sent with ACTION_SEND, and an image share saved in preferences
 * before main opens.
 */
package com.alterio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.State;
import com.alterio.ui.duels.DuelsContainerScreenFragment;
import com.alterio.ui.globalraces.ContentVirtualRaceFragment;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ui.profile.ProfileSettingsActivity;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.widget.ViewPagerBottomMenu;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends StartTestCase {

    @Test
    public void bottomNavigationSwitchesTheTabs() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        AHBottomNavigation menu = main.findViewById(R.id.bottom_navigation);
        AHBottomNavigationViewPager pager = main.findViewById(R.id.viewpager_new);
        TextView title = main.findViewById(R.id.title_page);

        // Clicking a tab's view moves the pager to that page, sets the current fragment and
        // changes the page title.
        menu.getViewAtPosition(MainActivity.TAB_DUELS).performClick();
        assertEquals(MainActivity.TAB_DUELS, pager.getCurrentItem());
        assertTrue(((ViewPagerBottomMenu) pager.getAdapter()).getCurrentFragment() instanceof DuelsContainerScreenFragment);
        assertEquals(main.getString(R.string.menu_duels), title.getText().toString());

        // The runs feed tab shows its own layout and hides the shared title bar.
        menu.getViewAtPosition(MainActivity.TAB_RUNSFEED).performClick();
        assertEquals(MainActivity.TAB_RUNSFEED, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_runsfeed).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_title_page).getVisibility());
    }

    @Test
    public void anotherScreenCanOpenATab() throws Exception {
        signIn();
        // Literal extra keys: SETUP_VIEW_PAGER plus the requested position open the global races
        // tab directly.
        MainActivity main = start(MainActivity.class, new Intent()
                .putExtra("SETUP_VIEW_PAGER", true)
                .putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_GLOBAL_RACES));
        AHBottomNavigationViewPager pager = main.findViewById(R.id.viewpager_new);

        assertEquals(MainActivity.TAB_GLOBAL_RACES, pager.getCurrentItem());
        assertTrue(((ViewPagerBottomMenu) pager.getAdapter()).getCurrentFragment() instanceof ContentVirtualRaceFragment);
    }

    @Test
    public void thePhotoOpensTheMenuWithTheRunnersPremiumGroups() throws Exception {
        State state = server.getState();
        synchronized (state) {
            // Laura gets a known password for the login below. A second excellence group with her
            // accepted is added, so her list holds two groups: "Elite Marathon Team" first, then
            // "Sub-3 Squad".
            State.User laura = state.userByHandle("lauramendez");
            laura.password = "password1";
            GroupState groups = GroupState.of(state);
            GroupState.Group squad = new GroupState.Group();
            squad.id = state.newId();
            squad.name = "Sub-3 Squad";
            // The group code is derived from the name by the stub server's helper.
            squad.groupCode = groups.codeFromName(squad.name);
            squad.type = GroupState.TYPE_EXCELLENCE;
            groups.groups.put(squad.id, squad);
            groups.addMember(squad, laura.id, GroupState.STATUS_ACCEPTED);
        }
        // Logs in through the UI: tap the login text, type email and password, tap login, then
        // wait until the access screen finishes.
        AccessAppActivity access = launch();
        click(access, R.id.textview_login_sesion);
        type(access, R.id.input_email, "laura.mendez@runners.example");
        type(access, R.id.input_password, "password1");
        click(access, R.id.button_login);
        waitFor(access::isFinishing);

        // started returns the intent the access screen launched, so main opens just as the app
        // would open it.
        MainActivity main = start(MainActivity.class, started(access, MainActivity.class));
        click(main, R.id.layout_image_user);
        ProfileSettingsActivity menu = start(ProfileSettingsActivity.class, started(main, ProfileSettingsActivity.class));
        ListView list = menu.findViewById(R.id.listview_groups_excellence);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Elite Marathon Team", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.group_excellence_title)).getText().toString());
        assertEquals("Sub-3 Squad", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.group_excellence_title)).getText().toString());
    }

    @Test
    public void textSharedToTheAppIsHandedToANewPost() throws Exception {
        signIn();
        // A plain-text ACTION_SEND reaches the access screen. It forwards to main, which starts
        // the post screen flagged as external data and carrying the text.
        AccessAppActivity access = launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Morning run by the river"));
        Intent toMain = started(access, MainActivity.class);

        MainActivity main = start(MainActivity.class, toMain);
        Intent post = started(main, SendUserStatusActivity.class);

        assertTrue(post.getBooleanExtra(SendUserStatusActivity.FROM_EXTERNAL_DATA, false));
        assertEquals("Morning run by the river", post.getStringExtra(SendUserStatusActivity.DATA_EXTERNAL_TEXT));
    }

    @Test
    public void anImageSharedBeforeTheOnboardingReachesMainAfterIt() throws Exception {
        signIn();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40×30 PNG so the post screen has an image it can decode for its
            // preview.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri image = Uri.fromFile(photo);
        // Stores the share intent in preferences as if it had arrived before onboarding. Main must
        // pass the image URI to the post screen and clear the stored intent.
        AppPreferences.saveIntentInPreferences(new Intent()
                .putExtra("FROM_EXTERNAL_DATA", true)
                .putExtra("DATA_EXTERNAL_IMAGE", image.toString()));

        MainActivity main = start(MainActivity.class, new Intent());
        Intent post = started(main, SendUserStatusActivity.class);

        assertEquals(image.toString(), post.getStringExtra(SendUserStatusActivity.DATA_EXTERNAL_IMAGE));
        assertNull(AppPreferences.getIntentSavedInPreferences());

        // Storage permission is granted before the post screen opens and loads its attachment
        // preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SendUserStatusActivity send = start(SendUserStatusActivity.class, post);
        ViewGroup previews = (ViewGroup) ((ViewGroup) send.findViewById(R.id.adapter_view_attachment_preview)).getChildAt(0);
        // Draws a frame on each poll and waits until exactly one preview holds a drawable.
        waitFor(() -> {
            frame(send);
            return previews.getChildCount() == 1
                    && ((ImageView) previews.getChildAt(0).findViewById(R.id.image_attachment_preview)).getDrawable() != null;
        });
    }
}
