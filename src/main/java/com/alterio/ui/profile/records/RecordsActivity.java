/*
 * Shows one user's records: reads the User from the intent, styles the toolbar, and places a
 * ProfileRecordsFragment in the container only on first creation, so recreation keeps the restored
 * fragment.
 */
package com.alterio.ui.profile.records;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.ui.BaseActivity;

public class RecordsActivity extends BaseActivity {

	@BindView(R.id.toolbar_records) Toolbar mToolbarApp;

	public static final String EXTRA_USER = RecordsActivity.class.getCanonicalName() + "#" + "EXTRA_USER";

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_records);
		setActionBar( R.id.toolbar_records );

		// Binding must follow setContentView, since the toolbar has to exist in the layout before
		// updateFont uses the bound field.
		ButterKnife.bind(this);

		updateFont( mToolbarApp );

		User user = getIntent().getParcelableExtra(EXTRA_USER);

		if (savedInstanceState == null) {

			// The User is passed as read, so a missing extra reaches the fragment as null.
			ProfileRecordsFragment recordsFragment = ProfileRecordsFragment.newInstance( user );

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, recordsFragment)
					.commit();
		}

		showHomeUpButton();
	}
}
