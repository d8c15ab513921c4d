// Stand-in for the app's API server: routes of area 4 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 4 of /work/shared/MAP.md: profile, runs, gallery, records, badges, followers, explore runners.
 */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Router router, State state) {
    }
}
