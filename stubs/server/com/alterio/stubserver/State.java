// Stand-in for the app's API server: the in-memory state of one run.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Users, sessions, follows, blocks, connected running apps, tickets, sent mails and stored S3
 * objects, rebuilt from seed.json by {@link #reset()}. Each request runs while holding this
 * object's lock. Other areas keep their own state in a class of theirs reached through
 * {@link #area(Class)}, which reset() drops, and may add fields to the user JSON through
 * {@link #addUserDecorator(UserDecorator)}.
 */
public final class State {

    /** One account. Passwords are stored as sent (the app's MCrypt hex or plain text) and compared as is. */
    public static final class User {
        public String id;
        public String email;
        public String password;
        public String name = "";
        public String handle;
        public String gender = "";
        public String dob = "";
        public int age;
        public String city = "";
        public String country = "";
        public String locationName = "";
        public String addressRaw = "";
        public String description = "";
        public String unit = "km";
        public String photo = "";
        public String photoThumb = "";
        public String weight;
        public String height;
        public String locale = "";
        public String timezone = "";
        public Date registered = new Date();
        public boolean premium;
        public boolean emailValidated;
        public String emailValidationToken;
        public boolean notificationsEnabled = true;
        public Integer ratedStars;
        public boolean marketVisited;
        public boolean gdprAgree;
        public String privacyMaps = "public";
        public String privacyRuns = "public";
        public String privacyPosts = "public";
        public String favoriteApps = "";
        public List<String> tags = new ArrayList<>();
        public Map<String, String> queryParams = new LinkedHashMap<>();
        public String onboardingVariant = "A";
        public int influencerScore;
        public String suggestion = "";
        /** social type (facebook, google) to the id the network gave. */
        public Map<String, String> socialIds = new HashMap<>();
        public String agent = "";
        public String deviceToken;
    }

    /** A running app connected to a user (the app's ServiceAppRunning / UserService.user_service). */
    public static final class Connection {
        public String id;
        public String userId;
        public String service;
        public String serviceUserId;
        public String username;
        public String password;
        public String name;
        public String accessToken;
        public String refreshToken;
        public Date created = new Date();
        public int totalRuns;
    }

    /** A mail the server would have sent. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String text;

        Mail(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }
    }

    /** An object stored through the S3 stand-in. */
    public static final class StoredObject {
        public byte[] data;
        public String contentType;
        public String etag;
        public Date lastModified = new Date();
    }

    /** Adds area fields to a user's JSON; viewer is the requesting user or null. */
    public interface UserDecorator {
        void decorate(User user, User viewer, ObjectNode json);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonNode seed;
    private final List<UserDecorator> userDecorators = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private long idCounter;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** user id to the ids it follows, in follow order. */
    public final Map<String, LinkedHashSet<String>> following = new HashMap<>();
    /** user id to the ids it blocks. */
    public final Map<String, LinkedHashSet<String>> blocking = new HashMap<>();
    /** The running apps offered for sync, from seed.json. */
    public final List<ObjectNode> services = new ArrayList<>();
    public final List<Connection> connections = new ArrayList<>();
    /** user id to the time of its last scheduled sync of runs. */
    public final Map<String, Long> syncScheduled = new HashMap<>();
    public final List<ObjectNode> tickets = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    /** "bucket/key" to object. */
    public final Map<String, StoredObject> objects = new HashMap<>();
    /** multipart upload id to "bucket/key" and its parts. */
    public final Map<String, String> uploadKeys = new HashMap<>();
    public final Map<String, Map<Integer, byte[]>> uploadParts = new HashMap<>();
    /** Runs uploaded by the app (tracked runs, Samsung Health exercises), oldest first, in the shape of the app's models/profile/Run. */
    public final List<ObjectNode> runs = new ArrayList<>();

    State(JsonNode seed) {
        this.seed = seed;
        reset();
    }

    /** seed.json as read at start-up. */
    public JsonNode seed() {
        return seed;
    }

    /** Drops everything and loads the seed again. */
    public synchronized void reset() {
        idCounter = 0;
        users.clear();
        sessions.clear();
        following.clear();
        blocking.clear();
        services.clear();
        connections.clear();
        syncScheduled.clear();
        tickets.clear();
        mails.clear();
        objects.clear();
        uploadKeys.clear();
        uploadParts.clear();
        runs.clear();
        areas.clear();

        for (JsonNode service : seed.path("services")) {
            ObjectNode copy = service.deepCopy();
            if (!copy.hasNonNull("id")) {
                copy.put("id", newId());
            }
            services.add(copy);
        }
        for (JsonNode node : seed.path("users")) {
            User user = newUser();
            user.name = node.path("name").asText("");
            user.handle = node.path("handle").asText(null);
            user.email = node.path("email").asText(null);
            user.gender = node.path("gender").asText("");
            user.dob = node.path("dob").asText("");
            user.age = ageFromDob(user.dob);
            user.city = node.path("city").asText("");
            user.country = node.path("country").asText("");
            user.locationName = node.path("locationName").asText("");
            user.description = node.path("description").asText("");
            user.unit = node.path("unit").asText("km");
            user.influencerScore = node.path("influencerScore").asInt(0);
            user.suggestion = node.path("suggestion").asText("");
            user.emailValidated = true;
        }
    }

    /** The area's state object, created on first use and dropped by reset(). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type) {
        Object value = areas.get(type);
        if (value == null) {
            try {
                value = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, value);
        }
        return (T) value;
    }

    public synchronized void addUserDecorator(UserDecorator decorator) {
        userDecorators.add(decorator);
    }

    /** A new 24-hex-digit id, like the ids the app stores. */
    public synchronized String newId() {
        return String.format("5f%022x", ++idCounter);
    }

    public static String newToken() {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    public User newUser() {
        User user = new User();
        user.id = newId();
        // Every account gets a handle at creation; the user may change it later (user/update).
        user.handle = "u" + user.id.substring(user.id.length() - 8);
        users.put(user.id, user);
        return user;
    }

    public User userById(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user, or 404 "User not found". */
    public User requireUser(String id) {
        User user = userById(id);
        if (user == null) {
            throw new ApiException(404, "User not found");
        }
        return user;
    }

    public User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public User userByHandle(String handle) {
        if (handle == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.handle != null && user.handle.equalsIgnoreCase(handle.trim())) {
                return user;
            }
        }
        return null;
    }

    /** Starts a session for the user and returns its token. */
    public String openSession(User user) {
        String token = newToken();
        sessions.put(token, user.id);
        return token;
    }

    /**
     * The user whose session token the request carries. The token is taken from the header the
     * app's ApiServer.getHeaders(true) sets ({@link StubServer#TOKEN_HEADER}).
     */
    User userForRequest(Request request) {
        String token = request.header(StubServer.TOKEN_HEADER);
        if (token == null || token.isEmpty()) {
            return null;
        }
        return userById(sessions.get(token.trim()));
    }

    public boolean isFollowing(User follower, User followed) {
        LinkedHashSet<String> set = following.get(follower.id);
        return set != null && set.contains(followed.id);
    }

    public void follow(User follower, User followed) {
        LinkedHashSet<String> set = following.get(follower.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            following.put(follower.id, set);
        }
        set.add(followed.id);
    }

    public void unfollow(User follower, User followed) {
        LinkedHashSet<String> set = following.get(follower.id);
        if (set != null) {
            set.remove(followed.id);
        }
    }

    /** The users this user follows, in follow order. */
    public List<User> followingOf(User user) {
        List<User> list = new ArrayList<>();
        LinkedHashSet<String> set = following.get(user.id);
        if (set != null) {
            for (String id : set) {
                User followed = users.get(id);
                if (followed != null) {
                    list.add(followed);
                }
            }
        }
        return list;
    }

    /** The users following this user, in the order they were created. */
    public List<User> followersOf(User user) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (isFollowing(other, user)) {
                list.add(other);
            }
        }
        return list;
    }

    public boolean isBlocking(User blocker, User blocked) {
        LinkedHashSet<String> set = blocking.get(blocker.id);
        return set != null && set.contains(blocked.id);
    }

    public void block(User blocker, User blocked) {
        LinkedHashSet<String> set = blocking.get(blocker.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            blocking.put(blocker.id, set);
        }
        set.add(blocked.id);
        unfollow(blocker, blocked);
        unfollow(blocked, blocker);
    }

    public void unblock(User blocker, User blocked) {
        LinkedHashSet<String> set = blocking.get(blocker.id);
        if (set != null) {
            set.remove(blocked.id);
        }
    }

    public List<Connection> connectionsOf(User user) {
        List<Connection> list = new ArrayList<>();
        for (Connection connection : connections) {
            if (connection.userId.equals(user.id)) {
                list.add(connection);
            }
        }
        return list;
    }

    public ObjectNode serviceByCode(String code) {
        for (ObjectNode service : services) {
            if (service.path("service").asText().equals(code)) {
                return service;
            }
        }
        return null;
    }

    public void sendMail(String to, String subject, String text) {
        mails.add(new Mail(to, subject, text));
    }

    /**
     * The user as the app's models/User reads it (Jackson names of User.java), seen by viewer
     * (null for nobody). Private fields (e-mail, services, settings) only go to the user itself.
     */
    public ObjectNode userJson(User user, User viewer) {
        boolean self = viewer != null && viewer.id.equals(user.id);
        ObjectNode json = Json.object();
        json.put("id", user.id);
        json.put("name", user.name);
        if (user.handle != null) {
            json.put("handle", user.handle);
        }
        json.put("photo", user.photo);
        json.put("photo_thumb", user.photoThumb);
        json.put("gender", user.gender);
        json.put("dob", user.dob);
        json.put("age", user.age);
        json.put("city", user.city);
        json.put("country", user.country);
        json.put("locationName", user.locationName);
        json.put("description", user.description);
        json.put("unit", user.unit);
        json.put("locale", user.locale);
        json.set("registeredDate", dateJson(user.registered));
        json.put("totalRuns", 0);
        json.put("following", followingOf(user).size());
        json.put("followers", followersOf(user).size());
        json.put("isFollowing", viewer != null && !self && isFollowing(viewer, user));
        json.put("isBlockingMe", viewer != null && !self && isBlocking(user, viewer));
        json.put("IamBlocking", viewer != null && !self && isBlocking(viewer, user));
        json.put("isPremium", user.premium);
        json.put("influencerScore", user.influencerScore);
        json.put("userStatusCount", 0);
        json.put("duelStateWaitCount", 0);
        json.put("duelArchivedResolvedStateCount", 0);
        json.put("wonDuelsCount", 0);
        json.put("lostDuelsCount", 0);
        ObjectNode location = json.putObject("mainLocation");
        location.put("addressRaw", user.addressRaw);
        ObjectNode data = json.putObject("data");
        data.put("totalRuns", "0");
        data.put("totalDistanceDisplay", 0);
        data.put("effortIndex", 0);
        json.putArray("records");
        ObjectNode privacy = json.putObject("privacySettings");
        privacy.put("privacy_maps_setting", user.privacyMaps);
        privacy.put("privacy_runs_setting", user.privacyRuns);
        privacy.put("privacy_userStatusUpdate_setting", user.privacyPosts);
        if (!user.suggestion.isEmpty()) {
            json.put("suggestion", user.suggestion);
        }
        if (self) {
            json.put("email", user.email == null ? "" : user.email);
            json.put("email_validated", user.emailValidated);
            json.put("show_rate_app_popup", user.ratedStars == null && !user.marketVisited);
            if (user.weight != null) {
                json.put("weight", user.weight);
            }
            if (user.height != null) {
                json.put("height", user.height);
            }
            json.putArray("notification_settings").addObject().put("enabled", user.notificationsEnabled);
            ArrayNode services = json.putArray("services");
            for (Connection connection : connectionsOf(user)) {
                services.add(connectionJson(connection));
            }
            ObjectNode knowledge = json.putObject("knowledge");
            knowledge.put("favoriteApps", user.favoriteApps);
            ArrayNode tags = knowledge.putArray("tags");
            for (String tag : user.tags) {
                tags.add(tag);
            }
            ObjectNode queryParams = knowledge.putObject("AndroidQueryParams");
            for (Map.Entry<String, String> entry : user.queryParams.entrySet()) {
                queryParams.put(entry.getKey(), entry.getValue());
            }
            json.putObject("ABTestVariants").put("onBoarding", user.onboardingVariant);
            json.putArray("socialNetworks");
            ArrayNode excellence = json.putArray("user_excellence_groups");
            for (GroupState.Group group : GroupState.of(this).groups.values()) {
                if (group.isExcellence() && group.isMember(user.id)) {
                    // The group as seen by nobody: its goals and events hold this user's JSON again.
                    excellence.add(GroupState.userGroupJson(group, group.member(user.id)).set("group", GroupState.of(this).groupJson(this, group, null)));
                }
            }
            for (Map.Entry<String, String> social : user.socialIds.entrySet()) {
                json.put("facebook".equals(social.getKey()) ? "fb_id" : social.getKey() + "_id", social.getValue());
            }
        }
        for (UserDecorator decorator : userDecorators) {
            decorator.decorate(user, viewer, json);
        }
        return json;
    }

    /** A connected app as the app's models/services/ServiceAppRunning reads it. */
    public ObjectNode connectionJson(Connection connection) {
        ObjectNode json = Json.object();
        json.put("id", connection.id);
        json.put("alterioUserId", connection.userId);
        json.put("service", connection.service);
        json.put("serviceUserId", connection.serviceUserId);
        if (connection.accessToken != null) {
            json.put("accessToken", connection.accessToken);
        }
        if (connection.refreshToken != null) {
            json.put("refreshToken", connection.refreshToken);
        }
        json.set("createdAt", dateJson(connection.created));
        json.put("totalRuns", connection.totalRuns);
        return json;
    }

    /** A date as the app's models/TimezoneDate reads it. */
    public static ObjectNode dateJson(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000000", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ObjectNode json = Json.object();
        json.put("date", format.format(date));
        json.put("timezone_type", 3);
        json.put("timezone", "UTC");
        return json;
    }

    /** Age in whole years from a MM/dd/yyyy date of birth (the order the app stores and sends); 0 when unreadable. */
    public static int ageFromDob(String dob) {
        if (dob == null || dob.isEmpty()) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(dob));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads seed.json: the file named by System property "alterio.stub.seed", else
     * stubs/server/seed.json found from the working directory or from where these classes were
     * loaded (e.g. target/test-classes), else seed.json on the class path.
     */
    static JsonNode loadSeed() {
        try {
            List<File> candidates = new ArrayList<>();
            String property = System.getProperty("alterio.stub.seed");
            if (property != null) {
                candidates.add(new File(property));
            }
            candidates.add(new File(System.getProperty("user.dir"), "stubs/server/seed.json"));
            URL location = State.class.getProtectionDomain().getCodeSource() == null
                    ? null : State.class.getProtectionDomain().getCodeSource().getLocation();
            if (location != null && "file".equals(location.getProtocol())) {
                File dir = new File(location.toURI());
                for (int i = 0; i < 5 && dir != null; i++, dir = dir.getParentFile()) {
                    candidates.add(new File(dir, "stubs/server/seed.json"));
                    candidates.add(new File(dir, "seed.json"));
                }
            }
            for (File file : candidates) {
                if (file.isFile()) {
                    return Json.MAPPER.readTree(Files.readAllBytes(file.toPath()));
                }
            }
            InputStream resource = State.class.getResourceAsStream("/seed.json");
            if (resource != null) {
                try (InputStream in = resource) {
                    return Json.MAPPER.readTree(in);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read seed.json", e);
        }
        throw new IllegalStateException("seed.json not found (set -Dalterio.stub.seed=PATH)");
    }
}
