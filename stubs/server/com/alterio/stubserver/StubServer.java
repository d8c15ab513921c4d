// Stand-in for the app's API server: start, stop and the base URLs.
package com.alterio.stubserver;

import java.io.IOException;

/**
 * The app's API server, its tickets host and the S3 bucket host in one local process, listening
 * on 127.0.0.1. URL layout (PORT chosen at start):
 * <ul>
 * <li>API base http://127.0.0.1:PORT/api (System property "alterio.api.url"); the app asks for
 * API base + "/" + path, e.g. /api/user/auth.</li>
 * <li>Tickets base http://127.0.0.1:PORT/tickets/ ("alterio.tickets.url"); the app asks for
 * tickets base + path, e.g. /tickets/ext/api/add-ticket/.</li>
 * <li>S3 endpoint http://127.0.0.1:PORT/s3 ("alterio.s3.url"), path-style:
 * /s3/BUCKET/KEY.</li>
 * </ul>
 */
public final class StubServer {

    /** The request header that carries the session token (ApiServer.getHeaders(true)). */
    public static final String TOKEN_HEADER = "access_token";

    private static StubServer shared;

    private final State state;
    private final Router router;
    private final HttpEngine engine;

    private StubServer(int port) throws IOException {
        state = new State(State.loadSeed());
        router = new Router(state);
        UserRoutes.register(router, state);
        FeedRoutes.register(router, state);
        ProfileRoutes.register(router, state);
        GroupRoutes.register(router, state);
        RaceRoutes.register(router, state);
        DuelRoutes.register(router, state);
        SearchRoutes.register(router, state);
        SettingsRoutes.register(router, state);
        TrackingRoutes.register(router, state);
        S3Routes.register(router, state);
        engine = new HttpEngine(router, port);
    }

    /** Starts a server on the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server on port " + port, e);
        }
    }

    /**
     * The one server of this JVM (class loader): started on a free port on first call. Each call
     * sets the System properties alterio.api.url, alterio.tickets.url and alterio.s3.url to it,
     * since they are shared by every class loader (Robolectric sandbox) of the JVM.
     */
    public static synchronized StubServer startShared() {
        if (shared == null) {
            shared = start(0);
        }
        System.setProperty("alterio.api.url", shared.getApiUrl());
        System.setProperty("alterio.tickets.url", shared.getTicketsUrl());
        System.setProperty("alterio.s3.url", shared.getS3Url());
        return shared;
    }

    /** Puts the state back to the seed (sessions included). */
    public void reset() {
        state.reset();
    }

    public State getState() {
        return state;
    }

    public Router getRouter() {
        return router;
    }

    public int getPort() {
        return engine.getPort();
    }

    /** http://127.0.0.1:PORT */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getApiUrl() {
        return getBaseUrl() + "/api";
    }

    public String getTicketsUrl() {
        return getBaseUrl() + "/tickets/";
    }

    public String getS3Url() {
        return getBaseUrl() + "/s3";
    }

    public void stop() {
        engine.stop();
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /** Runs the server on the port given as first argument (default 8080) until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stub server: " + server.getBaseUrl());
        System.out.println("  API base:     " + server.getApiUrl());
        System.out.println("  tickets base: " + server.getTicketsUrl());
        System.out.println("  S3 endpoint:  " + server.getS3Url());
        Thread.currentThread().join();
    }
}
