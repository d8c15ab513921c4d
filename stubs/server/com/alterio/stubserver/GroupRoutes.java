// Stand-in for the app's API server: routes of area 5 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 5 of /work/shared/MAP.md: groups.
 */
final class GroupRoutes {

    private GroupRoutes() {
    }

    static void register(Router router, State state) {
    }
}
