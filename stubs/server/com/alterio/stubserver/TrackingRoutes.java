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
 * Uploaded runs go to the profile's runs ({@link ProfileState#addRun}) and, as JSON, to
 * {@link State#runs}; usage stats, Samsung Health import jobs and subscriptions are kept in
 * {@link TrackingState}.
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
            for (JsonNode track : data) {
                if (!track.has("startTime") || !track.has("endTime")) {
                    throw new ApiException(400, ERROR_JOB_MISSING_PARAMETERS);
                }
            }
            ArrayNode created = Json.array();
            for (JsonNode track : data) {
                ProfileState.Run run = saveRun(state, me, "alterio", track.path("serviceRunId").asText(null),
                        track.path("distance").asDouble(), (int) track.path("duration").asDouble(),
                        new Date(track.path("startTime").asLong() * 1000));
                run.description = track.path("description").asText("");
                run.effort = track.path("effort").asInt(0);
                run.surface = track.path("surface").asInt(0);
                JsonNode photos = Json.parse(track.path("photosUrls").asText(null));
                if (photos != null) {
                    run.photo = photos.path("main").asText("");
                    run.photoThumb = photos.path("thumb").asText("");
                }
                run.tagged.clear();
                for (String id : track.path("tagged_users").asText("").split(",")) {
                    if (!id.trim().isEmpty()) {
                        run.tagged.add(id.trim());
                    }
                }
                if (track.path("locationData").size() > 0) {
                    setRoute(state, run, track.path("locationData"));
                }
                created.add(runJson(state, run));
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
            TrackingState.RawRuns job;
            if (rawRunsId != null) {
                job = tracking.rawRuns.get(rawRunsId);
                if (job == null || !job.userId.equals(me.id)) {
                    throw new ApiException(404, ERROR_RAW_RUNS_NOT_EXIST);
                }
                if (!job.importing) {
                    throw new ApiException(400, ERROR_JOB_IS_FINISHED);
                }
            } else {
                for (TrackingState.RawRuns other : tracking.rawRuns.values()) {
                    if (other.userId.equals(me.id) && other.importing) {
                        throw new ApiException(409, ERROR_JOB_IN_PROGRESS);
                    }
                }
                job = new TrackingState.RawRuns();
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
                    int before = ProfileState.of(state).runs.size();
                    ProfileState.Run run = saveRun(state, me, "shealth", exercise.path("id").asText(null),
                            exercise.path("distance").asDouble(), (int) (exercise.path("duration").asLong() / 1000),
                            new Date(exercise.path("startTime").asLong()));
                    if (ProfileState.of(state).runs.size() > before) {
                        shealth.totalRuns++;
                    }
                    run.calories = (int) exercise.path("calories").asDouble();
                    run.description = exercise.path("comment").asText("");
                    if (exercise.path("location_data").size() > 0) {
                        setRoute(state, run, exercise.path("location_data"));
                    }
                    runs.add(runJson(state, run));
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
            ProfileState.Run run = ProfileState.of(state).requireRun(runId);
            if (!run.userId.equals(me.id)) {
                throw new ApiException(404, "Run not found");
            }
            setRoute(state, run, points);
            return Response.ok(runJson(state, run));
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

        // Charging the card is billing, which can't be had here: after the checks the app's
        // input allows, the payment is always refused and nobody becomes premium.
        router.tickets("POST", "ext/api/excellence/create-subscription-stripe", request -> {
            userByEmail(state, request.text("email"));
            String plan = request.text("plan");
            if (plan == null || !PLANS.contains(plan)) {
                throw new ApiException(400, "Plan not valid");
            }
            String code = request.text("coupon");
            if (code != null) {
                checkCoupon(state, code, plan);
            }
            throw new ApiException(402, "Payment not processed");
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

    /**
     * The user's run of that service and service run id (a run sent again is updated, not
     * duplicated), or a new one in the profile's runs; state.runs keeps its JSON for the duels.
     */
    private static ProfileState.Run saveRun(State state, State.User user, String service, String serviceRunId,
                                            double distance, int duration, Date startTime) {
        ProfileState profile = ProfileState.of(state);
        TrackingState tracking = state.area(TrackingState.class);
        String key = user.id + "/" + service + "/" + serviceRunId;
        ProfileState.Run run = serviceRunId == null ? null : profile.runs.get(tracking.serviceRunIds.get(key));
        if (run == null) {
            run = profile.addRun(state, user, distance, duration, startTime);
            if (serviceRunId != null) {
                tracking.serviceRunIds.put(key, run.id);
            }
        }
        run.service = service;
        run.distance = distance;
        run.duration = duration;
        run.startTime = startTime;
        run.updated = new Date();
        return run;
    }

    /** Route from points with latitude, longitude and altitude. */
    private static void setRoute(State state, ProfileState.Run run, JsonNode points) {
        List<double[]> route = new ArrayList<>();
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double gain = 0;
        Double last = null;
        for (JsonNode point : points) {
            route.add(new double[]{point.path("latitude").asDouble(), point.path("longitude").asDouble()});
            double altitude = point.path("altitude").asDouble();
            min = Math.min(min, altitude);
            max = Math.max(max, altitude);
            if (last != null && altitude > last) {
                gain += altitude - last;
            }
            last = altitude;
        }
        run.polyline = ProfileState.encodePolyline(route);
        run.minElevation = route.isEmpty() ? 0 : min;
        run.maxElevation = route.isEmpty() ? 0 : max;
        run.elevationGain = gain;
        run.updated = new Date();
        runJson(state, run);
    }

    /** The run as the app's models/profile/Run reads it, kept up to date in state.runs. */
    private static ObjectNode runJson(State state, ProfileState.Run run) {
        ObjectNode json = null;
        for (ObjectNode candidate : state.runs) {
            if (candidate.path("id").asText().equals(run.id)) {
                json = candidate;
            }
        }
        if (json == null) {
            json = Json.object();
            state.runs.add(json);
        }
        json.put("id", run.id);
        json.put("user_id", run.userId);
        json.put("service", run.service);
        json.put("start_time", String.valueOf(run.startTime.getTime() / 1000));
        json.put("distance", (int) run.distance);
        json.put("duration", run.duration);
        json.put("description", run.description);
        json.put("effort", run.effort);
        json.put("surface", run.surface);
        json.put("photo", run.photo);
        json.put("photo_thumb", run.photoThumb);
        if (run.polyline != null) {
            json.put("polyline", run.polyline);
        }
        if (run.calories != null) {
            json.put("calories", String.valueOf(run.calories));
        }
        json.put("state", run.valid ? "valid" : "deleted");
        json.set("created_at", State.dateJson(run.created));
        json.set("updated_at", State.dateJson(run.updated));
        return json;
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
