// Stand-in for the app's API server: the groups of area 5 (groups) of one run.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The groups (type "default" and the premium "excellence" ones) with their members, join requests,
 * invitations, calendar events and trainer goals, seeded from seed.json "groups" on first use after
 * a reset; and the donation payments started for global races. Other areas reach it through
 * {@link #of(State)}: {@link #memberIds(String)} for leaderboards and "not in group" searches,
 * {@link #search(State.User, String)} for the group search, {@link #groupJson} for a group as the
 * app's models/groups/Group reads it.
 */
public final class GroupState {

    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_EXCELLENCE = "excellence";

    public static final String PRIVACY_PUBLIC = "public";
    public static final String PRIVACY_PRIVATE = "private";
    public static final String PRIVACY_SECRET = "secret";

    public static final String STATUS_ACCEPTED = "accepted";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_DECLINED = "declined";
    public static final String STATUS_NOT_REQUESTED = "not-requested";

    public static final String LEVEL_ANY = "any";

    public static final String EVENTS_EVERYBODY = "everybody";
    public static final String EVENTS_ADMIN = "admin";

    /** Event dates (the app's DateHelper.PATTERN_YYYY_MM_DD_T_HH_MM_SS, UTC). */
    public static final String PATTERN_EVENT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Goal start and end (CalendarGroupExcellenceFragment, UTC). */
    public static final String PATTERN_GOAL = "yyyy-MM-dd HH:mm:ss";

    public static final class Group {
        public String id;
        public String groupCode;
        public String type = TYPE_DEFAULT;
        public String name;
        public String description = "";
        public String coverImage = "";
        public String privacy = PRIVACY_PUBLIC;
        public String city = "";
        public String country = "";
        public String region = "";
        public String adminId;
        public String eventCreationAllowedTo = EVENTS_EVERYBODY;
        public String hashtag = "";
        public String mainColor = "";
        public String foregroundColor = "";
        public Date updated = new Date();
        /** user id to membership (accepted, pending or declined), in joining order. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Invited user id to whether the admin sent the invitation. */
        public final Map<String, Boolean> invites = new LinkedHashMap<>();
        public final List<Event> events = new ArrayList<>();
        public final List<Goal> goals = new ArrayList<>();

        public boolean isExcellence() {
            return TYPE_EXCELLENCE.equals(type);
        }

        public Member member(String userId) {
            return userId == null ? null : members.get(userId);
        }

        public boolean isMember(String userId) {
            Member member = member(userId);
            return member != null && STATUS_ACCEPTED.equals(member.status);
        }

        public boolean isAdmin(String userId) {
            return adminId != null && adminId.equals(userId);
        }

        public List<String> acceptedIds() {
            List<String> ids = new ArrayList<>();
            for (Member member : members.values()) {
                if (STATUS_ACCEPTED.equals(member.status)) {
                    ids.add(member.userId);
                }
            }
            return ids;
        }
    }

    public static final class Member {
        public String userId;
        public String status;
        public Date joinedAt = new Date();
        public String notificationLevel = LEVEL_ANY;
    }

    public static final class Event {
        public String id;
        public String name;
        public String description = "";
        public String link = "";
        /** PATTERN_EVENT, UTC. */
        public String date;
        public String location = "";
        public String ownerId;
        /** e.g. "FREQ=WEEKLY;UNTIL=..." for the events of a series, else null. */
        public String recurringRuleString;
        /** Id of the first event of the series, else null. */
        public String recurringFrom;
    }

    /** A trainer's goal for some members of an excellence group: run distance km in [start, end]. */
    public static final class Goal {
        public String id;
        public String title;
        public String description = "";
        public double distanceKm;
        public String minPace;
        public String maxPace;
        public Date start;
        public Date end;
        public final List<String> recipientIds = new ArrayList<>();
    }

    /** A donation payment started through groups/{id}/donate; the payment stand-in never pays it. */
    public static final class Payment {
        public String id;
        public String groupId;
        public String userId;
        /** In euro cents. */
        public int amount;
        public String method;
        public String callbackOk;
        public String callbackError;
        public String status = "unpaid";
    }

    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    private boolean seeded;
    private static JsonNode seedCache;

    /** The groups of this server run, seeded on first use after each reset. */
    public static GroupState of(State state) {
        GroupState groups = state.area(GroupState.class);
        if (!groups.seeded) {
            groups.seeded = true;
            groups.seed(state);
        }
        return groups;
    }

    public Group groupById(String id) {
        return id == null ? null : groups.get(id);
    }

    public Group groupByCode(String code) {
        if (code == null) {
            return null;
        }
        for (Group group : groups.values()) {
            if (code.equals(group.groupCode)) {
                return group;
            }
        }
        return null;
    }

    /** The group, or 404 "Group not found". */
    public Group requireGroup(String id) {
        Group group = groupById(id);
        if (group == null) {
            throw new ApiException(404, "Group not found");
        }
        return group;
    }

    public Group groupByName(String name) {
        for (Group group : groups.values()) {
            if (group.name.trim().equalsIgnoreCase(name.trim())) {
                return group;
            }
        }
        return null;
    }

    /** Accepted members of the group with this id or group code; null when there is no such group. */
    public Set<String> memberIds(String idOrCode) {
        Group group = groupById(idOrCode);
        if (group == null) {
            group = groupByCode(idOrCode);
        }
        return group == null ? null : new LinkedHashSet<>(group.acceptedIds());
    }

    /** Whether the viewer may find the group: secret groups only show to their members. */
    public boolean isVisible(Group group, State.User viewer) {
        return !PRIVACY_SECRET.equals(group.privacy) || (viewer != null && group.member(viewer.id) != null);
    }

    /**
     * Groups whose name, description or city contains the term (any case), secret ones only to
     * their members or when the term is their exact code; biggest first.
     */
    public List<Group> search(State.User viewer, String term) {
        List<Group> list = new ArrayList<>();
        String needle = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return list;
        }
        for (Group group : groups.values()) {
            boolean byCode = group.groupCode.equalsIgnoreCase(term.trim());
            boolean byText = group.name.toLowerCase(Locale.ROOT).contains(needle)
                    || group.description.toLowerCase(Locale.ROOT).contains(needle)
                    || group.city.toLowerCase(Locale.ROOT).contains(needle);
            if (byCode || (byText && isVisible(group, viewer))) {
                list.add(group);
            }
        }
        sortBySize(list);
        return list;
    }

    public static void sortBySize(List<Group> list) {
        list.sort((a, b) -> b.acceptedIds().size() - a.acceptedIds().size());
    }

    /** The viewer's status in the group: accepted, pending, declined or not-requested. */
    public static String statusOf(Group group, State.User viewer) {
        Member member = viewer == null ? null : group.member(viewer.id);
        return member == null ? STATUS_NOT_REQUESTED : member.status;
    }

    /** The group as the app's models/groups/Group reads it, seen by the viewer (null for nobody). */
    public ObjectNode groupJson(State state, Group group, State.User viewer) {
        Member member = viewer == null ? null : group.member(viewer.id);
        ObjectNode json = Json.object();
        json.put("id", group.id);
        json.put("groupCode", group.groupCode);
        json.put("type", group.type);
        json.put("name", group.name);
        json.put("title", group.name);
        json.put("description", group.description);
        json.put("coverImage", group.coverImage);
        json.put("logo", group.coverImage);
        json.put("icon", group.coverImage);
        json.put("numberOfParticipants", group.acceptedIds().size());
        json.put("privacy", group.privacy);
        json.put("userStatus", statusOf(group, viewer));
        json.put("notificationLevel", member == null ? LEVEL_ANY : member.notificationLevel);
        json.put("eventCreationAllowedTo", group.eventCreationAllowedTo);
        json.put("slug", group.groupCode);
        json.put("city", group.city);
        json.put("country", group.country);
        json.put("updatedAt", format(group.updated, PATTERN_GOAL));
        json.put("hashtag", group.hashtag);
        json.put("mainColor", group.mainColor);
        json.put("foregroundColor", group.foregroundColor);
        json.put("userInGroup", group.isMember(viewer == null ? null : viewer.id) ? 1 : 0);
        State.User admin = state.userById(group.adminId);
        if (admin != null) {
            json.set("admin", memberJson(state, group, admin));
        }
        if (member != null) {
            json.set("userGroup", userGroupJson(group, member));
        }
        ArrayNode events = json.putArray("groupEvents");
        for (Event event : group.events) {
            events.add(eventJson(state, event, viewer));
        }
        ArrayNode myGoals = json.putArray("myGoals");
        ArrayNode participantGoals = json.putArray("participantGoals");
        for (Goal goal : group.goals) {
            ObjectNode goalJson = goalJson(state, goal, viewer);
            if (viewer != null && goal.recipientIds.contains(viewer.id)) {
                myGoals.add(goalJson);
            }
            if (viewer != null && group.isAdmin(viewer.id)) {
                participantGoals.add(goalJson);
            }
        }
        return json;
    }

    /** A user's entry in the group as models/groups/MemberGroup reads it. */
    public ObjectNode memberJson(State state, Group group, State.User user) {
        ObjectNode json = Json.object();
        json.put("id", user.id);
        json.put("name", user.name);
        json.put("photo", user.photo);
        json.put("photo_thumb", user.photoThumb);
        json.put("totalRuns", ProfileState.of(state).runsOf(user).size());
        Member member = group.member(user.id);
        if (member != null) {
            json.set("user_group", userGroupJson(group, member));
        } else {
            ObjectNode userGroup = json.putObject("user_group");
            userGroup.put("groupCode", group.groupCode);
            userGroup.put("status", STATUS_NOT_REQUESTED);
        }
        return json;
    }

    /** The membership as models/groups/UserGroup reads it. */
    public static ObjectNode userGroupJson(Group group, Member member) {
        ObjectNode json = Json.object();
        json.put("groupCode", group.groupCode);
        json.put("active", STATUS_ACCEPTED.equals(member.status));
        json.put("status", member.status);
        json.put("joinedAt", format(member.joinedAt, PATTERN_GOAL));
        return json;
    }

    public ObjectNode eventJson(State state, Event event, State.User viewer) {
        ObjectNode json = Json.object();
        json.put("id", event.id);
        json.put("name", event.name);
        json.put("description", event.description);
        json.put("link", event.link);
        json.put("date", event.date);
        json.put("location", event.location);
        State.User owner = state.userById(event.ownerId);
        if (owner != null) {
            json.set("owner", state.userJson(owner, viewer));
        }
        if (event.recurringRuleString != null) {
            json.put("recurringRuleString", event.recurringRuleString);
            json.put("recurringFrom", event.recurringFrom);
        }
        return json;
    }

    /** The goal as models/Goal reads it; each recipient's status comes from its runs. */
    public ObjectNode goalJson(State state, Goal goal, State.User viewer) {
        ObjectNode json = Json.object();
        json.put("id", goal.id);
        json.put("title", goal.title);
        json.put("description", goal.description);
        json.set("minPaceDisplay", paceJson(goal.minPace));
        json.set("maxPaceDisplay", paceJson(goal.maxPace));
        json.put("distanceDisplay", goal.distanceKm);
        json.put("startTime", format(goal.start, PATTERN_GOAL));
        json.put("endTime", format(goal.end, PATTERN_GOAL));
        ArrayNode recipients = json.putArray("recipients");
        for (String id : goal.recipientIds) {
            State.User user = state.userById(id);
            if (user != null) {
                ObjectNode recipient = recipients.addObject();
                recipient.put("status", goalStatus(state, goal, user));
                recipient.set("user", state.userJson(user, viewer));
            }
        }
        return json;
    }

    /**
     * "complete" once the user's runs inside the goal's dates add up to its distance, "incomplete"
     * when the goal ended without that, "pending" until then.
     */
    public static String goalStatus(State state, Goal goal, State.User user) {
        double meters = 0;
        for (ProfileState.Run run : ProfileState.of(state).runsOf(user)) {
            if (!run.startTime.before(goal.start) && !run.startTime.after(goal.end)) {
                meters += run.distance;
            }
        }
        if (meters >= goal.distanceKm * 1000) {
            return "complete";
        }
        return new Date().after(goal.end) ? "incomplete" : "pending";
    }

    /** "m:ss" as models/Pace reads it ({"minutes","seconds"}); {} when there is none. */
    private static ObjectNode paceJson(String pace) {
        ObjectNode json = Json.object();
        if (pace != null && pace.contains(":")) {
            String[] parts = pace.split(":");
            json.put("minutes", Integer.parseInt(parts[0].trim()));
            json.put("seconds", Integer.parseInt(parts[1].trim()));
        }
        return json;
    }

    public static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** A group code made from the name, e.g. "Madrid Morning Runners" gives "madrid-morning-runners". */
    public String codeFromName(String name) {
        String base = name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        if (base.isEmpty()) {
            base = "group";
        }
        String code = base;
        for (int i = 2; groupByCode(code) != null; i++) {
            code = base + "-" + i;
        }
        return code;
    }

    public Member addMember(Group group, String userId, String status) {
        Member member = group.members.get(userId);
        if (member == null) {
            member = new Member();
            member.userId = userId;
            group.members.put(userId, member);
        }
        member.status = status;
        member.joinedAt = new Date();
        return member;
    }

    private static synchronized JsonNode seedJson() {
        if (seedCache == null) {
            seedCache = State.loadSeed();
        }
        return seedCache;
    }

    private void seed(State state) {
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        for (JsonNode node : seedJson().path("groups")) {
            State.User admin = state.userByHandle(node.path("admin").asText());
            if (admin == null) {
                continue;
            }
            Group group = new Group();
            group.id = state.newId();
            group.name = node.path("name").asText();
            group.type = node.path("type").asText(TYPE_DEFAULT);
            group.privacy = node.path("privacy").asText(PRIVACY_PUBLIC);
            group.groupCode = node.hasNonNull("groupCode") ? node.get("groupCode").asText() : codeFromName(group.name);
            group.description = node.path("description").asText("");
            group.city = node.path("city").asText("");
            group.country = node.path("country").asText("");
            group.eventCreationAllowedTo = node.path("eventCreationAllowedTo").asText(EVENTS_EVERYBODY);
            group.hashtag = node.path("hashtag").asText("");
            group.mainColor = node.path("mainColor").asText("");
            group.foregroundColor = node.path("foregroundColor").asText("");
            group.adminId = admin.id;
            addMember(group, admin.id, STATUS_ACCEPTED);
            for (JsonNode handle : node.path("members")) {
                State.User user = state.userByHandle(handle.asText());
                if (user != null) {
                    addMember(group, user.id, STATUS_ACCEPTED);
                }
            }
            for (JsonNode handle : node.path("pending")) {
                State.User user = state.userByHandle(handle.asText());
                if (user != null) {
                    addMember(group, user.id, STATUS_PENDING);
                }
            }
            for (JsonNode eventNode : node.path("events")) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(now + eventNode.path("inDays").asLong(0) * day);
                String[] hour = eventNode.path("hour").asText("08:00").split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
                calendar.set(Calendar.SECOND, 0);
                Event event = new Event();
                event.id = state.newId();
                event.name = eventNode.path("name").asText();
                event.description = eventNode.path("description").asText("");
                event.link = eventNode.path("link").asText("");
                event.location = eventNode.path("location").asText("");
                event.date = format(calendar.getTime(), PATTERN_EVENT);
                State.User owner = state.userByHandle(eventNode.path("owner").asText());
                event.ownerId = owner == null ? admin.id : owner.id;
                group.events.add(event);
            }
            for (JsonNode goalNode : node.path("goals")) {
                Goal goal = new Goal();
                goal.id = state.newId();
                goal.title = goalNode.path("title").asText();
                goal.description = goalNode.path("description").asText("");
                goal.distanceKm = goalNode.path("distance").asDouble(0);
                goal.minPace = goalNode.path("minPace").asText(null);
                goal.maxPace = goalNode.path("maxPace").asText(null);
                goal.start = new Date(now + (long) (goalNode.path("startInDays").asDouble(0) * day));
                goal.end = new Date(goal.start.getTime() + (long) (goalNode.path("days").asDouble(1) * day));
                for (JsonNode handle : goalNode.path("recipients")) {
                    State.User user = state.userByHandle(handle.asText());
                    if (user != null) {
                        goal.recipientIds.add(user.id);
                    }
                }
                group.goals.add(goal);
            }
            groups.put(group.id, group);
        }
    }
}
