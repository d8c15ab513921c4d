/*
 * Shows a user's records, minus one virtual-race type, and opens run details when a record is
 * tapped. The User arrives through the arguments set by newInstance, is read in onCreate, and
 * fills the adapter once the view exists. The fragment itself is the adapter's click callback. A
 * tap checks the network, shows a loading dialog, fetches the run through the profile API, and on
 * success starts RunDetailsActivity with that run's id.
 */
package com.alterio.ui.profile.records;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.models.profile.Run;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileRecordsFragment extends BaseFragment implements RecordsAdapter.OnRecordAdapterInterface {

	public static final String TAG = "ProfileRecordsFragment";
	/**
	 * The key is prefixed with the canonical class name, so it cannot clash with other fragments'
	 * argument keys.
	 */
	public static final String ARGS_USER = ProfileRecordsFragment.class.getCanonicalName() + "#ARGS_USER";

	private RecordsAdapter mRecordsAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private User mUser;
	private ArrayList<Record> mArrayListRecords;
	private Run mRun;
	@BindView(R.id.recyclerview_records) EmptyRecyclerView mEmptyRecyclerView;

	public static ProfileRecordsFragment newInstance( User user ) {
		ProfileRecordsFragment fragment = new ProfileRecordsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable( ARGS_USER, user );
		fragment.setArguments( bundle );
		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		if (getArguments() != null) {
			mUser = getArguments().getParcelable(ARGS_USER);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_profile_detail;
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		GATracker.trackScreen(getActivity(), "Records");
		MPTracker.trackEvent( getActivity(), "Records" );

		setTitle( getResources().getString( R.string.records ) );

		initialize();
	}

	private void initialize() {

		mLayoutManager = new LinearLayoutManager( getActivity() );

		mEmptyRecyclerView.setLayoutManager( mLayoutManager );
		mEmptyRecyclerView.setHasFixedSize( false );

		mRecordsAdapter = new RecordsAdapter(this);
		mEmptyRecyclerView.setAdapter( mRecordsAdapter );

		// The list is copied so that filtering the adapter data leaves the User's own record list
		// untouched.
		mArrayListRecords = new ArrayList<>( mUser.getRecords() );

		// Filtering must happen before setData so the adapter never shows the removed entries.
		removeVirtualRaceRecords();

		mRecordsAdapter.setData(mArrayListRecords);
	}

	private void removeVirtualRaceRecords() {

		if(mArrayListRecords.size() > 0) {

			// Removal runs from the end so that deleting index i only shifts entries already
			// checked. For example, with three entries where index 1 matches, index 1 is removed
			// and index 0 is still read correctly next.
			for ( int i = mArrayListRecords.size() - 1; i >= 0; i-- ) {
				// The comparison is an exact, case-sensitive match on the record type string.
				if ( mArrayListRecords.get( i ).type.equals( "I Run For Nepal" )) {
					mArrayListRecords.remove( i );
				}
			}
		}
	}

	@Override
	public void onRecordClick( String runId ) {
		goRunDetials( runId );
	}

	/** Request data for Run of Record clicked
	 */
	private void goRunDetials( String runId ) {

		// With no valid network, an alert is shown and no request or dialog is started.
		if ( !ViewHelper.checkNetworkValidAndShowAlert( getView() ) ) return;

		doRequestRun( runId );
	}

	private void doRequestRun( String runId ) {

		String message = getString( R.string.loading );
		// The dialog is modal until either callback dismisses it.
		showDialog( message, false );

		ProfileApiServer.getRunDetails( runId,
				new Response.Listener<BaseModel<Run>>() {

					@Override
					public void onResponse( BaseModel<Run> response ) {

						// The response can arrive after the fragment has left its activity;
						// returning early then avoids touching the dialog or starting an activity.
						if ( !isAdded() ) return;

						dismissDialog();
						// If the response carries no data, the dialog closes and nothing else
						// happens.
						if ( response.data != null ) {
							mRun = response.data;
							goRun();
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse( final VolleyError error ) {

						// The same guard applies on failure; the error is only logged and the user
						// gets no message.
						if ( !isAdded() ) return;

						dismissDialog();
						LogUtils.LOGE( TAG, "Error requesting detail run", error );
					}
				}, TAG );
	}

	private void goRun() {

		Intent i = new Intent( getActivity(), RunDetailsActivity.class );
		// Only the run id is passed on, not the fetched Run object.
		i.putExtra( "idRun", mRun.idRun );
		startActivity( i );
	}

	// Drops the child fragment manager so a detached fragment does not keep using it
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// The field is looked up by its private name in the support Fragment class, so a
			// library without that field makes detach throw a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);

		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);

		}
	}

	/**
	 * Parses the response and reads its "data" object, but the result is discarded; invalid JSON
	 * or a missing key only prints a stack trace.
	 */
	Response.Listener<String> shareCardSuccess = new Response.Listener<String>() {

		@Override
		public void onResponse( String response ) {
			try {
				new JSONObject( response ).getJSONObject( "data" );

			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Errors reported to this listener are ignored.
	 */
	Response.ErrorListener shareCardError = new Response.ErrorListener() {

		@Override
		public void onErrorResponse( VolleyError error ) {

		}
	};
}
