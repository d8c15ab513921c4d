/*
 * Robolectric tests of two account paths around the login pager. The first asks for a password
 * reset, where a malformed email is refused with a toast in the app and a good one leads the
 * server to record a mail. The second logs out from the profile settings, which starts
 * AccessAppActivity with the logout extra; launching that intent must end on the pager with the
 * session gone. Both start from an account made by signIn.
 */
package com.alterio.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.profile.ProfileSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordAndLogoutTest extends StartTestCase {

    /**
     * Opens the forgot-password dialog from the log-in screen, types into the dialog taken as the
     * latest one and confirms; it does not wait, so callers wait for whatever the request causes.
     */
    private void askNewPassword(AccessAppActivity activity, String email) {
        click(activity, R.id.tv_forgot_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edittext_email)).setText(email);
        dialog.findViewById(R.id.button_yes).performClick();
    }

    @Test
    public void forgotPasswordMailsTheAccountAndRefusesAMalformedEmail() throws Exception {
        signIn("kim@example.com");
        UserLogged.clearUserLogged();
        // Clearing the local user and emptying the token keeps the launch from resuming the
        // session, so it stops on the pager and the log-in screen can be opened.
        AppPreferences.setUserLoggedAlterioToken("");
        AccessAppActivity activity = launch();
        click(activity, R.id.textview_login_sesion);

        // The address has no dot after the at sign and is refused; the dialog is still the latest
        // one and is closed with its no button before the second try.
        askNewPassword(activity, "kim@example");
        assertEquals(activity.getString(R.string.error_not_wellformed), ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        askNewPassword(activity, "kim@example.com");
        waitFor(() -> !server.getState().mails.isEmpty());

        // The newest mail is taken, so any mail recorded earlier does not affect the check.
        State.Mail mail = server.getState().mails.get(server.getState().mails.size() - 1);
        assertEquals("kim@example.com", mail.to);
        assertEquals("Password recovery", mail.subject);
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheLoginPager() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.layout_image_user);
        Intent settings = started(main, ProfileSettingsActivity.class);

        ProfileSettingsActivity profileSettings = start(ProfileSettingsActivity.class, settings);
        assertEquals("v 1.0", ((TextView) profileSettings.findViewById(R.id.textview_menu_footer_version)).getText().toString());
        click(profileSettings, R.id.layout_setting_logout);
        // Confirms the logout question that the logout row raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_unfollow_ok).performClick();

        Intent logout = started(profileSettings, AccessAppActivity.class);
        assertTrue(logout.getBooleanExtra(AccessAppActivity.EXTRA_LOGOUT, false));
        AccessAppActivity activity = launch(logout);
        waitFor(() -> screen(activity) instanceof LoginContainerFragment);

        assertFalse(UserLogged.hasUserLogged());
        // After logout the token reads back as an empty string, not null.
        assertEquals("", AppPreferences.getUserLoggedAlterioToken());
    }
}
