// Stand-in for the app's API server: routes of area 9 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes for area 9 of /work/shared/MAP.md: settings, social networks, tickets, help, legal,
 * developer settings. Notifications, privacy, blocks, tickets and the developer log-in are served
 * by {@link UserRoutes}; here are the social networks (UsersApiServer, SocialNetworksActivity and
 * the screens it opens):
 * <ul>
 * <li>GET user/social-networks/sharing: data = the caller's linked networks as models/SocialNetwork
 * reads them (type; config = option to {disabled, nameDisplay {en, es}, positionPriority}; a
 * warning {code 1, message {en, es}} once the token has expired).</li>
 * <li>POST user/social-networks/{type}/add (userId, accessToken or for google authToken,
 * accessTokenSecret for twitter, expiration, username; query autoFollow=true follows the friends
 * found on the network); POST .../update with config {"option":disabled} or credentials (the add
 * fields as a JSON string); POST .../remove.</li>
 * <li>GET user/social-user-suggestions?socialTypes=a,b: the users on those of the caller's linked
 * networks.</li>
 * <li>POST user/phone-contacts (contacts = JSON [{name, phoneNumbers, emails}], limit, skip):
 * data.users = the users whose e-mail is among the contacts.</li>
 * </ul>
 */
final class SettingsRoutes {

    static final List<String> NETWORKS = Arrays.asList("twitter", "facebook", "google");

    private SettingsRoutes() {
    }

    static void register(Router router, final State state) {

        state.addUserDecorator((user, viewer, json) -> {
            if (json.has("socialNetworks")) {
                ArrayNode list = json.putArray("socialNetworks");
                for (SettingsState.Link link : SettingsState.of(state).linksOf(user)) {
                    list.add(linkJson(state, link));
                }
            }
        });

        router.api("GET", "user/social-networks/sharing", request -> {
            State.User me = request.user();
            ArrayNode list = Json.array();
            for (SettingsState.Link link : SettingsState.of(state).linksOf(me)) {
                list.add(linkJson(state, link));
            }
            return Response.ok(list);
        });

        router.api("POST", "user/social-networks/{type}/add", request -> {
            State.User me = request.user();
            String type = network(request.path("type"));
            SettingsState settings = SettingsState.of(state);
            if (settings.link(me, type) != null) {
                throw new ApiException(409, "Social network already added");
            }
            JsonNode credentials = Json.MAPPER.valueToTree(request.params());
            checkCredentials(state, me, type, credentials);
            SettingsState.Link link = settings.add(state, me, type);
            setCredentials(link, credentials);
            if (request.boolParam("autoFollow", false)) {
                for (State.User friend : friends(state, me, Arrays.asList(type))) {
                    state.follow(me, friend);
                }
            }
            return Response.ok(linkJson(state, link));
        });

        router.api("POST", "user/social-networks/{type}/update", request -> {
            State.User me = request.user();
            SettingsState.Link link = SettingsState.of(state).link(me, network(request.path("type")));
            if (link == null) {
                throw new ApiException(404, "Social network not found");
            }
            JsonNode config = Json.parse(request.param("config"));
            JsonNode credentials = Json.parse(request.param("credentials"));
            if (config != null && config.isObject() && config.size() > 0) {
                Iterator<Map.Entry<String, JsonNode>> fields = config.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    if (!link.disabled.containsKey(field.getKey()) || !field.getValue().isBoolean()) {
                        throw new ApiException(400, "Invalid option " + field.getKey());
                    }
                }
                fields = config.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    link.disabled.put(field.getKey(), field.getValue().asBoolean());
                }
            } else if (credentials != null && credentials.isObject()) {
                checkCredentials(state, me, link.type, credentials);
                setCredentials(link, credentials);
            } else {
                throw new ApiException(400, "Nothing to update");
            }
            return Response.ok(linkJson(state, link));
        });

        router.api("POST", "user/social-networks/{type}/remove", request -> {
            State.User me = request.user();
            String type = network(request.path("type"));
            SettingsState settings = SettingsState.of(state);
            if (settings.link(me, type) == null) {
                throw new ApiException(404, "Social network not found");
            }
            settings.remove(me, type);
            ObjectNode data = Json.object();
            data.put("type", type);
            return Response.ok(data);
        });

        router.api("GET", "user/social-user-suggestions", request -> {
            State.User me = request.user();
            String types = request.text("socialTypes");
            if (types == null) {
                throw new ApiException(400, "Invalid social types");
            }
            List<String> linked = new ArrayList<>();
            for (String type : types.split(",")) {
                if (SettingsState.of(state).link(me, network(type.trim())) != null) {
                    linked.add(type.trim());
                }
            }
            ArrayNode list = Json.array();
            for (State.User friend : friends(state, me, linked)) {
                ObjectNode json = state.userJson(friend, me);
                json.put("suggestion", "Your friend on " + capitalize(networkOf(state, friend, linked)));
                list.add(json);
            }
            return Response.ok(list);
        });

        router.api("POST", "user/phone-contacts", request -> {
            State.User me = request.user();
            JsonNode contacts = Json.parse(request.param("contacts"));
            if (contacts == null || !contacts.isArray()) {
                throw new ApiException(400, "Invalid contacts");
            }
            int limit = Math.max(1, request.intParam("limit", 50));
            int skip = Math.max(0, request.intParam("skip", 0));
            List<State.User> found = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonNode contact : contacts) {
                for (JsonNode email : contact.path("emails")) {
                    State.User user = state.userByEmail(email.asText());
                    if (user != null && user != me && !found.contains(user)
                            && !state.isBlocking(me, user) && !state.isBlocking(user, me)) {
                        found.add(user);
                        names.add(contact.path("name").asText(""));
                    }
                }
            }
            ArrayNode users = Json.array();
            for (int i = skip; i < found.size() && users.size() < limit; i++) {
                ObjectNode json = state.userJson(found.get(i), me);
                json.put("suggestion", "In your contacts as " + names.get(i));
                users.add(json);
            }
            ObjectNode data = Json.object();
            data.put("total", found.size());
            data.set("users", users);
            return Response.ok(data);
        });
    }

    /** The link as models/SocialNetwork reads it. */
    static ObjectNode linkJson(State state, SettingsState.Link link) {
        ObjectNode json = Json.object();
        json.put("type", link.type);
        ObjectNode config = json.putObject("config");
        for (JsonNode option : state.seed().path("socialNetworkOptions")) {
            String name = option.path("option").asText();
            ObjectNode entry = config.putObject(name);
            entry.put("disabled", link.disabled.containsKey(name) && link.disabled.get(name));
            entry.set("nameDisplay", option.path("nameDisplay").deepCopy());
            entry.put("positionPriority", option.path("positionPriority").asInt(0));
        }
        if (link.expired()) {
            ObjectNode warning = json.putObject("warning");
            warning.put("code", 1);
            ObjectNode message = warning.putObject("message");
            message.put("en", "Your " + capitalize(link.type) + " session has expired: log in again");
            message.put("es", "Tu sesión de " + capitalize(link.type) + " ha caducado: vuelve a entrar");
        }
        return json;
    }

    private static String network(String type) {
        if (type == null || !NETWORKS.contains(type)) {
            throw new ApiException(400, "Invalid social network");
        }
        return type;
    }

    /** The account id and token the network needs (Twitter also its secret), not linked by another user. */
    private static void checkCredentials(State state, State.User me, String type, JsonNode credentials) {
        String userId = credentials.path("userId").asText("");
        String token = credentials.path("google".equals(type) ? "authToken" : "accessToken").asText("");
        if (userId.isEmpty() || token.isEmpty()
                || ("twitter".equals(type) && credentials.path("accessTokenSecret").asText("").isEmpty())) {
            throw new ApiException(400, "Missing credentials");
        }
        State.User owner = SettingsState.of(state).ownerOfAccount(state, type, userId);
        if (owner != null && owner != me) {
            throw new ApiException(409, "Social network account already in use");
        }
    }

    private static void setCredentials(SettingsState.Link link, JsonNode credentials) {
        link.networkUserId = credentials.path("userId").asText();
        link.accessToken = credentials.path("google".equals(link.type) ? "authToken" : "accessToken").asText();
        link.tokenSecret = credentials.path("accessTokenSecret").asText(null);
        link.expiration = credentials.path("expiration").asLong(0);
        link.username = credentials.path("username").asText(null);
    }

    /**
     * The users on any of the networks (linked for sharing, or signed up with it), without the
     * caller and users with a block between them, by name.
     */
    private static List<State.User> friends(State state, State.User me, List<String> types) {
        Set<State.User> set = new LinkedHashSet<>();
        for (State.User user : state.users.values()) {
            if (user != me && networkOf(state, user, types) != null
                    && !state.isBlocking(me, user) && !state.isBlocking(user, me)) {
                set.add(user);
            }
        }
        List<State.User> list = new ArrayList<>(set);
        list.sort(Comparator.comparing(user -> user.name.toLowerCase()));
        return list;
    }

    /** The first of the networks the user is on, or null. */
    private static String networkOf(State state, State.User user, List<String> types) {
        for (String type : types) {
            if (SettingsState.of(state).link(user, type) != null || user.socialIds.containsKey(type)) {
                return type;
            }
        }
        return null;
    }

    private static String capitalize(String text) {
        return text == null || text.isEmpty() ? "" : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
