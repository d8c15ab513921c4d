/*
 * Tests of the prompts the main screen raises at launch or after an action: the privacy terms
 * screen until they are agreed, the update-version alert, the rate-the-app dialog after posting a
 * photo, and the validate-email dialog resending mail. Each test changes the signed-in user or
 * FeedState under the state lock before opening the feed. It then polls for the started activity
 * or shown fragment with startedOf or fragment and drives it. Finally it checks the server fields
 * gdprAgree, ratedStars and mails, or AppPreferences.
 */
package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.timeline.GDPRPopUpConfig;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.Json;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.AlertUpdateVersion;
import com.alterio.ui.dialogs.ValidateEmailDialogFragment;
import com.alterio.ui.dialogs.ValoreAlterioDialogFragment;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.settings.privacy.GDPRConfigActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PromptsTest extends FeedTestCase {

    @Test
    public void theLaunchAsksForThePrivacyTermsUntilTheyAreAgreed() throws Exception {
        State.User me = runner();
        synchronized (state()) {
            // runner() sets gdprAgree to true, so it is turned off again here to make the launch
            // ask.
            me.gdprAgree = false;
        }
        MainActivity main = openFeed();
        Intent gdpr = null;
        // Polls up to 40 times at 100 ms, about 4 s, for GDPRConfigActivity. Its config carries
        // the terms url ending in /legal/gdpr.
        for (int i = 0; i < 40 && gdpr == null; i++) {
            idle(100);
            gdpr = startedOf(main, GDPRConfigActivity.class);
        }
        GDPRPopUpConfig config = gdpr.getParcelableExtra(GDPRConfigActivity.Companion.getARGS_GDPR_CONFIG());
        assertTrue(config.url, config.url.endsWith("/legal/gdpr"));

        GDPRConfigActivity terms = start(GDPRConfigActivity.class, gdpr);
        WebView page = terms.findViewById(R.id.webview_gdpr);
        // The page is scrolled down before tapping agree; the tap must set gdprAgree on the server
        // user.
        page.scrollTo(0, 2000);
        idle(200);
        terms.findViewById(R.id.button_agree_gdpr).performClick();
        waitFor(() -> me.gdprAgree);
    }

    @Test
    public void anUpdateAlertOfTheLaunchIsShownAndCanBeSkipped() throws Exception {
        runner();
        synchronized (state()) {
            ObjectNode alert = Json.object();
            alert.put("version", "9.1.0");
            // force false makes the alert skippable. It carries the version "9.1.0" that the
            // never-update box stores.
            alert.put("force", false);
            alert.put("text", "<p>Faster maps and offline posts.</p>");
            alert.put("actionButtonMarket", "Update");
            FeedState.of(state()).updateVersionAlert = alert;
        }
        MainActivity main = openFeed();
        AlertUpdateVersion dialog = null;
        // Polls up to 40 times at 50 ms for the alert fragment to be shown.
        for (int i = 0; i < 40 && dialog == null; i++) {
            idle(50);
            dialog = (AlertUpdateVersion) fragment(main, AlertUpdateVersion.class);
        }
        assertNotNull(dialog);

        ((android.widget.CheckBox) dialog.getView().findViewById(R.id.checkbox_never_update_app)).setChecked(true);
        // Ticking the box alone stores the alert's version as skipped, with no button tapped.
        assertEquals("9.1.0", AppPreferences.getVersionUpdateSkiped());
    }

    @Test
    public void aRunnerWhoPostsPhotosOftenIsAskedToRateTheApp() throws Exception {
        State.User laura = user("lauramendez");
        // Laura already has an extra earlier post before she signs in and posts the photo below.
        synchronized (state()) {
            FeedState.Post earlier = new FeedState.Post();
            earlier.status = "Recovery jog";
            FeedState.of(state()).addPost(state(), laura, earlier);
        }
        signInAs(laura);
        MainActivity main = openFeed();

        main.findViewById(R.id.layout_container_tooltip).performClick();
        // The tooltip starts SendUserStatusActivity for a result. Robolectric does not pass
        // results between activities, so the result is handed to main at 765.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SendUserStatusActivity send = start(SendUserStatusActivity.class, request.intent);
        attachPhoto(send);
        ((Toolbar) send.findViewById(R.id.toolbar_write_status)).getMenu().findItem(5).getActionView().performClick();
        // The screen finishes once the action view of toolbar menu item 5 is clicked after the
        // photo upload.
        waitFor(send::isFinishing);
        shadowOf(main).receiveResult(request.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        ValoreAlterioDialogFragment rate = null;
        for (int i = 0; i < 40 && rate == null; i++) {
            idle(50);
            rate = (ValoreAlterioDialogFragment) fragment(main, ValoreAlterioDialogFragment.class);
        }
        assertNotNull(rate);
        ((RatingBar) rate.getView().findViewById(R.id.ratingBar)).setRating(5f);
        // Five stars must reach the server as Laura's ratedStars.
        waitFor(() -> Integer.valueOf(5).equals(laura.ratedStars));
    }

    @Test
    public void theValidateEmailPromptResendsTheMail() throws Exception {
        State.User me = runner();
        synchronized (state()) {
            me.emailValidated = false;
        }
        MainActivity main = openFeed();
        RunsFeedFragment feed = (RunsFeedFragment) fragment(main, RunsFeedFragment.class);
        int mails = state().mails.size();

        // The prompt is opened by calling the fragment directly. Its send tap must add one mail to
        // the server, addressed to the user's email.
        feed.showPopUpValidateEmail();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_send_email).performClick();

        waitFor(() -> state().mails.size() == mails + 1);
        assertEquals(me.email, state().mails.get(mails).to);
    }

    /** The next activity started of that type, or null. */
    private static Intent startedOf(Activity activity, Class<?> type) {
        // Checks plain started activities first, then those started for a result. Each entry it
        // reads is taken off Robolectric's queue, so a later call will not see an intent passed
        // over here; it returns null when neither queue holds that type.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        for (ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult(); result != null;
             result = shadowOf(activity).getNextStartedActivityForResult()) {
            if (result.intent.getComponent() != null && result.intent.getComponent().getClassName().equals(type.getName())) {
                return result.intent;
            }
        }
        return null;
    }

    /** A fragment of that type anywhere in the activity, or null. */
    private static Fragment fragment(MainActivity main, Class<?> type) {
        // Looks at the top-level fragments, then for each added page at its child fragments and at
        // the fragments of its own manager, returning the first instance of the type. Null entries
        // never match isInstance and are not dereferenced.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
            if (page != null && page.isAdded()) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child;
                    }
                }
                for (Fragment child : page.getFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
