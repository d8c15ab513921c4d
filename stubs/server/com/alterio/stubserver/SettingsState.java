// Stand-in for the app's API server: the state of area 9 (social networks linked for sharing).
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The social networks each user has linked (Twitter, Facebook, Google) with their credentials and
 * sharing options, reached with {@link #of(State)}. Seed users get the links of their
 * "socialNetworks" entry in seed.json (network to account name).
 */
public final class SettingsState {

    /** One network linked by one user. */
    public static final class Link {
        public String type;
        public String networkUserId;
        public String accessToken;
        public String tokenSecret;
        /** Seconds since the epoch; 0 = the token does not expire. */
        public long expiration;
        public String username;
        public Date created = new Date();
        /** Sharing option to "disabled". */
        public final Map<String, Boolean> disabled = new LinkedHashMap<>();

        /** Whether the token has expired, so the app must ask the user to log in again. */
        public boolean expired() {
            return expiration != 0 && expiration * 1000L < System.currentTimeMillis();
        }
    }

    /** User id to its links by network, in the order they were added. */
    public final Map<String, Map<String, Link>> links = new HashMap<>();
    private boolean seeded;

    public static SettingsState of(State state) {
        SettingsState settings = state.area(SettingsState.class);
        if (!settings.seeded) {
            settings.seeded = true;
            for (JsonNode node : state.seed().path("users")) {
                State.User user = state.userByHandle(node.path("handle").asText(null));
                if (user == null) {
                    continue;
                }
                Iterator<Map.Entry<String, JsonNode>> networks = node.path("socialNetworks").fields();
                while (networks.hasNext()) {
                    Map.Entry<String, JsonNode> network = networks.next();
                    Link link = settings.add(state, user, network.getKey());
                    link.networkUserId = network.getValue().asText();
                    link.username = network.getValue().asText();
                }
            }
        }
        return settings;
    }

    /** The user's links, in the order they were added. */
    public List<Link> linksOf(State.User user) {
        Map<String, Link> map = links.get(user.id);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    public Link link(State.User user, String type) {
        Map<String, Link> map = links.get(user.id);
        return map == null ? null : map.get(type);
    }

    /** A new link with every sharing option of seed.json enabled. */
    public Link add(State state, State.User user, String type) {
        Link link = new Link();
        link.type = type;
        for (JsonNode option : state.seed().path("socialNetworkOptions")) {
            link.disabled.put(option.path("option").asText(), false);
        }
        Map<String, Link> map = links.get(user.id);
        if (map == null) {
            map = new LinkedHashMap<>();
            links.put(user.id, map);
        }
        map.put(type, link);
        return link;
    }

    public void remove(State.User user, String type) {
        Map<String, Link> map = links.get(user.id);
        if (map != null) {
            map.remove(type);
        }
    }

    /** The other user who has linked this account of the network, or null. */
    public State.User ownerOfAccount(State state, String type, String networkUserId) {
        for (Map.Entry<String, Map<String, Link>> entry : links.entrySet()) {
            Link link = entry.getValue().get(type);
            if (link != null && networkUserId.equals(link.networkUserId)) {
                return state.userById(entry.getKey());
            }
        }
        return null;
    }
}
