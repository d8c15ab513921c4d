// Stand-in for the app's API server: runs, badges and records of area 4 (profile).
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The runs of every user (with their photos, tags, likes and GPS route), the badge catalogue and
 * the badges each user claimed, seeded from seed.json ("runs", "badges") on first use after a
 * reset. Other areas reach it with {@link #of(State)}: e.g. tracking adds a run with
 * {@link #addRun}, the feed reads {@link #runs} and updates {@link Run#likes}.
 */
public final class ProfileState {

    /** The photo bucket of the S3 stand-in (S3Routes credentials). */
    static final String BUCKET = "alterio-photos";

    public static final String PRIVACY_PROFILE = "privacy_profile";
    public static final String MSG_BADGE_NOT_YET = "Badge can not be claimed yet";
    public static final String MSG_BADGE_CLAIMED = "Badge already claimed";

    static final String RECORD_FARTHER_RUN = "Farther Run";
    static final String RECORD_FASTEST_RUN = "Fastest Run";
    static final String RECORD_FASTEST_5K = "Fastest 5K";
    static final String RECORD_FASTEST_10K = "Fastest 10K";
    static final String RECORD_FASTEST_HALF_MARATHON = "Fastest Half Marathon";
    static final String RECORD_FASTEST_MARATHON = "Fastest Marathon";
    static final String RECORD_LONGEST_RUN = "Longest Run";

    private static final double METERS_PER_MILE = 1609.34;

    /** One run. Distance in metres, duration in seconds, start time in UTC. */
    public static final class Run {
        public String id;
        public String userId;
        public double distance;
        public int duration;
        public Date startTime;
        public Date created = new Date();
        public Date updated = new Date();
        public String service = "alterio";
        public String description = "";
        public int effort;
        public int surface;
        /** An absolute URL, or a path from the server root ("/s3/...") for seeded photos. */
        public String photo = "";
        public String photoThumb = "";
        public final List<String> tagged = new ArrayList<>();
        /** Encoded polyline of the GPS route; null for runs entered by hand. */
        public String polyline;
        public double elevationGain;
        public double minElevation;
        public double maxElevation;
        public String city = "";
        public String country = "";
        public String neighborhood = "";
        public String weather;
        public Integer calories;
        /** Cleared by run/invalidate: the run is gone for every reader. */
        public boolean valid = true;
        /** Ids of the users who like the run. */
        public final Set<String> likes = new LinkedHashSet<>();
    }

    /** A badge of the catalogue and the rule that makes it claimable. */
    public static final class Badge {
        public String id;
        public String slug;
        public String name;
        public String description;
        public String group;
        public int socialPoints;
        public int sportPoints;
        /** totalRuns, totalDistance (m), longestRun (m), followers, following or globalRace:CODE. */
        public String rule;
        public double threshold;
    }

    /** Run id to run, in creation order. */
    public final Map<String, Run> runs = new LinkedHashMap<>();
    public final List<Badge> badges = new ArrayList<>();
    /** User id to badge id to claim time. */
    public final Map<String, Map<String, Date>> claimed = new HashMap<>();

    private boolean seeded;
    private static JsonNode seedCache;

    /** The area state of this server run, seeded on first use. */
    public static ProfileState of(State state) {
        ProfileState profile = state.area(ProfileState.class);
        if (!profile.seeded) {
            profile.seeded = true;
            profile.seed(state);
        }
        return profile;
    }

    private static synchronized JsonNode seedJson() {
        if (seedCache == null) {
            seedCache = State.loadSeed();
        }
        return seedCache;
    }

    private void seed(State state) {
        JsonNode seed = seedJson();
        for (JsonNode group : seed.path("badges")) {
            for (JsonNode node : group.path("badges")) {
                Badge badge = new Badge();
                badge.id = node.path("id").asText();
                badge.slug = node.path("slug").asText();
                badge.name = node.path("name").asText();
                badge.description = node.path("description").asText("");
                badge.group = group.path("title").asText();
                badge.socialPoints = node.path("socialPoints").asInt(0);
                badge.sportPoints = node.path("sportPoints").asInt(0);
                badge.rule = node.path("rule").asText();
                badge.threshold = node.path("threshold").asDouble();
                badges.add(badge);
            }
        }
        long now = System.currentTimeMillis();
        for (JsonNode node : seed.path("runs")) {
            State.User owner = state.userByHandle(node.path("user").asText());
            if (owner == null) {
                continue;
            }
            Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            start.setTimeInMillis(now - node.path("daysAgo").asLong() * 24L * 3600L * 1000L);
            start.set(Calendar.HOUR_OF_DAY, node.path("hour").asInt(7));
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Run run = addRun(state, owner, node.path("distance").asDouble(), node.path("duration").asInt(), start.getTime());
            run.service = node.path("service").asText("alterio");
            run.description = node.path("description").asText("");
            run.effort = node.path("effort").asInt(0);
            run.surface = node.path("surface").asInt(0);
            run.city = node.path("city").asText("");
            run.country = node.path("country").asText("");
            run.neighborhood = node.path("neighborhood").asText("");
            if (node.has("weather")) {
                run.weather = node.path("weather").asText();
            }
            if (node.has("calories")) {
                run.calories = node.path("calories").asInt();
            }
            if (node.has("route")) {
                List<double[]> points = new ArrayList<>();
                for (JsonNode point : node.path("route")) {
                    points.add(new double[]{point.get(0).asDouble(), point.get(1).asDouble()});
                }
                run.polyline = encodePolyline(points);
                JsonNode elevation = node.path("elevation");
                run.elevationGain = elevation.path(0).asDouble();
                run.minElevation = elevation.path(1).asDouble();
                run.maxElevation = elevation.path(2).asDouble();
            }
            if (node.has("photoColor")) {
                String key = "seed/" + run.id + ".png";
                State.StoredObject object = new State.StoredObject();
                object.data = png(Integer.parseInt(node.path("photoColor").asText(), 16));
                object.contentType = "image/png";
                object.etag = Integer.toHexString(java.util.Arrays.hashCode(object.data));
                state.objects.put(BUCKET + "/" + key, object);
                run.photo = "/s3/" + BUCKET + "/" + key;
                run.photoThumb = run.photo;
            }
        }
        for (JsonNode node : seed.path("badgesClaimed")) {
            State.User user = state.userByHandle(node.path("user").asText());
            if (user != null) {
                claimedOf(user).put(node.path("badge").asText(), new Date(now - node.path("daysAgo").asLong() * 24L * 3600L * 1000L));
            }
        }
    }

    /** Adds a valid run of the user, entered by hand or tracked by the app (service "alterio"). */
    public Run addRun(State state, State.User owner, double distance, int duration, Date startTime) {
        Run run = new Run();
        run.id = state.newId();
        run.userId = owner.id;
        run.distance = distance;
        run.duration = duration;
        run.startTime = startTime;
        runs.put(run.id, run);
        return run;
    }

    /** The valid run with that id, or 404. */
    public Run requireRun(String id) {
        Run run = id == null ? null : runs.get(id);
        if (run == null || !run.valid) {
            throw new ApiException(404, "Run not found");
        }
        return run;
    }

    /** The user's valid runs, newest first. */
    public List<Run> runsOf(State.User user) {
        List<Run> list = new ArrayList<>();
        for (Run run : runs.values()) {
            if (run.valid && run.userId.equals(user.id)) {
                list.add(run);
            }
        }
        Collections.sort(list, new Comparator<Run>() {
            @Override
            public int compare(Run a, Run b) {
                return b.startTime.compareTo(a.startTime);
            }
        });
        return list;
    }

    public Map<String, Date> claimedOf(State.User user) {
        Map<String, Date> map = claimed.get(user.id);
        if (map == null) {
            map = new LinkedHashMap<>();
            claimed.put(user.id, map);
        }
        return map;
    }

    // ------------------------------------------------------------------ privacy

    /** Whether the viewer may see the owner's runs (privacy_runs_setting, blocks). */
    public static boolean canSeeRuns(State state, State.User owner, State.User viewer) {
        return allowed(state, owner, viewer, owner.privacyRuns);
    }

    /** Whether the viewer may see the owner's run maps (privacy_maps_setting, blocks). */
    public static boolean canSeeMaps(State state, State.User owner, State.User viewer) {
        return allowed(state, owner, viewer, owner.privacyMaps);
    }

    /** "public": everyone; "following": the owner's followers; "private": the owner only. */
    private static boolean allowed(State state, State.User owner, State.User viewer, String setting) {
        if (viewer != null && viewer.id.equals(owner.id)) {
            return true;
        }
        if (viewer == null || state.isBlocking(owner, viewer) || state.isBlocking(viewer, owner)) {
            return false;
        }
        if ("public".equals(setting)) {
            return true;
        }
        return "following".equals(setting) && state.isFollowing(viewer, owner);
    }

    /** 403 with the app's privacy tag when the viewer may not see the owner's runs. */
    public static void checkRunsVisible(State state, State.User owner, State.User viewer) {
        if (!canSeeRuns(state, owner, viewer)) {
            throw new ApiException(403, PRIVACY_PROFILE);
        }
    }

    // ------------------------------------------------------------------ JSON

    /** Start time of the run lists: "yyyy-MM-dd HH:mm:ss". */
    static final String LIST_TIME = "yyyy-MM-dd HH:mm:ss";
    /** Start time of runs/get and first-last-run: "MM/dd/yyyy-HH:mm:ss". */
    static final String DETAIL_TIME = "MM/dd/yyyy-HH:mm:ss";
    /** Photo dates of the gallery: "yyyy-MM-dd'T'HH:mm:ssZ". */
    static final String GALLERY_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";

    static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * A paging cursor or start time the app sends: a run start time ("yyyy-MM-dd HH:mm:ss"), the
     * end of a filtered month ("d-M-yyyy HH:mm:ss"), a gallery photo date or an ISO-8601 time;
     * null for "0" (from the newest) or when unreadable.
     */
    static Date parseTime(String text) {
        if (text == null || text.isEmpty() || "0".equals(text)) {
            return null;
        }
        String value = text.trim();
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1) + "+0000";
        }
        value = value.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", GALLERY_TIME, LIST_TIME, "d-M-yyyy HH:mm:ss", DETAIL_TIME};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                Date date = format.parse(value, position);
                if (date != null && position.getIndex() == value.length()) {
                    return date;
                }
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The viewer's unit ("km" or "M"); km when unknown. */
    static String unitOf(State.User user) {
        return user == null || user.unit == null || user.unit.isEmpty() ? "km" : user.unit;
    }

    static boolean metric(String unit) {
        return !"M".equals(unit);
    }

    static double inUnit(double meters, String unit) {
        return metric(unit) ? meters / 1000.0 : meters / METERS_PER_MILE;
    }

    static String distanceDisplay(double meters, String unit) {
        return String.format(Locale.US, "%.2f", inUnit(meters, unit));
    }

    /** "1:02:03", or "25:07" under an hour. */
    static String durationDisplay(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    /** Seconds per unit of distance; 0 without distance. */
    static int paceSeconds(double meters, int seconds, String unit) {
        double units = inUnit(meters, unit);
        return units <= 0 ? 0 : (int) Math.round(seconds / units);
    }

    static ObjectNode paceJson(int paceSeconds) {
        ObjectNode pace = Json.object();
        pace.put("minutes", paceSeconds / 60);
        pace.put("seconds", paceSeconds % 60);
        return pace;
    }

    static String paceText(int paceSeconds) {
        return String.format(Locale.US, "%d:%02d", paceSeconds / 60, paceSeconds % 60);
    }

    /** A stored photo path made absolute for the request's host. */
    static String photoUrl(String photo, Request request) {
        if (photo == null || photo.isEmpty() || !photo.startsWith("/")) {
            return photo == null ? "" : photo;
        }
        String host = request == null ? null : request.header("Host");
        return host == null ? photo : "http://" + host + photo;
    }

    /**
     * The run as the app's models/profile/Run reads it, for the viewer, with the start time in the
     * given pattern. The map is left out when the owner's map privacy hides it from the viewer.
     */
    public ObjectNode runJson(State state, Run run, State.User viewer, String timePattern, Request request) {
        State.User owner = state.userById(run.userId);
        String unit = unitOf(viewer);
        int pace = paceSeconds(run.distance, run.duration, unit);
        ObjectNode json = Json.object();
        json.put("id", run.id);
        json.put("type", "run");
        json.put("user_id", run.userId);
        if (owner != null) {
            json.set("alterio_user", state.userJson(owner, viewer));
        }
        json.put("distance", (int) Math.round(run.distance));
        json.put("distanceDisplay", distanceDisplay(run.distance, unit));
        json.put("duration", run.duration);
        json.put("durationDisplay", durationDisplay(run.duration));
        json.put("pace", pace / 60.0f);
        json.set("paceDisplay", paceJson(pace));
        double hours = run.duration / 3600.0;
        json.put("speedDisplay", String.format(Locale.US, "%.1f", hours <= 0 ? 0 : inUnit(run.distance, unit) / hours));
        json.put("unit", unit);
        json.put("start_time", format(run.startTime, timePattern));
        json.set("created_at", State.dateJson(run.created));
        json.set("updated_at", State.dateJson(run.updated));
        json.put("service", run.service);
        json.put("state", run.valid ? "valid" : "invalid");
        json.put("description", run.description);
        json.put("effort", run.effort);
        json.put("effort_index", run.effort * 10);
        json.put("surface", run.surface);
        json.put("photo", photoUrl(run.photo, request));
        json.put("photo_thumb", photoUrl(run.photoThumb, request));
        json.put("city", run.city);
        json.put("country", run.country);
        json.put("neighborhood", run.neighborhood);
        if (run.weather != null) {
            json.put("weather", run.weather);
        }
        if (run.calories != null) {
            json.put("calories", String.valueOf(run.calories));
        }
        if (run.polyline != null && owner != null && canSeeMaps(state, owner, viewer)) {
            json.put("polyline", run.polyline);
            json.put("polyline_truncated", run.polyline);
            json.put("elevationGain", run.elevationGain);
            json.put("minElevation", run.minElevation);
            json.put("maxElevation", run.maxElevation);
            json.set("splits", splitsJson(run));
        }
        ArrayNode tagged = json.putArray("taggedUsers");
        for (String id : run.tagged) {
            State.User user = state.userById(id);
            if (user != null) {
                tagged.add(state.userJson(user, viewer));
            }
        }
        json.put("taggedUsers_count", tagged.size());
        json.putObject("likes").put("count", run.likes.size());
        FeedState feeds = FeedState.of(state);
        json.set("comment_group", FeedRoutes.commentGroupJson(state, feeds, feeds.commentsOf("Run", run.id), 0, viewer));
        json.put("is_liked", viewer != null && run.likes.contains(viewer.id));
        return json;
    }

    /** Even splits of a GPS run: every whole km ("km") and mile ("mile"), numbered from 1. */
    static ArrayNode splitsJson(Run run) {
        ArrayNode list = Json.array();
        String[][] kinds = {{"km", "km"}, {"mile", "M"}};
        for (String[] kind : kinds) {
            double length = metric(kind[1]) ? 1000.0 : METERS_PER_MILE;
            int whole = (int) (run.distance / length);
            int paceSeconds = paceSeconds(run.distance, run.duration, kind[1]);
            for (int i = 1; i <= whole; i++) {
                ObjectNode split = Json.object();
                split.put("id", run.id + "-" + kind[0] + "-" + i);
                split.put("runId", run.id);
                split.put("number", i);
                split.put("type", kind[0]);
                split.put("distanceDisplay", "1.00");
                split.put("durationDisplay", durationDisplay(paceSeconds));
                split.set("paceDisplay", paceJson(paceSeconds));
                split.put("createdAt", format(run.created, LIST_TIME));
                list.add(split);
            }
        }
        return list;
    }

    /** Totals of some runs as the app's models/profile/MonthHistory reads them. */
    static ObjectNode monthJson(int year, int month, List<Run> runs, String unit) {
        double distance = 0;
        int duration = 0;
        for (Run run : runs) {
            distance += run.distance;
            duration += run.duration;
        }
        int pace = paceSeconds(distance, duration, unit);
        ObjectNode json = Json.object();
        json.put("type", "monthHistory");
        json.put("month", month);
        json.put("year", year);
        json.put("date", String.format(Locale.US, "%04d-%02d", year, month));
        json.put("numRuns", runs.size());
        json.put("distance", (int) Math.round(distance));
        json.put("distanceDisplay", distanceDisplay(distance, unit));
        json.put("duration", duration);
        json.put("durationDisplay", durationDisplay(duration));
        json.put("pace", pace / 60.0f);
        json.put("paceDisplay", runs.isEmpty() ? "-" : paceText(pace));
        return json;
    }

    /** The runs of the list that started in that UTC month (month 1 to 12). */
    static List<Run> inMonth(List<Run> runs, int year, int month) {
        List<Run> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (Run run : runs) {
            calendar.setTime(run.startTime);
            if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month) {
                list.add(run);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ badges and records

    /** The user's value for a badge rule. */
    double ruleValue(State state, State.User user, String rule) {
        List<Run> list = runsOf(user);
        switch (rule) {
            case "totalRuns":
                return list.size();
            case "totalDistance": {
                double total = 0;
                for (Run run : list) {
                    total += run.distance;
                }
                return total;
            }
            case "longestRun": {
                double longest = 0;
                for (Run run : list) {
                    longest = Math.max(longest, run.distance);
                }
                return longest;
            }
            case "followers":
                return state.followersOf(user).size();
            case "following":
                return state.followingOf(user).size();
            default:
                return RaceState.badgeRuleValue(state, user, rule);
        }
    }

    public Badge requireBadge(String id) {
        for (Badge badge : badges) {
            if (badge.id.equals(id)) {
                return badge;
            }
        }
        throw new ApiException(404, "Badge not found");
    }

    /** Claims the badge for the user: 409 when already claimed, 400 when its rule is not met. */
    public void claim(State state, State.User user, Badge badge) {
        Map<String, Date> mine = claimedOf(user);
        if (mine.containsKey(badge.id)) {
            throw new ApiException(409, MSG_BADGE_CLAIMED);
        }
        if (ruleValue(state, user, badge.rule) < badge.threshold) {
            throw new ApiException(400, MSG_BADGE_NOT_YET);
        }
        mine.put(badge.id, new Date());
    }

    /** The catalogue grouped by title, with the user's claims ("badges_grouped"). */
    public ArrayNode badgesGroupedJson(State.User user) {
        Map<String, ArrayNode> groups = new LinkedHashMap<>();
        Map<String, Date> mine = claimedOf(user);
        for (Badge badge : badges) {
            ArrayNode list = groups.get(badge.group);
            if (list == null) {
                list = Json.array();
                groups.put(badge.group, list);
            }
            ObjectNode json = list.addObject();
            json.put("id", badge.id);
            json.put("slug", badge.slug);
            json.put("name", badge.name);
            json.put("description", badge.description);
            json.put("icon", "");
            json.put("inactiveIcon", "");
            json.put("socialPoints", badge.socialPoints);
            json.put("sportPoints", badge.sportPoints);
            json.put("owned", mine.containsKey(badge.id));
            if (mine.containsKey(badge.id)) {
                json.put("accomplishedAt", format(mine.get(badge.id), LIST_TIME));
            }
        }
        ArrayNode grouped = Json.array();
        for (Map.Entry<String, ArrayNode> entry : groups.entrySet()) {
            ObjectNode group = grouped.addObject();
            group.put("title", entry.getKey());
            group.set("badges", entry.getValue());
        }
        return grouped;
    }

    /**
     * The user's records as the app's models/Record reads them: farthest and longest run, fastest
     * run, and the fastest pace over 5K, 10K, half and full marathon (the time at that pace).
     */
    public ArrayNode recordsJson(State.User user, String unit) {
        List<Run> list = runsOf(user);
        ArrayNode records = Json.array();
        if (list.isEmpty()) {
            return records;
        }
        Run farthest = null;
        Run longest = null;
        Run fastest = null;
        for (Run run : list) {
            if (farthest == null || run.distance > farthest.distance) {
                farthest = run;
            }
            if (longest == null || run.duration > longest.duration) {
                longest = run;
            }
            if (fastest == null || run.duration / run.distance < fastest.duration / fastest.distance) {
                fastest = run;
            }
        }
        records.add(recordJson(user, RECORD_FARTHER_RUN, farthest, distanceDisplay(farthest.distance, unit) + " " + unit));
        records.add(recordJson(user, RECORD_LONGEST_RUN, longest, durationDisplay(longest.duration)));
        records.add(recordJson(user, RECORD_FASTEST_RUN, fastest,
                paceText(paceSeconds(fastest.distance, fastest.duration, unit)) + " min/" + unit));
        Object[][] distances = {{RECORD_FASTEST_5K, 5000.0}, {RECORD_FASTEST_10K, 10000.0},
                {RECORD_FASTEST_HALF_MARATHON, 21097.5}, {RECORD_FASTEST_MARATHON, 42195.0}};
        for (Object[] entry : distances) {
            double length = (Double) entry[1];
            Run best = null;
            for (Run run : list) {
                if (run.distance >= length && (best == null || run.duration / run.distance < best.duration / best.distance)) {
                    best = run;
                }
            }
            if (best != null) {
                records.add(recordJson(user, (String) entry[0], best, durationDisplay((int) Math.round(best.duration * length / best.distance))));
            }
        }
        return records;
    }

    private static ObjectNode recordJson(State.User user, String type, Run run, String value) {
        ObjectNode json = Json.object();
        json.put("id", user.id + "-" + type.toLowerCase(Locale.US).replace(' ', '-'));
        json.put("type", type);
        json.put("value_name", type);
        json.put("valueDisplay", value);
        json.put("run_id", run.id);
        json.put("user", user.id);
        json.put("date", format(run.startTime, "MM/dd/yyyy"));
        String location = run.city.isEmpty() ? run.country : (run.country.isEmpty() ? run.city : run.city + ", " + run.country);
        json.put("location", location);
        json.put("text", "");
        return json;
    }

    // ------------------------------------------------------------------ helpers

    /** Google's encoded polyline of the points (latitude, longitude). */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            out.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        out.append((char) (shifted + 63));
    }

    /** A 16x16 PNG of one colour (0xRRGGBB), the picture of a seeded run photo. */
    static byte[] png(int rgb) {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write('P');
        png.write('N');
        png.write('G');
        png.write('\r');
        png.write('\n');
        png.write(0x1a);
        png.write('\n');
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header, header.length);
        chunk(png, "IDAT", buffer, length);
        chunk(png, "IEND", new byte[0], 0);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int length) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data, 0, length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}
