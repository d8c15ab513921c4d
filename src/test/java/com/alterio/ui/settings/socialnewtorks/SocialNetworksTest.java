/*
 * Robolectric tests of the social networks screens against the test server's link records. The
 * list always shows Twitter, Facebook, Google and Contacts in that order. Tapping an unlinked
 * Twitter row and completing the SDK login callback creates or renews the server link, then opens
 * that network's settings. The settings screen switches share options, removes the link and opens
 * the friend search. The contacts row matches phone contacts, fed through the content resolver, to
 * runners.
 */
package com.alterio.ui.settings.socialnewtorks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.SocialNetwork;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.SettingsState;
import com.alterio.stubserver.State;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.settings.SettingsTestCase;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

public class SocialNetworksTest extends SettingsTestCase {

    /**
     * Server record of the signed-in user. signInAs sets it, and link and the assertions use it.
     */
    private State.User me;

    private void signInAs() throws Exception {
        me = state().userById(signIn().getIdUser());
    }

    private SocialNetworksActivity open() {
        return start(SocialNetworksActivity.class, new Intent(RuntimeEnvironment.getApplication(), SocialNetworksActivity.class));
    }

    /**
     * The rows arrive asynchronously, so the helper waits until all four are bound.
     */
    private static RecyclerView list(SocialNetworksActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview_social_networks);
        waitFor(() -> count(list) == 4);
        return list;
    }

    private SettingsState.Link link(State.User user, String type, long expiration) {
        // Locks the shared server state while adding and filling the link, so the server never
        // reads a half-filled link. The network user id is type plus the user's id.
        synchronized (state()) {
            SettingsState.Link link = SettingsState.of(state()).add(state(), user, type);
            link.networkUserId = type + "-" + user.id;
            link.accessToken = "token";
            // expiredTokenWarns... passes 1000, which the list flags with an expired warning; the
            // other tests pass 0.
            link.expiration = expiration;
            return link;
        }
    }

    private static void tap(RecyclerView list, int position) {
        // Clicks the row's inner layout, which holds the click listener, rather than the row view
        // itself.
        row(list, position).findViewById(R.id.relativelayout_item_social_network).performClick();
    }

    /**
     * The Twitter SDK stand-in has no sign-in screen: hand the activity's login button the session
     * the SDK would return after the user signs in.
     */
    @SuppressWarnings("unchecked")
    private static void twitterSignsIn(SocialNetworksActivity activity, String token) throws Exception {
        // Reads the activity's private Twitter button and then its private callback field by
        // reflection. Both field names must match the classes exactly.
        Field button = SocialNetworksActivity.class.getDeclaredField("mTwitterButton");
        button.setAccessible(true);
        Object twitterButton = button.get(activity);
        Field callback = twitterButton.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        ((Callback<TwitterSession>) callback.get(twitterButton)).success(
                new Result<>(new TwitterSession(new TwitterAuthToken(token, "secret-" + token), 4242L, "runner_tw")));
    }

    @Test
    public void listShowsTheLinkedNetworkInItsPlace() throws Exception {
        signInAs();
        link(me, "facebook", 0);
        SocialNetworksActivity activity = open();
        RecyclerView list = list(activity);

        // The order is fixed whichever network is linked. Here Facebook is the only linked one, at
        // index 1.
        String[] names = {"TWITTER", "FACEBOOK", "GOOGLE", "CONTACTS"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(list, i), R.id.textview_name_social_network));
        }
        SocialNetworkAdapter adapter = (SocialNetworkAdapter) list.getAdapter();
        // The unlinked Twitter entry has no config, while the linked Facebook entry has its three
        // options.
        assertNull(adapter.getItem(0).getConfig());
        assertEquals(3, adapter.getItem(1).getConfig().size());

        tap(list, 1);
        Intent settings = started(activity, SocialNetworkSettingsActivity.class);
        // Tapping a linked row opens its settings with the network passed as a parcel.
        assertEquals("facebook", ((SocialNetwork) settings.getParcelableExtra(SocialNetworkSettingsActivity.EXTRA_SOCIAL_NETWORK)).getType());
    }

    @Test
    public void twitterSignInLinksTheNetworkAndOpensItsSettings() throws Exception {
        signInAs();
        SocialNetworksActivity activity = open();
        RecyclerView list = list(activity);

        tap(list, 0);
        twitterSignsIn(activity, "tw-token");

        waitFor(() -> SettingsState.of(state()).link(me, "twitter") != null);
        SettingsState.Link link = SettingsState.of(state()).link(me, "twitter");
        // The numeric Twitter user id 4242 is stored as the string "4242".
        assertEquals("4242", link.networkUserId);
        assertEquals("tw-token", link.accessToken);
        assertEquals("secret-tw-token", link.tokenSecret);
        assertEquals("runner_tw", link.username);
        // A one-element array lets the lambda keep the intent it found for the lines after the
        // wait.
        Intent[] settings = new Intent[1];
        waitFor(() -> (settings[0] = started(activity, SocialNetworkSettingsActivity.class)) != null);
        SocialNetwork network = settings[0].getParcelableExtra(SocialNetworkSettingsActivity.EXTRA_SOCIAL_NETWORK);
        assertEquals("twitter", network.getType());
        assertEquals(3, network.getConfig().size());
    }

    @Test
    public void expiredTokenWarnsAndANewSignInRenewsIt() throws Exception {
        signInAs();
        // An expiration of 1000 makes the list show a warning and "expired" in the row's
        // description.
        link(me, "twitter", 1000);
        SocialNetworksActivity activity = open();
        RecyclerView list = list(activity);
        assertNotNull(((SocialNetworkAdapter) list.getAdapter()).getItem(0).getWarning());
        assertTrue(text(row(list, 0), R.id.textview_description_social_network).contains("expired"));

        tap(list, 0);
        twitterSignsIn(activity, "renewed");

        // The new sign-in replaces the token on the existing link. The link is no longer expired,
        // the warning goes after the reload, and the settings screen still opens.
        waitFor(() -> "renewed".equals(SettingsState.of(state()).link(me, "twitter").accessToken));
        assertFalse(SettingsState.of(state()).link(me, "twitter").expired());
        waitFor(() -> ((SocialNetworkAdapter) list.getAdapter()).getItem(0).getWarning() == null);
        assertNotNull(started(activity, SocialNetworkSettingsActivity.class));
    }

    @Test
    public void twitterAddedAndLaterRenewedFromItsWarningIsUpdated() throws Exception {
        signInAs();
        SocialNetworksActivity activity = open();
        RecyclerView list = list(activity);
        tap(list, 0);
        twitterSignsIn(activity, "tw-token");
        waitFor(() -> SettingsState.of(state()).link(me, "twitter") != null);

        // Expires the link the same activity just created directly on the server. onRefresh then
        // reloads the list so the warning shows before the second sign-in renews it.
        SettingsState.of(state()).link(me, "twitter").expiration = 1000;
        activity.onRefresh();
        waitFor(() -> ((SocialNetworkAdapter) list.getAdapter()).getItem(0).getWarning() != null);
        tap(list, 0);
        twitterSignsIn(activity, "renewed");
        waitFor(() -> "renewed".equals(SettingsState.of(state()).link(me, "twitter").accessToken));
    }

    @Test
    public void listIsLoadedAgainAfterARecreation() throws Exception {
        signInAs();
        // The list must be loaded again by the recreated instance and reach four rows twice.
        ActivityController<SocialNetworksActivity> controller = Robolectric.buildActivity(SocialNetworksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialNetworksActivity.class)).setup();
        list(controller.get());

        controller.recreate();
        list(controller.get());
    }

    private SocialNetworkSettingsActivity openSettings(String type) throws Exception {
        signInAs();
        link(me, type, 0);
        SocialNetworksActivity activity = open();
        // The type's position in the list order picks the row: twitter 0, facebook 1, google 2.
        tap(list(activity), Arrays.asList("twitter", "facebook", "google").indexOf(type));
        return start(SocialNetworkSettingsActivity.class, started(activity, SocialNetworkSettingsActivity.class));
    }

    @Test
    public void settingsSwitchAnOptionAndRemoveTheNetwork() throws Exception {
        SocialNetworkSettingsActivity settings = openSettings("twitter");
        RecyclerView options = settings.findViewById(R.id.recycler_view_settings_post_social_network);
        assertEquals(3, count(options));
        View runs = null;
        // Rows are not assumed to be in any order, so the "Share my runs" row is found by its
        // text.
        for (int i = 0; i < 3; i++) {
            if (text(row(options, i), R.id.text_option_post).equals("Share my runs")) {
                runs = row(options, i);
            }
        }
        Switch share = runs.findViewById(R.id.switch_setting_post);
        assertTrue(share.isChecked());

        share.performClick();
        // Turning the switch off disables "runs" on the server link, and the screen sets RESULT_OK
        // for its caller.
        waitFor(() -> SettingsState.of(state()).link(me, "twitter").disabled.get("runs"));
        waitFor(() -> shadowOf(settings).getResultCode() == Activity.RESULT_OK);

        // Removing the network needs the OK of a confirmation dialog. It finishes the screen and
        // deletes the server link.
        click(settings, R.id.layout_logout_social_network);
        accept(settings, OkCancelDialogFragment.TAG);
        waitFor(settings::isFinishing);
        assertNull(SettingsState.of(state()).link(me, "twitter"));
    }

    @Test
    public void friendsOnTheNetworkAreSuggested() throws Exception {
        SocialNetworkSettingsActivity settings = openSettings("twitter");

        click(settings, R.id.layout_friends);
        SocialNetworksSearchFriendsActivity friends = start(SocialNetworksSearchFriendsActivity.class,
                started(settings, SocialNetworksSearchFriendsActivity.class));
        RecyclerView list = friends.findViewById(R.id.empty_recycler_view_users_social_network);
        // For Twitter the search lists two runners in this order, each with the Twitter suggestion
        // text.
        waitFor(() -> count(list) == 2);
        assertEquals("Aiko Tanaka", text(row(list, 0), R.id.user_name));
        assertEquals("Your friend on Twitter", text(row(list, 0), R.id.suggestion));
        assertEquals("Laura Mendez", text(row(list, 1), R.id.user_name));
    }

    @Test
    public void withoutFriendsOnTheNetworkTheSearchCloses() throws Exception {
        SocialNetworkSettingsActivity settings = openSettings("google");

        click(settings, R.id.layout_friends);
        SocialNetworksSearchFriendsActivity friends = start(SocialNetworksSearchFriendsActivity.class,
                started(settings, SocialNetworksSearchFriendsActivity.class));
        // Google has no friends here, so the search closes with a toast naming "Google".
        waitFor(friends::isFinishing);
        assertEquals(friends.getString(R.string.social_networks_without_friends, "Google"), ShadowToast.getTextOfLatestToast());
    }

    private static RoboCursor cursor(String first, String second, Object[][] rows) {
        // A two-column cursor with the given rows, handed to the shadow content resolver for one
        // URI.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(first, second));
        cursor.setResults(rows);
        return cursor;
    }

    @Test
    public void phoneContactsFindTheRunnersAmongThem() throws Exception {
        // Reading contacts needs this permission granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Contact 1 has only an e-mail and contact 2 only a phone number. Only contact 1's address
        // leads to a runner, Tom Becker.
        shadowOf(resolver).setCursor(ContactsContract.Contacts.CONTENT_URI, cursor(ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, new Object[][]{{1L, "Tom from the club"}, {2L, "Grandma"}}));
        shadowOf(resolver).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER, new Object[][]{{2L, "+34 600 000 000"}}));
        shadowOf(resolver).setCursor(ContactsContract.CommonDataKinds.Email.CONTENT_URI, cursor(ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.ADDRESS, new Object[][]{{1L, "Tom.Becker@runners.example"}}));
        signInAs();
        SocialNetworksActivity activity = open();

        tap(list(activity), 3);
        ContactsSocialNetworkActivity contacts = start(ContactsSocialNetworkActivity.class,
                started(activity, ContactsSocialNetworkActivity.class));
        RecyclerView list = contacts.findViewById(R.id.recyclerview_contacts);
        // Idles first and then waits, because the contacts are read and sent to the server before
        // the list fills.
        idle(300);
        waitFor(() -> count(list) == 1);

        assertEquals("Tom Becker", text(row(list, 0), R.id.user_name));
        // The suggestion shows the contact's own display name, not the runner's name.
        assertEquals("In your contacts as Tom from the club", text(row(list, 0), R.id.suggestion));
        // Using the contacts row sets a stored preference.
        assertTrue(AppPreferences.isContactsSocialNetworkUsed());
    }
}
