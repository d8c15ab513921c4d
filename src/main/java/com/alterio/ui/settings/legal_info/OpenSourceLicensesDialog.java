/*
 * Shows one bundled HTML page in a WebView inside a cancelable alert dialog with a title and an
 * accept button. newInstance stores the requested key in the fragment's arguments. onCreateDialog
 * reads it back, maps it to an asset path and a title string, and builds the dialog around the
 * loaded WebView.
 */
package com.alterio.ui.settings.legal_info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.alterio.R;
import com.alterio.ui.BaseDialogFragment;

public class OpenSourceLicensesDialog extends BaseDialogFragment {

  /**
   * The key is the package's toString plus a suffix, e.g. "package
   * com.alterio.ui.settings.legal_infoARGS_INFO". It only has to match between newInstance and
   * onCreateDialog.
   */
  private static final String ARGS_INFO =
      OpenSourceLicensesDialog.class.getPackage() + "ARGS_INFO";

  /**
   * Set from the arguments on each onCreateDialog call.
   */
  private String mStringInfoToShow;

  /**
   * Use this factory rather than the bare constructor: onCreateDialog reads its key from the
   * arguments set here, and fragment arguments survive recreation of the fragment.
   */
  public static OpenSourceLicensesDialog newInstance(String aux) {
    final OpenSourceLicensesDialog dialog = new OpenSourceLicensesDialog();
    final Bundle args = new Bundle();
    args.putString(ARGS_INFO, aux);
    dialog.setArguments(args);
    dialog.setCancelable(Boolean.TRUE);
    return dialog;
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Requires the arguments set by newInstance; without them getArguments returns null.
    mStringInfoToShow = getArguments().getString(ARGS_INFO, "");

    WebView webView = new WebView(getActivity());
    String stringURL = "";
    String titleDialog = "";

    // A switch on a String compares with equals, so only the three LegalActivity keys pick a page;
    // for example LEGAL_CONDITIONS loads conditions.html with the conditions title.
    switch (mStringInfoToShow) {
      case LegalActivity.LEGAL_DATA_PROTECTION:
        stringURL = "file:///android_asset/data_protection.html";
        titleDialog = getString(R.string.data_protection_title); break;
      case LegalActivity.LEGAL_CONDITIONS:
        stringURL = "file:///android_asset/conditions.html";
        titleDialog = getString(R.string.conditions_title); break;
      case LegalActivity.LEGAL_COPYRIGHT:
        stringURL = "file:///android_asset/open_source_licenses.html";
        titleDialog = getString(R.string.copyright_title); break;
      default: break;
    }

    webView.loadUrl(stringURL);

    return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
        .setTitle(titleDialog)
       .setView(webView)
        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
          // Accept only dismisses the dialog; no result is passed back to the activity.
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create();
  }
}
