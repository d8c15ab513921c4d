// Stand-in for the app's API server: the global races of one run.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The global (virtual) races of seed.json "globalRaces", with their inscriptions and donations;
 * a race's gallery is the photos of the status posts with its globalRaceId ({@link FeedState}).
 * Race dates are seeded relative to the time of the reset ("startInDays", "days"). A race is also
 * a group of the app (type "globalRace"): its id and groupCode are what the group calls
 * (notification level, donation, chat) name; other areas reach the races through {@link #of(State)}.
 */
public final class RaceState {

    public static final String LEVEL_ANY = "any";

    public static final class Race {
        public String id;
        public String groupCode;
        public String clientCode;
        public String name;
        public String description = "";
        public String hashtag;
        public String city = "";
        public String country = "";
        public Date start;
        public Date end;
        /** Distance keys (km) and their labels, at the same positions. */
        public List<String> distances = new ArrayList<>();
        public List<String> distanceLabels = new ArrayList<>();
        /** Team key to team name, in seed order. */
        public Map<String, String> teams = new LinkedHashMap<>();
        public boolean showTracking;
        public boolean globalTour;
        public boolean existCertificate;
        public boolean showShortcutPopup;
        public String mainColor = "";
        public String foregroundColor = "";
        public String donation = "";
        public String paymentText = "";
        /** Id of the race's badge in the badge catalogue of {@link ProfileState}, null for none. */
        public String badgeId;
        /** user id to inscription, in sign-up order. */
        public final Map<String, Inscription> inscriptions = new LinkedHashMap<>();
        public int nextBibNumber = 1;

        public boolean isPast(Date now) {
            return now.after(end);
        }

        public boolean isNow(Date now) {
            return !now.before(start) && !now.after(end);
        }

        public String distanceLabel(String key) {
            int index = distances.indexOf(key);
            return index < 0 ? null : distanceLabels.get(index);
        }
    }

    /** A user's entry in a race (the app's models/groups/UserGroup). */
    public static final class Inscription {
        public String userId;
        public String bibNumber;
        public String bibNumberName;
        public String distance;
        public String team;
        public Date joinedAt = new Date();
        public String notificationLevel = LEVEL_ANY;
        public final List<Donation> donations = new ArrayList<>();
    }

    public static final class Donation {
        /** In cents. */
        public int amount;
        public Date date = new Date();
    }

    public final List<Race> races = new ArrayList<>();
    private boolean loaded;

    /** The races of the state, loaded from the seed on first use after each reset. */
    public static RaceState of(State state) {
        RaceState races = state.area(RaceState.class);
        if (!races.loaded) {
            races.loaded = true;
            races.load(state, State.loadSeed());
        }
        return races;
    }

    public Race raceById(String id) {
        for (Race race : races) {
            if (race.id.equals(id)) {
                return race;
            }
        }
        return null;
    }

    public Race raceByCode(String code) {
        for (Race race : races) {
            if (race.groupCode.equals(code) || race.clientCode.equals(code)) {
                return race;
            }
        }
        return null;
    }

    /** The race, or 404 "Global race not found". */
    public Race requireRace(String id) {
        Race race = raceById(id);
        if (race == null) {
            throw new ApiException(404, "Global race not found");
        }
        return race;
    }

    /**
     * The value of a race badge rule "globalRace:CLIENT_CODE" for the user (for ProfileState's
     * badge rules): 1 when the user is signed up for that race and it has started, else 0.
     */
    public static double badgeRuleValue(State state, State.User user, String rule) {
        if (rule == null || !rule.startsWith("globalRace:")) {
            return 0;
        }
        Race race = of(state).raceByCode(rule.substring("globalRace:".length()));
        return race != null && race.inscriptions.containsKey(user.id) && !new Date().before(race.start) ? 1 : 0;
    }

    /** Signs the user up (once) with the first distance unless another is given. */
    public Inscription join(Race race, State.User user, String bibNumberName, String distance, String team) {
        Inscription inscription = race.inscriptions.get(user.id);
        if (inscription != null) {
            return inscription;
        }
        inscription = new Inscription();
        inscription.userId = user.id;
        inscription.bibNumber = String.valueOf(race.nextBibNumber++);
        inscription.bibNumberName = bibNumberName == null || bibNumberName.trim().isEmpty() ? user.name : bibNumberName.trim();
        inscription.distance = distance != null ? distance : (race.distances.isEmpty() ? null : race.distances.get(0));
        inscription.team = team != null ? team : (race.teams.isEmpty() ? null : race.teams.keySet().iterator().next());
        race.inscriptions.put(user.id, inscription);
        return inscription;
    }

    private void load(State state, JsonNode seed) {
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        for (JsonNode node : seed.path("globalRaces")) {
            Race race = new Race();
            race.id = state.newId();
            race.name = node.path("name").asText();
            race.clientCode = node.path("clientCode").asText(race.id);
            race.groupCode = "gr-" + race.clientCode;
            race.description = node.path("description").asText("");
            race.hashtag = node.path("hashtag").asText(race.clientCode);
            race.city = node.path("city").asText("");
            race.country = node.path("country").asText("");
            race.start = new Date(now + (long) (node.path("startInDays").asDouble(0) * day));
            race.end = new Date(race.start.getTime() + (long) (node.path("days").asDouble(1) * day));
            for (JsonNode distance : node.path("distances")) {
                race.distances.add(distance.path("key").asText());
                race.distanceLabels.add(distance.path("label").asText());
            }
            Iterator<Map.Entry<String, JsonNode>> teams = node.path("teams").fields();
            while (teams.hasNext()) {
                Map.Entry<String, JsonNode> team = teams.next();
                race.teams.put(team.getKey(), team.getValue().asText());
            }
            race.showTracking = node.path("showTracking").asBoolean(false);
            race.globalTour = node.path("globalTour").asBoolean(false);
            race.existCertificate = node.path("existCertificate").asBoolean(false);
            race.showShortcutPopup = node.path("showShortcutPopup").asBoolean(false);
            race.mainColor = node.path("mainColor").asText("");
            race.foregroundColor = node.path("foregroundColor").asText("");
            race.donation = node.path("donation").asText("");
            race.paymentText = node.path("paymentText").asText("");
            race.badgeId = node.path("badge").asText(null);
            for (JsonNode participant : node.path("participants")) {
                State.User user = state.userByHandle(participant.path("handle").asText());
                if (user != null) {
                    join(race, user, null, participant.path("distance").asText(null), participant.path("team").asText(null));
                }
            }
            races.add(race);
        }
    }
}
