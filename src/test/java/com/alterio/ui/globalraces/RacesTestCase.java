package com.alterio.ui.globalraces;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.RaceState;
import com.alterio.ui.login.StartTestCase;

import org.json.JSONObject;

/**
 * Global race screens against the server stand-in's seeded races (stubs/server/seed.json
 * "globalRaces"): Spring Virtual 10K (running now, tracking, teams red/blue, runners lauramendez
 * and tombecker), Summer Night Run (in 20 days) and Winter Half Marathon (over, lauramendez and
 * marcorossi).
 */
public abstract class RacesTestCase extends StartTestCase {

    /**
     * The race screen as the list opens it. The server answers only after the screen's first frame
     * has built the options menu, as on a device, where the answers come later than that frame.
     */
    protected GlobalRaceDetailsActivity openRace(String clientCode) throws Exception {
        Intent intent = raceIntent(clientCode);
        GlobalRaceDetailsActivity details;
        synchronized (server.getState()) {
            details = start(GlobalRaceDetailsActivity.class, intent);
            frame(details);
        }
        return details;
    }

    /** The intent with which the list opens the race screen: the race as the server gives it, not a past one. */
    protected Intent raceIntent(String clientCode) throws Exception {
        return new Intent()
                .putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, raceOfServer(clientCode))
                .putExtra(GlobalRaceDetailsActivity.EXTRA_IS_PASS, false);
    }

    protected static RaceState.Race race(String clientCode) {
        synchronized (server.getState()) {
            return RaceState.of(server.getState()).raceByCode(clientCode);
        }
    }

    protected static RaceState.Inscription inscription(String clientCode, String userId) {
        synchronized (server.getState()) {
            return race(clientCode).inscriptions.get(userId);
        }
    }

    /** The race as the signed-in user gets it from the server (what the screens pass along). */
    public static Group raceOfServer(String clientCode) throws Exception {
        String json = http("GET", server.getApiUrl() + "/global-races/" + race(clientCode).id, null);
        return JacksonMapper.objectOrThrow(new JSONObject(json).getJSONObject("data").toString(), Group.class);
    }

    /** The first fragment of the type among the activity's fragments and their children. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
