/*
 * Shared helpers for the sync tests: opening the main screen on its sync tab, finding app rows in
 * its lists by their visible name, and adding connections straight into the stub server's state.
 * They also build login intents and run, or catch, services the app starts. Rows are found by
 * forcing a layout, so the lookup works on lists that were never drawn.
 */
package com.alterio.ui.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ws.UpdateStaticInfoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the sync tab as the main screen does and finds its rows. */
public abstract class SyncTestCase extends StartTestCase {

    protected MainActivity openSyncTab() throws Exception {
        // Static info is loaded first, and the wait for a non-empty inactive list means the tab
        // has its app catalog; the final idle runs pending main-thread work.
        runService(UpdateStaticInfoService.class);
        MainActivity main = start(MainActivity.class, new Intent()
                .putExtra("SETUP_VIEW_PAGER", true)
                .putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_SYNC));
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycler_view_apps_deactive)).getAdapter().getItemCount() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    protected static SyncScreenFragment syncScreen(MainActivity main) {
        // Returns the first SyncScreenFragment the activity's support fragment manager holds, or
        // null if none is attached.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SyncScreenFragment) {
                return (SyncScreenFragment) fragment;
            }
        }
        return null;
    }

    /** The row text view with that text in the list, or null. */
    protected static TextView row(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring at 1080 px wide with an unbounded height, then laying out at the measured
        // height, gives the list room for its rows, so there are children to search even though
        // nothing is drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            // Only an exact text match counts, and the first matching child wins.
            if (name != null && text.equals(name.getText().toString())) {
                return name;
            }
        }
        return null;
    }

    /** The list item that holds the view. */
    protected static View item(View view) {
        // Climbs parents until it reaches the direct child of a RecyclerView, which is the row
        // view that takes clicks.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static State.Connection connect(User user, String service) {
        State state = server.getState();
        synchronized (state) {
            State.Connection connection = new State.Connection();
            connection.id = state.newId();
            connection.userId = user.getIdUser();
            connection.service = service;
            // Every helper connection gets a fresh id from the state and service user id 42; no
            // password or tokens are set.
            connection.serviceUserId = "42";
            state.connections.add(connection);
            return connection;
        }
    }

    protected static Intent loginIntent(String service) {
        // Carries the service's app info and the logged user's email, which the login tests expect
        // to see prefilled.
        return new Intent().putExtra(ServiceLoginActivity.ARGS_RUNNING_SERVICE,
                com.alterio.models.services.RunningServiceInfo.getServiceAppInfo(service))
                .putExtra(ServiceLoginActivity.ARGS_EMAIL_DEFAULT, User.getUserLogged().getEmail());
    }

    static void runService(Class<? extends android.app.IntentService> type) {
        // Builds the IntentService, and handleIntent then runs its work synchronously on the test
        // thread.
        Robolectric.buildIntentService(type, new Intent()).create().handleIntent();
    }

    /**
     * The next service of that class the app started, waiting for it while the app may still be
     * handling the server's answer that starts it.
     */
    protected static Intent startedService(Class<? extends Service> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One-slot array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedService call removes one intent from the queue, so intents of
            // other services passed over here are gone for later callers.
            for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }
}
