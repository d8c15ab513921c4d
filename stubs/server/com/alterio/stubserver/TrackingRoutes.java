// Stand-in for the app's API server: routes of area 10 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 10 of /work/shared/MAP.md: tracking, connected apps, push, background work, premium payments.
 */
final class TrackingRoutes {

    private TrackingRoutes() {
    }

    static void register(Router router, State state) {
    }
}
