// Stand-in for the app's API server: routes of area 3 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 3 of /work/shared/MAP.md: run feed, comments, likes, status posts.
 */
final class FeedRoutes {

    private FeedRoutes() {
    }

    static void register(Router router, State state) {
    }
}
