// Stand-in for the app's API server: user, session, follow and connected-app routes.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The routes of log-in, sign-up, start and onboarding (area 2 of /work/shared/MAP.md) plus the
 * user routes the other screens share: profile reads, follows, blocks, privacy, connected apps,
 * sync scheduling, ratings, GDPR, and the tickets host. Answers follow what the app's listeners
 * read: LoginManager (data.id, data.access_token, data.new_user, error "data" text and status
 * 400/409), AccessAppActivity (user/get-by-token, user/login-dev data.accessToken),
 * EditProfileFragment (error texts "Handle is not valid", "Handle already exists", "Email is not
 * valid", "Email already exists"), SyncScreenFragment (sync-runs data.msg), and so on.
 */
final class UserRoutes {

    static final String MSG_SYNC_SCHEDULED = "Sync runs job scheduled";
    static final String MSG_SYNC_NOT_ALLOWED = "Schedule Sync runs job not allowed";
    static final String MSG_SYNC_NOT_NOW = "Schedule Sync runs job not allowed at the moment";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern HANDLE = Pattern.compile("^[A-Za-z0-9_.]{3,30}$");
    private static final List<String> PRIVACY_RUNS_MAPS = Arrays.asList("public", "following", "private");
    private static final List<String> PRIVACY_POSTS = Arrays.asList("public", "following", "followingers");
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    private UserRoutes() {
    }

    static void register(Router router, final State state) {

        // ---------------------------------------------------------------- sessions

        router.api("POST", "user/create", request -> {
            String email = request.text("email");
            String password = request.param("password");
            checkEmailFormat(email);
            if (password == null || password.isEmpty()) {
                throw new ApiException(400, "Password is not valid");
            }
            if (state.userByEmail(email) != null) {
                throw new ApiException(409, "User already exists");
            }
            State.User user = state.newUser();
            user.email = email;
            user.password = password;
            user.name = orEmpty(request.text("name"));
            user.gender = orEmpty(request.text("gender"));
            int age = request.intParam("age", 0);
            user.age = age >= 1900 ? Calendar.getInstance().get(Calendar.YEAR) - age : age;
            user.locale = orEmpty(request.text("locale"));
            user.timezone = orEmpty(request.text("timezone"));
            user.agent = orEmpty(request.text("agent"));
            user.gdprAgree = request.boolParam("GDPRAgree", false);
            readKnowledge(user, request.param("knowledge"));
            sendValidationMail(state, user, request);
            return Response.ok(loginJson(state, user, true));
        });

        router.api("POST", "user/auth", request -> {
            State.User user = state.userByEmail(request.text("email"));
            String password = request.param("password");
            if (user == null || user.password == null || password == null || !user.password.equals(password)) {
                throw new ApiException(400, "Wrong email or password");
            }
            readKnowledge(user, request.param("knowledge"));
            return Response.ok(loginJson(state, user, false));
        });

        router.api("POST", "user/social-auth", request -> {
            String type = request.text("social_type");
            String socialId = request.text("social_id");
            if (!"facebook".equals(type) && !"google".equals(type)) {
                throw new ApiException(400, "Invalid social type");
            }
            if (socialId == null) {
                throw new ApiException(400, "Invalid social id");
            }
            State.User user = null;
            for (State.User candidate : state.users.values()) {
                if (socialId.equals(candidate.socialIds.get(type))) {
                    user = candidate;
                }
            }
            String email = request.text("email");
            if (user == null && email != null) {
                user = state.userByEmail(email);
            }
            boolean newUser = user == null;
            if (newUser) {
                if (email != null) {
                    checkEmailFormat(email);
                }
                user = state.newUser();
                user.email = email;
                user.emailValidated = email != null;
                user.name = orEmpty(request.text("name"));
                user.gender = orEmpty(request.text("gender"));
                user.dob = orEmpty(request.text("dob"));
                user.age = State.ageFromDob(user.dob);
                user.photo = orEmpty(request.text("photo"));
                user.photoThumb = orEmpty(request.text("photo_thumb"));
                user.locale = orEmpty(request.text("locale"));
                user.timezone = orEmpty(request.text("timezone"));
                user.agent = orEmpty(request.text("agent"));
                user.gdprAgree = request.boolParam("GDPRAgree", false);
            }
            user.socialIds.put(type, socialId);
            if (request.text("device_token") != null) {
                user.deviceToken = request.text("device_token");
            }
            readKnowledge(user, request.param("knowledge"));
            return Response.ok(loginJson(state, user, newUser));
        });

        router.api("POST", "user/login-dev", request -> {
            String criteria = request.text("criteria");
            if (criteria == null) {
                throw new ApiException(400, "Criteria is required");
            }
            State.User user = state.userById(criteria);
            if (user == null) {
                user = state.userByEmail(criteria);
            }
            if (user == null) {
                user = state.userByHandle(criteria);
            }
            if (user == null) {
                throw new ApiException(404, "User not found");
            }
            ObjectNode data = Json.object();
            data.put("id", user.id);
            data.put("accessToken", state.openSession(user));
            return Response.ok(data);
        });

        router.api("GET", "user/get-by-token", request -> {
            State.User me = request.user();
            return Response.ok(state.userJson(me, me));
        });

        // ---------------------------------------------------------------- profile reads and edits

        router.api("GET", "user/get", request -> {
            State.User me = request.user();
            String id = request.text("alterio_id");
            State.User user = id == null ? me : state.requireUser(id);
            ObjectNode json = state.userJson(user, me);
            Json.applyFilter(json, request.param("$filter"));
            return Response.ok(json);
        });

        router.api("GET", "user/getfriend", request -> {
            State.User me = request.user();
            String id = request.text("friend_id");
            if (id == null) {
                throw new ApiException(400, "Invalid id");
            }
            ObjectNode json = state.userJson(state.requireUser(id), me);
            Json.applyFilter(json, request.param("$filter"));
            return Response.ok(json);
        });

        router.api("POST", "user/update", request -> {
            State.User me = request.user();
            String email = request.text("email");
            boolean emailChanged = email != null && !email.equalsIgnoreCase(orEmpty(me.email));
            if (emailChanged) {
                checkEmailAvailable(state, me, email);
            }
            String handle = request.text("handle");
            boolean handleChanged = handle != null && !handle.equalsIgnoreCase(orEmpty(me.handle));
            if (handleChanged) {
                checkHandleAvailable(state, me, handle);
            }
            if (emailChanged) {
                me.email = email;
                me.emailValidated = false;
            }
            if (handleChanged) {
                me.handle = handle;
            }
            if (request.text("name") != null) {
                me.name = request.text("name");
            }
            if (request.text("description") != null) {
                me.description = request.text("description");
            }
            if (request.text("dob") != null) {
                me.dob = request.text("dob");
                me.age = State.ageFromDob(me.dob);
            }
            if (request.text("weight") != null) {
                me.weight = request.text("weight");
            }
            if (request.text("height") != null) {
                me.height = request.text("height");
            }
            if (request.text("addressRaw") != null) {
                me.addressRaw = request.text("addressRaw");
            }
            if (request.text("gender") != null) {
                me.gender = request.text("gender");
            }
            if (request.text("unit") != null) {
                me.unit = request.text("unit");
            }
            if (request.text("notification_runs") != null) {
                me.notificationsEnabled = request.boolParam("notification_runs", true);
            }
            JsonNode photos = Json.parse(request.param("photosUrls"));
            if (photos != null && !photos.path("main").asText("").isEmpty()) {
                me.photo = photos.path("main").asText();
                me.photoThumb = photos.path("thumb").asText("").isEmpty() ? me.photo : photos.path("thumb").asText();
            } else if (request.text("user_photo") != null) {
                me.photo = request.text("user_photo");
            }
            return Response.ok(state.userJson(me, me));
        });

        router.api("POST", "user/update-knowledge", request -> {
            State.User me = request.user();
            String apps = request.param("favoriteApps");
            me.favoriteApps = apps == null ? "" : apps.trim();
            return Response.ok(state.userJson(me, me));
        });

        router.api("POST", "user/check-handle", request -> {
            State.User me = request.user();
            String handle = request.text("handle");
            checkHandleAvailable(state, me, handle);
            ObjectNode data = Json.object();
            data.put("handle", handle);
            data.put("available", true);
            return Response.ok(data);
        });

        router.api("POST", "user/check-email", request -> {
            State.User me = request.user();
            String email = request.text("email");
            checkEmailAvailable(state, me, email);
            ObjectNode data = Json.object();
            data.put("email", email);
            data.put("available", true);
            return Response.ok(data);
        });

        router.api("POST", "user/forgot_password", request -> {
            String email = request.text("email");
            checkEmailFormat(email);
            String service = request.text("service");
            ObjectNode data = Json.object();
            data.put("email", email);
            if (service != null) {
                state.sendMail(email, "Password recovery: " + service,
                        "Follow the password recovery steps of " + service + " for " + email + ".");
                data.put("service", service);
                return Response.ok(data);
            }
            State.User user = state.userByEmail(email);
            if (user == null) {
                throw new ApiException(404, "User not found");
            }
            state.sendMail(user.email, "Password recovery", "Reset code: " + State.newToken());
            return Response.ok(data);
        });

        router.api("POST", "user/send-validate-email", request -> {
            State.User me = request.user();
            if (me.emailValidated) {
                throw new ApiException(400, "User email is already validated");
            }
            if (me.email == null || me.email.isEmpty()) {
                throw new ApiException(400, "Email is not valid");
            }
            sendValidationMail(state, me, request);
            ObjectNode data = Json.object();
            data.put("email", me.email);
            return Response.ok(data);
        });

        // The link of the validation mail.
        router.api("GET", "user/validate-email", request -> {
            String token = request.text("token");
            for (State.User user : state.users.values()) {
                if (token != null && token.equals(user.emailValidationToken)) {
                    user.emailValidated = true;
                    user.emailValidationToken = null;
                    ObjectNode data = Json.object();
                    data.put("email", user.email);
                    data.put("email_validated", true);
                    return Response.ok(data);
                }
            }
            throw new ApiException(400, "Invalid token");
        });

        router.api("POST", "user/rated-app", request -> {
            State.User me = request.user();
            if (request.text("stars") != null) {
                int stars = request.intParam("stars", 0);
                if (stars < 1 || stars > 5) {
                    throw new ApiException(400, "Invalid stars");
                }
                me.ratedStars = stars;
            }
            if (request.text("market_visited") != null) {
                me.marketVisited = request.boolParam("market_visited", false);
            }
            ObjectNode data = Json.object();
            if (me.ratedStars != null) {
                data.put("stars", me.ratedStars);
            }
            data.put("market_visited", me.marketVisited);
            return Response.ok(data);
        });

        router.api("POST", "user/gdpr", request -> {
            State.User me = request.user();
            me.gdprAgree = request.boolParam("agree", false);
            ObjectNode data = Json.object();
            data.put("agree", me.gdprAgree);
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- follows and blocks

        router.api("POST", "user/follow", request -> {
            State.User me = request.user();
            State.User user = otherUser(state, me, request.text("id"));
            if (state.isBlocking(me, user) || state.isBlocking(user, me)) {
                throw new ApiException(403, "User is blocked");
            }
            if (!state.isFollowing(me, user)) {
                ObjectNode follower = Json.object();
                follower.set("follower", state.userJson(me, user));
                SearchRoutes.notify(state, user, "following", "<b>" + me.name + "</b> started following you", follower);
            }
            state.follow(me, user);
            return Response.ok(state.userJson(user, me));
        });

        router.api("POST", "user/unfollow", request -> {
            State.User me = request.user();
            State.User user = otherUser(state, me, request.text("id"));
            state.unfollow(me, user);
            return Response.ok(state.userJson(me, me));
        });

        router.api("GET", "user/follow_info/get", request -> {
            State.User me = request.user();
            String id = request.text("id");
            State.User user = id == null ? me : state.requireUser(id);
            int limit = request.intParam("limit", 20);
            ObjectNode data = Json.object();
            data.put("alterio_id", user.id);
            // not_in_group (the invite screen of groups) leaves out the group's members.
            java.util.Set<String> members = request.text("not_in_group") == null ? null
                    : GroupState.of(state).memberIds(request.text("not_in_group"));
            List<State.User> followers = visible(state, me, state.followersOf(user));
            List<State.User> following = visible(state, me, state.followingOf(user));
            if (members != null) {
                followers.removeIf(u -> members.contains(u.id));
                following.removeIf(u -> members.contains(u.id));
            }
            data.set("followers", page(state, me, followers, request.text("followerPaginationFrom"), limit));
            data.set("following", page(state, me, following, request.text("followingPaginationFrom"), limit));
            return Response.ok(data);
        });

        Router.Handler allFriends = request -> {
            State.User me = request.user();
            int page = Math.max(0, request.intParam("page", 0));
            int limit = Math.max(1, request.intParam("limit", 20));
            String filter = request.text("filter");
            List<State.User> users = new ArrayList<>();
            for (State.User user : visible(state, me, new ArrayList<>(state.users.values()))) {
                if (user != me && (filter == null || matches(user, filter))) {
                    users.add(user);
                }
            }
            users.sort(byInfluence());
            ArrayNode list = Json.array();
            for (int i = page * limit; i < users.size() && i < (page + 1) * limit; i++) {
                list.add(state.userJson(users.get(i), me));
            }
            ObjectNode data = Json.object();
            data.put("total_count", users.size() + 1);
            data.put("page", page);
            data.set("users", list);
            return Response.ok(data);
        };
        router.api("GET", "user/getallfriends", allFriends);
        router.api("POST", "user/getallfriends", allFriends);

        router.api("GET", "onboarding/influencers", request -> {
            State.User me = request.user();
            int limit = Math.max(1, request.intParam("limit", 20));
            List<State.User> users = new ArrayList<>();
            for (State.User user : visible(state, me, new ArrayList<>(state.users.values()))) {
                if (user != me && user.influencerScore > 0) {
                    users.add(user);
                }
            }
            users.sort(byInfluence());
            ArrayNode list = Json.array();
            for (int i = 0; i < users.size() && i < limit; i++) {
                list.add(state.userJson(users.get(i), me));
            }
            return Response.ok(list);
        });

        router.api("POST", "user/{id}/block", request -> {
            State.User me = request.user();
            State.User user = otherUser(state, me, request.path("id"));
            state.block(me, user);
            return Response.ok(state.userJson(user, me));
        });

        router.api("POST", "user/{id}/unblock", request -> {
            State.User me = request.user();
            State.User user = otherUser(state, me, request.path("id"));
            state.unblock(me, user);
            return Response.ok(state.userJson(user, me));
        });

        router.api("GET", "user/privacy-settings", request -> {
            State.User me = request.user();
            ObjectNode data = Json.object();
            data.put("privacy_maps_setting", me.privacyMaps);
            data.put("privacy_runs_setting", me.privacyRuns);
            data.put("privacy_userStatusUpdate_setting", me.privacyPosts);
            ArrayNode blocked = data.putArray("usersIamBlocking");
            if (state.blocking.containsKey(me.id)) {
                for (String id : state.blocking.get(me.id)) {
                    State.User user = state.userById(id);
                    if (user != null) {
                        blocked.add(state.userJson(user, me));
                    }
                }
            }
            return Response.ok(data);
        });

        router.api("POST", "user/privacy-settings", request -> {
            State.User me = request.user();
            String maps = request.text("privacy_maps_setting");
            String runs = request.text("privacy_runs_setting");
            String posts = request.text("privacy_userStatusUpdate_setting");
            if ((maps != null && !PRIVACY_RUNS_MAPS.contains(maps)) || (runs != null && !PRIVACY_RUNS_MAPS.contains(runs))
                    || (posts != null && !PRIVACY_POSTS.contains(posts))) {
                throw new ApiException(400, "Invalid privacy setting");
            }
            if (maps != null) {
                me.privacyMaps = maps;
            }
            if (runs != null) {
                me.privacyRuns = runs;
            }
            if (posts != null) {
                me.privacyPosts = posts;
            }
            return Response.ok(state.userJson(me, me));
        });

        // ---------------------------------------------------------------- connected running apps

        router.api("GET", "user/services", request -> {
            State.User me = request.user();
            List<ObjectNode> services = new ArrayList<>(state.services);
            services.sort(Comparator.comparingInt(service -> service.path("order").asInt(0)));
            ArrayNode list = Json.array();
            for (ObjectNode service : services) {
                ObjectNode json = service.deepCopy();
                State.Connection connection = connection(state, me, service.path("service").asText());
                json.put("active", connection != null);
                if (connection != null) {
                    ObjectNode data = json.putObject("user_service");
                    data.put("id", connection.id);
                    data.put("totalRuns", connection.totalRuns);
                    data.put("serviceUserId", connection.serviceUserId);
                    if (connection.username != null) {
                        data.put("username", connection.username);
                    }
                }
                list.add(json);
            }
            return Response.ok(list);
        });

        router.api("POST", "user/addservice", request -> {
            State.User me = request.user();
            String code = request.text("service");
            if (code == null || state.serviceByCode(code) == null) {
                throw new ApiException(400, "Service not found");
            }
            String serviceUserId = request.text("service_user_id");
            String accessToken = request.text("access_token");
            String username = request.text("username");
            String password = request.param("password");
            if (serviceUserId == null && accessToken == null && (username == null || password == null || password.isEmpty())) {
                throw new ApiException(400, "Missing credentials");
            }
            State.Connection connection = connection(state, me, code);
            if (connection == null) {
                if (!me.premium && !state.connectionsOf(me).isEmpty()) {
                    throw new ApiException(403, "Premium required to sync more than one app");
                }
                connection = new State.Connection();
                connection.id = state.newId();
                connection.userId = me.id;
                connection.service = code;
                state.connections.add(connection);
            }
            connection.serviceUserId = serviceUserId != null ? serviceUserId : (username != null ? username : connection.serviceUserId);
            connection.username = username;
            connection.password = password;
            connection.name = request.text("name");
            connection.accessToken = accessToken;
            connection.refreshToken = request.text("refresh_token");
            return Response.ok(state.connectionJson(connection));
        });

        router.api("POST", "user/deactivate-service/{id}", request -> {
            State.User me = request.user();
            String id = request.path("id");
            Iterator<State.Connection> iterator = state.connections.iterator();
            while (iterator.hasNext()) {
                State.Connection connection = iterator.next();
                if (connection.id.equals(id) && connection.userId.equals(me.id)) {
                    iterator.remove();
                    ObjectNode data = Json.object();
                    data.put("id", id);
                    data.put("service", connection.service);
                    data.put("active", false);
                    return Response.ok(data);
                }
            }
            throw new ApiException(404, "Service not found");
        });

        router.api("POST", "user/sync-runs", request -> {
            State.User me = request.user();
            long now = System.currentTimeMillis();
            Long last = state.syncScheduled.get(me.id);
            String message;
            if (state.connectionsOf(me).isEmpty()) {
                message = MSG_SYNC_NOT_NOW;
            } else if (last != null && !me.premium && sameDay(last, now)) {
                message = MSG_SYNC_NOT_ALLOWED;
            } else if (last != null && now - last < TEN_MINUTES) {
                message = MSG_SYNC_NOT_NOW;
            } else {
                state.syncScheduled.put(me.id, now);
                message = MSG_SYNC_SCHEDULED;
            }
            ObjectNode data = Json.object();
            data.put("msg", message);
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- tickets host

        router.tickets("POST", "ext/api/add-ticket", request -> {
            String email = request.text("email");
            String subject = request.text("subject");
            String message = request.text("message");
            checkEmailFormat(email);
            if (subject == null || message == null) {
                throw new ApiException(400, "Subject and message are required");
            }
            ObjectNode ticket = Json.object();
            ticket.put("id", state.newId());
            ticket.put("email", email);
            ticket.put("name", orEmpty(request.text("name")));
            ticket.put("appVersion", orEmpty(request.text("appVersion")));
            ticket.put("subject", subject);
            ticket.put("message", message);
            ticket.put("alterioUserId", orEmpty(request.text("alterioUserId")));
            if (request.userOrNull() != null) {
                ticket.put("sentBy", request.userOrNull().id);
            }
            ticket.set("createdAt", State.dateJson(new Date()));
            state.tickets.add(ticket);
            ObjectNode data = Json.object();
            data.put("id", ticket.get("id").asText());
            return Response.ok(data);
        });

        router.tickets("POST", "ext/api/user/check-is-excellence", request -> {
            String email = request.text("email");
            State.User user = state.userByEmail(email);
            if (user == null) {
                throw new ApiException(404, "User not found");
            }
            ObjectNode data = Json.object();
            data.put("email", user.email);
            data.put("isExcellence", user.premium);
            return Response.ok(data);
        });
    }

    /** The user JSON the log-in listeners read, with the new session's token. */
    private static ObjectNode loginJson(State state, State.User user, boolean newUser) {
        ObjectNode json = state.userJson(user, user);
        json.put("access_token", state.openSession(user));
        json.put("new_user", newUser);
        return json;
    }

    /**
     * The "knowledge" parameter is {"AndroidQueryParams":"a=1&b=2"} (models/User.getAndroidQueryParams);
     * its query string becomes the user's knowledge.AndroidQueryParams map.
     */
    private static void readKnowledge(State.User user, String knowledge) {
        JsonNode json = Json.parse(knowledge);
        String query = json == null ? null : json.path("AndroidQueryParams").asText("");
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                user.queryParams.put(Request.decode(pair.substring(0, equals), true), Request.decode(pair.substring(equals + 1), true));
            }
        }
    }

    private static void sendValidationMail(State state, State.User user, Request request) {
        user.emailValidationToken = State.newToken();
        state.sendMail(user.email, "Validate your e-mail",
                "http://" + request.header("Host") + "/api/user/validate-email?token=" + user.emailValidationToken);
    }

    private static void checkEmailFormat(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ApiException(400, "Email is not valid");
        }
    }

    private static void checkEmailAvailable(State state, State.User me, String email) {
        checkEmailFormat(email);
        State.User owner = state.userByEmail(email);
        if (owner != null && owner != me) {
            throw new ApiException(409, "Email already exists");
        }
    }

    private static void checkHandleAvailable(State state, State.User me, String handle) {
        if (handle == null || !HANDLE.matcher(handle).matches()) {
            throw new ApiException(400, "Handle is not valid");
        }
        State.User owner = state.userByHandle(handle);
        if (owner != null && owner != me) {
            throw new ApiException(409, "Handle already exists");
        }
    }

    /** Another existing user by id: 400 without an id or for oneself, 404 when unknown. */
    private static State.User otherUser(State state, State.User me, String id) {
        if (id == null || id.isEmpty()) {
            throw new ApiException(400, "Invalid id");
        }
        State.User user = state.requireUser(id);
        if (user == me) {
            throw new ApiException(400, "Invalid id");
        }
        return user;
    }

    private static State.Connection connection(State state, State.User user, String service) {
        for (State.Connection connection : state.connectionsOf(user)) {
            if (connection.service.equals(service)) {
                return connection;
            }
        }
        return null;
    }

    /** The users without a block between them and the viewer. */
    private static List<State.User> visible(State state, State.User viewer, List<State.User> users) {
        List<State.User> list = new ArrayList<>();
        for (State.User user : users) {
            if (user == viewer || (!state.isBlocking(viewer, user) && !state.isBlocking(user, viewer))) {
                list.add(user);
            }
        }
        return list;
    }

    /** The users after the one with id "from" (from the start when empty), at most limit. */
    private static ArrayNode page(State state, State.User viewer, List<State.User> users, String from, int limit) {
        int start = 0;
        if (from != null) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).id.equals(from)) {
                    start = i + 1;
                }
            }
        }
        ArrayNode list = Json.array();
        for (int i = start; i < users.size() && list.size() < limit; i++) {
            list.add(state.userJson(users.get(i), viewer));
        }
        return list;
    }

    private static boolean matches(State.User user, String filter) {
        String text = filter.toLowerCase();
        return user.name.toLowerCase().contains(text) || (user.handle != null && user.handle.toLowerCase().contains(text));
    }

    private static Comparator<State.User> byInfluence() {
        return (a, b) -> Integer.compare(b.influencerScore, a.influencerScore);
    }

    private static boolean sameDay(long a, long b) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return day.format(new Date(a)).equals(day.format(new Date(b)));
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
