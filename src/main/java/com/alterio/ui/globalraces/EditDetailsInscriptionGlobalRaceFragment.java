/*
 * Lets the user edit their registration in a global race: the bib name, the distance and the team.
 * onViewCreated reads the static sUserRace and sGroup of AccountGlobalRaceFragment, shows only the
 * sections that apply, prefills them, and sets spinner listeners that store the chosen distance
 * and team in fields. When the save menu item is tapped, haveChanges compares the edited name and
 * those fields with sUserRace, and getMapDataEdit builds a map of only the changed values for
 * GlobalRacesApiServer. The success listener copies the server's values back into sUserRace and
 * finishes the activity with RESULT_OK. Both static objects must be set before the view is
 * created, otherwise no section is configured and no listener is attached.
 */
package com.alterio.ui.globalraces;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.models.TeamGroup;
import com.alterio.models.groups.UserGroup;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.groups.AccountGlobalRaceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditDetailsInscriptionGlobalRaceFragment extends BaseFragment {

	/**
	 * Also passed as the request tag to changeInscriptionGlobalRace when saving.
	 */
	public static final String TAG = "EditDetailsInscriptionGlobalRaceFragment";

	/**
	 * Bundle key under which newInstance(UserGroup) stores the group, prefixed with the canonical
	 * class name so it cannot collide with a plain key of the same suffix.
	 */
	public static final String EXTRA_USER_GROUP = EditDetailsInscriptionGlobalRaceFragment.class
			.getCanonicalName() + "#EXTRA_USER_GROUP";

	@BindView(R.id.layout_edit_name)
	LinearLayout mLayoutEditName;

	@BindView(R.id.edittext_name_inscription)
	EditText mEditTextName;

	@BindView(R.id.layout_edit_distance)
	LinearLayout mLayoutEditDistance;

	@BindView(R.id.spinner_distances)
	Spinner spinnerDistances;

	@BindView(R.id.layout_edit_team)
	LinearLayout mLayoutEditTeam;

	@BindView(R.id.spinner_teams)
	Spinner spinnerTeams;

	/**
	 * Set only by the team spinner listener; while null, the team counts as unchanged in
	 * haveChanges and getMapDataEdit.
	 */
	private String mTeamKeySelected = null;

	private String mTeamNameSelected = null;

	/**
	 * Holds the distance display label, which is compared with sUserRace.distanceDisplay, while
	 * distanceKeySelected holds the matching key that is sent to the server.
	 */
	private String distanceSelected = null;

	private String distanceKeySelected = null;

	/**
	 * Captured in onCreateOptionsMenu and null-checked at every use, because a save or response
	 * can be handled when the menu has not been created.
	 */
	private MenuItem mButtonSave;

	public static EditDetailsInscriptionGlobalRaceFragment newInstance() {

		return new EditDetailsInscriptionGlobalRaceFragment();
	}

	/**
	 * Puts the group into the arguments as a Parcelable under EXTRA_USER_GROUP.
	 */
	public static EditDetailsInscriptionGlobalRaceFragment newInstance(UserGroup userGroup) {

		EditDetailsInscriptionGlobalRaceFragment fragment = new EditDetailsInscriptionGlobalRaceFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_USER_GROUP, userGroup);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected int getLayoutResource() {

		return R.layout.fragment_edit_details_inscription_global_race;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (AccountGlobalRaceFragment.sUserRace != null && AccountGlobalRaceFragment.sGroup != null) {

			// The name row is shown and prefilled only when the registration already has a bib
			// name, so a null name can never be edited or sent.
			if (AccountGlobalRaceFragment.sUserRace.bibNumberName != null) {
				mLayoutEditName.setVisibility(View.VISIBLE);
				mEditTextName.setText(AccountGlobalRaceFragment.sUserRace.bibNumberName);
			} else {
				mLayoutEditName.setVisibility(View.GONE);
			}

			// The distance section needs the user's current label and both comma lists of the
			// group, keys and labels.
			if (AccountGlobalRaceFragment.sUserRace.distanceDisplay != null &&
					AccountGlobalRaceFragment.sGroup.multidistances != null &&
					AccountGlobalRaceFragment.sGroup.multidistancesDisplay != null) {

				// The labels are a comma list, so "5 km,10 km" gives two entries; a list with a
				// single entry hides the section, since there is nothing to choose.
				final String[] distances = AccountGlobalRaceFragment.sGroup.multidistancesDisplay
						.split(",");

				if (distances.length > 1) {
					mLayoutEditDistance.setVisibility(View.VISIBLE);

					ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
							android.R.layout.simple_spinner_item, distances);
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					spinnerDistances.setAdapter(adapter);
					// Preselects the user's current distance by finding its label's position in
					// the split list.
					spinnerDistances.setSelection(Arrays.asList(distances)
							.indexOf(AccountGlobalRaceFragment.sUserRace.distanceDisplay));

					spinnerDistances.setOnItemSelectedListener(new AdapterView
							.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view,
						                           int position, long id) {
							// The key list is split the same way and read by position, so it runs
							// parallel to the labels: picking "10 km" at position 1 takes the
							// second key. Because haveChanges compares labels, a callback for the
							// preselected item does not count as a change.
							String distanceKeys[] = AccountGlobalRaceFragment.sGroup
									.multidistances.split(",");

							distanceKeySelected = distanceKeys[position];

							distanceSelected = distances[position];
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
				} else {
					mLayoutEditDistance.setVisibility(View.GONE);
				}
			} else {
				mLayoutEditDistance.setVisibility(View.GONE);
			}

			// listTeams is a JSON object string keyed by team key, each value holding a "name",
			// e.g. {"a":{"name":"Red"}} yields key "a" and name "Red".
			if (AccountGlobalRaceFragment.sGroup.listTeams != null) {
				try {
					// Made visible before parsing; any exception below hides it again in the catch
					// block.
					mLayoutEditTeam.setVisibility(View.VISIBLE);
					JSONObject jsonObjectTeams = new JSONObject(AccountGlobalRaceFragment.sGroup.listTeams);

					if (jsonObjectTeams != null && jsonObjectTeams.length() > 0) {

						// teamNames and listTeamsGroup are filled in the same order as names(), so
						// a spinner position indexes both.
						String teamNames[] = new String[jsonObjectTeams.length()];

						JSONArray jsonArray = jsonObjectTeams.names();

						final ArrayList<TeamGroup> listTeamsGroup = new ArrayList<>();

						for (int i = 0; i < jsonObjectTeams.length(); i++) {

							JSONObject jsonObject = jsonObjectTeams.getJSONObject(jsonArray
									.getString(i));

							TeamGroup teamGroup = new TeamGroup();
							teamGroup.setKey(jsonArray.getString(i));
							teamGroup.setName(jsonObject.getString("name"));
							teamNames[i] = jsonObject.getString("name");
							listTeamsGroup.add(teamGroup);
						}

						ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
								android.R.layout.simple_spinner_item, teamNames);
						adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
						spinnerTeams.setAdapter(adapter);
						// Preselects the user's current team by matching its name.
						spinnerTeams.setSelection(Arrays.asList(teamNames)
								.indexOf(AccountGlobalRaceFragment.sUserRace.team.getName()));

						spinnerTeams.setOnItemSelectedListener(new AdapterView
								.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> adapterView, View view,
							                           int position, long id) {

								// The name is kept for the change comparison and the key for the
								// request body.
								mTeamKeySelected = listTeamsGroup.get(position).getKey();

								mTeamNameSelected = listTeamsGroup.get(position).getName();
							}

							@Override
							public void onNothingSelected(AdapterView<?> adapterView) {

							}
						});
					}
				} catch (Exception e) {
					// Malformed JSON or a team without "name" ends up here; the error is logged
					// and the team section is hidden.
					e.printStackTrace();
					Crashlytics.logException(e);

					mLayoutEditTeam.setVisibility(View.GONE);
				}

			} else {
				mLayoutEditTeam.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_edit_profile, menu);
		mButtonSave = menu.findItem(R.id.action_save);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Disabled at once so repeated taps cannot send the request twice; it is re-enabled when
		// there is nothing to save or when either response listener runs.
		case R.id.action_save:
			if (mButtonSave != null) {
				mButtonSave.setEnabled(false);
			}

			// With no change, no request is sent and no dialog is shown.
			if (haveChanges()) {
				showDialog(getString(R.string.loading), true);

				// Sends the changed fields for the group identified by sGroup.idGroup.
				GlobalRacesApiServer.changeInscriptionGlobalRace(getMapDataEdit(),
						AccountGlobalRaceFragment.sGroup.idGroup, editUserGroupListener,
						errorListener, TAG);
			} else {
				if (mButtonSave != null) {
					mButtonSave.setEnabled(true);
				}
			}

			return true;
		default:
			return false;
		}
	}

	/**
	 * Builds the request body with only the changed fields, using the same three tests as
	 * haveChanges, and records a tracking event for each field added. The name is compared
	 * untrimmed but sent trimmed, so "Ana " against a stored "Ana" counts as a change and sends
	 * "Ana".
	 */
	private HashMap<String, String> getMapDataEdit() {

		HashMap<String, String> mapData = new HashMap<>();

		if (mEditTextName != null && AccountGlobalRaceFragment.sUserRace.bibNumberName != null &&
				mEditTextName.getText() != null && !mEditTextName.getText()
				.toString()
				.equals(AccountGlobalRaceFragment.sUserRace.bibNumberName)) {
			mapData.put("bibNumberName", mEditTextName.getText().toString().trim());

			GATracker.trackEvent(getContext(), "global_race_my_inscription_edit", "name");
		}

		if (distanceSelected != null &&
				!distanceSelected.equals(AccountGlobalRaceFragment.sUserRace.distanceDisplay)) {
			// The key, not the label, is sent for the distance.
			mapData.put("distance", distanceKeySelected);

			GATracker.trackEvent(getContext(), "global_race_my_inscription_edit", "distance");
		}

		if (mTeamNameSelected != null &&
				!mTeamNameSelected.equals(AccountGlobalRaceFragment.sUserRace.team.getName())) {
			mapData.put("team", mTeamKeySelected);

			GATracker.trackEvent(getContext(), "global_race_my_inscription_edit", "team");
		}

		return mapData;
	}

	/**
	 * Must keep exactly the tests of getMapDataEdit; if the two drifted apart, a save could send
	 * an empty map or skip a real change.
	 */
	private boolean haveChanges() {

		return ((mEditTextName != null) && AccountGlobalRaceFragment.sUserRace.bibNumberName != null &&
				mEditTextName.getText() != null && !mEditTextName.getText()
				.toString()
				.equals(AccountGlobalRaceFragment.sUserRace.bibNumberName)) ||
				(distanceSelected != null &&
						!distanceSelected.equals(AccountGlobalRaceFragment.sUserRace.distanceDisplay)) ||
				(mTeamNameSelected != null &&
						!mTeamNameSelected.equals(AccountGlobalRaceFragment.sUserRace.team.getName()));
	}

	/**
	 * Handles a successful reply: closes the dialog, re-enables save, and expects JSON whose
	 * "data" object maps to a UserGroup.
	 */
	Response.Listener<String> editUserGroupListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {

			try {
				dismissDialog();

				if (mButtonSave != null) {
					mButtonSave.setEnabled(true);
				}

				if (response != null && !response.isEmpty()) {
					UserGroup userGroup = JacksonMapper.objectOrThrow((new JSONObject(response))
							.getJSONObject("data").toString(), UserGroup.class);

					if (userGroup != null) {
						// Writes the server's values back into the shared sUserRace so
						// AccountGlobalRaceFragment shows them without reloading.
						AccountGlobalRaceFragment.sUserRace.bibNumberName = userGroup
								.bibNumberName;
						AccountGlobalRaceFragment.sUserRace.team = userGroup.team;
						AccountGlobalRaceFragment.sUserRace.distanceDisplay = userGroup
								.distanceDisplay;

						// The result is set before finish so the calling activity receives
						// RESULT_OK.
						getActivity().setResult(Activity.RESULT_OK);

						getActivity().finish();

						Toast.makeText(getContext(), getString(R.string.edit_inscription_successfully),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), getString(R.string.edit_inscription_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), getString(R.string.edit_inscription_error),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

				// If the fragment is no longer attached, getString and getContext cannot be used,
				// so the error is dropped without UI updates or logging.
				if (!isAdded()) {
					return;
				}

				if (mButtonSave != null) {
					mButtonSave.setEnabled(true);
				}

				dismissDialog();
				Toast.makeText(getContext(), getString(R.string.edit_inscription_error),
						Toast.LENGTH_SHORT).show();

				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
	};

	/**
	 * Handles a failed request: save is re-enabled and the dialog closed in every case, but the
	 * toast is shown only while the fragment is attached, and the error is logged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			if (mButtonSave != null) {
				mButtonSave.setEnabled(true);
			}

			dismissDialog();

			if (isAdded()) {
				Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT)
						.show();
			}

			Crashlytics.logException(error);
		}
	};

}
