/*
 * Robolectric tests check the premium screen against the test server, signing in first. A free
 * user gets the slides fragment and a web view whose URL adds modal=true. A user marked premium
 * both on the server and locally gets no slides and the bare URL. openNativePayment reaches the
 * native payment view by opening the card payment and pressing back, and the wallet and
 * promotional code tests start from there.
 */
package com.alterio.ui.profile.excellence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.excellence.MainContainerSlidesExcellence;
import com.alterio.ui.login.StartTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PremiumTest extends StartTestCase {

    @Test
    public void aFreeUserSeesTheSlidesAndThePlans() throws Exception {
        UserLogged me = signIn();
        GetExcellenceActivity premium = start(GetExcellenceActivity.class, new Intent());

        assertNotNull(premium.getSupportFragmentManager().findFragmentByTag(MainContainerSlidesExcellence.TAG));
        WebView web = premium.findViewById(R.id.webview_excellence);
        // The expected URL is the server's base, then the path excellence/, then the user id and
        // the modal flag.
        assertEquals(server.getTicketsUrl() + "excellence/" + me.getIdUser() + "?modal=true", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theWalletPaymentIsRefusedAndThePremiumCheckStays() throws Exception {
        UserLogged me = signIn();
        GetExcellenceActivity premium = openNativePayment();

        click(premium, R.id.button_with_google);

        TextView error = premium.findViewById(R.id.tv_error_payment);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(premium.getString(R.string.error_generic_payment), error.getText().toString());
        // A refused wallet payment leaves premium off both for the app's logged user and on the
        // server.
        assertFalse(User.getUserLogged().isPremium());
        assertFalse(server.getState().userById(me.getIdUser()).premium);
    }

    @Test
    public void aPromotionalCodeIsCheckedAgainstTheServer() throws Exception {
        signIn();
        GetExcellenceActivity premium = openNativePayment();
        click(premium, R.id.text_title_promotional_code);

        type(premium, R.id.edit_text_promotional_code, "NOPE");
        click(premium, R.id.button_validate_promotional_code);
        // Each code is typed and validated on its own: "NOPE" must bring the 404 message and
        // "YEAR50" the 400 message, each awaited through the latest toast.
        waitFor(() -> premium.getString(R.string.promotional_code_error_404).equals(ShadowToast.getTextOfLatestToast()));

        type(premium, R.id.edit_text_promotional_code, "YEAR50");
        click(premium, R.id.button_validate_promotional_code);
        waitFor(() -> premium.getString(R.string.promotional_code_error_400).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPremiumUserSeesTheirExcellencePage() throws Exception {
        UserLogged me = signIn();
        com.alterio.stubserver.State.User paid = server.getState().userById(me.getIdUser());
        paid.premium = true;
        // Rebuilds the app's logged user from the server JSON so both sides agree the user is
        // premium before the screen starts.
        User.setInstanceUserLogged(UserLogged.persistLoggedUser(new org.json.JSONObject(server.getState().userJson(paid, paid).toString())));

        GetExcellenceActivity premium = start(GetExcellenceActivity.class, new Intent());

        assertNull(premium.getSupportFragmentManager().findFragmentByTag(MainContainerSlidesExcellence.TAG));
        WebView web = premium.findViewById(R.id.webview_excellence);
        assertEquals(server.getTicketsUrl() + "excellence/" + me.getIdUser(), shadowOf(web).getLastLoadedUrl());
    }

    /** The native payment, reached as from its card button: the web payment, then back. */
    private GetExcellenceActivity openNativePayment() throws Exception {
        GetExcellenceActivity premium = start(GetExcellenceActivity.class, new Intent());
        premium.payWithCreditCard();
        premium.onBackPressed();
        // Waits for the wallet button, whose presence shows the native payment view is back on
        // screen.
        waitFor(() -> premium.findViewById(R.id.button_with_google) != null);
        return premium;
    }
}
