// Stand-in for the app's API server: routes of area 7 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 7 of /work/shared/MAP.md: duels and chat.
 */
final class DuelRoutes {

    private DuelRoutes() {
    }

    static void register(Router router, State state) {
    }
}
