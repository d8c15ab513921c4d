// Stand-in for the app's API server: routes of area 6 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 6 of /work/shared/MAP.md: global races.
 */
final class RaceRoutes {

    private RaceRoutes() {
    }

    static void register(Router router, State state) {
    }
}
