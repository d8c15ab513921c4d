/*
 * Exercises the donation dialog of a global race's account screen. openDonation builds the race as
 * a Group from the server's race record, opens the screen and taps donate. Each test then types an
 * amount, confirms, and reads the payment the server recorded. Both tests expect the amount to
 * reach the server in euro cents, whatever currency the dialog shows. The dollar test also follows
 * the started web view to the payment's URL and checks that the runner's donations stay empty
 * while the payment is unpaid.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.RaceState;
import com.alterio.stubserver.State;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.globalraces.AccountGlobalRaceActivity;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.utils.CurrencyDonationHelper;
import com.alterio.utils.CurrencyEditText;

import org.json.JSONObject;
import org.junit.Test;

/** Job 7: a donation to a global race in another currency; the payment is never taken. */
public class DonationTest extends GroupsTestCase {

    @Test
    public void aDonationInDollarsIsSentInEuroCentsAndStaysUnpaid() throws Exception {
        State state = server.getState();
        AccountGlobalRaceActivity account = openDonation(state);
        RaceState.Race race = RaceState.of(state).raceByCode("spring10k");
        DialogFragment dialog = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag(AlertExcellentFragment.TAG);
        CurrencyEditText amount = dialog.getView().findViewById(R.id.edit_text_amount_donation);
        // The amount is entered as 10 euros. Switching the spinner to USD then converts the shown
        // value from 10 to 10.8, a rate of 1.08 dollars per euro.
        amount.setValue(10);

        ((Spinner) dialog.getView().findViewById(R.id.spinner_money_donate))
                .setSelection(CurrencyDonationHelper.getListCurrenciesSupported().indexOf("USD"));
        TextView symbol = dialog.getView().findViewById(R.id.text_view_symbol_currency);
        // Each poll runs a frame so the spinner's selection is delivered before the currency
        // symbol is read.
        waitFor(() -> {
            frame(account);
            return "$".equals(symbol.getText().toString());
        });
        assertEquals(10.8, amount.getValue(), 0.001);

        click(dialog.getView().findViewById(R.id.button_ok));
        waitFor(() -> {
            synchronized (state) {
                return !GroupState.of(state).payments.isEmpty();
            }
        });
        GroupState.Payment payment = GroupState.of(state).payments.values().iterator().next();
        // The 10.8 dollars go out as 1000 euro cents, the 10 euros first entered. One cent of
        // tolerance covers the round trip through dollars.
        assertEquals(1000, payment.amount, 1);
        assertEquals("card", payment.method);
        assertEquals("unpaid", payment.status);
        // The lambda and the next line both go through shadowStarted, which keeps the first intent
        // found, so both see the same one.
        waitFor(() -> shadowStarted(account) != null);
        Intent web = shadowStarted(account);
        assertEquals(WebViewNavigatorActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/payments/" + payment.id));
        // An unpaid payment leaves the runner's inscription without donations.
        assertTrue(race.inscriptions.get(user("lauramendez").id).donations.isEmpty());
    }

    @Test
    public void aDonationInEurosIsSentToTheCent() throws Exception {
        State state = server.getState();
        AccountGlobalRaceActivity account = openDonation(state);
        DialogFragment dialog = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag(AlertExcellentFragment.TAG);
        CurrencyEditText amount = dialog.getView().findViewById(R.id.edit_text_amount_donation);
        // 19.99 euros need no conversion and must arrive as exactly 1999 cents, hence the zero
        // tolerance.
        amount.setValue(19.99);

        click(dialog.getView().findViewById(R.id.button_ok));
        waitFor(() -> {
            synchronized (state) {
                return !GroupState.of(state).payments.isEmpty();
            }
        });
        assertEquals(1999, GroupState.of(state).payments.values().iterator().next().amount, 0);
    }

    /** Opens spring10k's account screen as lauramendez and taps the donation button. */
    private AccountGlobalRaceActivity openDonation(State state) throws Exception {
        signInAs("lauramendez", false);
        // The race is copied into the JSON shape a Group parses from, with type globalRace and its
        // start and end dates, while the state's lock is held.
        JSONObject json = new JSONObject();
        synchronized (state) {
            RaceState.Race race = RaceState.of(state).raceByCode("spring10k");
            json.put("id", race.id).put("groupCode", race.groupCode).put("clientCode", race.clientCode)
                    .put("name", race.name).put("type", "globalRace").put("donation", race.donation)
                    .put("startTime", new JSONObject(State.dateJson(race.start).toString()))
                    .put("endTime", new JSONObject(State.dateJson(race.end).toString()));
        }
        Group group = JacksonMapper.objectOrThrow(json.toString(), Group.class);
        AccountGlobalRaceActivity account = start(AccountGlobalRaceActivity.class,
                new Intent().putExtra(AccountGlobalRaceActivity.EXTRA_GLOBALRACE_GROUP, group));
        // One frame lets the screen finish binding before the donate button is tapped. Another
        // lets the donation dialog attach so callers can find it by tag.
        frame(account);
        click(account.findViewById(R.id.button_donation));
        frame(account);
        return account;
    }

    /**
     * JUnit makes a new instance for each test, so this cache starts empty in each one.
     */
    private Intent started;

    private Intent shadowStarted(AccountGlobalRaceActivity activity) {
        // Only the first non-null intent is kept; later calls return it without asking again.
        if (started == null) {
            started = started(activity);
        }
        return started;
    }
}
