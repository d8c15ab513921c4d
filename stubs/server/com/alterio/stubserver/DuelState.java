// Stand-in for the app's API server: the state of area 7 (duels, duel preferences, interest questions).
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Duels between users, each user's duel preferences and the answers to the interest questions.
 * Reached through state.area(DuelState.class), so it starts empty after every reset; the questions
 * and the seed users' answers come from seed.json ("questions", "questionAnswers").
 */
public final class DuelState {

    public static final String WAITING = "waiting";
    public static final String ACTIVE = "active";
    public static final String REJECTED = "rejected";
    public static final String RESOLVED = "resolved";
    public static final String ARCHIVED = "archived";

    /** A duel: distance in metres, duration in days, dates in UTC. */
    public static final class Duel {
        public String id;
        public String challengerId;
        public String challengedId;
        public String type;
        public int distance;
        public int duration;
        public String status = WAITING;
        public Date created = new Date();
        public Date startAt;
        public Date endAt;
        /** Null while unresolved and for a draw. */
        public String winnerId;
        public String quickbloxChatDialogId;

        public boolean involves(String userId) {
            return challengerId.equals(userId) || challengedId.equals(userId);
        }

        public String opponentOf(String userId) {
            return challengerId.equals(userId) ? challengedId : challengerId;
        }

        public boolean inCourse() {
            return WAITING.equals(status) || ACTIVE.equals(status);
        }

        public boolean finished() {
            return RESOLVED.equals(status) || ARCHIVED.equals(status);
        }
    }

    /** What a user accepts when auto-accept is on; distances in km, 0 = that type is not accepted. */
    public static final class Preferences {
        public boolean autoAccept;
        public int kmDistance;
        public int kmDuration;
        public int speedDistance;
        public int speedDuration;
        public boolean male = true;
        public boolean female = true;
        public int minAge = 18;
        public int maxAge = 99;
    }

    public final Map<String, Duel> duels = new LinkedHashMap<>();
    public final Map<String, Preferences> preferences = new HashMap<>();
    /** question id to (user id to the index of the answer chosen). */
    public final Map<String, Map<String, Integer>> answers = new HashMap<>();
    /** question id to when each user answered. */
    public final Map<String, Map<String, Date>> answeredAt = new HashMap<>();
    private boolean seeded;

    public Preferences preferencesOf(String userId) {
        Preferences prefs = preferences.get(userId);
        if (prefs == null) {
            prefs = new Preferences();
            preferences.put(userId, prefs);
        }
        return prefs;
    }

    /** A new duel thrown now; waiting until the challenged user answers. */
    public Duel newDuel(State state, String challengerId, String challengedId, String type, int distanceMetres, int days) {
        Duel duel = new Duel();
        duel.id = state.newId();
        duel.challengerId = challengerId;
        duel.challengedId = challengedId;
        duel.type = type;
        duel.distance = distanceMetres;
        duel.duration = days;
        duels.put(duel.id, duel);
        return duel;
    }

    /** Starts the duel now; it ends duration days later. */
    public void start(Duel duel) {
        duel.status = ACTIVE;
        duel.startAt = new Date();
        duel.endAt = new Date(duel.startAt.getTime() + duel.duration * 24L * 3600 * 1000);
    }

    /** The seed's answers, loaded on first use after a reset (seed users are found by handle). */
    void seedAnswers(State state) {
        if (seeded) {
            return;
        }
        seeded = true;
        for (JsonNode node : state.seed().path("questionAnswers")) {
            State.User user = state.userByHandle(node.path("user").asText());
            if (user != null) {
                answer(node.path("question").asText(), user.id, node.path("answer").asInt());
            }
        }
    }

    public void answer(String questionId, String userId, int answerIndex) {
        Map<String, Integer> byUser = answers.get(questionId);
        if (byUser == null) {
            byUser = new LinkedHashMap<>();
            answers.put(questionId, byUser);
            answeredAt.put(questionId, new HashMap<String, Date>());
        }
        byUser.put(userId, answerIndex);
        answeredAt.get(questionId).put(userId, new Date());
    }

    public Integer answerOf(String questionId, String userId) {
        Map<String, Integer> byUser = answers.get(questionId);
        return byUser == null ? null : byUser.get(userId);
    }

    /** The questions both users answered with the same answer. */
    public List<String> commonQuestions(State state, String userA, String userB) {
        List<String> common = new ArrayList<>();
        for (JsonNode question : state.seed().path("questions")) {
            String id = question.path("id").asText();
            Integer a = answerOf(id, userA);
            if (a != null && a.equals(answerOf(id, userB))) {
                common.add(id);
            }
        }
        return common;
    }

    /** Percentage of the questions both users answered on which they agree; 0 with none. */
    public float similarity(State state, String userA, String userB) {
        int both = 0;
        for (JsonNode question : state.seed().path("questions")) {
            String id = question.path("id").asText();
            if (answerOf(id, userA) != null && answerOf(id, userB) != null) {
                both++;
            }
        }
        return both == 0 ? 0 : commonQuestions(state, userA, userB).size() * 100f / both;
    }

    public static ObjectNode question(State state, String id) {
        for (JsonNode question : state.seed().path("questions")) {
            if (question.path("id").asText().equals(id)) {
                return (ObjectNode) question;
            }
        }
        return null;
    }

    /** yyyy-MM-dd HH:mm:ss in UTC, as the app's duel dates. */
    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static Date parse(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(text);
        } catch (Exception e) {
            throw new ApiException(400, "Invalid date");
        }
    }
}
