/*
 * Shows a vertical list of users. The list is either handed in through the launching intent or
 * fetched page by page from the server as a search by name. onCreate reads the intent extras and
 * sets up the adapter. Only in search mode does it attach a scroll listener that asks for more
 * pages. An absent or empty passed list triggers the first search. Each response is parsed into
 * users and appended to the adapter. mSkipPagination then holds the adapter's item count, so the
 * next request skips those rows. Changes from the profile screen or a follow action are written
 * back into the adapter row. Outside search mode they are also written into
 * SuggestionActivity.sListUsers at the same index, so both lists must stay index-aligned.
 */
package com.alterio.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.NetworkHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.User;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.UsersAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class AllRunatorsSearchActivity.
 * Activity con los usuarios entrados por parametro o buscados por nombre.
 */
public class AllRunatorsSearchActivity extends BaseActivity implements UsersAdapter.UsersAdapterListenerFollow {

	/**
	 * The Constant TAG.
	 */
	public static final String TAG = AllRunatorsSearchActivity.class.getSimpleName();

	/**
	 * The Constant RESULT_VISIT_PROFILE.
	 */
	public static final int RESULT_VISIT_PROFILE = 7341;

	/**
	 * The recycler view all runators.
	 */
	@BindView(R.id.recyclerview_all_runators_search)
	EmptyRecyclerView recyclerViewAllRunators;

	private UsersAdapter mUsersAdapter;
	/**
	 * Used as a buffer for each parsed page and cleared before every non-empty page, so after a
	 * search it holds only the last page, not everything shown.
	 */
	private ArrayList<User> listUsers;
	/**
	 * Search mode (scroll paging and the adapter flag) needs this to be non-null and non-empty,
	 * but the first fetch in onCreate only checks for non-null.
	 */
	private String mNameForSearch;

	/**
	 * Limit users search
	 */
	private int LIMIT_USERS_SEARCH = 10;

	/**
	 * Skip pagination users search
	 */
	private int mSkipPagination = 0;

	/**
	 * The Constant ARGS_NAME_SEARCH.
	 */
	public static final String ARGS_NAME_SEARCH = AllRunatorsSearchActivity.class
			.getCanonicalName() + "#ARGS_NAME_SEARCH";

	/**
	 * The mToolbarApp.
	 */
	@BindView(R.id.toolbar_all_runators_search)
	Toolbar mToolbarApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_runators_search);
		setActionBar(R.id.toolbar_all_runators_search);
		ButterKnife.bind(this);

		updateFont(mToolbarApp);
		showHomeUpButton();
		setTitle(getResources().getString(R.string.menu_runators));

		if (getIntent() != null) {
			listUsers = getIntent().getParcelableArrayListExtra("sListUsers");
			mNameForSearch= getIntent().getStringExtra(ARGS_NAME_SEARCH);
		}

		mUsersAdapter = new UsersAdapter(this, mNameForSearch != null && !mNameForSearch.isEmpty());
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, Boolean.FALSE);
		recyclerViewAllRunators.setLayoutManager(mLayoutManager);
		recyclerViewAllRunators.setAdapter(mUsersAdapter);

		if (mNameForSearch != null && !mNameForSearch.isEmpty()) {
			recyclerViewAllRunators.addOnScrollListener(new FeedScrollListener(mLayoutManager) {
				@Override
				public void onLoadMore(int page, int totalItemsCount) {
					if (mNameForSearch != null) {
						loadMoreUsersByName(mNameForSearch);
					}
				}

				@Override
				public void onShowFAB() {

				}

				@Override
				public void onHideFAB() {

				}
			});
		}

		// A passed-in list takes priority over searching; for example, 10 users passed together
		// with a name give a skip of 10, so the first scroll load asks for the rows after those
		// 10.
		if (listUsers == null || listUsers.size() == 0) {
			listUsers = new ArrayList<>();
			if (mNameForSearch != null) {
				getUsersByName(mNameForSearch);
			}
		} else {
			mUsersAdapter.addData(listUsers);
			mSkipPagination = listUsers.size();
		}
	}

	/**
	 * Gets the users by name.
	 *
	 * @param nameForSearch the name for search
	 */
	private void getUsersByName(String nameForSearch) {
		// First page with a skip of 0 and LIMIT_USERS_SEARCH rows; its response replaces the
		// adapter contents, and on failure the activity closes because there is nothing to show.
		UsersApiServer.executeSearch("user", nameForSearch, LIMIT_USERS_SEARCH, 0, true, ConstantsApp.ModeSearch.FIRST_FOLLOWING, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				manageResponseUsers(response, true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Crashlytics.logException(error);
				NetworkHelper.showAppDev(TAG, error);
				Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				finish();
			}
		}, TAG);
	}

	/**
	 * Load more users by name.
	 *
	 * @param nameForSearch the name for search
	 */
	private void loadMoreUsersByName(String nameForSearch) {
		// Paging stops when nothing has loaded yet or the adapter holds fewer than one full page;
		// for example, a first page of 7 users gives 7 < 10, so no more requests are made. The
		// check uses the total count, so after 10 + 3 rows it still requests more.
		if (mSkipPagination == 0 || mUsersAdapter == null || mUsersAdapter.getItemCount() == 0 || mUsersAdapter.getItemCount() < LIMIT_USERS_SEARCH) {
			return;
		}
		UsersApiServer.executeSearch("user", nameForSearch, LIMIT_USERS_SEARCH, mSkipPagination, true, ConstantsApp.ModeSearch.FIRST_FOLLOWING, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				manageResponseUsers(response, false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Crashlytics.logException(error);
				// Unlike the first page, a failed later page leaves the activity open with the
				// rows already shown.
				Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
			}
		}, TAG);
	}

	
	/**
	 * Manage response users.
	 *
	 * @param response the response
	 * @param isFirstPagination whether the adapter items are replaced instead of appended
	 */
	private void manageResponseUsers(String response, boolean isFirstPagination) {
		// Manage response
		if (response != null) {
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONArray jsonArray = jsonResponse.getJSONArray("data");
				// An empty data array leaves the adapter untouched; a missing "data" key throws
				// and is caught below.
				if (jsonArray != null && jsonArray.length() > 0) {
					// Cleared so that only this page is passed to addData and not rows that are
					// already shown.
					listUsers.clear();
					if (isFirstPagination) {
						mUsersAdapter.removeAllItems();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						// A user that cannot be mapped throws and aborts the rest of the page, and
						// users parsed before it are not added to the adapter.
						listUsers.add(JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), User.class));
					}
					if (listUsers != null || listUsers.size() > 0) {
						mUsersAdapter.addData(listUsers);
						// For example, two pages of 10 give a skip of 20 for the next request.
						mSkipPagination = mUsersAdapter.getItemCount();
					}
				}

			} catch (Exception e) {
				Crashlytics.logException(e);
				LogUtils.LOGE(TAG, "", e);
			}
		}
	}

	/**
	 * Receives the user edited in ProfileActivity together with the adapter position that
	 * onClickUser sent out, so the right row can be replaced.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_VISIT_PROFILE && resultCode == RESULT_OK
				&& mUsersAdapter != null && data.getExtras() != null) {
			// Defaults to -1 when the extra is absent, and the value is passed to replace
			// unchanged.
			int position = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);
			String suggestionsText = data.getExtras().getString(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
			User user = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);
			if (suggestionsText != null && !suggestionsText.isEmpty() && user != null) {
				user.setSuggestion(suggestionsText);
			}

			mUsersAdapter.replace(position, user);
			// Only outside search mode do the adapter rows mirror SuggestionActivity.sListUsers by
			// index.
			if ((mNameForSearch == null || mNameForSearch.isEmpty()) && SuggestionActivity.sListUsers != null) {
				SuggestionActivity.sListUsers.set(position, user);
			}
		}
	}

	@Override
	public void onFollowUserListener(User user, int position) {
		// The row is replaced only when the adapter has rows.
		if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0) {
			mUsersAdapter.replace(position, user);
		}
		// Outside search mode the shared suggestions list is also marked as followed at the same
		// index.
		if (mNameForSearch == null || mNameForSearch.isEmpty()) {
			SuggestionActivity.sListUsers.get(position).setIsFollowing(true);
		}
	}

	@Override
	public void onClickUser(User user, int adapterPosition) {
		// The adapter position and the suggestion text go out as extras and come back in
		// onActivityResult under the same keys.
		Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
		intent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
		intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
		intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, adapterPosition);
		intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, user.getSuggestion());
		startActivityForResult(intent, RESULT_VISIT_PROFILE);
	}
}
