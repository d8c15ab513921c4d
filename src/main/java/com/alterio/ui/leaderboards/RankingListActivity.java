/*
 * Shows one leaderboard table in full: it sets up the toolbar with an up button and hosts a
 * RankingListFragment built from the intent's extras.
 */
package com.alterio.ui.leaderboards;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

/**
 * Full list of one leaderboard table. Extras: "table" (the LeaderboardTable key) and
 * "positionUser" (the logged user's rank, 0 when unknown).
 */
public class RankingListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        setActionBar(R.id.toolbar_ranking_list);
        updateFont((Toolbar) findViewById(R.id.toolbar_ranking_list));
        showHomeUpButton();
        // The fragment is added only on first creation: after recreation the fragment manager
        // restores it, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame_ranking_list, RankingListFragment.newInstance(
                            getIntent().getStringExtra("table"), getIntent().getIntExtra("positionUser", 0)))
                    .commit();
        }
    }
}
