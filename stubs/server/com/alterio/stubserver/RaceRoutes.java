// Stand-in for the app's API server: routes of area 6 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Routes for area 6 of /work/shared/MAP.md: global races (io/server/GlobalRacesApiServer) and the
 * race web pages the app opens in web views (landing, sign-up form, ranking) with their images.
 * Races are {@link RaceState}, the gallery the race's posts of {@link FeedState}; answers are the
 * app's Group / UserGroup / ImageGlobalRace / PendingTaskGlobalRace / Badge / Donation JSON. Lists
 * of current and past races are paged with the app's JSON cursor {"limit":5,"skip":n}; the
 * answer's "pagination" is the next cursor, or "" after the last page. global-races/all is every
 * race, unpaged (the search screen's list).
 */
final class RaceRoutes {

    static final String PATTERN_DATE = "yyyy-MM-dd HH:mm:ss";
    static final String PATTERN_PHOTO_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    static final int GALLERY_PAGE = 50;

    private RaceRoutes() {
    }

    static void register(Router router, final State state) {

        router.api("GET", "global-races", request -> {
            State.User user = request.userOrNull();
            List<RaceState.Race> list = current(state, user, request.boolParam("onlyJoined", false));
            return Response.ok(page(state, request, user, list));
        });

        router.api("GET", "global-races/all", request -> {
            State.User user = request.userOrNull();
            boolean onlyJoined = request.boolParam("onlyJoined", false);
            List<RaceState.Race> list = new ArrayList<>();
            for (RaceState.Race race : RaceState.of(state).races) {
                if (!onlyJoined || (user != null && race.inscriptions.containsKey(user.id))) {
                    list.add(race);
                }
            }
            list.sort(Comparator.comparing((RaceState.Race race) -> race.start));
            ArrayNode data = Json.array();
            for (RaceState.Race race : list) {
                data.add(raceJson(request, race, user));
            }
            return Response.ok(data);
        });

        router.api("GET", "global-races/history", request -> {
            State.User user = request.user();
            Date now = new Date();
            List<RaceState.Race> list = new ArrayList<>();
            for (RaceState.Race race : RaceState.of(state).races) {
                if (race.isPast(now) && race.inscriptions.containsKey(user.id)) {
                    list.add(race);
                }
            }
            list.sort(Comparator.comparing((RaceState.Race race) -> race.end).reversed());
            return Response.ok(page(state, request, user, list));
        });

        router.api("GET", "global-races/{id}", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            return Response.ok(raceJson(request, race, request.userOrNull()));
        });

        router.api("GET", "global-races/{id}/gallery", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            Date before = new Date();
            if (request.text("date") != null) {
                try {
                    before = photoFormat().parse(request.text("date"));
                } catch (ParseException e) {
                    throw new ApiException(400, "Invalid date");
                }
            }
            List<FeedState.Post> posts = new ArrayList<>();
            for (FeedState.Post post : FeedState.of(state).posts.values()) {
                if (post.valid && race.id.equals(post.globalRaceId) && post.created.getTime() / 1000 <= before.getTime() / 1000) {
                    posts.add(post);
                }
            }
            posts.sort(Comparator.comparing((FeedState.Post post) -> post.created).reversed());
            ArrayNode data = Json.array();
            for (FeedState.Post post : posts) {
                for (String photo : post.photos) {
                    if (data.size() < GALLERY_PAGE) {
                        ObjectNode json = data.addObject();
                        json.put("createdAt", photoFormat().format(post.created));
                        json.put("updateAt", photoFormat().format(post.updated));
                        json.put("photo", photo);
                        json.put("photoThumb", photo);
                        json.put("source", "user");
                    }
                }
            }
            return Response.ok(data);
        });

        router.api("GET", "global-races/{id}/tasks", request -> {
            State.User user = request.user();
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            inscription(race, user);
            Date now = new Date();
            ArrayNode data = Json.array();
            if (state.connectionsOf(user).isEmpty()) {
                task(data, "warning", "Connect your running app",
                        "Your runs count for <b>" + race.name + "</b> once a running app is connected.",
                        "goRunningApps", "Connect an app");
            }
            if (race.isNow(now)) {
                task(data, "info", "The race is on", "Check your position in the ranking of " + race.name + ".",
                        "goRanking", "See the ranking");
            }
            if (!now.before(race.start)) {
                task(data, "info", "A problem with your result?",
                        "If a run of yours is missing from " + race.name + ", tell us and we will look into it.",
                        "goReport", "Report it");
            }
            return Response.ok(data);
        });

        router.api("POST", "global-races/{id}/inscription", request -> {
            State.User user = request.user();
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            RaceState.Inscription inscription = inscription(race, user);
            if (race.isPast(new Date())) {
                throw new ApiException(400, "The race is over");
            }
            String name = request.param("bibNumberName");
            String distance = request.text("distance");
            String team = request.text("team");
            if (name != null && name.trim().isEmpty()) {
                throw new ApiException(400, "Name is not valid");
            }
            checkChoice(race, distance, team);
            if (name != null) {
                inscription.bibNumberName = name.trim();
            }
            if (distance != null) {
                inscription.distance = distance;
            }
            if (team != null) {
                inscription.team = team;
            }
            return Response.ok(userGroupJson(request, race, inscription));
        });

        router.api("GET", "global-races/{id}/badge", request -> {
            State.User user = request.user();
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            ObjectNode data = Json.object();
            if (race.badgeId == null) {
                data.putNull("badge");
            } else {
                data.set("badge", badgeJson(state, request, race, user));
            }
            return Response.ok(data);
        });

        router.api("GET", "donations", request -> {
            State.User user = request.user();
            RaceState.Race race = RaceState.of(state).raceByCode(request.text("clientCode"));
            if (race == null) {
                throw new ApiException(404, "Global race not found");
            }
            ArrayNode data = Json.array();
            RaceState.Inscription inscription = race.inscriptions.get(user.id);
            if (inscription != null) {
                for (RaceState.Donation donation : inscription.donations) {
                    ObjectNode json = data.addObject();
                    json.put("amount", donation.amount);
                    json.put("date", dateFormat().format(donation.date));
                }
            }
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- web pages of a race

        router.add("GET", "races/{id}/landing", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            return html(race.name, "<img src=\"" + imageUrl(request, race, "logo") + "\" width=\"120\"/>"
                    + "<p>" + escape(race.description) + "</p>"
                    + "<p>" + escape(dateFormat().format(race.start)) + " - " + escape(dateFormat().format(race.end)) + "</p>"
                    + "<p>#" + escape(race.hashtag) + " · " + race.inscriptions.size() + " runners</p>");
        });

        router.add("GET", "races/{id}/register", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            String name = ((orEmpty(request.query("name")) + " " + orEmpty(request.query("lastname"))).trim());
            StringBuilder form = new StringBuilder();
            form.append("<form method=\"post\" action=\"/races/").append(escape(race.id)).append("/register\">");
            form.append("<input type=\"hidden\" name=\"token\" value=\"").append(escape(orEmpty(request.query("token")))).append("\"/>");
            form.append("<p>Name on your bib <input name=\"bibNumberName\" value=\"").append(escape(name)).append("\"/></p>");
            form.append("<p>Distance <select name=\"distance\">");
            for (int i = 0; i < race.distances.size(); i++) {
                form.append("<option value=\"").append(escape(race.distances.get(i))).append("\">")
                        .append(escape(race.distanceLabels.get(i))).append("</option>");
            }
            form.append("</select></p>");
            if (!race.teams.isEmpty()) {
                form.append("<p>Team <select name=\"team\">");
                for (Map.Entry<String, String> team : race.teams.entrySet()) {
                    form.append("<option value=\"").append(escape(team.getKey())).append("\">")
                            .append(escape(team.getValue())).append("</option>");
                }
                form.append("</select></p>");
            }
            form.append("<p><button type=\"submit\">Sign up</button></p></form>");
            return html(race.name, form.toString());
        });

        router.add("POST", "races/{id}/register", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            State.User user = state.userById(state.sessions.get(orEmpty(request.text("token"))));
            if (user == null) {
                throw new ApiException(401, "Invalid token");
            }
            if (race.isPast(new Date())) {
                throw new ApiException(400, "The race is over");
            }
            String distance = request.text("distance");
            String team = request.text("team");
            checkChoice(race, distance, team);
            RaceState.Inscription inscription = RaceState.of(state).join(race, user, request.text("bibNumberName"), distance, team);
            return html(race.name, "<p>You are in! Your bib number is " + escape(inscription.bibNumber) + ".</p>");
        });

        router.add("GET", "races/{id}/ranking", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            String userId = request.query("userId");
            StringBuilder table = new StringBuilder("<table>");
            int position = 1;
            // Each distance's runners by best time over it (a race without distances: by metres run); no result last.
            Map<RaceState.Inscription, Long> results = new HashMap<>();
            race.inscriptions.values().forEach(entry -> results.put(entry, result(state, race, entry)));
            List<RaceState.Inscription> ranking = new ArrayList<>(race.inscriptions.values());
            ranking.sort(Comparator.comparingInt((RaceState.Inscription entry) -> race.distances.indexOf(entry.distance)).thenComparingLong(entry ->
                    results.get(entry) == 0 ? Long.MAX_VALUE : entry.distance == null ? -results.get(entry) : results.get(entry)));
            for (RaceState.Inscription inscription : ranking) {
                State.User runner = state.userById(inscription.userId);
                long result = results.get(inscription);
                table.append(inscription.userId.equals(userId) ? "<tr style=\"font-weight:bold\">" : "<tr>")
                        .append("<td>").append(position++).append("</td>")
                        .append("<td>").append(escape(inscription.bibNumberName)).append("</td>")
                        .append("<td>").append(escape(runner == null ? "" : runner.city)).append("</td>")
                        .append("<td>").append(escape(orEmpty(race.distanceLabel(inscription.distance)))).append("</td>")
                        .append("<td>").append(escape(orEmpty(race.teams.get(inscription.team)))).append("</td>")
                        .append("<td>").append(result == 0 ? "" : inscription.distance == null
                                ? String.format(Locale.US, "%.2f km", result / 1000.0) : DuelRoutes.formatDuration(result)).append("</td></tr>");
            }
            return html(race.name, table.append("</table>").toString());
        });

        router.add("GET", "races/{id}/images/{name}", request -> {
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            String name = request.path("name");
            Color color;
            if (name.startsWith("badge-inactive")) {
                color = Color.GRAY;
            } else if (name.startsWith("bib-")) {
                color = Color.WHITE;
            } else if (name.startsWith("certificate-")) {
                color = new Color(0xFFF3C4);
            } else {
                color = race.mainColor.isEmpty() ? new Color(0x4CAF50) : new Color(Integer.parseInt(race.mainColor, 16));
            }
            return new Response(200, "image/png", png(color));
        });
    }

    /** The entry's best time (s) over its distance from its runs inside the race, or without a distance the metres run; 0 for none. */
    private static long result(State state, RaceState.Race race, RaceState.Inscription entry) {
        double metres = entry.distance == null ? 0 : Double.parseDouble(entry.distance) * 1000;
        long result = 0;
        for (ProfileState.Run run : ProfileState.of(state).runsOf(state.requireUser(entry.userId))) {
            if (race.isNow(run.startTime) && metres == 0) {
                result += (long) run.distance;
            } else if (race.isNow(run.startTime) && run.distance >= metres && (result == 0 || run.duration < result)) {
                result = run.duration;
            }
        }
        return result;
    }

    /** Races not yet over, by start date; with onlyJoined, only those the user is signed up for. */
    private static List<RaceState.Race> current(State state, State.User user, boolean onlyJoined) {
        Date now = new Date();
        List<RaceState.Race> list = new ArrayList<>();
        for (RaceState.Race race : RaceState.of(state).races) {
            if (!race.isPast(now) && (!onlyJoined || (user != null && race.inscriptions.containsKey(user.id)))) {
                list.add(race);
            }
        }
        list.sort(Comparator.comparing((RaceState.Race race) -> race.start));
        return list;
    }

    /** {"pagination": next cursor or "", "globalRaces": [...]} for the request's cursor. */
    private static ObjectNode page(State state, Request request, State.User user, List<RaceState.Race> list) {
        JsonNode cursor = Json.parse(request.param("pagination"));
        int limit = cursor == null ? 5 : cursor.path("limit").asInt(5);
        int skip = cursor == null ? 0 : cursor.path("skip").asInt(0);
        if (limit <= 0 || skip < 0) {
            throw new ApiException(400, "Invalid pagination");
        }
        ObjectNode data = Json.object();
        ArrayNode races = Json.array();
        for (int i = skip; i < list.size() && i < skip + limit; i++) {
            races.add(raceJson(request, list.get(i), user));
        }
        if (skip + limit < list.size()) {
            ObjectNode next = Json.object();
            next.put("limit", limit);
            next.put("skip", skip + limit);
            data.put("pagination", next.toString());
        } else {
            data.put("pagination", "");
        }
        data.set("globalRaces", races);
        return data;
    }

    /** The race as the app's models/groups/Group reads it, for the viewer (null for nobody). */
    static ObjectNode raceJson(Request request, RaceState.Race race, State.User viewer) {
        RaceState.Inscription inscription = viewer == null ? null : race.inscriptions.get(viewer.id);
        ObjectNode json = Json.object();
        json.put("id", race.id);
        json.put("groupCode", race.groupCode);
        json.put("clientCode", race.clientCode);
        json.put("type", "globalRace");
        json.put("name", race.name);
        json.put("title", race.name);
        json.put("description", race.description);
        json.put("coverImage", imageUrl(request, race, "logo"));
        json.put("logo", imageUrl(request, race, "logo"));
        json.put("icon", imageUrl(request, race, "logo"));
        json.put("numberOfParticipants", race.inscriptions.size());
        json.put("privacy", "public");
        json.set("startTime", deadline(race.start));
        json.set("endTime", deadline(race.end));
        json.put("slug", race.clientCode);
        json.put("city", race.city);
        json.put("country", race.country);
        json.put("multidistances", String.join(",", race.distances));
        json.put("multidistancesDisplay", String.join(",", race.distanceLabels));
        // 1 while the viewer runs the race; a finished race of the viewer's (the history list) gives 0
        // with its userGroup, which opens the app's past-race screen.
        json.put("userInGroup", inscription == null || race.isPast(new Date()) ? 0 : 1);
        json.put("notificationLevel", inscription == null ? RaceState.LEVEL_ANY : inscription.notificationLevel);
        json.put("landingUrl", base(request) + "/races/" + race.id + "/landing");
        json.put("registerUrl", base(request) + "/races/" + race.id + "/register");
        json.put("rankingUrl", base(request) + "/races/" + race.id + "/ranking?userId=");
        json.put("hashtag", race.hashtag);
        json.put("existCertificate", race.existCertificate);
        if (!race.teams.isEmpty()) {
            ObjectNode teams = json.putObject("teams");
            for (Map.Entry<String, String> team : race.teams.entrySet()) {
                teams.putObject(team.getKey()).put("name", team.getValue());
            }
        }
        json.put("showTracking", race.showTracking);
        json.put("mainColor", race.mainColor);
        json.put("foregroundColor", race.foregroundColor);
        json.put("globalTour", race.globalTour);
        json.put("donation", race.donation);
        json.put("paymentText", race.paymentText);
        json.put("showShortcutPopup", race.showShortcutPopup);
        if (inscription != null) {
            json.put("userStatus", "attend");
            json.set("userGroup", userGroupJson(request, race, inscription));
        }
        return json;
    }

    /** The inscription as the app's models/groups/UserGroup reads it. */
    static ObjectNode userGroupJson(Request request, RaceState.Race race, RaceState.Inscription inscription) {
        ObjectNode json = Json.object();
        json.put("groupCode", race.groupCode);
        json.put("active", true);
        json.put("payment", "");
        json.put("bibNumberName", inscription.bibNumberName);
        json.put("bibNumber", inscription.bibNumber);
        json.put("bibNumberUrl", imageUrl(request, race, "bib-" + inscription.userId));
        json.put("bibNumberUrlThumb", imageUrl(request, race, "bib-" + inscription.userId));
        if (race.existCertificate && race.isPast(new Date())) {
            json.put("certificateNumberUrl", imageUrl(request, race, "certificate-" + inscription.userId));
            json.put("certificateNumberUrlThumb", imageUrl(request, race, "certificate-" + inscription.userId));
        }
        int paid = 0;
        for (RaceState.Donation donation : inscription.donations) {
            paid += donation.amount;
        }
        json.put("paidAmount", String.valueOf(paid));
        json.put("status", "attend");
        json.put("joinedAt", dateFormat().format(inscription.joinedAt));
        if (inscription.distance != null) {
            json.put("distance", (int) (Double.parseDouble(inscription.distance) * 1000));
            json.put("distanceDisplay", race.distanceLabel(inscription.distance));
        }
        if (inscription.team != null) {
            ObjectNode team = json.putObject("team");
            team.put("key", inscription.team);
            team.put("name", race.teams.get(inscription.team));
        }
        return json;
    }

    /**
     * The race's badge of the catalogue as models/Badge reads it, owned once the user has claimed it
     * (POST user/{id}/badges/{badgeId} of {@link ProfileRoutes}).
     */
    static ObjectNode badgeJson(State state, Request request, RaceState.Race race, State.User user) {
        ProfileState profile = ProfileState.of(state);
        ProfileState.Badge badge = profile.requireBadge(race.badgeId);
        Date claimed = profile.claimedOf(user).get(badge.id);
        ObjectNode json = Json.object();
        json.put("id", badge.id);
        json.put("slug", badge.slug);
        json.put("name", badge.name);
        json.put("description", badge.description);
        json.put("icon", imageUrl(request, race, "badge"));
        json.put("inactiveIcon", imageUrl(request, race, "badge-inactive"));
        json.put("socialPoints", badge.socialPoints);
        json.put("sportPoints", badge.sportPoints);
        json.put("owned", claimed != null);
        if (claimed != null) {
            json.put("accomplishedAt", dateFormat().format(claimed));
        }
        return json;
    }

    private static RaceState.Inscription inscription(RaceState.Race race, State.User user) {
        RaceState.Inscription inscription = race.inscriptions.get(user.id);
        if (inscription == null) {
            throw new ApiException(403, "User is not in the race");
        }
        return inscription;
    }

    private static void checkChoice(RaceState.Race race, String distance, String team) {
        if (distance != null && !race.distances.contains(distance)) {
            throw new ApiException(400, "Distance is not valid");
        }
        if (team != null && !race.teams.containsKey(team)) {
            throw new ApiException(400, "Team is not valid");
        }
    }

    private static void task(ArrayNode data, String type, String name, String description, String action, String buttonText) {
        ObjectNode json = data.addObject();
        json.put("type", type);
        json.put("name", name);
        json.put("description", description);
        json.put("action", action);
        json.put("buttonText", buttonText);
    }

    /** A date as the app's models/Deadline reads it (in this server's time zone). */
    private static ObjectNode deadline(Date date) {
        ObjectNode json = Json.object();
        json.put("date", dateFormat().format(date));
        json.put("timezone_type", 3);
        json.put("timezone", TimeZone.getDefault().getID());
        return json;
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat(PATTERN_DATE, Locale.US);
    }

    private static SimpleDateFormat photoFormat() {
        return new SimpleDateFormat(PATTERN_PHOTO_DATE, Locale.US);
    }

    private static String base(Request request) {
        return "http://" + request.header("Host");
    }

    private static String imageUrl(Request request, RaceState.Race race, String name) {
        return base(request) + "/races/" + race.id + "/images/" + name + ".png";
    }

    private static byte[] png(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Response html(String title, String body) {
        return Response.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
