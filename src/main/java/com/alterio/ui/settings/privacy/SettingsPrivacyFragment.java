/*
 * Shows and edits three privacy settings of the logged-in user (map, runs and posts), each as a
 * segmented radio group, and opens the list of users that user blocks. When the view is created it
 * fetches the settings from UsersApiServer, checks the matching buttons, and only then attaches
 * itself as the groups' change listener, so the initial checking does not send a save. A change by
 * the user goes through setPrivacy, which detaches the listeners, adjusts the map and runs groups
 * so they stay consistent, and sends all three values. It then re-checks the buttons from the
 * server reply or, on failure, from the previous mUser. The blocked-users list is loaded with the
 * settings and replaced by the result of the blocked-users screen.
 */
package com.alterio.ui.settings.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.PrivacySettings;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsPrivacyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Used as the request code when the blocked-users screen is started, and checked again in
	 * onActivityResult.
	 */
	public final static int RESULT_CODE_VIEW_USERS_BLOCKED = 20;

	/**
	 * Values exchanged with the server for each setting. The followers buttons of map and runs are
	 * read and written as PRIVACY_TYPE_FOLLOWING, and only posts use PRIVACY_TYPE_FOLLOWINGERS.
	 */
	public final static String PRIVACY_TYPE_PUBLIC = "public";
	public final static String PRIVACY_TYPE_FOLLOWINGERS = "followingers";
	public final static String PRIVACY_TYPE_FOLLOWING = "following";
	public final static String PRIVACY_TYPE_PRIVATE = "private";

	/**
	 * Keys of the three settings inside the response's data object, also used as the keys of the
	 * map built by getValues.
	 */
	public static String PRIVACY_SETTINGS_MAP = "privacy_maps_setting";
	public static String PRIVACY_SETTINGS_RUNS = "privacy_runs_setting";
	public static String PRIVACY_SETTINGS_POSTS = "privacy_userStatusUpdate_setting";

	public static final String TAG = "SettingsPrivacyFragment";

	/**
	 * Last settings known from the server. It is null until requestPrivacy succeeds, and
	 * initializeRadioButtons reads it to re-check the buttons, including after a failed save.
	 */
	private User mUser;
	/**
	 * Users the logged-in user blocks. Filled from the settings response and replaced when the
	 * blocked-users screen returns RESULT_OK; it stays empty if the response has no
	 * usersIamBlocking key.
	 */
	private ArrayList<User> mUsersIAmBlocking = new ArrayList<>();

	@BindView(R.id.latout_buttons_privacy)
	LinearLayout mLayoutButtonsPrivacy;
	@BindView(R.id.radiogroup_map)
	SegmentedGroup mRadioGroupMap;
	@BindView(R.id.radiogroup_runs)
	SegmentedGroup mRadioGroupRuns;
	@BindView(R.id.radiogroup_posts)
	SegmentedGroup mRadioGroupPosts;
	@BindView(R.id.radiobutton_map_public)
	RadioButton mRadioButtonMapPublic;
	@BindView(R.id.radiobutton_map_followers)
	RadioButton mRadioButtonMapFollowers;
	@BindView(R.id.radiobutton_map_private)
	RadioButton mRadioButtonMapPrivate;
	@BindView(R.id.radiobutton_runs_public)
	RadioButton mRadioButtonRunsPublic;
	@BindView(R.id.radiobutton_runs_followers)
	RadioButton mRadioButtonRunsFollowers;
	@BindView(R.id.radiobutton_runs_private)
	RadioButton mRadioButtonRunsPrivate;
	@BindView(R.id.radiobutton_posts_public)
	RadioButton mRadioButtonPostsPublic;
	@BindView(R.id.radiobutton_posts_followingers)
	RadioButton mRadioButtonPostsFollowingers;
	@BindView(R.id.radiobutton_posts_following)
	RadioButton mRadioButtonPostsFollowing;
	@BindView(R.id.info_map_privacy)
	ImageView mButtonInfoMap;
	@BindView(R.id.info_runs_privacy)
	ImageView mButtonInfoRuns;
	@BindView(R.id.info_posts_privacy)
	ImageView mButtonInfoPosts;

	public static SettingsPrivacyFragment newInstance() {

		return new SettingsPrivacyFragment();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_settins_privacy;
	}

	/**
	 * The info buttons are wired first; the radio-group listeners are attached only after
	 * requestPrivacy's reply has been applied.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		GATracker.trackScreen(getActivity(), "Privacy");
		getActivity().setTitle(getString(R.string.page_title_privacy));
		setOnClicks();
		requestPrivacy();
	}

	private void setOnClicks() {

		mButtonInfoMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewHelper.blockViewShortTime(v);
				showPopUpInfo(getString(R.string.info_privacy_maps));
			}
		});

		mButtonInfoRuns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewHelper.blockViewShortTime(v);
				showPopUpInfo(getString(R.string.info_privacy_runs));
			}
		});

		mButtonInfoPosts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewHelper.blockViewShortTime(v);
				showPopUpInfo(getString(R.string.info_privacy_posts));
			}
		});
	}

	/**
	 * Shows the given text in a WarningDialogFragment added under TAG.
	 */
	private void showPopUpInfo(String text) {
		WarningDialogFragment
				.newInstance(text)
				.show(getFragmentManager(), TAG);
	}

	/**
	 * Loads the settings while a loading dialog is shown. Any exception while reading the reply
	 * lands in the catch, which logs it and finishes the host activity; a missing key, for
	 * example, makes getString throw. A network error does the same and also shows a toast.
	 */
	private void requestPrivacy() {

		showDialog(getString(R.string.loading), true);

		UsersApiServer.getPrivacySettingsUser(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {

					// The reply can arrive after the fragment was detached, when getActivity would
					// return null, so nothing is touched in that case.
					if (!isAdded()) {
						return;
					}
					dismissDialog();
					JSONObject object = new JSONObject(response)
							.getJSONObject("data");
					PrivacySettings settings = new PrivacySettings();
					settings.setPrivacy_maps(object.getString(PRIVACY_SETTINGS_MAP));
					settings.setPrivacy_runs(object.getString(PRIVACY_SETTINGS_RUNS));
					settings.setPrivacy_userStatusUpdate(object.getString(PRIVACY_SETTINGS_POSTS));
					mUser = new User();
					mUser.setPrivacySettings(settings);
					// Checks the buttons before any listener exists, so the loaded values do not
					// start a save.
					initializeRadioButtons();

					// Each entry is mapped to a User and appended to what the list already holds.
					if (object.has("usersIamBlocking")) {
						JSONArray jsonArray = object.getJSONArray("usersIamBlocking");
						for (int i = 0; i < jsonArray.length(); i++) {
							mUsersIAmBlocking.add(JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), User.class));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					if (!isAdded()) {
						return;
					}
					getActivity().finish();
					dismissDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Crashlytics.logException(error);
				if (!isAdded()) {
					return;
				}
				getActivity().finish();
				dismissDialog();
				Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
			}
		}, TAG);
	}

	/**
	 * Checks the button that matches each stored value; an unknown value leaves that group as it
	 * is. For example, a maps value of "following" checks mRadioButtonMapFollowers. A setChecked
	 * call with a listener attached would start a save, so this runs with the listeners detached
	 * (before the first attach, or after setPrivacy removed them) and re-attaches them at the end.
	 */
	private void initializeRadioButtons() {

		switch (mUser.getPrivacySettings().getPrivacy_maps()) {

			case PRIVACY_TYPE_PUBLIC:
				mRadioButtonMapPublic.setChecked(true);
				break;
			case PRIVACY_TYPE_FOLLOWING:
				mRadioButtonMapFollowers.setChecked(true);
				break;
			case PRIVACY_TYPE_PRIVATE:
				mRadioButtonMapPrivate.setChecked(true);
				break;
		}

		switch (mUser.getPrivacySettings().getPrivacy_runs()) {

			case PRIVACY_TYPE_PUBLIC:
				mRadioButtonRunsPublic.setChecked(true);
				break;
			case PRIVACY_TYPE_FOLLOWING:
				mRadioButtonRunsFollowers.setChecked(true);
				break;
			case PRIVACY_TYPE_PRIVATE:
				mRadioButtonRunsPrivate.setChecked(true);
				break;
		}

		// Posts have no private option; the posts group offers public, following and followingers.
		switch (mUser.getPrivacySettings().getPrivacy_userStatusUpdate()) {

			case PRIVACY_TYPE_PUBLIC:
				mRadioButtonPostsPublic.setChecked(true);
				break;
			case PRIVACY_TYPE_FOLLOWING:
				mRadioButtonPostsFollowing.setChecked(true);
				break;
			case PRIVACY_TYPE_FOLLOWINGERS:
				mRadioButtonPostsFollowingers.setChecked(true);
				break;
		}

		setRadioGroupsListener();
	}

	private void setRadioGroupsListener() {

		mRadioGroupMap.setOnCheckedChangeListener(this);
		mRadioGroupRuns.setOnCheckedChangeListener(this);
		mRadioGroupPosts.setOnCheckedChangeListener(this);
	}

	/**
	 * Detached while a save is pending, so that the setChecked calls in prepareButtonsForGetValues
	 * and initializeRadioButtons do not re-enter setPrivacy.
	 */
	private void removeListeners() {

		mRadioGroupMap.setOnCheckedChangeListener(null);
		mRadioGroupRuns.setOnCheckedChangeListener(null);
		mRadioGroupPosts.setOnCheckedChangeListener(null);
	}

	/**
	 * Saves all three settings after a change to idButtonChecked. The listeners must be removed
	 * before prepareButtonsForGetValues, whose own setChecked calls would otherwise start nested
	 * saves; getValues then reads the adjusted buttons. The server reply becomes the new logged
	 * user, which is persisted, set as the shared instance and used to re-check the buttons. On
	 * failure the buttons are re-checked from the unchanged mUser, which reverts the change.
	 */
	private void setPrivacy(final int idButtonChecked) {

		removeListeners();
		showDialog(getString(R.string.loading), true);
		prepareButtonsForGetValues(idButtonChecked);

		UsersApiServer.setPrivacySettingsUser(getValues(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				if (!isAdded()) {
					return;
				}

				try {

					JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
					UserLogged userLogged = UserLogged.persistLoggedUser(jsonObject);
					User.setInstanceUserLogged(userLogged);
					mUser = userLogged;
					initializeRadioButtons();
					// Analytics are sent only for a save the server accepted.
					sendEventsAnalytics(idButtonChecked);
					dismissDialog();

					Snackbar.make(getView(),
							getResources().getString(R.string.change_privacy_ok),
							Snackbar.LENGTH_SHORT)
							.show();

				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					if (!isAdded()) {
						return;
					}
					initializeRadioButtons();
					dismissDialog();
					Snackbar.make(getView(),
							getResources().getString(R.string.change_privacy_error),
							Snackbar.LENGTH_LONG)
							.show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Crashlytics.logException(error);
				NetworkHelper.showAppDev(TAG, error);
				if (!isAdded()) {
					return;
				}
				// Restores the previous values and re-attaches the listeners, so the user can try
				// again.
				initializeRadioButtons();
				dismissDialog();

				Snackbar.make(getView(),
						getResources().getString(R.string.change_privacy_error),
						Snackbar.LENGTH_LONG)
						.show();
			}
		}, TAG);
	}

	/**
	 * Reports which option was chosen; the map and runs followers buttons are reported with a
	 * following label. Ids of any other views report nothing.
	 */
	private void sendEventsAnalytics(int idButtonChecked) {

		switch (idButtonChecked) {

			case R.id.radiobutton_map_followers:
				GATracker.trackEvent(getContext(), "change_privacy", "map_following");
				break;
			case R.id.radiobutton_map_private:
				GATracker.trackEvent(getContext(), "change_privacy", "map_private");
				break;
			case R.id.radiobutton_map_public:
				GATracker.trackEvent(getContext(), "change_privacy", "map_public");
				break;
			case R.id.radiobutton_posts_following:
				GATracker.trackEvent(getContext(), "change_privacy", "posts_following");
				break;
			case R.id.radiobutton_posts_followingers:
				GATracker.trackEvent(getContext(), "change_privacy", "posts_followingers");
				break;
			case R.id.radiobutton_posts_public:
				GATracker.trackEvent(getContext(), "change_privacy", "posts_public");
				break;
			case R.id.radiobutton_runs_followers:
				GATracker.trackEvent(getContext(), "change_privacy", "runs_following");
				break;
			case R.id.radiobutton_runs_private:
				GATracker.trackEvent(getContext(), "change_privacy", "runs_private");
				break;
			case R.id.radiobutton_runs_public:
				GATracker.trackEvent(getContext(), "change_privacy", "runs_public");
				break;
		}
	}

	/**
	 * Keeps map at most as visible as runs, on the scale public, followers, private. Choosing map
	 * public forces runs to public, and map followers lifts a private runs to followers. Choosing
	 * runs followers lowers a public map to followers, and runs private forces map to private. Map
	 * private, runs public and every posts choice need no change. For example, with runs private,
	 * choosing map followers checks runs followers before getValues reads the buttons.
	 */
	private void prepareButtonsForGetValues(int idButtonChecked) {

		switch (idButtonChecked) {

			case R.id.radiobutton_map_followers:
				if (mRadioButtonRunsPrivate.isChecked()) {
					mRadioButtonRunsFollowers.setChecked(true);
				}
				break;

			case R.id.radiobutton_map_public:
				if (mRadioButtonRunsFollowers.isChecked()
						|| mRadioButtonRunsPrivate.isChecked()) {
					mRadioButtonRunsPublic.setChecked(true);
				}
				break;

			case R.id.radiobutton_runs_followers:
				if (mRadioButtonMapPublic.isChecked()) {
					mRadioButtonMapFollowers.setChecked(true);
				}
				break;

			case R.id.radiobutton_runs_private:
				if (mRadioButtonMapPublic.isChecked()
						|| mRadioButtonMapFollowers.isChecked()) {
					mRadioButtonMapPrivate.setChecked(true);
				}
				break;
		}
	}

	/**
	 * Builds the values sent by setPrivacy from the checked buttons, one entry per group; a group
	 * with no checked button gives no entry. For example, runs followers, map private and posts
	 * followingers give privacy_runs_setting=following, privacy_maps_setting=private and
	 * privacy_userStatusUpdate_setting=followingers.
	 */
	private HashMap<String, String> getValues() {

		HashMap<String, String> values = new HashMap<>();

		if (mRadioButtonRunsPublic.isChecked()) {
			values.put(PRIVACY_SETTINGS_RUNS, PRIVACY_TYPE_PUBLIC);
		} else if (mRadioButtonRunsPrivate.isChecked()) {
			values.put(PRIVACY_SETTINGS_RUNS, PRIVACY_TYPE_PRIVATE);
		} else if (mRadioButtonRunsFollowers.isChecked()) {
			values.put(PRIVACY_SETTINGS_RUNS, PRIVACY_TYPE_FOLLOWING);
		}

		if (mRadioButtonMapPublic.isChecked()) {
			values.put(PRIVACY_SETTINGS_MAP, PRIVACY_TYPE_PUBLIC);
		} else if (mRadioButtonMapPrivate.isChecked()) {
			values.put(PRIVACY_SETTINGS_MAP, PRIVACY_TYPE_PRIVATE);
		} else if (mRadioButtonMapFollowers.isChecked()) {
			values.put(PRIVACY_SETTINGS_MAP, PRIVACY_TYPE_FOLLOWING);
		}

		if (mRadioButtonPostsPublic.isChecked()) {
			values.put(PRIVACY_SETTINGS_POSTS, PRIVACY_TYPE_PUBLIC);
		} else if (mRadioButtonPostsFollowingers.isChecked()) {
			values.put(PRIVACY_SETTINGS_POSTS, PRIVACY_TYPE_FOLLOWINGERS);
		} else if (mRadioButtonPostsFollowing.isChecked()) {
			values.put(PRIVACY_SETTINGS_POSTS, PRIVACY_TYPE_FOLLOWING);
		}

		return values;
	}

	/**
	 * Called by any of the three groups once the listeners are attached. Each change, in whichever
	 * group, sends all three settings.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

		setPrivacy(checkedId);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_privacy, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.action_see_users_blocked:
				goToUsersBlockedList();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Passes the current list, which is empty until the settings load has filled it, and expects
	 * the edited list back in onActivityResult.
	 */
	private void goToUsersBlockedList() {

		GATracker.trackEvent(getContext(), "blocked_users_list_access", new HashMap<String, String>());

		Intent intent = new Intent(getContext(), UsersBlockedListActivity.class);
		intent.putExtra(UsersBlockedListActivity.Companion.getARGS_USERS_BLOCKED(), mUsersIAmBlocking);
		startActivityForResult(intent, RESULT_CODE_VIEW_USERS_BLOCKED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK reply replaces the list; any other result keeps the old one.
		if (requestCode == RESULT_CODE_VIEW_USERS_BLOCKED && resultCode == Activity.RESULT_OK) {
			mUsersIAmBlocking = data.getParcelableArrayListExtra(UsersBlockedListActivity.Companion.getARGS_USERS_BLOCKED());
		}
	}
}
