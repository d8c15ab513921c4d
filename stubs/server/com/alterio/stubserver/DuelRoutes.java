// Stand-in for the app's API server: routes of area 7 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Routes for area 7 of /work/shared/MAP.md: duels and chat (the chat itself is the QuickBlox
 * stand-in's). Answers follow what the app reads: io/server/DuelsApiServer's calls, models/duels
 * (Duel, DuelParticipant, DuelParticipantUser, DuelProposal, preferences), models/Question and
 * models/runsfeed/QuestionCard, and the error codes of app/ConstantsApp in the error's "data"
 * (with existingDuelId and existingDuelStatus when a duel between the two users is under way).
 * Progress in a duel is computed from the runs in state.runs inside the duel's dates: the distance
 * run in a "km" duel, the best time over the duel's distance in a "speed" duel. An active duel
 * past its end is resolved when next read.
 */
final class DuelRoutes {

    static final String TAG_3_WAIT = "premium_3_wait";
    static final String TAG_3_WAIT_OTHER = "premium_3_wait_other";
    static final String TAG_1_ACTIVE = "premium_1_active";
    static final String TAG_1_ACTIVE_OTHER = "premium_1_active_other";
    static final String TAG_IS_THROWN = "premium_is_thrown";
    static final String TAG_IS_ALREADY_THROWN = "premium_is_already_thrown";
    static final String TAG_DUEL_EXPIRED = "premium_duel_expired";
    static final String ERROR_KM = "duel_vs_challenged_km";
    static final String ERROR_SPEED = "duel_vs_challenged_speed";
    static final String ERROR_DISTANCE = "duel_vs_challenged_distance";
    static final String ERROR_DURATION = "duel_vs_challenged_duration";
    static final String ERROR_INCOMPATIBLE = "duel_incompatible";

    /** The app's Duel.DEFAULT_DISTANCE (km), DEFAULT_DURATION (days), MAX_DISTANCE_DISTANCE and MAX_DISTANCE_SPEED. */
    static final int DEFAULT_DISTANCE = 15;
    static final int DEFAULT_DURATION = 10;
    static final int MAX_DISTANCE_KM = 200;
    static final int MAX_DISTANCE_SPEED = 50;
    static final int MAX_DURATION = 15;

    static final int MAX_WAITING_FREE = 3;
    static final int MAX_ACTIVE_FREE = 1;
    static final int SUGGESTIONS = 5;

    private DuelRoutes() {
    }

    static void register(Router router, final State state) {

        state.addUserDecorator((user, viewer, json) -> {
            DuelState duels = duels(state);
            int waiting = 0;
            int finished = 0;
            int won = 0;
            int lost = 0;
            for (DuelState.Duel duel : duels.duels.values()) {
                if (!duel.involves(user.id)) {
                    continue;
                }
                if (DuelState.WAITING.equals(duel.status)) {
                    waiting++;
                } else if (duel.finished()) {
                    finished++;
                    if (user.id.equals(duel.winnerId)) {
                        won++;
                    } else if (duel.winnerId != null) {
                        lost++;
                    }
                }
            }
            json.put("duelStateWaitCount", waiting);
            json.put("duelArchivedResolvedStateCount", finished);
            json.put("wonDuelsCount", won);
            json.put("lostDuelsCount", lost);
            ObjectNode data = json.with("data");
            if (!data.has("avgPaceDisplay")) {
                data.set("avgPaceDisplay", pace(stats(state, user.id, null, null).paceSeconds()));
            }
        });

        // ---------------------------------------------------------------- duels of the user

        router.api("GET", "duels/active", request -> {
            State.User me = request.user();
            ArrayNode list = Json.array();
            for (DuelState.Duel duel : newestFirst(duels(state), me.id)) {
                if (duel.inCourse()) {
                    list.add(duelJson(state, duel, me));
                }
            }
            return Response.ok(list);
        });

        router.api("GET", "duels/past", request -> {
            State.User me = request.user();
            int limit = request.intParam("limit", 10);
            Date before = request.text("start_at") == null ? null : DuelState.parse(request.text("start_at"));
            List<DuelState.Duel> finished = new ArrayList<>();
            for (DuelState.Duel duel : newestFirst(duels(state), me.id)) {
                if (duel.finished() && (before == null || duel.startAt.before(before))) {
                    finished.add(duel);
                }
            }
            finished.sort((a, b) -> b.startAt.compareTo(a.startAt));
            ArrayNode list = Json.array();
            for (DuelState.Duel duel : finished.subList(0, Math.min(limit, finished.size()))) {
                list.add(duelJson(state, duel, me));
            }
            return Response.ok(list);
        });

        router.api("GET", "duels/{id}", request -> {
            State.User me = request.user();
            return Response.ok(duelJson(state, requireDuel(state, request.path("id")), me));
        });

        // ---------------------------------------------------------------- opponents

        router.api("GET", "duels/opponents", request -> {
            State.User me = request.user();
            int limit = request.intParam("limit", 15);
            ArrayNode list = Json.array();
            for (State.User candidate : candidates(state, me)) {
                if (list.size() >= limit) {
                    break;
                }
                if (matchesFilters(state, candidate, request)) {
                    list.add(proposalJson(state, candidate, me));
                }
            }
            return Response.ok(list);
        });

        router.api("GET", "user/duels-suggestions", request -> {
            State.User me = request.user();
            ArrayNode list = Json.array();
            for (State.User candidate : candidates(state, me)) {
                if (list.size() >= SUGGESTIONS) {
                    break;
                }
                list.add(proposalJson(state, candidate, me));
            }
            return Response.ok(list);
        });

        router.api("GET", "duels/proposal/{userId}", request -> {
            State.User me = request.user();
            State.User other = state.requireUser(request.path("userId"));
            ArrayNode list = Json.array();
            list.add(proposalJson(state, other, me));
            return Response.ok(list);
        });

        // ---------------------------------------------------------------- preferences

        router.api("GET", "duels/preferences", request -> {
            State.User me = request.user();
            return Response.ok(preferencesJson(duels(state).preferencesOf(me.id)));
        });

        router.api("POST", "duels/preferences", request -> {
            State.User me = request.user();
            int km = request.intParam("km_distance", 0);
            int speed = request.intParam("speed_distance", 0);
            if (km < 0 || km > MAX_DISTANCE_KM || speed < 0 || speed > MAX_DISTANCE_SPEED) {
                throw new ApiException(400, "Invalid distance");
            }
            DuelState.Preferences prefs = duels(state).preferencesOf(me.id);
            prefs.autoAccept = request.boolParam("autoAccept", prefs.autoAccept);
            prefs.kmDistance = km;
            prefs.speedDistance = speed;
            return Response.ok(preferencesJson(prefs));
        });

        // ---------------------------------------------------------------- throw, accept, decline

        router.api("POST", "duels/throw", request -> {
            State.User me = request.user();
            DuelState duels = duels(state);
            String type = request.text("type");
            int distance = request.intParam("distance", 0);
            int days = request.intParam("duration", 0);
            if (!"km".equals(type) && !"speed".equals(type)) {
                throw new ApiException(400, "Invalid type");
            }
            if (distance <= 0 || days < 1 || days > MAX_DURATION) {
                throw new ApiException(400, "Invalid rules");
            }
            State.User challenged = state.requireUser(request.text("challenged_id"));
            if (challenged.id.equals(me.id) || state.isBlocking(challenged, me) || state.isBlocking(me, challenged)) {
                throw new ApiException(403, "Not allowed");
            }
            for (DuelState.Duel duel : duels.duels.values()) {
                if (duel.inCourse() && duel.involves(me.id) && duel.involves(challenged.id)) {
                    ObjectNode error = Json.object();
                    error.put("status", "error");
                    error.put("data", duel.challengerId.equals(me.id) ? TAG_IS_THROWN : TAG_IS_ALREADY_THROWN);
                    error.put("existingDuelId", duel.id);
                    error.put("existingDuelStatus", duel.status);
                    return Response.json(409, error);
                }
            }
            if (!me.premium && count(duels, me.id, DuelState.WAITING, true) >= MAX_WAITING_FREE) {
                throw new ApiException(403, TAG_3_WAIT);
            }
            if (!challenged.premium && count(duels, challenged.id, DuelState.WAITING, false) >= MAX_WAITING_FREE) {
                throw new ApiException(403, TAG_3_WAIT_OTHER);
            }
            if (!me.premium && count(duels, me.id, DuelState.ACTIVE, null) >= MAX_ACTIVE_FREE) {
                throw new ApiException(403, TAG_1_ACTIVE);
            }
            if (!challenged.premium && count(duels, challenged.id, DuelState.ACTIVE, null) >= MAX_ACTIVE_FREE) {
                throw new ApiException(403, TAG_1_ACTIVE_OTHER);
            }
            DuelState.Preferences prefs = duels.preferencesOf(challenged.id);
            if (!accepts(prefs, me)) {
                throw new ApiException(400, ERROR_INCOMPATIBLE);
            }
            boolean start = false;
            if (prefs.autoAccept) {
                int maxKm = "km".equals(type) ? prefs.kmDistance : prefs.speedDistance;
                int maxDays = "km".equals(type) ? prefs.kmDuration : prefs.speedDuration;
                if (maxKm <= 0) {
                    throw new ApiException(400, "km".equals(type) ? ERROR_KM : ERROR_SPEED);
                }
                if (distance > maxKm * 1000) {
                    throw new ApiException(400, ERROR_DISTANCE + "-" + maxKm * 1000);
                }
                if (maxDays > 0 && days > maxDays) {
                    throw new ApiException(400, ERROR_DURATION + "-" + maxDays);
                }
                start = true;
            }
            DuelState.Duel duel = duels.newDuel(state, me.id, challenged.id, type, distance, days);
            if (start) {
                duels.start(duel);
            }
            SearchRoutes.notify(state, me, challenged, start ? "duel_started" : "duel_proposal", " challenged you to a duel", "duel", duelJson(state, duel, challenged));
            return Response.ok(duelJson(state, duel, me));
        });

        router.api("POST", "duels/{id}/accept", request -> {
            State.User me = request.user();
            DuelState duels = duels(state);
            DuelState.Duel duel = requireAnswerable(state, request.path("id"), me);
            if (!me.premium && count(duels, me.id, DuelState.ACTIVE, null) >= MAX_ACTIVE_FREE) {
                throw new ApiException(403, TAG_1_ACTIVE);
            }
            State.User challenger = state.requireUser(duel.challengerId);
            if (!challenger.premium && count(duels, challenger.id, DuelState.ACTIVE, null) >= MAX_ACTIVE_FREE) {
                throw new ApiException(403, TAG_1_ACTIVE_OTHER);
            }
            duels.start(duel);
            SearchRoutes.notify(state, me, challenger, "duel_accepted", " accepted your duel", "duel", duelJson(state, duel, challenger));
            return Response.ok(duelJson(state, duel, me));
        });

        router.api("POST", "duels/{id}/decline", request -> {
            State.User me = request.user();
            DuelState.Duel duel = requireAnswerable(state, request.path("id"), me);
            duel.status = DuelState.REJECTED;
            State.User challenger = state.requireUser(duel.challengerId);
            SearchRoutes.notify(state, me, challenger, "duel_rejected", " declined your duel", "duel", duelJson(state, duel, challenger));
            return Response.ok(duelJson(state, duel, me));
        });

        router.api("POST", "duels/{id}/quickblox", request -> {
            State.User me = request.user();
            DuelState.Duel duel = requireDuel(state, request.path("id"));
            if (!duel.involves(me.id)) {
                throw new ApiException(403, "Not a participant");
            }
            String dialogId = request.text("quickbloxChatDialogId");
            if (dialogId == null) {
                throw new ApiException(400, "quickbloxChatDialogId is required");
            }
            duel.quickbloxChatDialogId = dialogId;
            return Response.ok(duelJson(state, duel, me));
        });

        // ---------------------------------------------------------------- interest questions

        router.api("GET", "questions", request -> {
            State.User me = request.user();
            DuelState duels = duels(state);
            int limit = request.intParam("limit", 1);
            Set<String> ignored = new HashSet<>();
            JsonNode ignoredJson = Json.parse(request.text("ignored"));
            if (ignoredJson != null) {
                for (JsonNode id : ignoredJson) {
                    ignored.add(id.asText());
                }
            }
            ArrayNode list = Json.array();
            for (JsonNode question : state.seed().path("questions")) {
                String id = question.path("id").asText();
                if (list.size() < limit && !ignored.contains(id) && duels.answerOf(id, me.id) == null) {
                    list.add(questionJson(state, id, me));
                }
            }
            return Response.ok(list);
        });

        router.api("POST", "questions/{code}/answers", request -> {
            State.User me = request.user();
            String id = request.path("code");
            ObjectNode question = DuelState.question(state, id);
            if (question == null) {
                throw new ApiException(404, "Question not found");
            }
            int answer = request.intParam("answer_code", -1);
            if (answer < 0 || answer >= question.path("answers").size()) {
                throw new ApiException(400, "Invalid answer");
            }
            duels(state).answer(id, me.id, answer);
            return Response.ok(questionJson(state, id, me));
        });
    }

    // ---------------------------------------------------------------- helpers

    static DuelState duels(State state) {
        DuelState duels = state.area(DuelState.class);
        duels.seedAnswers(state);
        for (DuelState.Duel duel : duels.duels.values()) {
            resolveIfEnded(state, duel);
        }
        return duels;
    }

    private static DuelState.Duel requireDuel(State state, String id) {
        DuelState.Duel duel = duels(state).duels.get(id);
        if (duel == null) {
            throw new ApiException(404, "Duel not found");
        }
        resolveIfEnded(state, duel);
        return duel;
    }

    /** A duel waiting for this user's answer. */
    private static DuelState.Duel requireAnswerable(State state, String id, State.User me) {
        DuelState.Duel duel = requireDuel(state, id);
        if (!duel.challengedId.equals(me.id)) {
            throw new ApiException(403, "Only the challenged user can answer");
        }
        if (!DuelState.WAITING.equals(duel.status)) {
            throw new ApiException(409, TAG_DUEL_EXPIRED);
        }
        return duel;
    }

    /** The user's duels, newest first, each resolved if its end has passed. */
    private static List<DuelState.Duel> newestFirst(DuelState duels, String userId) {
        List<DuelState.Duel> list = new ArrayList<>();
        for (DuelState.Duel duel : duels.duels.values()) {
            if (duel.involves(userId)) {
                list.add(duel);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Duels of the user in that status; thrown true = thrown by the user, false = thrown to it, null = either. */
    private static int count(DuelState duels, String userId, String status, Boolean thrown) {
        int count = 0;
        for (DuelState.Duel duel : duels.duels.values()) {
            if (status.equals(duel.status) && duel.involves(userId)
                    && (thrown == null || thrown == duel.challengerId.equals(userId))) {
                count++;
            }
        }
        return count;
    }

    /** Whether the user's gender and age are among those the preferences accept (an unknown age passes). */
    private static boolean accepts(DuelState.Preferences prefs, State.User user) {
        if ("male".equals(user.gender) && !prefs.male) {
            return false;
        }
        if ("female".equals(user.gender) && !prefs.female) {
            return false;
        }
        return user.age == 0 || (user.age >= prefs.minAge && user.age <= prefs.maxAge);
    }

    private static void resolveIfEnded(State state, DuelState.Duel duel) {
        if (!DuelState.ACTIVE.equals(duel.status) || duel.endAt == null || duel.endAt.after(new Date())) {
            return;
        }
        Stats challenger = stats(state, duel.challengerId, duel.startAt, duel.endAt);
        Stats challenged = stats(state, duel.challengedId, duel.startAt, duel.endAt);
        if ("speed".equals(duel.type)) {
            long a = challenger.bestTime(duel.distance);
            long b = challenged.bestTime(duel.distance);
            if (a > 0 && (b == 0 || a < b)) {
                duel.winnerId = duel.challengerId;
            } else if (b > 0 && (a == 0 || b < a)) {
                duel.winnerId = duel.challengedId;
            }
        } else if (challenger.distance != challenged.distance) {
            duel.winnerId = challenger.distance > challenged.distance ? duel.challengerId : duel.challengedId;
        }
        duel.status = DuelState.RESOLVED;
    }

    /** Users the logged user may duel now: not itself, not blocked either way, no duel under way with it. */
    private static List<State.User> candidates(State state, State.User me) {
        DuelState duels = duels(state);
        List<State.User> list = new ArrayList<>();
        for (State.User user : state.users.values()) {
            if (user.id.equals(me.id) || state.isBlocking(user, me) || state.isBlocking(me, user)) {
                continue;
            }
            boolean inCourse = false;
            for (DuelState.Duel duel : duels.duels.values()) {
                resolveIfEnded(state, duel);
                if (duel.inCourse() && duel.involves(me.id) && duel.involves(user.id)) {
                    inCourse = true;
                }
            }
            if (!inCourse) {
                list.add(user);
            }
        }
        list.sort((a, b) -> Float.compare(duels.similarity(state, me.id, b.id), duels.similarity(state, me.id, a.id)));
        return list;
    }

    /** The filters of the app's FiltersSearchOpponentActivity, when sent (pace in seconds per km). */
    private static boolean matchesFilters(State state, State.User user, Request request) {
        if ("false".equals(request.text("filter_gender_male")) && "male".equals(user.gender)) {
            return false;
        }
        if ("false".equals(request.text("filter_gender_female")) && "female".equals(user.gender)) {
            return false;
        }
        if (user.age > 0 && (user.age < request.intParam("filter_age_min", 0) || user.age > request.intParam("filter_age_max", 200))) {
            return false;
        }
        String city = request.text("filter_city");
        if (city != null && !city.equalsIgnoreCase(user.city)) {
            return false;
        }
        String country = request.text("filter_country");
        if (country != null && !country.equalsIgnoreCase(user.country)) {
            return false;
        }
        int pace = stats(state, user.id, null, null).paceSeconds();
        return pace == 0 || (pace >= request.intParam("filter_pace_min", 0) && pace <= request.intParam("filter_pace_max", Integer.MAX_VALUE));
    }

    /** A duel the logged user could throw to the user: its preferred type and distance, or 15 km in 10 days. */
    private static ObjectNode proposalJson(State state, State.User user, State.User me) {
        DuelState duels = duels(state);
        DuelState.Preferences prefs = duels.preferencesOf(user.id);
        String type = "km";
        int distance = DEFAULT_DISTANCE;
        int duration = DEFAULT_DURATION;
        if (prefs.autoAccept && prefs.kmDistance > 0) {
            distance = prefs.kmDistance;
            duration = prefs.kmDuration > 0 ? prefs.kmDuration : DEFAULT_DURATION;
        } else if (prefs.autoAccept && prefs.speedDistance > 0) {
            type = "speed";
            distance = prefs.speedDistance;
            duration = prefs.speedDuration > 0 ? prefs.speedDuration : DEFAULT_DURATION;
        }
        ObjectNode json = Json.object();
        json.put("type", type);
        json.set("challenged", participantUserJson(state, user));
        ObjectNode rules = json.putObject("rules");
        rules.put("duration", duration);
        rules.put("distance", distance);
        json.put("similarity", duels.similarity(state, me.id, user.id));
        ArrayNode common = json.putArray("commonAnswers");
        for (String id : duels.commonQuestions(state, me.id, user.id)) {
            ObjectNode question = DuelState.question(state, id);
            ObjectNode answer = common.addObject();
            answer.put("question", question.path("question").asText());
            answer.put("answer", question.path("answers").path(duels.answerOf(id, me.id)).asText());
        }
        return json;
    }

    /** The app's models/duels/Duel. */
    static ObjectNode duelJson(State state, DuelState.Duel duel, State.User viewer) {
        resolveIfEnded(state, duel);
        ObjectNode json = Json.object();
        json.put("id", duel.id);
        ArrayNode participants = json.putArray("participants");
        participants.add(participantJson(state, duel, duel.challengerId));
        participants.add(participantJson(state, duel, duel.challengedId));
        json.put("challenger_id", duel.challengerId);
        json.put("start_at", DuelState.format(duel.startAt));
        json.put("end_at", DuelState.format(duel.endAt));
        json.put("status", duel.status);
        json.put("type", duel.type);
        ObjectNode rules = json.putObject("rules");
        rules.put("duration", duel.duration);
        rules.put("distance", duel.distance / 1000f);
        if (duel.winnerId != null) {
            State.User winner = state.requireUser(duel.winnerId);
            ObjectNode winnerJson = json.putObject("winner");
            winnerJson.put("id", winner.id);
            winnerJson.put("name", winner.name);
            winnerJson.put("photo", winner.photo);
            winnerJson.put("photo_thumb", winner.photoThumb);
        }
        if (duel.quickbloxChatDialogId != null) {
            json.put("quickbloxChatDialogId", duel.quickbloxChatDialogId);
        }
        return json;
    }

    /** The app's models/duels/DuelParticipant: the user and its progress in the duel. */
    private static ObjectNode participantJson(State state, DuelState.Duel duel, String userId) {
        ObjectNode json = Json.object();
        json.set("user", participantUserJson(state, state.requireUser(userId)));
        Stats stats = duel.startAt == null ? new Stats() : stats(state, userId, duel.startAt, duel.endAt);
        float km = stats.distance / 1000f;
        long best = stats.bestTime(duel.distance);
        json.put("totalKm", km);
        json.put("totalKmDisplay", formatKm(km));
        json.put("bestRunDuration", String.valueOf(best));
        json.put("bestRunDurationDisplay", formatDuration(best));
        return json;
    }

    /** The app's models/duels/DuelParticipantUser. */
    private static ObjectNode participantUserJson(State state, State.User user) {
        DuelState duels = duels(state);
        Stats stats = stats(state, user.id, null, null);
        int finished = 0;
        int won = 0;
        int lost = 0;
        for (DuelState.Duel duel : duels.duels.values()) {
            if (duel.involves(user.id) && duel.finished()) {
                finished++;
                if (user.id.equals(duel.winnerId)) {
                    won++;
                } else if (duel.winnerId != null) {
                    lost++;
                }
            }
        }
        ObjectNode json = Json.object();
        json.put("id", user.id);
        json.put("name", user.name);
        json.put("photo", user.photo);
        json.put("photo_thumb", user.photoThumb);
        json.put("autoAcceptDuel", duels.preferencesOf(user.id).autoAccept);
        json.put("unit", user.unit);
        json.put("gender", user.gender);
        json.put("totalRuns", stats.runs);
        json.put("totalDuration", stats.duration);
        json.put("avgPace", stats.paceSeconds());
        json.set("paceDisplay", pace(stats.paceSeconds()));
        json.put("totalDistanceDisplay", formatKm(stats.distance / 1000f));
        json.put("totalDurationDisplay", formatDuration(stats.duration));
        json.set("currentPaceDisplay", pace(stats.paceSeconds()));
        json.put("currentDistanceDisplay", formatKm(stats.distance / 1000f));
        json.put("userStatusCount", 0);
        json.put("duelArchivedResolvedStateCount", finished);
        json.put("wonDuelsCount", won);
        json.put("lostDuelsCount", lost);
        return json;
    }

    private static ObjectNode preferencesJson(DuelState.Preferences prefs) {
        ObjectNode json = Json.object();
        json.put("male", prefs.male);
        json.put("female", prefs.female);
        json.put("minAge", prefs.minAge);
        json.put("maxAge", prefs.maxAge);
        json.put("autoAccept", prefs.autoAccept);
        ObjectNode types = json.putObject("types");
        ObjectNode km = types.putObject("km");
        km.put("distance", prefs.kmDistance);
        km.put("duration", prefs.kmDuration);
        km.put("enabled", prefs.kmDistance > 0);
        ObjectNode speed = types.putObject("speed");
        speed.put("distance", prefs.speedDistance);
        speed.put("duration", prefs.speedDuration);
        speed.put("enabled", prefs.speedDistance > 0);
        return json;
    }

    /** The app's models/Question and models/runsfeed/QuestionCard: with results once the user answered. */
    private static ObjectNode questionJson(State state, String id, State.User me) {
        DuelState duels = duels(state);
        ObjectNode json = DuelState.question(state, id).deepCopy();
        Integer mine = duels.answerOf(id, me.id);
        if (mine != null) {
            int answers = json.path("answers").size();
            int[] counts = new int[answers];
            int total = 0;
            for (Integer answer : duels.answers.get(id).values()) {
                counts[answer]++;
                total++;
            }
            ArrayNode results = json.putArray("results");
            for (int count : counts) {
                results.add(String.valueOf(count * 100 / total));
            }
            json.put("answer_code", mine);
            json.put("answer_at", DuelState.format(duels.answeredAt.get(id).get(me.id)));
        }
        return json;
    }

    private static ObjectNode pace(int seconds) {
        ObjectNode json = Json.object();
        json.put("minutes", seconds / 60);
        json.put("seconds", seconds % 60);
        return json;
    }

    /** "5", "12.4"; "0" before any run. */
    private static String formatKm(float km) {
        if (km == (int) km) {
            return String.valueOf((int) km);
        }
        return String.format(Locale.US, "%.1f", km);
    }

    /** "1h 02m 03s", "25m 10s"; "00s" for none. */
    static String formatDuration(long seconds) {
        if (seconds <= 0) {
            return "00s";
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%dh %02dm %02ds", h, m, s) : String.format(Locale.US, "%02dm %02ds", m, s);
    }

    /** A user's runs between two dates (either may be null): how many, metres, seconds, and each run. */
    static final class Stats {
        int runs;
        long distance;
        long duration;
        final List<long[]> each = new ArrayList<>();

        int paceSeconds() {
            return distance == 0 ? 0 : (int) (duration * 1000 / distance);
        }

        /** The shortest time of a run at least that long (metres); 0 when none is. */
        long bestTime(int metres) {
            long best = 0;
            for (long[] run : each) {
                if (run[0] >= metres && run[1] > 0 && (best == 0 || run[1] < best)) {
                    best = run[1];
                }
            }
            return best;
        }
    }

    static Stats stats(State state, String userId, Date from, Date to) {
        Stats stats = new Stats();
        for (ObjectNode run : state.runs) {
            if (!run.path("user_id").asText().equals(userId) || "deleted".equals(run.path("state").asText())) {
                continue;
            }
            long start = run.path("start_time").asLong(0);
            // start_time may be in seconds or in milliseconds.
            long startMillis = start > 100000000000L ? start : start * 1000;
            if ((from != null && startMillis < from.getTime()) || (to != null && startMillis >= to.getTime())) {
                continue;
            }
            long distance = run.path("distance").asLong(0);
            long duration = run.path("duration").asLong(0);
            stats.runs++;
            stats.distance += distance;
            stats.duration += duration;
            stats.each.add(new long[]{distance, duration});
        }
        return stats;
    }
}
