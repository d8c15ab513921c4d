/*
 * Sets up the groups screen. It inflates the layout and binds the toolbar and search field, then
 * tints the search field's background white and picks its leading search icon by platform level.
 * On first creation it puts a MyGroupsFragment in the container. Tapping the search field opens
 * SuggestionActivity.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.search.SuggestionActivity;

public class ContentGroupsActivity extends BaseActivity {

    public static final String TAG = "ContentGroupsActivity";

    @BindView(R.id.inputSearchEditText) TextView textToolbarSearch;

    @BindView(R.id.toolbar_navigation_app_group) Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_group);
        // Must come after setContentView, because binding looks the views up in the window's decor
        // view and fails if the required ids are not there yet.
        ButterKnife.bind(this);

        // mToolbarApp is only assigned by the bind call above, so this line has to stay after it.
        updateFont(mToolbarApp);

        setActionBar(R.id.toolbar_navigation_app_group);
        showHomeUpButton();
        setTitle(null);

        Drawable drawable = textToolbarSearch.getBackground(); // get current background drawable
        drawable = DrawableCompat.wrap(drawable); // Wrap the drawable so that it can be tinted pre Lollipop
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.WHITE)); // Set the color
        textToolbarSearch.setBackground(drawable); // Set the drawable back

        // Below Lollipop a bundled white icon is used; from Lollipop on the appcompat material
        // search icon is shown instead.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
            textToolbarSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_white_small, 0, 0, 0);
        } else {
            textToolbarSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.abc_ic_search_api_material, 0, 0, 0);
        }

        // Only on first creation: after recreation the fragment manager restores the fragment
        // already in the container, and replacing it would discard that restored instance.
        if (savedInstanceState == null) {
            MyGroupsFragment fragment = MyGroupsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }

        textToolbarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), SuggestionActivity.class);
                startActivity(i);
            }
        });
    }

}
