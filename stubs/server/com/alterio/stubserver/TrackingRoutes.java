// Stand-in for the app's API server: routes of area 10 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes for area 10 of /work/shared/MAP.md: tracking, connected apps, push, background work, premium payments.
 * Uploaded runs go to {@link State#runs}; usage stats, Samsung Health import jobs and
 * subscriptions are kept in {@link TrackingState}.
 */
final class TrackingRoutes {

    /** The messages ui/sync/ShealthService compares with the "data" of an error answer. */
    static final String ERROR_JOB_IS_FINISHED = "Raw Runs status is different from importing and you can't add more runs at this moment";
    static final String ERROR_JOB_IN_PROGRESS = "User has Raw Runs in process";
    static final String ERROR_JOB_MISSING_PARAMETERS = "Missing Parameters";
    static final String ERROR_USER_SERVICE_NOT_EXIST = "User service does not exist";
    static final String ERROR_RAW_RUNS_NOT_EXIST = "Raw Runs does not exist";

    /** Samsung Health's exercise_type of running. */
    static final int SHEALTH_RUNNING = 1002;

    static final List<String> PLANS = Arrays.asList("monthly", "quarterly", "yearly");

    /** One import of Samsung Health exercises, sent in pages by ShealthService. */
    static final class RawRuns {
        String id;
        String userId;
        boolean importing = true;
        final List<JsonNode> exercises = new ArrayList<>();
    }

    static final class Subscription {
        String id;
        String userId;
        String plan;
        String coupon;
        String token;
        Date created = new Date();
    }

    public static final class TrackingState {
        /** Usage stats as sent by the app (models/Stats rows), with the id of the user who sent them. */
        public final List<ObjectNode> stats = new ArrayList<>();
        final Map<String, RawRuns> rawRuns = new HashMap<>();
        public final List<Subscription> subscriptions = new ArrayList<>();
    }

    private TrackingRoutes() {
    }

    static void register(Router router, final State state) {

        // ---------------------------------------------------------------- tracked runs

        router.api("POST", "runs", request -> {
            State.User me = request.user();
            JsonNode data = Json.parse(request.param("data"));
            if (data == null || !data.isArray() || data.size() == 0) {
                throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
            }
            ArrayNode created = Json.array();
            for (JsonNode track : data) {
                if (!track.has("startTime") || !track.has("endTime")) {
                    throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
                }
            }
            for (JsonNode track : data) {
                String serviceRunId = track.path("serviceRunId").asText(null);
                ObjectNode run = serviceRunId == null ? null : runByServiceRunId(state, me, "alterio", serviceRunId);
                if (run == null) {
                    run = newRun(state, me, "alterio", serviceRunId);
                }
                run.put("start_time", String.valueOf(track.path("startTime").asLong()));
                run.put("duration", (int) track.path("duration").asDouble());
                run.put("distance", (int) track.path("distance").asDouble());
                run.put("description", track.path("description").asText(""));
                run.put("effort", track.path("effort").asInt(0));
                run.put("surface", track.path("surface").asInt(0));
                JsonNode photos = Json.parse(track.path("photosUrls").asText(null));
                if (photos != null) {
                    run.put("photo", photos.path("main").asText(null));
                    run.put("photo_thumb", photos.path("thumb").asText(null));
                }
                run.put("tagged_users", track.path("tagged_users").asText(""));
                ArrayNode map = run.putArray("map");
                for (JsonNode point : track.path("locationData")) {
                    ObjectNode mapPoint = map.addObject();
                    mapPoint.put("timestamp", point.path("startTime").asLong());
                    mapPoint.put("latitude", point.path("latitude").asDouble());
                    mapPoint.put("longitude", point.path("longitude").asDouble());
                    mapPoint.put("altitude", (int) point.path("altitude").asDouble());
                }
                run.set("updated_at", State.dateJson(new Date()));
                created.add(run);
            }
            return Response.ok(created);
        });

        // ---------------------------------------------------------------- usage stats

        router.api("POST", "stats/track", request -> {
            State.User me = request.user();
            JsonNode stats = Json.parse(request.param("stats"));
            if (stats == null || !stats.isArray()) {
                throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
            }
            TrackingState tracking = state.area(TrackingState.class);
            for (JsonNode stat : stats) {
                if (!stat.isObject()) {
                    throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
                }
                ObjectNode copy = ((ObjectNode) stat).deepCopy();
                copy.put("trackedBy", me.id);
                tracking.stats.add(copy);
            }
            ObjectNode data = Json.object();
            data.put("tracked", stats.size());
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- Samsung Health

        router.api("POST", "run/sync-shealth", request -> {
            State.User me = request.user();
            State.Connection shealth = connection(state, me, "shealth");
            if (shealth == null) {
                throw new ApiException(400, ERROR_USER_SERVICE_NOT_EXIST);
            }
            TrackingState tracking = state.area(TrackingState.class);
            String rawRunsId = request.text("rawRunsId");
            RawRuns job;
            if (rawRunsId != null) {
                job = tracking.rawRuns.get(rawRunsId);
                if (job == null || !job.userId.equals(me.id)) {
                    throw new ApiException(404, ERROR_RAW_RUNS_NOT_EXIST);
                }
                if (!job.importing) {
                    throw new ApiException(400, ERROR_JOB_IS_FINISHED);
                }
            } else {
                for (RawRuns other : tracking.rawRuns.values()) {
                    if (other.userId.equals(me.id) && other.importing) {
                        throw new ApiException(409, ERROR_JOB_IN_PROGRESS);
                    }
                }
                job = new RawRuns();
                job.id = state.newId();
                job.userId = me.id;
                tracking.rawRuns.put(job.id, job);
            }
            String text = request.param("data");
            JsonNode exercises = text == null || text.isEmpty() ? Json.array() : Json.parse(text);
            if (exercises == null || !exercises.isArray()) {
                throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
            }
            for (JsonNode exercise : exercises) {
                job.exercises.add(exercise);
            }
            ObjectNode data = Json.object();
            data.put("rawRunsId", job.id);
            if (request.boolParam("isLastRawRuns", false)) {
                job.importing = false;
                ArrayNode runs = data.putArray("runs");
                for (JsonNode exercise : job.exercises) {
                    if (exercise.path("exercise_type").asInt() != SHEALTH_RUNNING) {
                        continue;
                    }
                    String serviceRunId = exercise.path("id").asText(null);
                    ObjectNode run = serviceRunId == null ? null : runByServiceRunId(state, me, "shealth", serviceRunId);
                    if (run == null) {
                        run = newRun(state, me, "shealth", serviceRunId);
                        shealth.totalRuns++;
                    }
                    run.put("start_time", String.valueOf(exercise.path("startTime").asLong() / 1000));
                    run.put("duration", (int) (exercise.path("duration").asLong() / 1000));
                    run.put("distance", (int) exercise.path("distance").asDouble());
                    run.put("calories", String.valueOf(exercise.path("calories").asDouble()));
                    run.put("description", exercise.path("comment").asText(""));
                    if (exercise.path("location_data").size() > 0) {
                        setMap(run, exercise.path("location_data"));
                    }
                    runs.add(run);
                }
                data.put("sendPush", request.boolParam("sendPush", false));
            }
            return Response.ok(data);
        });

        router.api("POST", "run/create-location-data", request -> {
            State.User me = request.user();
            String runId = request.text("runId");
            JsonNode points = Json.parse(request.param("data"));
            if (runId == null || points == null || !points.isArray()) {
                throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
            }
            ObjectNode run = null;
            for (ObjectNode candidate : state.runs) {
                if (candidate.path("id").asText().equals(runId)) {
                    run = candidate;
                }
            }
            if (run == null || !run.path("user_id").asText().equals(me.id)) {
                throw new ApiException(404, "Run not found");
            }
            setMap(run, points);
            run.set("updated_at", State.dateJson(new Date()));
            return Response.ok(run);
        });

        // ---------------------------------------------------------------- premium (tickets host)

        router.tickets("POST", "ext/api/excellence/check-coupon", request -> {
            State.User user = userByEmail(state, request.text("email"));
            String plan = request.text("plan");
            JsonNode coupon = checkCoupon(state, request.text("coupon"), plan);
            ObjectNode data = Json.object();
            data.put("email", user.email);
            data.put("plan", plan);
            data.put("coupon", coupon.path("code").asText());
            data.put("percentOff", coupon.path("percentOff").asInt());
            return Response.ok(data);
        });

        router.tickets("POST", "ext/api/excellence/create-subscription-stripe", request -> {
            State.User user = userByEmail(state, request.text("email"));
            String plan = request.text("plan");
            if (plan == null || !PLANS.contains(plan)) {
                throw new ApiException(400, "Plan not valid");
            }
            String token = request.text("token");
            if (token == null || !token.startsWith("tok_")) {
                throw new ApiException(402, "Payment token not valid");
            }
            String code = request.text("coupon");
            if (code != null) {
                checkCoupon(state, code, plan);
            }
            TrackingState tracking = state.area(TrackingState.class);
            for (Subscription subscription : tracking.subscriptions) {
                if (subscription.token.equals(token)) {
                    throw new ApiException(409, "Payment token already used");
                }
            }
            Subscription subscription = new Subscription();
            subscription.id = state.newId();
            subscription.userId = user.id;
            subscription.plan = plan;
            subscription.coupon = code;
            subscription.token = token;
            tracking.subscriptions.add(subscription);
            user.premium = true;
            ObjectNode data = Json.object();
            data.put("id", subscription.id);
            data.put("plan", plan);
            data.put("email", user.email);
            return Response.ok(data);
        });

        router.tickets("GET", "excellence/{id}", request -> {
            State.User user = state.requireUser(request.path("id"));
            StringBuilder html = new StringBuilder("<html><body><h1>Excellence</h1>");
            if (user.premium) {
                html.append("<p>").append(escape(user.name)).append(" is Excellence.</p>");
            } else {
                html.append("<p>Plans for ").append(escape(user.name)).append(":</p><ul>");
                for (String plan : PLANS) {
                    html.append("<li>").append(plan).append("</li>");
                }
                html.append("</ul>");
                if (request.hasQuery("trial")) {
                    html.append("<p>Free trial</p>");
                }
            }
            html.append("</body></html>");
            return Response.text(200, "text/html; charset=utf-8", html.toString());
        });
    }

    private static State.Connection connection(State state, State.User user, String service) {
        for (State.Connection connection : state.connectionsOf(user)) {
            if (connection.service.equals(service)) {
                return connection;
            }
        }
        return null;
    }

    /** The run's map from Samsung Health location samples (start_time in ms). */
    private static void setMap(ObjectNode run, JsonNode points) {
        ArrayNode map = run.putArray("map");
        for (JsonNode point : points) {
            ObjectNode mapPoint = map.addObject();
            mapPoint.put("timestamp", point.path("start_time").asLong() / 1000);
            mapPoint.put("latitude", point.path("latitude").asDouble());
            mapPoint.put("longitude", point.path("longitude").asDouble());
            mapPoint.put("altitude", (int) point.path("altitude").asDouble());
        }
    }

    private static ObjectNode runByServiceRunId(State state, State.User user, String service, String serviceRunId) {
        for (ObjectNode run : state.runs) {
            if (run.path("user_id").asText().equals(user.id) && run.path("service").asText().equals(service)
                    && run.path("service_run_id").asText().equals(serviceRunId)) {
                return run;
            }
        }
        return null;
    }

    private static ObjectNode newRun(State state, State.User user, String service, String serviceRunId) {
        ObjectNode run = Json.object();
        run.put("id", state.newId());
        run.put("user_id", user.id);
        run.put("service", service);
        if (serviceRunId != null) {
            run.put("service_run_id", serviceRunId);
        }
        run.put("state", "valid");
        run.set("created_at", State.dateJson(new Date()));
        state.runs.add(run);
        return run;
    }

    private static State.User userByEmail(State state, String email) {
        State.User user = state.userByEmail(email);
        if (user == null) {
            throw new ApiException(404, "User not found");
        }
        return user;
    }

    /** The seed coupon with the code, valid for the plan; 404 when unknown, 400 when not for the plan. */
    private static JsonNode checkCoupon(State state, String code, String plan) {
        if (code == null) {
            throw new ApiException(400, "Coupon is required");
        }
        for (JsonNode coupon : state.seed().path("coupons")) {
            if (coupon.path("code").asText().equalsIgnoreCase(code)) {
                for (JsonNode allowed : coupon.path("plans")) {
                    if (allowed.asText().equals(plan)) {
                        return coupon;
                    }
                }
                throw new ApiException(400, "Coupon not valid for plan " + plan);
            }
        }
        throw new ApiException(404, "Coupon not found");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
