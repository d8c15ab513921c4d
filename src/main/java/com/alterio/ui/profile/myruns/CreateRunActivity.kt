/*
 * Hosts run creation: sets the layout, toolbar, title and close icon, then puts a
 * CreateRunFragment in fragment_container.
 */
package com.alterio.ui.profile.myruns

import android.os.Bundle
import com.alterio.R
import com.alterio.ui.BaseActivity

class CreateRunActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_run)
        setActionBar(R.id.toolbar_navigation_app)
        title = getString(R.string.add_run)
        showHomeUpButton(BaseActivity.TypeIconHomeAsUp.CLOSE_WHITE)

        // Only on first creation; after recreation the restored fragment is kept rather than
        // replaced with a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CreateRunFragment().newInstance())
                .commit()
        }
    }
}
