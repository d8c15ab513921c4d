/*
 * Drives the duel preferences screen, reached from the duels tab's toolbar menu. The first test
 * turns on auto-accept and picks a distance and a speed through the distance dialog. It then
 * saves, checks the values in server state, and checks that a fresh screen reads them back. The
 * second test presses save while the server's state is locked, so nothing has loaded yet. It
 * expects an error toast, and expects the screen to stay open and finish loading once the lock is
 * released.
 */
package com.alterio.ui.duels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.alterio.R;
import com.alterio.stubserver.DuelState;
import com.alterio.ui.dialogs.duels.SelectDistanceDuelDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PreferencesDuelsTest extends DuelsTestCase {

    @Test
    public void preferencesAreSavedAndReadBack() throws Exception {
        signIn();
        Activity main = openDuelsTab();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_duel_preferences);
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        PreferencesDuelsActivity screen = startNext(main, PreferencesDuelsActivity.class);
        TextView distance = screen.findViewById(R.id.button_distance);
        // The distance button shows the select_distance_max text once loading is done, so the
        // clicks below act on a loaded screen.
        waitFor(() -> screen.getString(R.string.select_distance_max).equals(distance.getText().toString()));

        // The click goes to the container rather than to the switch. The idle lets the posted work
        // run so that the next click is taken.
        screen.findViewById(R.id.layout_container_duel_auto_accept).performClick();
        idle(100);
        distance.performClick();
        pickDistance(screen, 42);
        screen.findViewById(R.id.button_speed).performClick();
        // The speed button opens the same kind of dialog as the distance button, so one helper
        // picks both values.
        pickDistance(screen, 10);
        ((Toolbar) screen.findViewById(R.id.toolbar_duel_preferences)).getMenu().getItem(0).getActionView().performClick();
        // The screen finishes only after the save has gone through, so by now the server holds the
        // new preferences.
        waitFor(screen::isFinishing);

        DuelState.Preferences saved = duels().preferencesOf(me().id);
        assertTrue(saved.autoAccept);
        assertEquals(42, saved.kmDistance);
        assertEquals(10, saved.speedDistance);

        // A new instance with an empty intent must read the saved values from the server, since
        // nothing is passed from the first screen.
        PreferencesDuelsActivity again = start(PreferencesDuelsActivity.class, new Intent());
        TextView distanceAgain = again.findViewById(R.id.button_distance);
        // The label starts with the number and then a space, so "42 " would not match a label such
        // as "420".
        waitFor(() -> distanceAgain.getText().toString().startsWith("42 "));
        assertTrue(((TextView) again.findViewById(R.id.button_speed)).getText().toString().startsWith("10 "));
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_auto_accept_enable)).isChecked());
    }

    @Test
    public void savingBeforeThePreferencesHaveLoadedKeepsTheScreenOpen() throws Exception {
        signIn();
        PreferencesDuelsActivity screen;
        // Starting the screen and pressing save while holding the lock on the server's state keeps
        // the load from being answered, so the save runs with nothing loaded.
        synchronized (state()) {
            screen = start(PreferencesDuelsActivity.class, new Intent());
            ((Toolbar) screen.findViewById(R.id.toolbar_duel_preferences)).getMenu().getItem(0).getActionView().performClick();
        }

        assertEquals(screen.getString(R.string.error_access_preferences), ShadowToast.getTextOfLatestToast());
        // A save refused this way must leave the screen open, so the runner can try again.
        assertFalse(screen.isFinishing());
        TextView distance = screen.findViewById(R.id.button_distance);
        // With the lock released the pending load completes, and the placeholder text shows that
        // the screen is usable.
        waitFor(() -> screen.getString(R.string.select_distance_max).equals(distance.getText().toString()));
    }

    /** Butterknife's click listeners take one click per frame, so each pick lets the looper run. */
    private void pickDistance(PreferencesDuelsActivity screen, int value) throws Exception {
        // The idle lets the dialog fragment be added before it is looked up by its tag; without it
        // the lookup would come back empty.
        idle(100);
        SelectDistanceDuelDialog dialog = (SelectDistanceDuelDialog) screen.getSupportFragmentManager().findFragmentByTag(SelectDistanceDuelDialog.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((RangeBar) alert.findViewById(R.id.seek_bar_distance)).setSeekPinByValue(value);
        // The positive button applies the pin's value to the button that opened the dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
