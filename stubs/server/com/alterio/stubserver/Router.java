// Stand-in for the app's API server: method + path routing.
package com.alterio.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by method and path pattern. Patterns are written from the server root or, with
 * {@link #api} and {@link #tickets}, relative to the API base (/api/) and the tickets base
 * (/tickets/), the way the app's getEndPointUrl(path) and getEndPointUrlTickets(path) take them.
 * A segment "{name}" matches one path segment and "{name...}" the rest of the path; when several
 * patterns match, the one with the most literal segments wins. Registering the same method and
 * pattern twice fails at start-up, so two areas cannot silently take the same route.
 */
public final class Router {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String pattern;
        final String[] parts;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            List<String> list = new ArrayList<>();
            int count = 0;
            for (String part : pattern.split("/")) {
                if (!part.isEmpty()) {
                    list.add(part);
                    if (!part.startsWith("{")) {
                        count++;
                    }
                }
            }
            this.parts = list.toArray(new String[0]);
            this.literals = count;
        }

        Map<String, String> match(List<String> segments) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("{") && part.endsWith("...}")) {
                    if (i >= segments.size()) {
                        return null;
                    }
                    params.put(part.substring(1, part.length() - 4), String.join("/", segments.subList(i, segments.size())));
                    return params;
                }
                if (i >= segments.size()) {
                    return null;
                }
                if (part.startsWith("{") && part.endsWith("}")) {
                    params.put(part.substring(1, part.length() - 1), segments.get(i));
                } else if (!part.equals(segments.get(i))) {
                    return null;
                }
            }
            return parts.length == segments.size() ? params : null;
        }
    }

    private final State state;
    private final List<Route> routes = new ArrayList<>();

    Router(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    /** A route under the API base, e.g. api("POST", "user/auth", ...) for /api/user/auth. */
    public void api(String method, String pattern, Handler handler) {
        add(method, "api/" + pattern, handler);
    }

    /**
     * A route under the tickets base, e.g. tickets("POST", "ext/api/add-ticket", ...). It is also
     * served from the root, where the app's developer override (url_api_staging "http://host:port")
     * sends tickets calls.
     */
    public void tickets(String method, String pattern, Handler handler) {
        add(method, "tickets/" + pattern, handler);
        add(method, pattern, handler);
    }

    /** A route from the server root, e.g. add("PUT", "s3/{bucket}/{key...}", ...). */
    public synchronized void add(String method, String pattern, Handler handler) {
        Route route = new Route(method.toUpperCase(), pattern, handler);
        for (Route existing : routes) {
            if (existing.method.equals(route.method) && String.join("/", existing.parts).equals(String.join("/", route.parts))) {
                throw new IllegalStateException("Route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(route);
    }

    Response dispatch(Request request) {
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathMatched = false;
        String method = request.getMethod();
        for (int pass = 0; pass < 2 && best == null; pass++) {
            String wanted = pass == 0 ? method : ("HEAD".equals(method) ? "GET" : null);
            if (wanted == null) {
                break;
            }
            for (Route route : routes) {
                Map<String, String> params = route.match(request.getSegments());
                if (params == null) {
                    continue;
                }
                pathMatched = true;
                if (route.method.equals(wanted) && (best == null || route.literals > best.literals)) {
                    best = route;
                    bestParams = params;
                }
            }
        }
        if (best == null) {
            return pathMatched ? Response.error(405, "Method not allowed") : Response.error(404, "Not found");
        }
        request.setPathParams(bestParams);
        synchronized (state) {
            request.setUser(state.userForRequest(request));
            try {
                return best.handler.handle(request);
            } catch (ApiException e) {
                return Response.error(e.getStatus(), e.getMessage());
            } catch (Exception e) {
                return Response.error(500, String.valueOf(e));
            }
        }
    }
}
