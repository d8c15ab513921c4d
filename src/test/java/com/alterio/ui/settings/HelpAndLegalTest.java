/*
 * Robolectric tests of the help screen and the legal pages. HelpActivity loads a help URL into its
 * WebView: a default one, or the one passed as an extra, which can also remove the support item
 * from its toolbar menu. That support item starts TicketsActivity. On LegalActivity, each legal
 * row opens a dialog fragment that shows the page's title and loads the page from the app's
 * assets, and the dialog's positive button removes it again.
 */
package com.alterio.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.ui.settings.legal_info.LegalActivity;
import com.alterio.ui.settings.legal_info.OpenSourceLicensesDialog;
import com.alterio.ui.tickets.TicketsActivity;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelpAndLegalTest extends SettingsTestCase {

    /**
     * Sets HelpActivity as the target of the caller's intent so any extras already on it reach the
     * screen, then idles before the caller reads the WebView and toolbar.
     */
    private HelpActivity openHelp(Intent intent) throws Exception {
        HelpActivity help = start(HelpActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), HelpActivity.class));
        idle(100);
        return help;
    }

    @Test
    public void helpShowsTheHelpSiteWithSupportInItsMenu() throws Exception {
        signIn();
        HelpActivity help = openHelp(new Intent());

        assertEquals("http://help.example/", shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl());
        assertNotNull(((Toolbar) help.findViewById(R.id.toolbar_help)).getMenu().findItem(R.id.item_menu_help));
        shadowOf(help).clickMenuItem(R.id.item_menu_help);
        assertEquals(TicketsActivity.class.getName(), started(help).getComponent().getClassName());
    }

    @Test
    public void helpPageOfAServiceCanHideSupport() throws Exception {
        signIn();
        // Both extras together: the URL replaces the default one, and the hide flag leaves no
        // support item, so findItem returns null.
        HelpActivity help = openHelp(new Intent().putExtra(HelpActivity.EXTRA_URL_HELP, "http://help.example/garmin")
                .putExtra(HelpActivity.EXTRA_BOOLEAN_HIDE_ICON_SUPPORT, true));

        assertEquals("http://help.example/garmin", shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl());
        assertNull(((Toolbar) help.findViewById(R.id.toolbar_help)).getMenu().findItem(R.id.item_menu_help));
    }

    @Test
    public void legalPagesOpenFromTheAppAssets() throws Exception {
        LegalActivity legal = start(LegalActivity.class, new Intent(RuntimeEnvironment.getApplication(), LegalActivity.class));
        // The three arrays are parallel, so index i pairs a row with its asset file and its title
        // string.
        int[] rows = {R.id.layout_legal_protection, R.id.layout_legal_conditions, R.id.layout_legal_copyright};
        String[] pages = {"data_protection.html", "conditions.html", "open_source_licenses.html"};
        int[] titles = {R.string.data_protection_title, R.string.conditions_title, R.string.copyright_title};

        for (int i = 0; i < rows.length; i++) {
            click(legal, rows[i]);
            // Every row opens an OpenSourceLicensesDialog under the same LegalActivity.TAG, so a
            // single lookup serves all three rows.
            AlertDialog dialog = (AlertDialog) ((OpenSourceLicensesDialog) legal.getSupportFragmentManager()
                    .findFragmentByTag(LegalActivity.TAG)).getDialog();
            View window = dialog.getWindow().getDecorView();
            assertEquals(legal.getString(titles[i]), ((TextView) window.findViewById(R.id.alertTitle)).getText().toString());
            // The WebView is found by type anywhere under the dialog's decor view, and its URL is
            // the asset path plus the file name.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(find(window, WebView.class)).getLastLoadedUrl());
            // Opening the file checks that the page really exists in the app's assets, not just
            // that the URL points at it.
            try (InputStream page = legal.getAssets().open(pages[i])) {
                assertNotNull(page);
            }
            // Closing the dialog and idling must remove the fragment. Otherwise the next row's
            // lookup under the same tag could find the old dialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            assertNull(legal.getSupportFragmentManager().findFragmentByTag(LegalActivity.TAG));
        }
    }
}
