// Stand-in for the app's API server: routes of area 4 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Routes for area 4 of /work/shared/MAP.md: profile, runs, gallery, records, badges, followers,
 * explore runners. Answers follow the app's readers: UserRunsFragment (data = month headers
 * {"type":"monthHistory"} and runs {"type":"run"}, start times "yyyy-MM-dd HH:mm:ss"),
 * RunDetailsFragment and first-last-run (start time "MM/dd/yyyy-HH:mm:ss"), ProfileAdapter (six
 * months, newest first), UserImagesGalleryFragment (photo dates "yyyy-MM-dd'T'HH:mm:ssZ"),
 * BadgesFragment/BadgeDialogFragment ({records, badges_grouped}; "Badge can not be claimed yet"),
 * and the privacy tag "privacy_profile" their error listeners look for.
 */
final class ProfileRoutes {

    /** Runs per page of user/runs-with-history-paginated. */
    static final int RUNS_PAGE = 10;
    /** Photos per page of user/runs-with-photos-paginated. */
    static final int PHOTOS_PAGE = 12;
    /** Months of user/run-history (HistoricPerformanceLayout draws six). */
    static final int HISTORY_MONTHS = 6;

    private ProfileRoutes() {
    }

    static void register(Router router, final State state) {

        // Run totals and records of every user JSON (models/User "totalRuns", "data", "records").
        state.addUserDecorator(new State.UserDecorator() {
            @Override
            public void decorate(State.User user, State.User viewer, ObjectNode json) {
                ProfileState profile = ProfileState.of(state);
                List<ProfileState.Run> runs = profile.runsOf(user);
                String unit = ProfileState.unitOf(user);
                double distance = 0;
                int duration = 0;
                int effortSum = 0;
                int effortCount = 0;
                for (ProfileState.Run run : runs) {
                    distance += run.distance;
                    duration += run.duration;
                    if (run.effort > 0) {
                        effortSum += run.effort * 10;
                        effortCount++;
                    }
                }
                json.put("totalRuns", runs.size());
                ObjectNode data = json.putObject("data");
                data.put("totalRuns", String.valueOf(runs.size()));
                data.put("totalDistanceDisplay", (float) ProfileState.inUnit(distance, unit));
                if (!runs.isEmpty()) {
                    data.set("avgPaceDisplay", ProfileState.paceJson(ProfileState.paceSeconds(distance, duration, unit)));
                }
                data.put("effortIndex", effortCount == 0 ? 0 : effortSum / effortCount);
                json.set("records", profile.recordsJson(user, unit));
            }
        });

        // ---------------------------------------------------------------- runs

        router.api("GET", "user/runs-with-history-paginated", request -> {
            State.User me = request.user();
            State.User owner = ownerOf(state, me, request.text("alterio_user_id"));
            ProfileState.checkRunsVisible(state, owner, me);
            ProfileState profile = ProfileState.of(state);
            String cursor = request.text("date");
            Date before = ProfileState.parseTime(cursor);
            if (cursor != null && !"0".equals(cursor) && before == null) {
                throw new ApiException(400, "Invalid date");
            }
            // A month filter ("d-M-yyyy 23:59:59") includes its last second; a run's start time
            // used as cursor is excluded.
            boolean inclusive = cursor != null && cursor.matches("\\d{1,2}-\\d{1,2}-\\d{4} .*");
            List<ProfileState.Run> all = profile.runsOf(owner);
            List<ProfileState.Run> page = new ArrayList<>();
            for (ProfileState.Run run : all) {
                boolean after = before != null && (inclusive ? run.startTime.after(before) : !run.startTime.before(before));
                if (!after && page.size() < RUNS_PAGE) {
                    page.add(run);
                }
            }
            String unit = ProfileState.unitOf(me);
            ArrayNode data = Json.array();
            int lastYear = -1;
            int lastMonth = -1;
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (ProfileState.Run run : page) {
                calendar.setTime(run.startTime);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                if (year != lastYear || month != lastMonth) {
                    data.add(ProfileState.monthJson(year, month, ProfileState.inMonth(all, year, month), unit));
                    lastYear = year;
                    lastMonth = month;
                }
                data.add(profile.runJson(state, run, me, ProfileState.LIST_TIME, request));
            }
            return Response.ok(data);
        });

        router.api("GET", "user/run-history", request -> {
            State.User me = request.user();
            State.User owner = ownerOf(state, me, request.text("alterio_user_id"));
            ProfileState.checkRunsVisible(state, owner, me);
            List<ProfileState.Run> all = ProfileState.of(state).runsOf(owner);
            String unit = ProfileState.unitOf(me);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            ArrayNode data = Json.array();
            for (int i = 0; i < HISTORY_MONTHS; i++) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                ObjectNode json = ProfileState.monthJson(year, month, ProfileState.inMonth(all, year, month), unit);
                json.remove("type");
                data.add(json);
                calendar.add(Calendar.MONTH, -1);
            }
            return Response.ok(data);
        });

        router.api("GET", "user/{id}/first-last-run", request -> {
            State.User me = request.user();
            State.User owner = state.requireUser(request.path("id"));
            ProfileState.checkRunsVisible(state, owner, me);
            List<ProfileState.Run> runs = ProfileState.of(state).runsOf(owner);
            if (runs.isEmpty()) {
                throw new ApiException(404, "Run not found");
            }
            ProfileState.Run run = "last".equals(request.text("search")) ? runs.get(0) : runs.get(runs.size() - 1);
            return Response.ok(ProfileState.of(state).runJson(state, run, me, ProfileState.DETAIL_TIME, request));
        });

        router.api("GET", "runs/get", request -> {
            State.User me = request.user();
            ProfileState profile = ProfileState.of(state);
            ProfileState.Run run = profile.requireRun(request.text("id"));
            ProfileState.checkRunsVisible(state, state.requireUser(run.userId), me);
            return Response.ok(profile.runJson(state, run, me, ProfileState.DETAIL_TIME, request));
        });

        router.api("POST", "run/create", request -> {
            State.User me = request.user();
            double distance;
            int duration;
            try {
                distance = Double.parseDouble(String.valueOf(request.text("distance")));
                duration = (int) Double.parseDouble(String.valueOf(request.text("duration")));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "Distance and duration are required");
            }
            if (distance <= 0 || duration <= 0) {
                throw new ApiException(400, "Distance and duration must be positive");
            }
            Date start = ProfileState.parseTime(request.text("start_time"));
            if (start == null) {
                throw new ApiException(400, "Invalid start_time");
            }
            if (start.after(new Date())) {
                throw new ApiException(400, "The run can not start in the future");
            }
            ProfileState profile = ProfileState.of(state);
            ProfileState.Run run = profile.addRun(state, me, distance, duration, start);
            return Response.ok(profile.runJson(state, run, me, ProfileState.LIST_TIME, request));
        });

        router.api("POST", "run/update/{id}", request -> {
            State.User me = request.user();
            ProfileState profile = ProfileState.of(state);
            ProfileState.Run run = ownRun(profile, me, request.path("id"));
            int effort = request.intParam("effort", run.effort);
            int surface = request.intParam("surface", run.surface);
            if (effort < 0 || effort > 10 || surface < 0 || surface > 5) {
                throw new ApiException(400, "Invalid effort or surface");
            }
            List<String> tagged = new ArrayList<>();
            String taggedIds = request.param("tagged_users");
            if (taggedIds != null) {
                for (String id : taggedIds.split(",")) {
                    String trimmed = id.trim();
                    if (!trimmed.isEmpty() && !trimmed.equals(me.id) && !tagged.contains(trimmed)) {
                        State.User user = state.requireUser(trimmed);
                        tagged.add(trimmed);
                        if (!run.tagged.contains(trimmed)) {
                            SearchRoutes.notify(state, me, user, "user_tagged_in_run", " tagged you in a run", "taggedUser", state.userJson(me, user), "run", FeedRoutes.runFeedJson(state, FeedState.of(state), run, user, request));
                        }
                    }
                }
                run.tagged.clear();
                run.tagged.addAll(tagged);
            }
            if (request.param("description") != null) {
                run.description = request.param("description").trim();
            }
            run.effort = effort;
            run.surface = surface;
            JsonNode photos = Json.parse(request.param("photosUrls"));
            if (photos != null && !photos.path("main").asText("").isEmpty()) {
                run.photo = photos.path("main").asText();
                run.photoThumb = photos.path("thumb").asText("").isEmpty() ? run.photo : photos.path("thumb").asText();
            }
            run.updated = new Date();
            return Response.ok(profile.runJson(state, run, me, ProfileState.LIST_TIME, request));
        });

        router.api("POST", "run/invalidate/{id}", request -> {
            State.User me = request.user();
            ProfileState.Run run = ownRun(ProfileState.of(state), me, request.path("id"));
            run.valid = false;
            run.updated = new Date();
            ObjectNode data = Json.object();
            data.put("id", run.id);
            data.put("state", "invalid");
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- gallery

        router.api("GET", "user/runs-with-photos-paginated", request -> {
            State.User me = request.user();
            State.User owner = ownerOf(state, me, request.text("alterio_user_id"));
            ProfileState.checkRunsVisible(state, owner, me);
            String cursor = request.text("date");
            Date before = ProfileState.parseTime(cursor);
            if (cursor != null && !"0".equals(cursor) && before == null) {
                throw new ApiException(400, "Invalid date");
            }
            ArrayNode data = Json.array();
            for (ProfileState.Run run : ProfileState.of(state).runsOf(owner)) {
                if (run.photo.isEmpty() || (before != null && !run.startTime.before(before))) {
                    continue;
                }
                if (data.size() == PHOTOS_PAGE) {
                    break;
                }
                ObjectNode photo = data.addObject();
                photo.put("date", ProfileState.format(run.startTime, ProfileState.GALLERY_TIME));
                photo.put("photo", ProfileState.photoUrl(run.photo, request));
                photo.put("photo_thumb", ProfileState.photoUrl(run.photoThumb, request));
                photo.put("runId", run.id);
            }
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- badges and records

        router.api("GET", "user/{id}/badges", request -> {
            State.User me = request.user();
            State.User owner = state.requireUser(request.path("id"));
            ProfileState.checkRunsVisible(state, owner, me);
            return Response.ok(badgesJson(state, owner, me));
        });

        router.api("POST", "user/{id}/badges/{badgeId}", request -> {
            State.User me = request.user();
            if (!me.id.equals(request.path("id"))) {
                throw new ApiException(403, "Only the user can claim its badges");
            }
            ProfileState profile = ProfileState.of(state);
            profile.claim(state, me, profile.requireBadge(request.path("badgeId")));
            return Response.ok(badgesJson(state, me, me));
        });

        // ---------------------------------------------------------------- followings (tagging)

        router.api("GET", "user/followings", request -> {
            State.User me = request.user();
            int limit = Math.max(1, request.intParam("limit", 30));
            ArrayNode data = Json.array();
            for (State.User user : state.followingOf(me)) {
                if (data.size() < limit && !state.isBlocking(me, user) && !state.isBlocking(user, me)) {
                    data.add(state.userJson(user, me));
                }
            }
            return Response.ok(data);
        });
    }

    /** {records, badges_grouped} of the owner (BadgesFragment, BadgeDialogFragment). */
    private static ObjectNode badgesJson(State state, State.User owner, State.User viewer) {
        ProfileState profile = ProfileState.of(state);
        ObjectNode data = Json.object();
        data.set("records", profile.recordsJson(owner, ProfileState.unitOf(viewer)));
        data.set("badges_grouped", profile.badgesGroupedJson(owner));
        return data;
    }

    /** The user of the alterio_user_id parameter, the requesting user when it is absent. */
    private static State.User ownerOf(State state, State.User me, String id) {
        return id == null ? me : state.requireUser(id);
    }

    /** The run when it is the user's own: 404 when missing, 403 when someone else's. */
    private static ProfileState.Run ownRun(ProfileState profile, State.User me, String id) {
        ProfileState.Run run = profile.requireRun(id);
        if (!run.userId.equals(me.id)) {
            throw new ApiException(403, "The run belongs to another user");
        }
        return run;
    }
}
