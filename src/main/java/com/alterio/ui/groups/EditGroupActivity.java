/*
 * Hosts the group editing fragment and guards leaving the screen while it has unsaved changes. The
 * fragment reports through onChangesInGroup whether its data differs, and the back button and the
 * Up button both check that flag before finishing. If the flag is set, a confirmation dialog is
 * shown, and its close callback clears the flag and finishes the activity. Activity results and
 * the read permission result are passed on to the fragment.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.image.ImageHelper;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.DialogWhowChangesFragment;
import com.alterio.utils.s3transferutility.Util;

public class EditGroupActivity extends BaseActivity implements EditGroupFragment.OnEditGroupListener {

  public static final String TAG = EditGroupActivity.class.getSimpleName();

  @BindView(R.id.toolbar_navigation_app)
  Toolbar mToolbarApp;

  /**
   * Set only by the fragment callback and by the dialog's close callback; it starts out false, so
   * leaving is allowed until the fragment reports a change.
   */
  private boolean areThereChanges;
  private EditGroupFragment mFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_group);
    Util.getCredentialsS3(getApplicationContext());

    setActionBar(R.id.toolbar_navigation_app);
    updateFont(mToolbarApp);

    // mFragment is created here on first launch. After recreation it is looked up again from the
    // fragment container so the permission callback below can reach getImage.
    if (savedInstanceState == null) {
      Group group = this.getIntent().getParcelableExtra(DetailGroupActivity.EXTRA_GROUP);
      mFragment = EditGroupFragment.newInstance(group);
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment)
          .commit();
    } else {
      mFragment = (EditGroupFragment) getSupportFragmentManager()
          .findFragmentById(R.id.fragment_container);
    }
    setTitle(R.string.edit_group_title);
    showHomeUpButton();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Passes the result to whatever fragment is in the container before the base handling, so the
    // fragment also receives results from requests the activity started.
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (f != null) {
      f.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onChangesInGroup(boolean areThereChanges) {
    this.areThereChanges = areThereChanges;
  }

  @Override
  public void onBackPressed() {
    // With no reported changes the activity finishes at once; otherwise the user must confirm
    // through the dialog first.
    if (areThereChanges) {
      dataNotSavedMessage();
    } else {
      this.finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Respond to the action bar's Up/Home button
    switch (item.getItemId()) {
      case android.R.id.home:
        // Same rule as onBackPressed, so both ways of leaving behave alike.
        if (areThereChanges) {
          dataNotSavedMessage();
        } else {
          this.finish();
        }
        return true;
    }
    // Other menu items are not consumed here.
    return false;
  }

  private void dataNotSavedMessage() {
    DialogWhowChangesFragment dialogFragment =
        DialogWhowChangesFragment.newInstance(getResources().getString(R.string.status_dialog_text));
    dialogFragment.setListener(new DialogWhowChangesFragment.OnCloseActivityWriteStatus() {
      @Override
      public void onClose() {
        // The flag is cleared before finishing, so the activity is no longer marked as having
        // changes when it closes.
        areThereChanges = false;
        EditGroupActivity.this.finish();
      }
    });
    // TAG identifies the dialog within the fragment manager.
    dialogFragment.show(getSupportFragmentManager(), TAG);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only REQUEST_READ_PERMISSION is handled. A grant in the first result continues with getImage.
    // Anything else, including an empty result array, shows a toast.
    if (requestCode == ImageHelper.REQUEST_READ_PERMISSION) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (mFragment != null) {
          mFragment.getImage();
        }
      } else {
        Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert),
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
