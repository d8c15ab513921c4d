// Stand-in for the app's API server: routes of area 8 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 8 of /work/shared/MAP.md: search, leaderboards, notifications.
 */
final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(Router router, State state) {
    }
}
