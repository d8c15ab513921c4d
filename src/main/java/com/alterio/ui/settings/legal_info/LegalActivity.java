/*
 * Shows the legal settings screen, whose three rows each open a dialog for one legal document.
 * Each click handler passes its own key to showOpenSourceLicenses, which hands it to the dialog
 * that chooses the page to load.
 */
package com.alterio.ui.settings.legal_info;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.BaseActivity;

public class LegalActivity extends BaseActivity {

  public static final String TAG = LegalActivity.class.getSimpleName();
  /**
   * Keys read by the switch in OpenSourceLicensesDialog.onCreateDialog, where each one selects one
   * HTML asset and title.
   */
  public static final String LEGAL_DATA_PROTECTION = "legal_data_protections";
  public static final String LEGAL_CONDITIONS = "legal_conditions";
  public static final String LEGAL_COPYRIGHT = "legal_copyright";
  @BindView(R.id.toolbar_settings_legal)  Toolbar mToolbarApp;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_legal);
    // ButterKnife.bind must follow setContentView because binding searches the window's views, and
    // updateFont needs mToolbarApp, which bind assigns.
    setActionBar(R.id.toolbar_settings_legal);  ButterKnife.bind(this); updateFont(mToolbarApp);
    showHomeUpButton();
  }

  @OnClick(R.id.layout_legal_protection) void onDataProtectionClicked(View v) {
    ViewHelper.blockViewShortTime(v);
    showOpenSourceLicenses(LEGAL_DATA_PROTECTION);
  }
  @OnClick(R.id.layout_legal_conditions) void onConditionsClicked(View v) {
    ViewHelper.blockViewShortTime(v);
    showOpenSourceLicenses(LEGAL_CONDITIONS);
  }
  @OnClick(R.id.layout_legal_copyright) void onCopyrightClicked(View v) {
    ViewHelper.blockViewShortTime(v);
    showOpenSourceLicenses(LEGAL_COPYRIGHT);
  }

  /**
   * The fragment is added under TAG without a container, so it appears only as its dialog;
   * commitAllowingStateLoss lets the commit proceed even after the activity state has been saved,
   * at the cost that the dialog may not be restored.
   */
  public void showOpenSourceLicenses(String str) {
    new OpenSourceLicensesDialog();
    OpenSourceLicensesDialog newFragment = OpenSourceLicensesDialog.newInstance(str);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(newFragment, TAG);
    fragmentTransaction.commitAllowingStateLoss();
  }

}
