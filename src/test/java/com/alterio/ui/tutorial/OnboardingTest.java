package com.alterio.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ui.tutorial.onboarding.AddAppOnBoardingActivity;
import com.alterio.ui.tutorial.onboarding.AddDescriptionOnBoardingActivity;
import com.alterio.ui.tutorial.onboarding.AddPhotoOnBoardingActivity;
import com.alterio.ui.tutorial.onboarding.ForceToFollowActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OnboardingTest extends StartTestCase {

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void newUserGoesThroughWalkthroughAndOnboardingToMain() throws Exception {
        UserLogged me = signIn("newbie@example.com");
        State.User meOnServer = server.getState().userById(me.getIdUser());

        WalkthrowActivity walkthrough = start(WalkthrowActivity.class,
                new Intent().putExtra(WalkthrowActivity.EXTRA_NEW_USER, true));
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.button_done).performClick();
        click(walkthrough, R.id.root_layout_runsfeed_walkthrow);
        click(walkthrough, R.id.root_layout_duels_walkthrow);
        assertEquals(View.VISIBLE, walkthrough.findViewById(R.id.textview_next).getVisibility());
        click(walkthrough, R.id.textview_next);

        AddAppOnBoardingActivity apps = start(AddAppOnBoardingActivity.class, started(walkthrough, AddAppOnBoardingActivity.class));
        RecyclerView appList = apps.findViewById(R.id.recyclerview_apps);
        waitFor(() -> appList.getAdapter().getItemCount() > 0 && appList.getChildCount() > 0);
        item(appList, 0).findViewById(R.id.relativelayout_item_add_app).performClick();
        click(apps, R.id.textview_next);
        apps.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        waitFor(apps::isFinishing);
        assertEquals("strava", meOnServer.favoriteApps);

        ForceToFollowActivity follow = start(ForceToFollowActivity.class, started(apps, ForceToFollowActivity.class));
        RecyclerView runners = follow.findViewById(R.id.suggestions_list);
        waitFor(() -> runners.getChildCount() > 0);
        item(runners, 0).findViewById(R.id.button).performClick();
        waitFor(() -> !server.getState().followingOf(meOnServer).isEmpty());
        assertEquals("lauramendez", server.getState().followingOf(meOnServer).get(0).handle);
        click(follow, R.id.textview_next);

        AddPhotoOnBoardingActivity photo = start(AddPhotoOnBoardingActivity.class, started(follow, AddPhotoOnBoardingActivity.class));
        click(photo, R.id.textview_next);

        AddDescriptionOnBoardingActivity description = start(AddDescriptionOnBoardingActivity.class,
                started(photo, AddDescriptionOnBoardingActivity.class));
        type(description, R.id.edittext_description, "Ten kilometres every Sunday");
        click(description, R.id.textview_next);
        waitFor(() -> "Ten kilometres every Sunday".equals(meOnServer.description)
                && description.findViewById(R.id.textview_skip).getVisibility() == View.GONE);
        click(description, R.id.textview_next);

        assertTrue(description.isFinishing());
        assertEquals(MainActivity.class.getName(), started(description, MainActivity.class).getComponent().getClassName());
    }
}
