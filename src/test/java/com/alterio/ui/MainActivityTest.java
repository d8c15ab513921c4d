package com.alterio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.ui.duels.DuelsContainerScreenFragment;
import com.alterio.ui.globalraces.ContentVirtualRaceFragment;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.widget.ViewPagerBottomMenu;

import org.junit.Test;

public class MainActivityTest extends StartTestCase {

    @Test
    public void bottomNavigationSwitchesTheTabs() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        AHBottomNavigation menu = main.findViewById(R.id.bottom_navigation);
        AHBottomNavigationViewPager pager = main.findViewById(R.id.viewpager_new);
        TextView title = main.findViewById(R.id.title_page);

        menu.getViewAtPosition(MainActivity.TAB_DUELS).performClick();
        assertEquals(MainActivity.TAB_DUELS, pager.getCurrentItem());
        assertTrue(((ViewPagerBottomMenu) pager.getAdapter()).getCurrentFragment() instanceof DuelsContainerScreenFragment);
        assertEquals(main.getString(R.string.menu_duels), title.getText().toString());

        menu.getViewAtPosition(MainActivity.TAB_RUNSFEED).performClick();
        assertEquals(MainActivity.TAB_RUNSFEED, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_runsfeed).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_title_page).getVisibility());
    }

    @Test
    public void anotherScreenCanOpenATab() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent()
                .putExtra("SETUP_VIEW_PAGER", true)
                .putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_GLOBAL_RACES));
        AHBottomNavigationViewPager pager = main.findViewById(R.id.viewpager_new);

        assertEquals(MainActivity.TAB_GLOBAL_RACES, pager.getCurrentItem());
        assertTrue(((ViewPagerBottomMenu) pager.getAdapter()).getCurrentFragment() instanceof ContentVirtualRaceFragment);
    }

    @Test
    public void textSharedToTheAppIsHandedToANewPost() throws Exception {
        signIn();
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
        Uri image = Uri.parse("content://media/external/images/media/42");
        AppPreferences.saveIntentInPreferences(new Intent()
                .putExtra("FROM_EXTERNAL_DATA", true)
                .putExtra("DATA_EXTERNAL_IMAGE", image.toString()));

        MainActivity main = start(MainActivity.class, new Intent());
        Intent post = started(main, SendUserStatusActivity.class);

        assertEquals(image.toString(), post.getStringExtra(SendUserStatusActivity.DATA_EXTERNAL_IMAGE));
        assertNull(AppPreferences.getIntentSavedInPreferences());
    }
}
