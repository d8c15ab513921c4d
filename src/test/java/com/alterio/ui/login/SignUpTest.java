/*
 * Robolectric tests of the sign-up form. openSignUp fills every field and picks a gender from the
 * list dialog; then each test either registers and follows the result or breaks one field to hit a
 * check. A successful sign-up must create the user in the server state, store the session and open
 * the walkthrough marked for a new user. Refused input must stop before any account is made or any
 * screen is started.
 */
package com.alterio.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends StartTestCase {

    private AccessAppActivity openSignUp(String email, String age) throws Exception {
        AccessAppActivity activity = launch();
        click(activity, R.id.textview_login_joinrunator);
        type(activity, R.id.input_name, "Ana");
        type(activity, R.id.input_surname, "Lopez");
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "secret123");
        type(activity, R.id.input_age, age);
        click(activity, R.id.input_gender);
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the second entry of the gender list; the successful sign-up later reads it back
        // as female.
        genders.getListView().performItemClick(null, 1, 1);
        return activity;
    }

    @Test
    public void signUpCreatesTheUserAndOpensTheWalkthrough() throws Exception {
        AccessAppActivity activity = openSignUp("ana@example.com", "30");
        click(activity, R.id.button_register);
        waitFor(activity::isFinishing);

        State.User created = server.getState().userByEmail("ana@example.com");
        // The name and surname typed apart are stored as one name joined by a space.
        assertEquals("Ana Lopez", created.name);
        assertEquals("female", created.gender);
        assertEquals(30, created.age);
        assertEquals(created.id, UserLogged.getUserLogged().getIdUser());
        assertEquals(created.id, AppPreferences.getUserLoggedAlterioId());
        Intent next = started(activity);
        assertEquals(WalkthrowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(WalkthrowActivity.EXTRA_NEW_USER, false));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() throws Exception {
        AccessAppActivity activity = openSignUp("ana@example.com", "30");

        // Each block restores the field broken before and breaks one more, so each toast comes
        // from a single bad value: an empty surname named in the message, a malformed email, then
        // an age of 12 outside the accepted range.
        type(activity, R.id.input_surname, "");
        click(activity, R.id.button_register);
        assertEquals(activity.getString(R.string.error_login_form, "Surname"), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_surname, "Lopez");
        type(activity, R.id.input_email, "ana@example");
        click(activity, R.id.button_register);
        assertEquals(activity.getString(R.string.error_not_wellformed), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_email, "ana@example.com");
        type(activity, R.id.input_age, "12");
        click(activity, R.id.button_register);
        assertEquals(activity.getString(R.string.age_no_range), ShadowToast.getTextOfLatestToast());

        // None of the three attempts may create the account or start another screen.
        assertNull(server.getState().userByEmail("ana@example.com"));
        assertNull(started(activity));
    }

    @Test
    public void anEmailAlreadyUsedIsReported() throws Exception {
        signIn("ana@example.com");
        UserLogged.clearUserLogged();
        // The account exists from signIn; the local user and token are cleared so the launch stops
        // on the pager and the same email can be submitted again.
        AppPreferences.setUserLoggedAlterioToken("");
        AccessAppActivity activity = openSignUp("ana@example.com", "30");

        click(activity, R.id.button_register);
        waitFor(() -> activity.getString(R.string.email_used).equals(ShadowToast.getTextOfLatestToast()));

        assertNull(started(activity));
    }
}
