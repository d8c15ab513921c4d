/*
 * Tests the manual run-creation form. The start is picked through the real date and time dialogs,
 * the distance and duration picker results are fed straight into the fragment's callbacks, and the
 * form is submitted. The test then checks the run stored by the stub server, the edit screen
 * opened next and the runs list. A second test checks the validation toasts and that nothing
 * reaches the server.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Run;
import com.alterio.stubserver.ProfileState;
import com.alterio.ui.profile.myruns.CreateRunActivity;
import com.alterio.ui.profile.myruns.CreateRunFragment;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.UserRunsActivity;
import com.alterio.ui.profile.myruns.UserRunsAdapter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateRunTest extends ProfileTestCase {

    private CreateRunFragment form(CreateRunActivity activity) {
        return (CreateRunFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private CreateRunActivity open() {
        return start(CreateRunActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateRunActivity.class));
    }

    /** Picks yesterday at 07:15 in the date and time dialogs the form opens. */
    private static void pickStart(CreateRunActivity activity) throws Exception {
        // Confirming the date makes the form open the time dialog. The latest dialog is therefore
        // first the date picker and then the time picker.
        activity.findViewById(R.id.container_start_date_run).performClick();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over months and years, so the 1st of a month yields the last day of
        // the month before.
        yesterday.add(Calendar.DATE, -1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run so the next dialog is shown before it is fetched.
        idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void createdRunShowsInTheRunsList() throws Exception {
        UserLogged me = signIn();
        CreateRunActivity activity = open();
        CreateRunFragment form = form(activity);
        pickStart(activity);

        // what the distance and duration pickers report back
        form.onDialogNumberSet(1, BigInteger.valueOf(7500), 0, false, new BigDecimal("7500"));
        // 0 h 40 min 30 s is 40 × 60 + 30 = 2430 s, the duration checked on the server.
        form.onDialogHmsSet(3, false, 0, 40, 30);
        activity.findViewById(R.id.button_create_run).performClick();

        // After creating the run the form finishes and starts the run edit screen with the new
        // run.
        waitFor(activity::isFinishing);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditRunDetailsActivity.class.getName(), edit.getComponent().getClassName());
        ProfileState.Run created = profile().runsOf(userById(me.getIdUser())).get(0);
        assertEquals(7500, created.distance, 0.01);
        assertEquals(2430, created.duration);
        Calendar start = Calendar.getInstance();
        start.setTime(created.startTime);
        assertEquals(7, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, start.get(Calendar.MINUTE));
        assertEquals(created.id, ((Run) edit.getParcelableExtra(EditRunDetailsActivity.EXTRA_RUN)).idRun);

        UserRunsActivity runs = start(UserRunsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRunsActivity.class)
                .putExtra(UserRunsActivity.EXTRA_USER_ID, me.getIdUser()));
        RecyclerView list = runs.findViewById(R.id.emptyrecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        Run shown = (Run) ((UserRunsAdapter) list.getAdapter()).getItem(2);
        assertEquals(created.id, shown.idRun);
        // 7500 m shows as "7.50".
        assertEquals("7.50", shown.distanceDisplay);
    }

    @Test
    public void formRefusesAMissingOrTooShortRun() throws Exception {
        UserLogged me = signIn();
        CreateRunActivity activity = open();
        CreateRunFragment form = form(activity);
        pickStart(activity);

        // A 3 m run is below the minimum, and the toast names 5 meters.
        form.onDialogNumberSet(1, BigInteger.valueOf(3), 0, false, new BigDecimal("3"));
        form.onDialogHmsSet(3, false, 0, 20, 0);
        activity.findViewById(R.id.button_create_run).performClick();
        assertEquals(activity.getString(R.string.min_distance_create_run, "5", activity.getString(R.string.meters)), ShadowToast.getTextOfLatestToast());

        form.onDialogNumberSet(1, BigInteger.valueOf(5000), 0, false, new BigDecimal("5000"));
        // A valid distance with zero duration is refused with its own toast.
        form.onDialogHmsSet(3, false, 0, 0, 0);
        activity.findViewById(R.id.button_create_run).performClick();
        assertEquals(activity.getString(R.string.duration_run_is_required), ShadowToast.getTextOfLatestToast());

        // Waits so that any request sent would have arrived, then confirms the server stored no
        // run.
        idle(300);
        assertTrue(profile().runsOf(userById(me.getIdUser())).isEmpty());
    }
}
