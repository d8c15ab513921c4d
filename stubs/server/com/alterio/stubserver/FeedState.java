// Stand-in for the app's API server: the state of area 3 (run feed, comments, likes, status posts).
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The run feed: one item per activity (a status post, a run of {@link ProfileState}, a claimed
 * badge, a started or resolved duel of {@link DuelState}, a join to a group of {@link GroupState},
 * a profile photo update of seed.json), with its likes, comments, saves and hides, plus the daily tips, the status
 * sentence and the launch alerts. Seeded from seed.json ("tips", "statusSentence", "posts",
 * "feeds", "comments") on first use after a reset; items of the other areas are added as they
 * appear ({@link #sync}).
 */
public final class FeedState {

    public static final String RUN = "Run";
    public static final String POST = "UserStatusUpdate";
    public static final String PHOTO = "UserPhotoUpdate";
    public static final String BADGE = "UserBadgeClaim";
    public static final String DUEL_ACTIVE = "DuelActive";
    public static final String DUEL_RESOLVE = "DuelResolve";
    public static final String GROUP_JOIN = "GroupJoin";

    /** One card of the feed. */
    public static final class Item {
        public String id;
        public String actorId;
        public String verb;
        public Date date;
        public String city = "";
        public String country = "";
        public String region = "";
        public String neighborhood = "";
        /** The source: "post:ID", "run:ID", "badge:USER:ID", "group:ID:USER", "duel:ID:VERB" or "seed:N". */
        public String key;
        /** The post, run, badge, group or duel id, by verb. */
        public String objectId;
        /** The object of a seeded card. */
        public ObjectNode object;
        /** Ids of the users who like it (runs keep theirs in ProfileState.Run.likes). */
        public final Set<String> likes = new LinkedHashSet<>();
        /** Ids of the users who hid it. */
        public final Set<String> hiddenBy = new LinkedHashSet<>();
        public boolean removed;
    }

    /** A status post. Photos and videos are URLs. */
    public static final class Post {
        public String id;
        public String userId;
        public String status = "";
        public final List<String> photos = new ArrayList<>();
        public final List<String> videos = new ArrayList<>();
        public final List<String> tagged = new ArrayList<>();
        public String globalRaceId;
        public Date created = new Date();
        public Date updated = new Date();
        public boolean valid = true;
    }

    /** A comment on a run ("Run"), a feed item ("feed") or a group chat ("group"). */
    public static final class Comment {
        public String id;
        public String userId;
        public String objectType;
        public String objectId;
        public String text;
        public Date created = new Date();
        public boolean active = true;
    }

    /** A card saved by a user. */
    public static final class Fav {
        public String id;
        public String userId;
        public String itemId;
        public Date date = new Date();
    }

    /** The daily tip of a day. */
    public static final class Tip {
        public String id;
        public String text;
        public String author;
        public String language = "en";
        public Date date;
        public final Set<String> likes = new LinkedHashSet<>();
    }

    /** A share sent through the app. */
    public static final class Share {
        public String userId;
        public String type;
        public String id;
        public Date date = new Date();
    }

    public final Map<String, Item> items = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Fav> favs = new ArrayList<>();
    public final List<Tip> tips = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    /** The status sentence of the launch data (id, text, date). */
    public ObjectNode statusSentence;
    /** The update alert of the launch data (the app's UpdateVersionAlert), null for none. */
    public ObjectNode updateVersionAlert;
    /** The enableNativePayments flag of the launch data. */
    public boolean enableNativePayments;

    private final Map<String, Item> byKey = new LinkedHashMap<>();
    private boolean seeded;

    /** The area state of this server run, seeded on first use and brought up to date. */
    public static FeedState of(State state) {
        FeedState feed = state.area(FeedState.class);
        if (!feed.seeded) {
            feed.seeded = true;
            feed.seed(state);
        }
        feed.sync(state);
        return feed;
    }

    private void seed(State state) {
        JsonNode seed = state.seed();
        for (JsonNode node : seed.path("tips")) {
            Tip tip = new Tip();
            tip.id = state.newId();
            tip.text = node.path("text").asText();
            tip.author = node.path("author").asText("");
            tip.language = node.path("language").asText("en");
            tip.date = daysAgo(node.path("daysAgo").asInt(0), 0);
            tips.add(tip);
        }
        if (seed.has("statusSentence")) {
            statusSentence = seed.path("statusSentence").deepCopy();
            if (!statusSentence.has("id")) {
                statusSentence.put("id", state.newId());
            }
        }
        for (JsonNode node : seed.path("posts")) {
            State.User user = state.userByHandle(node.path("user").asText());
            if (user == null) {
                continue;
            }
            Post post = new Post();
            post.status = node.path("status").asText("");
            for (JsonNode photo : node.path("photos")) {
                post.photos.add(photo.asText());
            }
            for (JsonNode handle : node.path("tagged")) {
                State.User tagged = state.userByHandle(handle.asText());
                if (tagged != null) {
                    post.tagged.add(tagged.id);
                }
            }
            post.created = daysAgo(node.path("daysAgo").asInt(0), node.path("hour").asInt(9));
            post.updated = post.created;
            Item item = addPost(state, user, post);
            for (JsonNode handle : node.path("likes")) {
                State.User liker = state.userByHandle(handle.asText());
                if (liker != null) {
                    item.likes.add(liker.id);
                }
            }
            for (JsonNode comment : node.path("comments")) {
                State.User author = state.userByHandle(comment.path("user").asText());
                if (author != null) {
                    addComment(state, author, "feed", item.id, comment.path("text").asText()).created = post.created;
                }
            }
        }
        int index = 0;
        for (JsonNode node : seed.path("feeds")) {
            State.User user = state.userByHandle(node.path("user").asText());
            index++;
            if (user == null) {
                continue;
            }
            Item item = newItem(state, "seed:" + index, user, node.path("verb").asText(), daysAgo(node.path("daysAgo").asInt(0), node.path("hour").asInt(9)));
            item.object = node.has("object") ? (ObjectNode) node.path("object").deepCopy() : null;
            item.city = node.path("city").asText(user.city);
            item.country = node.path("country").asText(user.country);
        }
    }

    /**
     * Adds the items of the runs, claimed badges and duels of the other areas that have none yet,
     * and removes those whose run is no longer valid.
     */
    public void sync(State state) {
        ProfileState profile = ProfileState.of(state);
        for (ProfileState.Run run : profile.runs.values()) {
            Item item = byKey.get("run:" + run.id);
            if (item == null && run.valid) {
                State.User owner = state.userById(run.userId);
                if (owner != null) {
                    item = newItem(state, "run:" + run.id, owner, RUN, run.startTime);
                    item.objectId = run.id;
                    item.city = run.city;
                    item.country = run.country.isEmpty() ? owner.country : run.country;
                    item.neighborhood = run.neighborhood;
                }
            }
            if (item != null) {
                item.removed = !run.valid;
            }
        }
        for (Map.Entry<String, Map<String, Date>> claims : profile.claimed.entrySet()) {
            State.User owner = state.userById(claims.getKey());
            if (owner == null) {
                continue;
            }
            for (Map.Entry<String, Date> claim : claims.getValue().entrySet()) {
                String key = "badge:" + owner.id + ":" + claim.getKey();
                if (!byKey.containsKey(key)) {
                    newItem(state, key, owner, BADGE, claim.getValue()).objectId = claim.getKey();
                }
            }
        }
        GroupState groups = GroupState.of(state);
        for (GroupState.Group group : groups.groups.values()) {
            for (GroupState.Member member : group.members.values()) {
                String key = "group:" + group.id + ":" + member.userId;
                State.User user = state.userById(member.userId);
                if (user != null && GroupState.STATUS_ACCEPTED.equals(member.status) && !group.isAdmin(member.userId)
                        && !byKey.containsKey(key)) {
                    Item item = newItem(state, key, user, GROUP_JOIN, member.joinedAt);
                    item.objectId = group.id;
                }
            }
        }
        DuelState duels = DuelRoutes.duels(state);
        for (DuelState.Duel duel : duels.duels.values()) {
            if (DuelState.ACTIVE.equals(duel.status) || duel.finished()) {
                addDuelItem(state, duel, DUEL_ACTIVE, duel.startAt != null ? duel.startAt : duel.created);
            }
            if (duel.finished()) {
                addDuelItem(state, duel, DUEL_RESOLVE, duel.endAt != null ? duel.endAt : new Date());
            }
        }
    }

    private void addDuelItem(State state, DuelState.Duel duel, String verb, Date date) {
        String key = "duel:" + duel.id + ":" + verb;
        State.User challenger = state.userById(duel.challengerId);
        if (!byKey.containsKey(key) && challenger != null) {
            newItem(state, key, challenger, verb, date).objectId = duel.id;
        }
    }

    private Item newItem(State state, String key, State.User actor, String verb, Date date) {
        Item item = new Item();
        item.id = state.newId();
        item.key = key;
        item.actorId = actor.id;
        item.verb = verb;
        item.date = date;
        item.city = actor.city;
        item.country = actor.country;
        items.put(item.id, item);
        byKey.put(key, item);
        return item;
    }

    /** Stores the post of the user and adds its feed item. */
    public Item addPost(State state, State.User user, Post post) {
        post.id = state.newId();
        post.userId = user.id;
        posts.put(post.id, post);
        Item item = newItem(state, "post:" + post.id, user, POST, post.created);
        item.objectId = post.id;
        return item;
    }

    public Comment addComment(State state, State.User user, String objectType, String objectId, String text) {
        Comment comment = new Comment();
        comment.id = state.newId();
        comment.userId = user.id;
        comment.objectType = objectType;
        comment.objectId = objectId;
        comment.text = text;
        comments.add(comment);
        return comment;
    }

    /** The item of the post, or null. */
    public Item itemOfPost(String postId) {
        return byKey.get("post:" + postId);
    }

    /** The item of the run, or null. */
    public Item itemOfRun(String runId) {
        return byKey.get("run:" + runId);
    }

    /** The active comments of an object, oldest first. "Run" and "run" are the same type. */
    public List<Comment> commentsOf(String objectType, String objectId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.active && comment.objectType.equalsIgnoreCase(objectType) && comment.objectId.equals(objectId)) {
                list.add(comment);
            }
        }
        return list;
    }

    public Comment comment(String id) {
        for (Comment comment : comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /** The fav of the user for the item, or null. */
    public Fav favOf(State.User user, String itemId) {
        for (Fav fav : favs) {
            if (fav.userId.equals(user.id) && fav.itemId.equals(itemId)) {
                return fav;
            }
        }
        return null;
    }

    /** The live items, newest first. */
    public List<Item> sortedItems() {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.removed) {
                list.add(item);
            }
        }
        Collections.sort(list, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return b.date.compareTo(a.date);
            }
        });
        return list;
    }

    /**
     * The tip of the day (yyyy-MM-dd): the newest one dated that day or before (any one when none
     * is that old), in the language when there is one in it.
     */
    public Tip tipOf(String day, String language) {
        Date end = parseDay(day);
        Calendar limit = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        limit.setTime(end == null ? new Date() : end);
        limit.add(Calendar.DAY_OF_MONTH, 1);
        Tip best = null;
        for (Tip tip : tips) {
            if (!tip.date.before(limit.getTime()) && end != null && tipBefore(limit.getTime())) {
                continue;
            }
            boolean inLanguage = tip.language.equals(language);
            boolean bestInLanguage = best != null && best.language.equals(language);
            if (best == null || (inLanguage != bestInLanguage ? inLanguage : tip.date.after(best.date))) {
                best = tip;
            }
        }
        return best;
    }

    /** Whether some tip is dated before the time. */
    private boolean tipBefore(Date time) {
        for (Tip tip : tips) {
            if (tip.date.before(time)) {
                return true;
            }
        }
        return false;
    }

    /** A time the given days ago, at that UTC hour. */
    static Date daysAgo(int days, int hour) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    static Date parseDay(String day) {
        if (day == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            return format.parse(day);
        } catch (Exception e) {
            return null;
        }
    }
}
