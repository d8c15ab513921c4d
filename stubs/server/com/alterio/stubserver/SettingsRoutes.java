// Stand-in for the app's API server: routes of area 9 of /work/shared/MAP.md.
package com.alterio.stubserver;

/**
 * Routes for area 9 of /work/shared/MAP.md: settings, social networks, tickets, help, legal, developer settings.
 */
final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(Router router, State state) {
    }
}
