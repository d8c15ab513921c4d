/*
 * Shows the stored custom API URL and offers two actions. Tapping the address card opens
 * DeveloperSettingDialogFragment, whose listener refreshes the label after a save or restore.
 * Tapping clear all data asks for confirmation. It then wipes the login state, push subscription
 * and tracking tables, plus the app's user data on KitKat or later, and restarts at the login
 * screen. The label and both card clicks are bound through ButterKnife annotations.
 */
package com.alterio.ui.settings.developer_settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.onesignal.OneSignal;
import com.alterio.R;
import com.alterio.activeandroid.query.Delete;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.models.UserLogged;
import com.alterio.tracking.models.LocationsTrack;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.widget.text.CustomTextView;

public class DeveloperSettingsFragment extends BaseFragment {

	public static final String TAG = DeveloperSettingsFragment.class.getSimpleName();

	@BindView(R.id.address_text)
	CustomTextView mTextAddress;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_developer_settings;
	}

	public static DeveloperSettingsFragment newInstance() {
		return new DeveloperSettingsFragment();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setView();
	}

	/**
	 * Shows Default when no custom URL is stored, otherwise the URL itself. Both listener
	 * callbacks run it again.
	 */
	private void setView() {
		if(AppPreferences.getUrlApiStaging() == null) {
			mTextAddress.setText("Default");
		} else {
			mTextAddress.setText(AppPreferences.getUrlApiStaging());
		}
	}

	@OnClick(R.id.cardview_ip)
	void onIpClicked(View view) {
		// newInstance replaces this instance and also makes the dialog cancelable.
		DeveloperSettingDialogFragment ipSettingsFragment = new DeveloperSettingDialogFragment();
		ipSettingsFragment = DeveloperSettingDialogFragment.newInstance();
		ipSettingsFragment.setListener(new DeveloperSettingDialogFragment.OnDeveloperSettingsListener() {
			@Override
			public void onRestore() {
				setView();
			}

			@Override
			public void onSave() {
				// Runs after the dialog has saved, so the label and the toast both show the new
				// value.
				setView();
				Toast.makeText(getContext(), AppPreferences.getUrlApiStaging(),
						Toast.LENGTH_SHORT).show();
			}
		});
		ipSettingsFragment.show(getFragmentManager(), TAG);
	}

	@OnClick(R.id.cardview_clear_all_data)
	void onClearAllDataClicked(View view) {
		ViewHelper.blockViewShortTime(view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
		builder.setTitle("Clear all data?");
		builder.setCancelable(true);
		builder.setNegativeButton("no", null);
		builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Order of steps: subscription, login preferences, user and Facebook session are
				// cleared, then the tracking tables are deleted, then the app data is cleared, and
				// only then does the screen switch to login.
				OneSignal.setSubscription(false);
				AppPreferences.cleanLoginData();
				UserLogged.clearUserLogged();
				AccessAppActivity.clearFbSession();

				new Delete().from(AlterioTrack.class).execute();
				new Delete().from(LocationsTrack.class).execute();
				clearAllData();

				intentLogout();
			}
		});

		builder.create().show();
	}

	/**
	 * NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return here.
	 * EXTRA_LOGOUT is passed as true, and this activity is finished.
	 */
	public void intentLogout() {
		Intent intentLogout = new Intent(getActivity(), AccessAppActivity.class);
		intentLogout.putExtra(AccessAppActivity.EXTRA_LOGOUT, true);
		intentLogout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentLogout);
		getActivity().finish();
	}

	private void clearAllData() {
		// clearApplicationUserData exists only from KitKat on. On older versions only the explicit
		// deletions above take place.
		if(Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
			((ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
		}
	}

}
