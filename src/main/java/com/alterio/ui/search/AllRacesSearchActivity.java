/*
 * Shows a list of races received ready-made in the intent under "sListRaces", held as Group
 * objects, in a GlobalRaceAdapter created with the "type_global_race_new" type. It makes no
 * requests of its own and has no paging, so the list holds exactly what the caller passed. Row and
 * banner clicks reach the two callbacks below, which take no action.
 */
package com.alterio.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.globalraces.GlobalRaceAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;

public class AllRacesSearchActivity extends BaseActivity implements GlobalRaceAdapter.OnGroupsAdapterInterface {
    @BindView(R.id.toolbar_all_races_search)
    Toolbar mToolbarApp;
    @BindView(R.id.recyclerview_all_races_search)
    EmptyRecyclerView recyclerViewAllRunators;
    private ArrayList<Group> listGroup;
    private GlobalRaceAdapter mAdapterRaces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_races_search);
        setActionBar(R.id.toolbar_all_races_search);
        ButterKnife.bind(this);
        updateFont(mToolbarApp);
        showHomeUpButton();
        setTitle(getResources().getString(R.string.menu_virtual_races_title_minus));
        mAdapterRaces = new GlobalRaceAdapter(this, "type_global_race_new");
        // Unlike the groups search screen, the layout manager here is built from the activity
        // itself rather than from the application context.
        recyclerViewAllRunators.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAllRunators.setHasFixedSize(true);
        recyclerViewAllRunators.setAdapter(mAdapterRaces);
        if (getIntent() != null) {
            listGroup = getIntent().getParcelableArrayListExtra("sListRaces");
            mAdapterRaces.addData(listGroup);
        }

    }

    @Override
    public void onGroupClicked(int position, Group group, ImageView imageView) {

    }

    @Override
    public void onBannerExcellencePressed(boolean isInicial, Group group, int position) {

    }
}
