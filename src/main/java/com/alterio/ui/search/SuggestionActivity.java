/*
 * Hosts a search screen whose single container swaps between a suggestions fragment, a general
 * search fragment and a feed search fragment, driven by the text in the toolbar SearchView. Typing
 * is debounced through one Handler: each change drops the pending callback, and after 800 ms a
 * query of three or more characters runs, while clearing the text cancels requests and returns to
 * suggestions. executeQuery sends text starting with '#' to the feed fragment and all other text
 * to the general search fragment, loading that fragment first when getFragmentLoaded reports a
 * different one. Back and Up return from a search fragment to suggestions, and close the screen
 * when suggestions are already shown or it was opened from a hashtag.
 */
package com.alterio.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.TextHelper;
import com.alterio.models.User;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestionActivity extends BaseActivity implements TextHelper.onHastagClicked
{
    public static final String TAG = "SuggestionActivity";

    /**
     * Intent extra keys, prefixed with the canonical class name; onCreate reads them only when
     * there is no saved state, ARGS_TEXT_SEARCH as the initial query and ARGS_FROM_HASTAG as the
     * hashtag-launch flag.
     */
    public static final String ARGS_TEXT_SEARCH = SuggestionActivity.class.getCanonicalName() + "#ARGS_NAME_SEARCH";
    public static final String ARGS_FROM_HASTAG = SuggestionActivity.class.getCanonicalName() + "#ARGS_FROM_HASTAG";

    /**
     * Public static lists reachable without an instance; onCreate replaces each with a new empty
     * list, so contents left by an earlier instance are dropped whenever this activity is created.
     */
    public  static ArrayList<User>  sListUsers;
    public  static ArrayList<Group> sListGroups;
    public  static ArrayList<Group> sListRaces;
    /**
     * Looked up by findViewById in onCreate rather than bound, and null until then, which
     * onHastagClicked checks for.
     */
    public  SearchView              mSearchView;
    /**
     * Filled by ButterKnife.bind in onCreate through SuggestionActivity_ViewBinding.
     */
    @BindView(R.id.toolbar_search) Toolbar mToolbarApp;

    /**
     * Created once by initFragments and reused on every swap, so each replace puts back the same
     * instance.
     */
    private SuggestionFragment mSuggestionsFragment;
    private SearchFragment     mSearchFragment;
    private SearchFeedFragment mSearchFeedFragment;

    /**
     * After re-creation from saved state these keep their defaults of null and false, so the
     * screen starts on suggestions and Back no longer takes the hashtag path.
     */
    private String  mHashtagForSearch;
    private boolean mFromHashtag = false;

    /**
     * Used only for the typing debounce; removeCallbacksAndMessages(null) clears every pending
     * search at once.
     */
    private Handler mHandler = new Handler();

    /**
     * Types of fragments
     */
    private enum TypeFragment
    {
        FRAGMENT_SUGGESTION,
        FRAGMENT_SEARCH,
        FRAGMENT_SEARCH_FEED
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Initialize views
        setContentView(R.layout.activity_suggestion);
        Utils.setNameCurrentActivity("SuggestionsActivity");
        setTitle(null);
        setActionBar(R.id.toolbar_search);
        // Binding needs the layout set above, and updateFont uses the bound toolbar, so these
        // calls must keep this order.
        ButterKnife.bind(this);
        updateFont(mToolbarApp);
        showHomeUpButton();

        // Initialize fields
        sListUsers = new ArrayList<>();
        sListGroups = new ArrayList<>();
        sListRaces = new ArrayList<>();

        // Registers this activity with TextHelper as its onHastagClicked listener.
        TextHelper.setListener(this);

        GATracker.trackEvent(getApplicationContext(), "search", new HashMap());
        MPTracker.trackEvent(getApplicationContext(), "search");

        // Check arguments
        if (savedInstanceState == null)
        {
            mHashtagForSearch = getIntent().getStringExtra(ARGS_TEXT_SEARCH);
            mFromHashtag = getIntent().getBooleanExtra(ARGS_FROM_HASTAG, Boolean.FALSE);
        }

        // Initialize fragments
        initFragments();

        // Initialize search view
        mSearchView = (SearchView) findViewById(R.id.search_view);
        // Keeps the field expanded instead of collapsed to a search icon.
        mSearchView.setIconifiedByDefault(Boolean.FALSE);
        mSearchView.setQueryHint(getString(R.string.title_toolbar_search));

        // The text field, plate and close button are appcompat's internal children of SearchView,
        // reached by appcompat's own ids.
        TextView campoBusqueda = (TextView) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        campoBusqueda.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        EditText searchEditText = (EditText) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextColor(getResources().getColor(R.color.white));

        View searchPlate = mSearchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
        searchPlate.setBackgroundColor(Color.TRANSPARENT);

        ImageView closeButton = (ImageView) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // Replacing the click listener makes the close button clear the text without submitting
        // and then show suggestions.
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                mSearchView.setQuery("", false);
                loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override public boolean onQueryTextSubmit(String query)
            {
                // Exceptions from the query are printed and sent to Crashlytics instead of
                // propagating, and true is still returned to mark the submit as handled.
                try
                {
                    // Submitting skips the three-character minimum used while typing: submitting
                    // "ab" searches at once, typing "ab" never does.
                    if (query.length() >= 1)
                    {
                        executeQuery(query);
                    }
                    else if (query.length() == 0)
                    {
                        cancelAllRequestSearch();
                        loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
                    }
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                return true;
            }

            @Override public boolean onQueryTextChange(final String query)
            {
                // Cancels the search scheduled by the previous keystroke, so only the last text
                // within 800 ms is searched.
                mHandler.removeCallbacksAndMessages(null);
                // Empty text is handled at once, with no delay.
                if (query.length() == 0)
                {
                    cancelAllRequestSearch();
                    loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
                    return true;
                }

                // Debounce typing before running the search
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: typing "r", "ru", "run" quickly leaves only the "run" runnable,
                        // which searches 800 ms later; "#a" is too short here and waits for "#ab".
                        if (query.length() >= 3)
                        {
                            executeQuery(query);
                        }
                        else if (query.length() == 0)
                        {
                            cancelAllRequestSearch();
                            loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
                        }
                    }
                }, 800);

                return true;
            }
        });

        // Show fragments
        if (!mFromHashtag || mHashtagForSearch == null || mHashtagForSearch.isEmpty())
        {
            loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
        }
        else
        {
            mSearchView.setQuery(mHashtagForSearch, true);
        }
    }

    /**
     * Initialize fragments
     */
    private void initFragments()
    {
        mSuggestionsFragment = new SuggestionFragment();
        mSearchFragment = new SearchFragment();
        mSearchFeedFragment = new SearchFeedFragment();
    }

    /**
     * Load a fragment
     */
    private void loadFragment(TypeFragment typeFragment)
    {
        // Each case replaces whatever is in the one container; commit() schedules the transaction
        // rather than running it at once.
        switch (typeFragment)
        {
            case FRAGMENT_SUGGESTION:
            {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_suggestions, mSuggestionsFragment).commit();
                break;
            }

            case FRAGMENT_SEARCH:
            {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_suggestions, mSearchFragment).commit();
                break;
            }

            case FRAGMENT_SEARCH_FEED:
            {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container_suggestions, mSearchFeedFragment).commit();
                break;
            }
        }
    }

    /**
     * Get the current fragment loaded
     */
    private TypeFragment getFragmentLoaded()
    {
        // Walks the manager's fragment list, keeps the last entry and maps its class to a type;
        // returns null when the list is missing or empty, the last entry is null, or its class is
        // none of the three. SearchFeedFragment is tested before SearchFragment, so a class that
        // is both maps to the feed type.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0)
        {
            // Track current Fragment
            android.support.v4.app.Fragment currentFragment = null;
            for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments())
            {
                currentFragment = fragment;
            }

            // Is exist current Fragment
            if (currentFragment == null)
            {
                return null;
            }

            // Which is the current fragment
            else if (currentFragment instanceof SearchFeedFragment)
            {
                return TypeFragment.FRAGMENT_SEARCH_FEED;
            }
            else if (currentFragment instanceof SearchFragment)
            {
                return TypeFragment.FRAGMENT_SEARCH;
            }
            else if (currentFragment instanceof SuggestionFragment)
            {
                return TypeFragment.FRAGMENT_SUGGESTION;
            }

            // Do nothing
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Stop all search requests
     */
    private void cancelAllRequestSearch()
    {
        // Cancels on both search fragments, whichever one is shown.
        if (mSearchFragment != null)
        {
            mSearchFragment.cancelAllRequests();
        }

        if (mSearchFeedFragment != null)
        {
            mSearchFeedFragment.cancelAllRequests();
        }
    }

    /**
     * Execute query
     */
    private void executeQuery(String searchText)
    {
        // If the first character is #, search feeds, else run the general search
        String firstSymbol = String.valueOf(searchText.charAt(0));
        // Needs non-empty text, since charAt(0) throws on an empty string; callers pass at least
        // one character on submit and three after the debounce.
        switch (firstSymbol)
        {
            case "#":
                // A lone "#" runs nothing and leaves the current fragment in place.
                if (searchText.length() == 1)
                {
                    return;
                }

                // Loads the feed fragment only when another one is shown, so repeated queries
                // reuse the fragment already displayed instead of replacing it.
                if (getFragmentLoaded() == null || !getFragmentLoaded().equals(TypeFragment.FRAGMENT_SEARCH_FEED))
                {
                    loadFragment(TypeFragment.FRAGMENT_SEARCH_FEED);
                }

                mSearchFeedFragment.executeQuery(searchText);
                break;

            default:
                if (getFragmentLoaded() == null || !getFragmentLoaded().equals(TypeFragment.FRAGMENT_SEARCH))
                {
                    loadFragment(TypeFragment.FRAGMENT_SEARCH);
                }

                mSearchFragment.executeQuery(searchText);
                break;
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // mFromHashtag is checked first, so a screen opened from a hashtag closes even
                // while showing results; Back below follows the same rules but calls
                // super.onBackPressed.
                if (getFragmentLoaded() == null || mFromHashtag)
                {
                    finish();
                }

                else if (getFragmentLoaded().equals(TypeFragment.FRAGMENT_SUGGESTION))
                {
                    finish();
                }
                else
                {
                    mSearchView.setQuery("", false);
                    loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override public void onBackPressed()
    {
        if (getFragmentLoaded() == null || mFromHashtag)
        {
            super.onBackPressed();
        }

        else if (getFragmentLoaded().equals(TypeFragment.FRAGMENT_SUGGESTION))
        {
            super.onBackPressed();
        }
        else
        {
            mSearchView.setQuery("", false);
            loadFragment(TypeFragment.FRAGMENT_SUGGESTION);
        }
    }

    /**
     * Sets the query with submit true so it runs through onQueryTextSubmit; if the field already
     * holds the same text, e.g. "#run" tapped while "#run" is shown, nothing runs again.
     */
    @Override public void onHastagClicked(String text)
    {
        if (mSearchView == null || text == null)
        {
            return;
        }

        if (mSearchView.getQuery() != null && mSearchView != null && !mSearchView.getQuery().toString().equals(text))
        {
            mSearchView.setQuery(text, Boolean.TRUE);
        }
    }

    /**
     * With onStart, onRestart and onCreate, sets the current-activity name in Utils; onPause and
     * onDestroy reset it to "", so it stays empty from onPause until the screen returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Utils.setNameCurrentActivity("SuggestionsActivity");
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        Utils.setNameCurrentActivity("SuggestionsActivity");
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Utils.setNameCurrentActivity("");
    }
    @Override
    public void onPause()
    {
        super.onPause();
        Utils.setNameCurrentActivity("");
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Utils.setNameCurrentActivity("SuggestionsActivity");
    }
}
