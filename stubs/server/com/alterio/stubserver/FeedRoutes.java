// Stand-in for the app's API server: routes of area 3 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Routes for area 3 of /work/shared/MAP.md: run feed, comments, likes, status posts. The feed
 * pages hold FEEDS_PAGE cards; a card's "position" is its place in the whole list, which the app
 * sends back as lastViewedFeed for the next page.
 */
final class FeedRoutes {

    /** Cards per page of the runs feed (the app's FEEDS_SIZE_PAGE). */
    static final int FEEDS_PAGE = 5;
    /** Cards per page of a user's activity and of the saved content. */
    static final int USER_PAGE = 10;
    static final String FEED_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String COMMENT_TIME = "yyyy-MM-dd'T'HH:mm:ss";
    static final String MSG_FAV_NOT_FOUND = "Fav Not Found";
    private static final Set<String> VIDEO_TYPES = new LinkedHashSet<>(Arrays.asList("mp4", "mov", "3gp", "webm", "m4v"));

    private FeedRoutes() {
    }

    static void register(Router router, State state) {
        state.addUserDecorator((user, viewer, json) -> {
            int count = 0;
            for (FeedState.Post post : FeedState.of(state).posts.values()) {
                if (post.valid && post.userId.equals(user.id)) {
                    count++;
                }
            }
            json.put("userStatusCount", count);
        });

        // ---------------------------------------------------------------- the runs feed

        router.api("GET", "mobile/launch", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            ObjectNode data = Json.object();
            FeedState.Tip tip = feeds.tipOf(request.text("date"), request.text("language"));
            if (tip != null) {
                data.set("tip", tipJson(tip, me));
            } else {
                data.putNull("tip");
            }
            data.set("statusSentence", feeds.statusSentence != null ? feeds.statusSentence : Json.object());
            ObjectNode gdpr = data.putObject("GDPRPopUpConfig");
            gdpr.put("show", !me.gdprAgree);
            gdpr.put("url", baseUrl(request) + "/legal/gdpr");
            if (feeds.updateVersionAlert != null) {
                data.set("updateVersionAlert", feeds.updateVersionAlert);
            }
            data.put("enableNativePayments", feeds.enableNativePayments);
            data.set("suggestedFeeds", suggestedFeeds(state, feeds, me, request));
            List<FeedState.Item> list = request.hasQuery("country") || request.hasQuery("city")
                    ? locationFeed(state, feeds, me, request) : followingFeed(state, feeds, me, request);
            data.set("feeds", page(state, feeds, list, me, request, 0));
            return Response.ok(data);
        });

        router.api("GET", "feeds/{userId}", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            return Response.ok(page(state, feeds, followingFeed(state, feeds, me, request), me, request, request.intParam("lastViewedFeed", 0)));
        });

        router.api("GET", "feeds/location/{userId}", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            return Response.ok(page(state, feeds, locationFeed(state, feeds, me, request), me, request, request.intParam("lastViewedFeed", 0)));
        });

        router.api("GET", "feeds/search-by-hashtag/{userId}", request -> {
            State.User me = request.user();
            String hashtag = request.text("hashtag");
            if (hashtag == null) {
                throw new ApiException(400, "Missing hashtag");
            }
            String tag = "#" + (hashtag.startsWith("#") ? hashtag.substring(1) : hashtag).toLowerCase(Locale.ROOT);
            FeedState feeds = FeedState.of(state);
            ArrayNode data = Json.array();
            for (FeedState.Item item : feeds.sortedItems()) {
                String text = textOf(state, feeds, item);
                if (visible(state, feeds, item, me) && text != null && hasTag(text.toLowerCase(Locale.ROOT), tag)) {
                    data.add(feedJson(state, feeds, item, me, request, data.size() + 1));
                }
            }
            return Response.ok(data);
        });

        router.api("GET", "feeds/{id}/details", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Item item = requireItem(state, feeds, request.path("id"), me);
            ArrayNode data = Json.array();
            data.add(feedJson(state, feeds, item, me, request, 1));
            return Response.ok(data);
        });

        router.api("POST", "feeds/{id}/hide", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Item item = requireItem(state, feeds, request.path("id"), me);
            item.hiddenBy.add(me.id);
            ObjectNode data = Json.object();
            data.put("id", item.id);
            data.put("hidden", true);
            return Response.ok(data);
        });

        router.api("GET", "user/{id}/feeds/{cursor}", request -> {
            State.User me = request.user();
            State.User owner = state.requireUser(request.path("id"));
            FeedState feeds = FeedState.of(state);
            Set<String> verbs = verbs(request);
            Date before = parseTime(request.path("cursor"));
            ArrayNode data = Json.array();
            for (FeedState.Item item : feeds.sortedItems()) {
                if (item.actorId.equals(owner.id) && verbs.contains(item.verb) && (before == null || item.date.before(before))
                        && visible(state, feeds, item, me) && data.size() < USER_PAGE) {
                    data.add(feedJson(state, feeds, item, me, request, data.size() + 1));
                }
            }
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- tips

        router.api("GET", "tips/get", request -> {
            State.User me = request.user();
            FeedState.Tip tip = FeedState.of(state).tipOf(request.text("date"), request.text("language"));
            if (tip == null) {
                throw new ApiException(404, "Tip not found");
            }
            return Response.ok(tipJson(tip, me));
        });

        // ---------------------------------------------------------------- likes and shares

        router.api("POST", "feeds/{id}/like", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Item item = requireItem(state, feeds, request.path("id"), me);
            Set<String> likes = likesOf(state, item);
            if (!likes.remove(me.id)) {
                likes.add(me.id);
                State.User owner = state.requireUser(item.actorId);
                SearchRoutes.notify(state, me, owner, "like_" + (FeedState.RUN.equals(item.verb) ? "run" : item.verb), " likes your activity", "liker",
                        state.userJson(me, owner), "feed", feedJson(state, feeds, item, owner, request, 0), "run", objectJson(state, feeds, item, owner, request));
            }
            ObjectNode data = Json.object();
            data.put("count", likes.size());
            data.put("likedByTheLoggedInUser", likes.contains(me.id));
            return Response.ok(data);
        });

        router.api("POST", "like/{type}", request -> {
            State.User me = request.user();
            String id = request.text("id");
            FeedState feeds = FeedState.of(state);
            switch (request.path("type")) {
                case "tip":
                    for (FeedState.Tip tip : feeds.tips) {
                        if (tip.id.equals(id)) {
                            toggle(tip.likes, me.id);
                            return Response.ok(tipJson(tip, me));
                        }
                    }
                    throw new ApiException(404, "Tip not found");
                case "run":
                    ProfileState profile = ProfileState.of(state);
                    ProfileState.Run run = profile.requireRun(id);
                    if (!ProfileState.canSeeRuns(state, state.requireUser(run.userId), me)) {
                        throw new ApiException(403, ProfileState.PRIVACY_PROFILE);
                    }
                    toggle(run.likes, me.id);
                    if (run.likes.contains(me.id)) {
                        State.User owner = state.requireUser(run.userId);
                        SearchRoutes.notify(state, me, owner, "like_run", " likes your run", "liker", state.userJson(me, owner), "run", runFeedJson(state, feeds, run, owner, request));
                    }
                    return Response.ok(runFeedJson(state, feeds, run, me, request));
                default:
                    throw new ApiException(400, "Unknown type");
            }
        });

        router.api("GET", "likes", request -> {
            State.User me = request.user();
            String id = request.text("id");
            FeedState feeds = FeedState.of(state);
            Set<String> likes;
            FeedState.Item item = id == null ? null : feeds.items.get(id);
            if (item != null) {
                likes = likesOf(state, item);
            } else {
                likes = ProfileState.of(state).requireRun(id).likes;
            }
            ObjectNode data = Json.object();
            ArrayNode list = data.putArray("likes");
            for (String userId : likes) {
                State.User user = state.userById(userId);
                if (user != null) {
                    list.addObject().set("user", state.userJson(user, me));
                }
            }
            return Response.ok(data);
        });

        router.api("POST", "share", request -> {
            State.User me = request.user();
            String type = request.text("type");
            String id = request.text("id");
            if (type == null || id == null) {
                throw new ApiException(400, "Missing type or id");
            }
            FeedState.Share share = new FeedState.Share();
            share.userId = me.id;
            share.type = type;
            share.id = id;
            FeedState.of(state).shares.add(share);
            ObjectNode data = Json.object();
            data.put("type", type);
            data.put("text", shareText(state, type, id, me));
            data.put("url", baseUrl(request) + "/share/" + type + "/" + id);
            return Response.ok(data);
        });

        router.add("GET", "share/{type}/{id}", request ->
                Response.text(200, "text/html; charset=utf-8", "<html><head><title>Stridely</title></head><body>"
                        + escape(shareText(state, request.path("type"), request.path("id"), null)) + "</body></html>"));

        router.add("GET", "legal/gdpr", request ->
                Response.text(200, "text/html; charset=utf-8", "<html><head><title>Privacy</title></head><body>"
                        + "<h1>Your data</h1><p>We keep your runs, posts and profile to show them to the runners you choose."
                        + " You can change who sees them in the privacy settings at any time.</p></body></html>"));

        // ---------------------------------------------------------------- saved content

        router.api("POST", "users/{id}/favs", request -> {
            State.User me = ownUser(request);
            FeedState feeds = FeedState.of(state);
            FeedState.Item item = requireItem(state, feeds, request.text("feedId"), me);
            FeedState.Fav fav = feeds.favOf(me, item.id);
            if (fav == null) {
                fav = new FeedState.Fav();
                fav.id = state.newId();
                fav.userId = me.id;
                fav.itemId = item.id;
                feeds.favs.add(fav);
            }
            ObjectNode data = Json.object();
            data.set("feed", feedJson(state, feeds, item, me, request, 1));
            return Response.ok(data);
        });

        router.api("DELETE", "users/{id}/favs/{favId}", request -> {
            State.User me = ownUser(request);
            FeedState feeds = FeedState.of(state);
            for (FeedState.Fav fav : feeds.favs) {
                if (fav.id.equals(request.path("favId")) && fav.userId.equals(me.id)) {
                    feeds.favs.remove(fav);
                    ObjectNode data = Json.object();
                    data.put("id", fav.id);
                    return Response.ok(data);
                }
            }
            throw new ApiException(404, MSG_FAV_NOT_FOUND);
        });

        router.api("GET", "users/{id}/favs/{cursor}", request -> {
            State.User me = ownUser(request);
            FeedState feeds = FeedState.of(state);
            Date before = parseTime(request.path("cursor"));
            List<FeedState.Fav> list = new ArrayList<>(feeds.favs);
            list.sort((a, b) -> b.date.compareTo(a.date));
            ArrayNode data = Json.array();
            for (FeedState.Fav fav : list) {
                FeedState.Item item = feeds.items.get(fav.itemId);
                if (!fav.userId.equals(me.id) || item == null || !visible(state, feeds, item, me)
                        || (before != null && !fav.date.before(before)) || data.size() >= USER_PAGE) {
                    continue;
                }
                ObjectNode json = data.addObject();
                json.put("id", fav.id);
                json.set("user", state.userJson(me, me));
                json.set("feed", feedJson(state, feeds, item, me, request, data.size()));
                json.put("date", format(fav.date, FEED_TIME));
            }
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- status posts

        router.api("POST", "user/status", request -> {
            State.User me = request.user();
            FeedState.Post post = new FeedState.Post();
            post.status = request.param("status") == null ? "" : request.param("status").trim();
            post.globalRaceId = request.text("globalRaceId");
            readMedia(post, request);
            readTagged(state, post, request);
            if (post.status.isEmpty() && post.photos.isEmpty() && post.videos.isEmpty()) {
                throw new ApiException(400, "Empty status");
            }
            FeedState feeds = FeedState.of(state);
            FeedState.Item item = feeds.addPost(state, me, post);
            for (String id : post.tagged) {
                State.User user = state.requireUser(id);
                SearchRoutes.notify(state, me, user, "user_tagged_in_user_status", " tagged you in a post", "taggedUser", state.userJson(me, user), "feed", feedJson(state, feeds, item, user, request, 0));
            }
            return Response.ok(feedJson(state, feeds, item, me, request, 1));
        });

        router.api("POST", "user/status/{id}/update", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Post post = ownPost(feeds, me, request.path("id"));
            if (request.param("status") != null) {
                post.status = request.param("status").trim();
            }
            if (request.param("photosUrls") != null) {
                post.photos.clear();
                post.videos.clear();
                readMedia(post, request);
            }
            post.tagged.clear();
            readTagged(state, post, request);
            post.updated = new Date();
            return Response.ok(postJson(state, post, me));
        });

        router.api("POST", "user/status/{id}/delete", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Post post = ownPost(feeds, me, request.path("id"));
            post.valid = false;
            post.updated = new Date();
            FeedState.Item item = feeds.itemOfPost(post.id);
            if (item != null) {
                item.removed = true;
            }
            return Response.ok(postJson(state, post, me));
        });

        // ---------------------------------------------------------------- comments

        router.api("GET", "comments", request -> {
            State.User me = request.user();
            String type = request.text("otype");
            String id = request.text("oid");
            if (type == null || id == null) {
                throw new ApiException(400, "Missing oid or otype");
            }
            FeedState feeds = FeedState.of(state);
            checkCommentable(state, feeds, type, id, me);
            List<FeedState.Comment> list = feeds.commentsOf(type, id);
            if ("desc".equals(request.text("order"))) {
                java.util.Collections.reverse(list);
            }
            int limit = request.intParam("limit", 0);
            return Response.ok(commentGroupJson(state, feeds, list, limit, me));
        });

        router.api("POST", "comments", request -> {
            State.User me = request.user();
            String type = request.text("otype");
            String id = request.text("oid");
            String text = request.text("comment");
            if (type == null || id == null) {
                throw new ApiException(400, "Missing oid or otype");
            }
            if (text == null) {
                throw new ApiException(400, "Empty comment");
            }
            if (request.text("user_id") != null && !request.text("user_id").equals(me.id)) {
                throw new ApiException(403, "Comments are written by the logged user");
            }
            FeedState feeds = FeedState.of(state);
            checkCommentable(state, feeds, type, id, me);
            FeedState.Comment comment = feeds.addComment(state, me, type, id, text);
            // The owner of the run or card, or the members of the group or race whose chat it is.
            FeedState.Item item = "feed".equals(type) ? feeds.items.get(id) : null;
            GroupState.Group group = GroupState.of(state).groupById(id);
            RaceState.Race race = RaceState.of(state).raceById(id);
            Collection<String> to = "run".equalsIgnoreCase(type) ? Collections.singleton(ProfileState.of(state).requireRun(id).userId)
                    : item != null ? Collections.singleton(item.actorId) : group != null ? group.acceptedIds()
                    : race != null ? race.inscriptions.keySet() : Collections.<String>emptySet();
            for (String userId : to) {
                State.User owner = state.requireUser(userId);
                SearchRoutes.notify(state, me, owner, item != null ? "comment_" + (FeedState.RUN.equals(item.verb) ? "run" : item.verb)
                                : group != null ? "comment_group" : race != null ? "comment_virtualrace" : "comment_run", " wrote a comment",
                        "author", state.userJson(me, owner), "comment", commentJson(state, comment, owner),
                        "feed", item == null ? null : feedJson(state, feeds, item, owner, request, 0), "group", group != null
                                ? GroupState.of(state).groupJson(state, group, owner) : race != null ? RaceRoutes.raceJson(request, race, owner) : null);
            }
            return Response.ok(commentGroupJson(state, feeds, feeds.commentsOf(type, id), 0, me));
        });

        router.api("PUT", "comments/{id}", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Comment comment = ownComment(feeds, me, request.path("id"));
            String text = request.text("comment");
            if (text == null) {
                throw new ApiException(400, "Empty comment");
            }
            comment.text = text;
            return Response.ok(commentJson(state, comment, me));
        });

        router.api("DELETE", "comments/{id}", request -> {
            State.User me = request.user();
            FeedState feeds = FeedState.of(state);
            FeedState.Comment comment = ownComment(feeds, me, request.path("id"));
            comment.active = false;
            return Response.ok(commentJson(state, comment, me));
        });
    }

    // ---------------------------------------------------------------- feed lists

    /** The cards of the logged user and of the users it follows, of the requested verbs. */
    static List<FeedState.Item> followingFeed(State state, FeedState feeds, State.User me, Request request) {
        Set<String> verbs = verbs(request);
        List<FeedState.Item> list = new ArrayList<>();
        for (FeedState.Item item : feeds.sortedItems()) {
            State.User actor = state.userById(item.actorId);
            if (actor != null && verbs.contains(item.verb) && (actor.id.equals(me.id) || state.isFollowing(me, actor))
                    && visible(state, feeds, item, me)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The cards of a country (code or English name) and, when given, a city. */
    static List<FeedState.Item> locationFeed(State state, FeedState feeds, State.User me, Request request) {
        Set<String> verbs = verbs(request);
        String country = request.text("country");
        String city = request.text("city");
        List<FeedState.Item> list = new ArrayList<>();
        for (FeedState.Item item : feeds.sortedItems()) {
            if (verbs.contains(item.verb) && inPlace(item, country, city) && visible(state, feeds, item, me)) {
                list.add(item);
            }
        }
        return list;
    }

    static boolean inPlace(FeedState.Item item, String country, String city) {
        return (country == null || countryKey(country).equals(countryKey(item.country)))
                && (city == null || city.trim().equalsIgnoreCase(item.city));
    }

    /** A country as its ISO code, whether given as the code ("ES") or its English name ("Spain"). */
    static String countryKey(String country) {
        String text = country == null ? "" : country.trim();
        if (text.length() == 2) {
            return text.toUpperCase(Locale.ROOT);
        }
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(text)) {
                return code;
            }
        }
        return text.toLowerCase(Locale.ROOT);
    }

    /** The cards after the lastViewedFeed position, FEEDS_PAGE at most. */
    static ArrayNode page(State state, FeedState feeds, List<FeedState.Item> list, State.User me, Request request, int lastViewed) {
        ArrayNode data = Json.array();
        for (int i = Math.max(lastViewed, 0); i < list.size() && data.size() < FEEDS_PAGE; i++) {
            data.add(feedJson(state, feeds, list.get(i), me, request, i + 1));
        }
        return data;
    }

    /**
     * "friends": the newest cards of the users the logged user follows (offered on the location
     * feed); "location": those of other runners of its country (offered on the following feed).
     */
    static ArrayNode suggestedFeeds(State state, FeedState feeds, State.User me, Request request) {
        ArrayNode list = Json.array();
        ArrayNode friends = Json.array();
        ArrayNode location = Json.array();
        for (FeedState.Item item : feeds.sortedItems()) {
            State.User actor = state.userById(item.actorId);
            if (actor == null || actor.id.equals(me.id) || !visible(state, feeds, item, me)) {
                continue;
            }
            if (state.isFollowing(me, actor)) {
                if (friends.size() < FEEDS_PAGE) {
                    friends.add(feedJson(state, feeds, item, me, request, friends.size() + 1));
                }
            } else if (inPlace(item, me.country, null) && location.size() < FEEDS_PAGE) {
                location.add(feedJson(state, feeds, item, me, request, location.size() + 1));
            }
        }
        addSuggestion(list, "friends", me, friends);
        addSuggestion(list, "location", me, location);
        return list;
    }

    private static void addSuggestion(ArrayNode list, String type, State.User me, ArrayNode cards) {
        if (cards.size() == 0) {
            return;
        }
        ObjectNode suggestion = list.addObject();
        suggestion.put("type", type);
        ObjectNode filter = suggestion.putObject("filter");
        filter.put("country", me.country);
        filter.put("city", "location".equals(type) ? "" : me.city);
        suggestion.set("feeds", cards);
        suggestion.put("position", 2);
    }

    /** The filter_verb list; every verb when absent. */
    static Set<String> verbs(Request request) {
        String filter = request.text("filter_verb");
        Set<String> verbs = new LinkedHashSet<>();
        if (filter == null) {
            verbs.addAll(Arrays.asList(FeedState.RUN, FeedState.POST, FeedState.PHOTO, FeedState.BADGE,
                    FeedState.DUEL_ACTIVE, FeedState.DUEL_RESOLVE, FeedState.GROUP_JOIN));
        } else {
            for (String verb : filter.split(",")) {
                if (!verb.trim().isEmpty()) {
                    verbs.add(verb.trim());
                }
            }
        }
        return verbs;
    }

    /** Whether the viewer may see the card: not hidden by it, no block, the owner's privacy allows it. */
    static boolean visible(State state, FeedState feeds, FeedState.Item item, State.User viewer) {
        State.User actor = state.userById(item.actorId);
        if (item.removed || actor == null || item.hiddenBy.contains(viewer.id)
                || state.isBlocking(actor, viewer) || state.isBlocking(viewer, actor)) {
            return false;
        }
        switch (item.verb) {
            case FeedState.RUN:
                return ProfileState.canSeeRuns(state, actor, viewer);
            case FeedState.POST:
                FeedState.Post post = feeds.posts.get(item.objectId);
                return post != null && post.valid && allowed(state, actor, viewer, actor.privacyPosts);
            case FeedState.DUEL_ACTIVE:
            case FeedState.DUEL_RESOLVE:
                return DuelRoutes.duels(state).duels.containsKey(item.objectId);
            case FeedState.GROUP_JOIN:
                if (item.objectId == null) {
                    return true;
                }
                GroupState groups = GroupState.of(state);
                GroupState.Group group = groups.groupById(item.objectId);
                return group != null && group.isMember(item.actorId) && groups.isVisible(group, viewer);
            default:
                return true;
        }
    }

    private static boolean allowed(State state, State.User owner, State.User viewer, String setting) {
        if (owner.id.equals(viewer.id) || "public".equals(setting) || setting == null) {
            return true;
        }
        return "following".equals(setting) && state.isFollowing(viewer, owner);
    }

    /** The card by its id, or by the id of its post or run; 404 when missing or not visible. */
    static FeedState.Item requireItem(State state, FeedState feeds, String id, State.User me) {
        FeedState.Item item = id == null ? null : feeds.items.get(id);
        if (item == null && id != null) {
            item = feeds.itemOfPost(id);
        }
        if (item == null && id != null) {
            item = feeds.itemOfRun(id);
        }
        if (item == null || !visible(state, feeds, item, me)) {
            throw new ApiException(404, "Feed not found");
        }
        return item;
    }

    /** The text of a post or the description of a run, for hashtags. */
    private static String textOf(State state, FeedState feeds, FeedState.Item item) {
        if (FeedState.POST.equals(item.verb)) {
            return feeds.posts.get(item.objectId).status;
        }
        if (FeedState.RUN.equals(item.verb)) {
            ProfileState.Run run = ProfileState.of(state).runs.get(item.objectId);
            return run == null ? null : run.description;
        }
        return null;
    }

    /** Whether the text holds the tag as a whole word (#trail does not match #trailrun). */
    static boolean hasTag(String text, String tag) {
        int from = 0;
        while (true) {
            int at = text.indexOf(tag, from);
            if (at < 0) {
                return false;
            }
            int end = at + tag.length();
            if (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)) && text.charAt(end) != '_') {
                return true;
            }
            from = end;
        }
    }

    private static Set<String> likesOf(State state, FeedState.Item item) {
        if (FeedState.RUN.equals(item.verb)) {
            return ProfileState.of(state).requireRun(item.objectId).likes;
        }
        return item.likes;
    }

    private static void toggle(Set<String> likes, String userId) {
        if (!likes.remove(userId)) {
            likes.add(userId);
        }
    }

    // ---------------------------------------------------------------- JSON

    /** A card as the app's models/runsfeed/Feed reads it. */
    static ObjectNode feedJson(State state, FeedState feeds, FeedState.Item item, State.User viewer, Request request, int position) {
        State.User actor = state.requireUser(item.actorId);
        ObjectNode json = Json.object();
        json.put("id", item.id);
        json.set("actor", state.userJson(actor, viewer));
        json.put("verb", item.verb);
        json.set("object", objectJson(state, feeds, item, viewer, request));
        json.put("date", format(item.date, FEED_TIME));
        json.put("country", item.country);
        json.put("state", item.region);
        json.put("city", item.city);
        json.put("neighborhood", item.neighborhood);
        json.set("created_at", State.dateJson(item.date));
        json.set("updated_at", State.dateJson(item.date));
        Set<String> likes = likesOf(state, item);
        json.put("likes_count", likes.size());
        json.put("is_liked", likes.contains(viewer.id));
        List<FeedState.Comment> comments = FeedState.RUN.equals(item.verb)
                ? feeds.commentsOf("Run", item.objectId) : feeds.commentsOf("feed", item.id);
        json.put("comments_count", comments.size());
        if (!comments.isEmpty()) {
            json.set("last_comment", commentJson(state, comments.get(comments.size() - 1), viewer));
        }
        FeedState.Fav fav = feeds.favOf(viewer, item.id);
        json.put("faved", fav == null ? "" : fav.id);
        json.put("position", position);
        json.put("trackStats", false);
        json.put("isAdvertising", false);
        return json;
    }

    private static JsonNode objectJson(State state, FeedState feeds, FeedState.Item item, State.User viewer, Request request) {
        State.User actor = state.requireUser(item.actorId);
        switch (item.verb) {
            case FeedState.RUN:
                return runFeedJson(state, feeds, ProfileState.of(state).requireRun(item.objectId), viewer, request);
            case FeedState.POST:
                return postJson(state, feeds.posts.get(item.objectId), viewer);
            case FeedState.BADGE:
                return badgeJson(state, actor, item.objectId);
            case FeedState.DUEL_ACTIVE:
            case FeedState.DUEL_RESOLVE:
                return DuelRoutes.duelJson(state, DuelRoutes.duels(state).duels.get(item.objectId), viewer);
            case FeedState.PHOTO:
                return state.userJson(actor, viewer);
            case FeedState.GROUP_JOIN:
                GroupState groups = GroupState.of(state);
                if (item.objectId != null) {
                    return groups.groupJson(state, groups.requireGroup(item.objectId), viewer);
                }
                return item.object != null ? item.object : Json.object();
            default:
                return item.object != null ? item.object : Json.object();
        }
    }

    /** A run as the app's models/runsfeed/RunFeed reads it. */
    static ObjectNode runFeedJson(State state, FeedState feeds, ProfileState.Run run, State.User viewer, Request request) {
        ObjectNode json = ProfileState.of(state).runJson(state, run, viewer, FEED_TIME, request);
        json.put("user", run.userId);
        json.put("likes_count", run.likes.size());
        List<FeedState.Comment> comments = feeds.commentsOf("Run", run.id);
        json.set("comment_group", commentGroupJson(state, feeds, comments, 0, viewer));
        return json;
    }

    /** A post as the app's models/runsfeed/UserStatusFeed reads it. */
    static ObjectNode postJson(State state, FeedState.Post post, State.User viewer) {
        ObjectNode json = Json.object();
        json.put("id", post.id);
        State.User owner = state.userById(post.userId);
        if (owner != null) {
            json.set("user", state.userJson(owner, viewer));
        }
        json.put("status", post.status);
        ArrayNode photos = json.putArray("photos");
        post.photos.forEach(photos::add);
        ArrayNode videos = json.putArray("videos");
        post.videos.forEach(videos::add);
        if (!post.videos.isEmpty()) {
            json.put("video", post.videos.get(0));
        }
        json.set("created_at", State.dateJson(post.created));
        json.set("updated_at", State.dateJson(post.updated));
        json.put("valid", post.valid);
        ArrayNode tagged = json.putArray("taggedUsers");
        for (String id : post.tagged) {
            State.User user = state.userById(id);
            if (user != null) {
                tagged.add(state.userJson(user, viewer));
            }
        }
        json.put("taggedUsers_count", tagged.size());
        return json;
    }

    /** A claimed badge as the app's models/Badge reads it. */
    private static ObjectNode badgeJson(State state, State.User owner, String badgeId) {
        ProfileState profile = ProfileState.of(state);
        ProfileState.Badge badge = profile.requireBadge(badgeId);
        ObjectNode json = Json.object();
        json.put("id", badge.id);
        json.put("slug", badge.slug);
        json.put("name", badge.name);
        json.put("description", badge.description);
        json.put("icon", "");
        json.put("inactiveIcon", "");
        json.put("socialPoints", badge.socialPoints);
        json.put("sportPoints", badge.sportPoints);
        json.put("owned", true);
        Date claimed = profile.claimedOf(owner).get(badge.id);
        if (claimed != null) {
            json.put("accomplishedAt", format(claimed, FEED_TIME));
        }
        return json;
    }

    /** A tip as the app's models/runsfeed/Tip reads it. */
    static ObjectNode tipJson(FeedState.Tip tip, State.User viewer) {
        ObjectNode json = Json.object();
        json.put("id", tip.id);
        json.put("text", tip.text);
        json.put("author", tip.author);
        json.set("date", State.dateJson(tip.date));
        json.put("is_liked", viewer != null && tip.likes.contains(viewer.id));
        json.putObject("likes").put("count", tip.likes.size());
        return json;
    }

    /** A comment as the app's models/running/Comment reads it. */
    static ObjectNode commentJson(State state, FeedState.Comment comment, State.User viewer) {
        ObjectNode json = Json.object();
        json.put("id", comment.id);
        json.put("parent_id", "");
        json.put("object_type", comment.objectType);
        json.put("object_id", comment.objectId);
        json.put("comment", comment.text);
        json.put("created_at", format(comment.created, COMMENT_TIME));
        State.User user = state.userById(comment.userId);
        if (user != null) {
            json.set("user", state.userJson(user, viewer));
        }
        json.put("active", comment.active);
        json.putArray("reported");
        return json;
    }

    /** Comments as the app's models/running/CommentGroup reads them; limit 0 gives them all. */
    static ObjectNode commentGroupJson(State state, FeedState feeds, List<FeedState.Comment> comments, int limit, State.User viewer) {
        ObjectNode json = Json.object();
        int count = limit > 0 ? Math.min(limit, comments.size()) : comments.size();
        json.put("total_hits", comments.size());
        json.put("current_hits", count);
        json.put("has_next", count < comments.size());
        ArrayNode list = json.putArray("comments");
        for (int i = 0; i < count; i++) {
            list.add(commentJson(state, comments.get(i), viewer));
        }
        if (!comments.isEmpty()) {
            FeedState.Comment last = comments.get(0).created.after(comments.get(comments.size() - 1).created)
                    ? comments.get(0) : comments.get(comments.size() - 1);
            json.set("last_comment", commentJson(state, last, viewer));
        }
        return json;
    }

    // ---------------------------------------------------------------- helpers

    /** The object commented must exist and be visible: a run, a feed card or a group (any id). */
    private static void checkCommentable(State state, FeedState feeds, String type, String id, State.User me) {
        if ("run".equalsIgnoreCase(type)) {
            ProfileState.Run run = ProfileState.of(state).requireRun(id);
            if (!ProfileState.canSeeRuns(state, state.requireUser(run.userId), me)) {
                throw new ApiException(403, ProfileState.PRIVACY_PROFILE);
            }
        } else if ("feed".equals(type)) {
            FeedState.Item item = feeds.items.get(id);
            if (item == null || !visible(state, feeds, item, me)) {
                throw new ApiException(404, "Feed not found");
            }
        } else if (!"group".equals(type)) {
            throw new ApiException(400, "Unknown otype");
        }
    }

    private static FeedState.Comment ownComment(FeedState feeds, State.User me, String id) {
        FeedState.Comment comment = feeds.comment(id);
        if (comment == null || !comment.active) {
            throw new ApiException(404, "Comment not found");
        }
        if (!comment.userId.equals(me.id)) {
            throw new ApiException(403, "The comment belongs to another user");
        }
        return comment;
    }

    private static FeedState.Post ownPost(FeedState feeds, State.User me, String id) {
        FeedState.Post post = feeds.posts.get(id);
        if (post == null || !post.valid) {
            throw new ApiException(404, "Status not found");
        }
        if (!post.userId.equals(me.id)) {
            throw new ApiException(403, "The status belongs to another user");
        }
        return post;
    }

    /** The logged user when the path's {id} is its own; 403 otherwise. */
    private static State.User ownUser(Request request) {
        State.User me = request.user();
        if (!me.id.equals(request.path("id"))) {
            throw new ApiException(403, "Only the user can see its saved content");
        }
        return me;
    }

    /** photosUrls, a JSON array of URLs: videos go apart by their extension. */
    private static void readMedia(FeedState.Post post, Request request) {
        String photos = request.param("photosUrls");
        if (photos == null) {
            return;
        }
        JsonNode urls = Json.parse(photos);
        if (urls == null || !urls.isArray()) {
            throw new ApiException(400, "Invalid photosUrls");
        }
        for (JsonNode url : urls) {
            String text = url.asText();
            String path = text.contains("?") ? text.substring(0, text.indexOf('?')) : text;
            String extension = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            (VIDEO_TYPES.contains(extension) ? post.videos : post.photos).add(text);
        }
    }

    /** tagged_users, user ids joined by commas (with a trailing comma). */
    private static void readTagged(State state, FeedState.Post post, Request request) {
        String tagged = request.text("tagged_users");
        if (tagged == null) {
            return;
        }
        for (String id : tagged.split(",")) {
            if (!id.trim().isEmpty() && !post.tagged.contains(id.trim())) {
                post.tagged.add(state.requireUser(id.trim()).id);
            }
        }
    }

    private static String shareText(State state, String type, String id, State.User viewer) {
        switch (type) {
            case "run":
                ProfileState.Run run = ProfileState.of(state).runs.get(id);
                State.User runner = run == null ? null : state.userById(run.userId);
                if (runner != null) {
                    return runner.name + " ran " + ProfileState.distanceDisplay(run.distance, "km") + " km in "
                            + ProfileState.durationDisplay(run.duration) + " on Stridely";
                }
                break;
            case "userStatus":
                FeedState.Post post = FeedState.of(state).posts.get(id);
                State.User author = post == null ? null : state.userById(post.userId);
                if (author != null) {
                    return author.name + " on Stridely: " + post.status;
                }
                break;
            default:
                break;
        }
        return "Running together on Stridely";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String baseUrl(Request request) {
        String host = request.header("Host");
        return host == null ? "" : "http://" + host;
    }

    static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A cursor time (yyyy-MM-dd HH:mm:ss, UTC); null for "0" or anything else. */
    static Date parseTime(String text) {
        if (text == null || "0".equals(text)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(FEED_TIME, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            return format.parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
