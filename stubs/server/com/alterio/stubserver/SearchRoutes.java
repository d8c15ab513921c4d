// Stand-in for the app's API server: routes of area 8 of /work/shared/MAP.md.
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
 * Routes for area 8 of /work/shared/MAP.md: search, leaderboards, notifications.
 * <ul>
 * <li>POST search (UsersApiServer.executeSearch*): model "user" or "group", term, limit, skip,
 * mode (FIRST_FOLLOWING, ONLY_FOLLOWING, ONLY_FOLLOWERS), userId, notInGroup; data = array of
 * users or groups.</li>
 * <li>GET leaderboards (AlterioApiHandler.getLeaderboards / getLeaderboardsThreeUsers): tables
 * computed from the runs of {@link ProfileState}; without lbTable the podium lists of every table
 * (models/Leaderboard), with lbTable a page of 20 ranked users (data.users), with user-position=1
 * the top three and the caller between the ranks just above and below (from the top: the caller
 * and the next two) (models/ItemRankingThree). following=1
 * ranks the caller and the users it follows, groupCode the members of a group or race, otherwise
 * the users of the caller's country.</li>
 * <li>GET notifications, POST notifications/view, GET notifications/number
 * (NotificationsManager): the caller's notifications, kept in {@link SearchState}; other routes
 * add them with {@link #notify(State, State.User, String, String, ObjectNode)}.</li>
 * </ul>
 */
public final class SearchRoutes {

    static final int LEADERBOARD_PAGE_SIZE = 20;
    static final int PODIUM_SIZE = 3;

    /** Leaderboard keys (RankingFragment.LeaderboardTable) to the podium keys of models/Leaderboard. */
    static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put("lbTotDist", "total_distance");
        TABLES.put("lbCurrDist", "current_distance");
        TABLES.put("lbTotRuns", "total_runs");
        TABLES.put("lbCurrRuns", "current_runs");
        TABLES.put("lbAvgPace", "current_average_pace");
        TABLES.put("lbTotDur", "total_duration");
        TABLES.put("lbCurrDur", "current_duration");
    }

    /** One notification of a user (the JSON models/Notification and its subclasses read). */
    public static final class Notification {
        public String id;
        public String userId;
        public String type;
        public String textHtml;
        public Date date = new Date();
        public boolean viewed;
        /** The type's payload (e.g. {"follower": user}); sent as the JSON string "data". */
        public ObjectNode data;
    }

    public static final class SearchState {
        /** Every user's notifications, oldest first. */
        public final List<Notification> notifications = new ArrayList<>();
    }

    /** One ranked row of a leaderboard table. */
    private static final class Row {
        final State.User user;
        final double value;
        int position;

        Row(State.User user, double value) {
            this.user = user;
            this.value = value;
        }
    }

    private SearchRoutes() {
    }

    /**
     * Adds a notification for the user, unviewed and dated now; other areas call it when an event
     * reaches a user (type: a key of models/Notification.NotificationType).
     */
    public static Notification notify(State state, State.User to, String type, String textHtml, ObjectNode data) {
        Notification notification = new Notification();
        notification.id = state.newId();
        notification.userId = to.id;
        notification.type = type;
        notification.textHtml = textHtml;
        notification.data = data;
        state.area(SearchState.class).notifications.add(notification);
        return notification;
    }

    /**
     * Notifies to of an action of from (none to from itself): the text follows from's name, the
     * payload is given as name, JSON value pairs.
     */
    public static void notify(State state, State.User from, State.User to, String type, String text, Object... fields) {
        if (!from.id.equals(to.id)) {
            ObjectNode data = Json.object();
            for (int i = 0; i < fields.length; i += 2) {
                data.set((String) fields[i], (JsonNode) fields[i + 1]);
            }
            notify(state, to, type, "<b>" + from.name + "</b>" + text, data);
        }
    }

    static void register(Router router, final State state) {

        // ---------------------------------------------------------------- search

        router.api("POST", "search", request -> {
            State.User me = request.user();
            String term = request.text("term");
            if (term == null) {
                throw new ApiException(400, "Term is required");
            }
            String model = request.text("model");
            int limit = Math.max(1, request.intParam("limit", 10));
            int skip = Math.max(0, request.intParam("skip", 0));
            ArrayNode list = Json.array();
            if ("user".equals(model)) {
                List<State.User> users = searchUsers(state, me, term.toLowerCase(Locale.ROOT), request.text("mode"),
                        request.text("userId"), request.text("notInGroup"));
                for (int i = skip; i < users.size() && i < skip + limit; i++) {
                    list.add(state.userJson(users.get(i), me));
                }
            } else if ("group".equals(model)) {
                List<ObjectNode> groups = searchGroups(state, me, term);
                for (int i = skip; i < groups.size() && i < skip + limit; i++) {
                    list.add(groups.get(i));
                }
            } else {
                throw new ApiException(400, "Invalid model");
            }
            return Response.ok(list);
        });

        // ---------------------------------------------------------------- leaderboards

        router.api("GET", "leaderboards", request -> {
            State.User me = request.user();
            List<State.User> population = population(state, me, "1".equals(request.text("following")), request.text("groupCode"));
            String table = request.text("lbTable");
            ObjectNode data = Json.object();
            if (table == null) {
                ObjectNode userInfo = Json.object();
                for (Map.Entry<String, String> entry : TABLES.entrySet()) {
                    List<Row> rows = rank(state, population, entry.getKey());
                    ArrayNode podium = data.putArray(entry.getValue());
                    for (int i = 0; i < rows.size() && i < PODIUM_SIZE; i++) {
                        podium.add(rowJson(state, rows.get(i), entry.getKey(), me));
                    }
                    Row mine = rowOf(rows, me);
                    userInfo.putObject(entry.getValue()).put("position", mine == null ? 0 : mine.position);
                }
                data.set("user_info", userInfo);
                return Response.ok(data);
            }
            if (!TABLES.containsKey(table)) {
                throw new ApiException(400, "Invalid lbTable");
            }
            List<Row> rows = rank(state, population, table);
            if ("1".equals(request.text("user-position"))) {
                ArrayNode top = data.putArray("topUsers");
                for (int i = 0; i < rows.size() && i < PODIUM_SIZE; i++) {
                    top.add(rowJson(state, rows.get(i), table, me));
                }
                ArrayNode alike = data.putArray("userAlike");
                Row mine = rowOf(rows, me);
                if (mine != null) {
                    int index = rows.indexOf(mine);
                    int from = Math.max(0, index - 1);
                    for (int i = from; i < rows.size() && i < from + 3; i++) {
                        alike.add(rowJson(state, rows.get(i), table, me));
                    }
                }
                return Response.ok(data);
            }
            int page = Math.max(1, request.intParam("page", 1));
            ArrayNode users = data.putArray("users");
            for (int i = (page - 1) * LEADERBOARD_PAGE_SIZE; i < rows.size() && i < page * LEADERBOARD_PAGE_SIZE; i++) {
                users.add(rowJson(state, rows.get(i), table, me));
            }
            data.put("page", page);
            data.put("total", rows.size());
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- notifications

        router.api("GET", "notifications", request -> {
            State.User me = request.user();
            ArrayNode list = Json.array();
            List<Notification> all = state.area(SearchState.class).notifications;
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).userId.equals(me.id)) {
                    list.add(notificationJson(all.get(i)));
                }
            }
            ObjectNode data = Json.object();
            data.set("notifications", list);
            return Response.ok(data);
        });

        router.api("POST", "notifications/view", request -> {
            State.User me = request.user();
            for (Notification notification : state.area(SearchState.class).notifications) {
                if (notification.userId.equals(me.id)) {
                    notification.viewed = true;
                }
            }
            return Response.ok(Json.object().put("notifications", 0));
        });

        router.api("GET", "notifications/number", request -> {
            State.User me = request.user();
            int count = 0;
            for (Notification notification : state.area(SearchState.class).notifications) {
                if (notification.userId.equals(me.id) && !notification.viewed) {
                    count++;
                }
            }
            return Response.ok(Json.object().put("notifications", count));
        });
    }

    // -------------------------------------------------------------------- search

    /**
     * Users whose name or handle contains the term, without the caller and users blocked either
     * way. ONLY_FOLLOWING / ONLY_FOLLOWERS keep the followings / followers of userId (the caller
     * when absent); FIRST_FOLLOWING puts the users the caller follows first; notInGroup drops the
     * members of that group or race.
     */
    static List<State.User> searchUsers(State state, State.User me, String term, String mode, String userId, String notInGroup) {
        State.User target = userId == null ? me : state.requireUser(userId);
        Set<String> members = notInGroup == null ? new LinkedHashSet<String>() : members(state, notInGroup);
        List<State.User> first = new ArrayList<>();
        List<State.User> rest = new ArrayList<>();
        for (State.User user : state.users.values()) {
            if (user == me || state.isBlocking(me, user) || state.isBlocking(user, me) || members.contains(user.id)) {
                continue;
            }
            boolean matches = user.name.toLowerCase(Locale.ROOT).contains(term)
                    || (user.handle != null && user.handle.toLowerCase(Locale.ROOT).contains(term));
            if (!matches) {
                continue;
            }
            if ("ONLY_FOLLOWING".equals(mode) && !state.isFollowing(target, user)) {
                continue;
            }
            if ("ONLY_FOLLOWERS".equals(mode) && !state.isFollowing(user, target)) {
                continue;
            }
            if ("FIRST_FOLLOWING".equals(mode) && state.isFollowing(me, user)) {
                first.add(user);
            } else {
                rest.add(user);
            }
        }
        first.addAll(rest);
        return first;
    }

    /** The groups matching the term (GroupState.search), as the viewer sees them. */
    static List<ObjectNode> searchGroups(State state, State.User me, String term) {
        GroupState groups = GroupState.of(state);
        List<ObjectNode> list = new ArrayList<>();
        for (GroupState.Group group : groups.search(me, term)) {
            list.add(groups.groupJson(state, group, me));
        }
        return list;
    }

    /** Ids of the members of the group or race with this id or group code. */
    static Set<String> members(State state, String idOrCode) {
        Set<String> ids = new LinkedHashSet<>();
        Set<String> groupMembers = GroupState.of(state).memberIds(idOrCode);
        if (groupMembers != null) {
            ids.addAll(groupMembers);
        }
        RaceState races = RaceState.of(state);
        RaceState.Race race = races.raceByCode(idOrCode);
        if (race == null) {
            for (RaceState.Race candidate : races.races) {
                if (candidate.id.equals(idOrCode)) {
                    race = candidate;
                }
            }
        }
        if (race != null) {
            ids.addAll(race.inscriptions.keySet());
        }
        return ids;
    }

    // -------------------------------------------------------------------- leaderboards

    /** Who is ranked: the group's members, else the caller and its followings, else the caller's country. */
    static List<State.User> population(State state, State.User me, boolean following, String groupCode) {
        List<State.User> users = new ArrayList<>();
        if (groupCode != null) {
            for (String id : members(state, groupCode)) {
                State.User user = state.userById(id);
                if (user != null) {
                    users.add(user);
                }
            }
        } else if (following) {
            users.add(me);
            users.addAll(state.followingOf(me));
        } else {
            for (State.User user : state.users.values()) {
                if (user == me || me.country.isEmpty() || me.country.equalsIgnoreCase(user.country)) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    /**
     * The users with a value in the table, best first (most runs, distance or time; fastest pace),
     * equal values sharing a position, from the runs of {@link ProfileState}; "Curr" tables and the pace take the
     * runs started in the current month (UTC).
     */
    static List<Row> rank(State state, List<State.User> users, String table) {
        boolean current = table.startsWith("lbCurr") || table.equals("lbAvgPace");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        ProfileState profile = ProfileState.of(state);
        List<Row> rows = new ArrayList<>();
        for (State.User user : users) {
            int runs = 0;
            double distance = 0;
            double duration = 0;
            for (ProfileState.Run run : profile.runsOf(user)) {
                if (current) {
                    Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    start.setTime(run.startTime);
                    if (start.get(Calendar.YEAR) != now.get(Calendar.YEAR) || start.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                        continue;
                    }
                }
                runs++;
                distance += run.distance;
                duration += run.duration;
            }
            double value;
            if (table.endsWith("Runs")) {
                value = runs;
            } else if (table.endsWith("Dist")) {
                value = distance;
            } else if (table.endsWith("Dur")) {
                value = duration;
            } else {
                value = distance > 0 ? duration / (distance / 1000.0) : 0;
            }
            if (value > 0) {
                rows.add(new Row(user, value));
            }
        }
        final boolean ascending = table.equals("lbAvgPace");
        rows.sort((a, b) -> ascending ? Double.compare(a.value, b.value) : Double.compare(b.value, a.value));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).position = i > 0 && rows.get(i).value == rows.get(i - 1).value ? rows.get(i - 1).position : i + 1;
        }
        return rows;
    }

    private static Row rowOf(List<Row> rows, State.User user) {
        for (Row row : rows) {
            if (row.user == user) {
                return row;
            }
        }
        return null;
    }

    /** The user as seen by the viewer plus position and value_display (in the viewer's unit). */
    private static ObjectNode rowJson(State state, Row row, String table, State.User viewer) {
        ObjectNode json = state.userJson(row.user, viewer);
        json.put("position", row.position);
        json.put("value_display", display(row.value, table, "mi".equals(viewer.unit)));
        return json;
    }

    static String display(double value, String table, boolean miles) {
        double unit = miles ? 1609.344 : 1000.0;
        String unitName = miles ? "mi" : "km";
        if (table.endsWith("Runs")) {
            return (long) value + " runs";
        }
        if (table.endsWith("Dist")) {
            return String.format(Locale.US, "%.1f %s", value / unit, unitName);
        }
        if (table.endsWith("Dur")) {
            long seconds = Math.round(value);
            return String.format(Locale.US, "%dh %02dm", seconds / 3600, (seconds % 3600) / 60);
        }
        long secondsPerUnit = Math.round(value * unit / 1000.0);
        return String.format(Locale.US, "%d:%02d /%s", secondsPerUnit / 60, secondsPerUnit % 60, unitName);
    }

    // -------------------------------------------------------------------- notifications

    private static ObjectNode notificationJson(Notification notification) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ObjectNode json = Json.object();
        json.put("id", notification.id);
        json.put("type", notification.type);
        json.put("viewed", notification.viewed);
        json.put("date", format.format(notification.date));
        json.put("updated_at", format.format(notification.date));
        json.put("textHtml", notification.textHtml);
        json.put("text", notification.textHtml.replaceAll("<[^>]*>", ""));
        json.put("data", notification.data == null ? "{}" : notification.data.toString());
        return json;
    }
}
