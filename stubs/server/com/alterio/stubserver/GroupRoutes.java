// Stand-in for the app's API server: routes of area 5 of /work/shared/MAP.md.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Routes for area 5 of /work/shared/MAP.md: groups (io/server/GroupsApiServer, the invitations of
 * AlterioApiHandler.sendInviteGroup) and the donations of UsersApiServer (currency converter, the
 * donation request and its payment page). Groups are {@link GroupState}. The list calls answer
 * {"items": [...], "metadata": {"count", "page"}} (models/groups/ItemsGroup and its kin), the group
 * call the Group itself, the others the BaseModel wrapper; errors are {"status":"error","data":msg}
 * (CreateGroupFragment reads the message, DetailGroupExcellenceActivity status 409 for an admin
 * who tries to leave).
 */
final class GroupRoutes {

    static final String MSG_NOT_PREMIUM_SECOND_GROUP = "A non-premium user can not create more than one group";
    static final String MSG_GROUP_EXISTS = "Error creating group, group already exist";
    static final String MSG_ADMIN_CANNOT_LEAVE = "The admin can not leave the group";
    static final String MSG_PREMIUM_PRIVACY = "Private and secret groups are for premium users";
    static final String MSG_PREMIUM_GROUP = "Excellence groups are for premium users";
    static final String MSG_NOT_MEMBER = "User is not a member of the group";
    static final String MSG_NOT_ADMIN = "Only the admin of the group can do this";

    private static final int MAX_OCCURRENCES = 366;
    private static final int FEED_PAGE = 10;

    private GroupRoutes() {
    }

    static void register(Router router, final State state) {

        // ---------------------------------------------------------------- lists

        router.api("GET", "groups", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            boolean suggested = request.boolParam("suggested", false);
            List<GroupState.Group> list = new ArrayList<>();
            for (GroupState.Group group : groups.groups.values()) {
                if (!GroupState.PRIVACY_SECRET.equals(group.privacy) && !(suggested && group.member(me.id) != null)) {
                    list.add(group);
                }
            }
            GroupState.sortBySize(list);
            int limit = request.intParam("limit", 20);
            return items(state, list.subList(0, Math.min(limit, list.size())), me);
        });

        router.api("GET", "groups/my", request -> {
            State.User me = request.user();
            List<GroupState.Group> list = new ArrayList<>();
            for (GroupState.Group group : GroupState.of(state).groups.values()) {
                if (group.isMember(me.id)) {
                    list.add(group);
                }
            }
            return items(state, list, me);
        });

        router.api("GET", "groups/search", request -> {
            State.User me = request.user();
            return items(state, GroupState.of(state).search(me, request.text("term")), me);
        });

        router.api("GET", "groups/{id}", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            if (!groups.isVisible(group, me)) {
                throw new ApiException(404, "Group not found");
            }
            ObjectNode json = groups.groupJson(state, group, me);
            Json.applyFilter(json, request.param("$filter"));
            return Response.json(200, json);
        });

        // ---------------------------------------------------------------- create and edit

        router.api("POST", "groups", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            String name = request.text("name");
            String description = request.text("description");
            if (name == null || description == null) {
                throw new ApiException(400, "Name and description are required");
            }
            String privacy = privacy(request.text("privacy"));
            checkPremiumPrivacy(me, privacy);
            if (!me.premium) {
                for (GroupState.Group group : groups.groups.values()) {
                    if (group.isAdmin(me.id)) {
                        throw new ApiException(400, MSG_NOT_PREMIUM_SECOND_GROUP);
                    }
                }
            }
            if (groups.groupByName(name) != null) {
                throw new ApiException(400, MSG_GROUP_EXISTS);
            }
            GroupState.Group group = new GroupState.Group();
            group.id = state.newId();
            group.name = name;
            group.adminId = me.id;
            group.groupCode = groupCode(groups, privacy, request.text("groupCode"), name, null);
            apply(group, request, privacy);
            groups.addMember(group, me.id, GroupState.STATUS_ACCEPTED);
            groups.groups.put(group.id, group);
            return Response.ok(groups.groupJson(state, group, me));
        });

        router.api("POST", "groups/{id}/update", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            requireAdmin(group, me);
            String name = request.text("name");
            String description = request.text("description");
            if (name == null || description == null) {
                throw new ApiException(400, "Name and description are required");
            }
            String privacy = privacy(request.text("privacy"));
            if (!privacy.equals(group.privacy)) {
                checkPremiumPrivacy(me, privacy);
            }
            GroupState.Group sameName = groups.groupByName(name);
            if (sameName != null && sameName != group) {
                throw new ApiException(400, MSG_GROUP_EXISTS);
            }
            group.groupCode = groupCode(groups, privacy, request.text("groupCode"), name, group);
            group.name = name;
            apply(group, request, privacy);
            return Response.ok(groups.groupJson(state, group, me));
        });

        // ---------------------------------------------------------------- membership

        router.api("POST", "groups/{id}/subscribe", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            String code = request.text("groupCode");
            if (code != null && !code.equals(group.groupCode)) {
                throw new ApiException(400, "Group code does not match");
            }
            if (!"attend".equals(request.text("action"))) {
                throw new ApiException(400, "Invalid action");
            }
            GroupState.Member member = group.member(me.id);
            String status = member == null ? GroupState.STATUS_NOT_REQUESTED : member.status;
            if (GroupState.STATUS_ACCEPTED.equals(status)) {
                if (group.isAdmin(me.id)) {
                    throw new ApiException(409, MSG_ADMIN_CANNOT_LEAVE);
                }
                group.members.remove(me.id);
            } else if (GroupState.STATUS_PENDING.equals(status)) {
                group.members.remove(me.id);
            } else {
                if (group.isExcellence() && !me.premium) {
                    throw new ApiException(403, MSG_PREMIUM_GROUP);
                }
                boolean invitedByAdmin = Boolean.TRUE.equals(group.invites.get(me.id));
                boolean open = GroupState.PRIVACY_PUBLIC.equals(group.privacy) || invitedByAdmin;
                groups.addMember(group, me.id, open ? GroupState.STATUS_ACCEPTED : GroupState.STATUS_PENDING);
                group.invites.remove(me.id);
                if (!open) {
                    State.User admin = state.requireUser(group.adminId);
                    SearchRoutes.notify(state, me, admin, "invitation_group", " asks to join " + group.name, "group", groups.groupJson(state, group, admin));
                }
            }
            return Response.json(200, groups.memberJson(state, group, me));
        });

        router.api("POST", "groups/notification-level", request -> {
            State.User me = request.user();
            String code = request.text("groupCode");
            String level = request.text("notificationLevel");
            if (!GroupState.LEVEL_ANY.equals(level) && !"only_notifications".equals(level)) {
                throw new ApiException(400, "Invalid notification level");
            }
            GroupState.Group group = GroupState.of(state).groupByCode(code);
            if (group != null) {
                GroupState.Member member = group.member(me.id);
                if (member == null || !GroupState.STATUS_ACCEPTED.equals(member.status)) {
                    throw new ApiException(403, MSG_NOT_MEMBER);
                }
                member.notificationLevel = level;
            } else {
                RaceState.Race race = RaceState.of(state).raceByCode(code);
                if (race == null) {
                    throw new ApiException(404, "Group not found");
                }
                RaceState.Inscription inscription = race.inscriptions.get(me.id);
                if (inscription == null) {
                    throw new ApiException(403, MSG_NOT_MEMBER);
                }
                inscription.notificationLevel = level;
            }
            ObjectNode data = Json.object();
            data.put("groupCode", code);
            data.put("notificationLevel", level);
            return Response.ok(data);
        });

        router.api("GET", "groups/{id}/members", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            requireMember(group, me);
            List<State.User> users = new ArrayList<>();
            State.User admin = state.userById(group.adminId);
            if (admin != null && group.isMember(admin.id)) {
                users.add(admin);
            }
            for (String id : group.acceptedIds()) {
                State.User user = state.userById(id);
                if (user != null && !group.isAdmin(id)) {
                    users.add(user);
                }
            }
            return members(state, group, users);
        });

        router.api("GET", "groups/{id}/pending", request -> {
            State.User me = request.user();
            GroupState.Group group = GroupState.of(state).requireGroup(request.path("id"));
            requireAdmin(group, me);
            List<State.User> users = new ArrayList<>();
            for (GroupState.Member member : group.members.values()) {
                State.User user = state.userById(member.userId);
                if (user != null && GroupState.STATUS_PENDING.equals(member.status)) {
                    users.add(user);
                }
            }
            return members(state, group, users);
        });

        router.api("PUT", "groups/{id}/pending/{userId}", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            requireAdmin(group, me);
            GroupState.Member member = group.member(request.path("userId"));
            if (member == null || !GroupState.STATUS_PENDING.equals(member.status)) {
                throw new ApiException(404, "No pending request of this user");
            }
            String status = request.text("status");
            if (GroupState.STATUS_ACCEPTED.equals(status)) {
                groups.addMember(group, member.userId, GroupState.STATUS_ACCEPTED);
            } else if (GroupState.STATUS_DECLINED.equals(status)) {
                member.status = GroupState.STATUS_DECLINED;
            } else {
                throw new ApiException(400, "Invalid status");
            }
            List<State.User> users = new ArrayList<>();
            users.add(state.requireUser(member.userId));
            return members(state, group, users);
        });

        router.api("DELETE", "groups/{id}/members/{userId}", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            requireAdmin(group, me);
            String userId = request.path("userId");
            if (group.isAdmin(userId)) {
                throw new ApiException(400, MSG_ADMIN_CANNOT_LEAVE);
            }
            if (!group.isMember(userId)) {
                throw new ApiException(404, MSG_NOT_MEMBER);
            }
            group.members.remove(userId);
            return Response.ok(groups.groupJson(state, group, me));
        });

        router.api("POST", "groups/send-invite", request -> {
            State.User me = request.user();
            GroupState.Group group = GroupState.of(state).requireGroup(request.text("group_id"));
            requireMember(group, me);
            String users = request.text("users");
            int invited = 0;
            if (users != null) {
                for (String id : users.split(",")) {
                    State.User user = state.userById(id.trim());
                    if (user != null && user != me && !group.isMember(user.id)) {
                        group.invites.put(user.id, group.isAdmin(me.id) || Boolean.TRUE.equals(group.invites.get(user.id)));
                        SearchRoutes.notify(state, me, user, "invitation_group", " invites you to " + group.name, "group", GroupState.of(state).groupJson(state, group, user));
                        invited++;
                    }
                }
            }
            if (invited == 0) {
                throw new ApiException(400, "No user to invite");
            }
            ObjectNode data = Json.object();
            data.put("invited", invited);
            return Response.ok(data);
        });

        // ---------------------------------------------------------------- calendar

        router.api("POST", "groups/{id}/events", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            requireMember(group, me);
            if (GroupState.EVENTS_ADMIN.equals(group.eventCreationAllowedTo) && !group.isAdmin(me.id)) {
                throw new ApiException(403, MSG_NOT_ADMIN);
            }
            GroupState.Event first = new GroupState.Event();
            first.ownerId = me.id;
            readEvent(first, request);
            if (first.name == null || first.date == null) {
                throw new ApiException(400, "Name and date are required");
            }
            String recurrence = request.text("recurrenceType");
            List<GroupState.Event> series = new ArrayList<>();
            first.id = state.newId();
            series.add(first);
            if (recurrence != null && !"never".equals(recurrence)) {
                int field = recurrenceField(recurrence);
                Date end = GroupState.parse(request.text("recurrenceEnd"), GroupState.PATTERN_EVENT);
                if (end == null) {
                    throw new ApiException(400, "Invalid recurrence end");
                }
                first.recurringRuleString = "FREQ=" + recurrence + ";UNTIL=" + GroupState.format(end, GroupState.PATTERN_EVENT);
                first.recurringFrom = first.id;
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(GroupState.parse(first.date, GroupState.PATTERN_EVENT));
                for (int i = 1; i < MAX_OCCURRENCES; i++) {
                    calendar.add(field, 1);
                    if (calendar.getTime().after(end)) {
                        break;
                    }
                    GroupState.Event event = copy(first);
                    event.id = state.newId();
                    event.date = GroupState.format(calendar.getTime(), GroupState.PATTERN_EVENT);
                    series.add(event);
                }
            }
            group.events.addAll(series);
            for (String id : group.acceptedIds()) {
                State.User member = state.requireUser(id);
                SearchRoutes.notify(state, me, member, "event_group", " added " + first.name + " to " + group.name, "group", groups.groupJson(state, group, member));
            }
            return eventsAnswer(state, groups, group, me);
        });

        router.api("POST", "groups/{id}/events/{eventId}", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            GroupState.Event event = requireEvent(group, request.path("eventId"));
            requireEventOwner(group, event, me);
            GroupState.Event edited = copy(event);
            readEvent(edited, request);
            if (edited.name == null || edited.date == null) {
                throw new ApiException(400, "Name and date are required");
            }
            readEvent(event, request);
            return eventsAnswer(state, groups, group, me);
        });

        router.api("POST", "groups/{id}/events/{eventId}/remove", request -> {
            State.User me = request.user();
            GroupState groups = GroupState.of(state);
            GroupState.Group group = groups.requireGroup(request.path("id"));
            GroupState.Event event = requireEvent(group, request.path("eventId"));
            requireEventOwner(group, event, me);
            if (request.boolParam("all", false) && event.recurringFrom != null) {
                Iterator<GroupState.Event> iterator = group.events.iterator();
                while (iterator.hasNext()) {
                    if (event.recurringFrom.equals(iterator.next().recurringFrom)) {
                        iterator.remove();
                    }
                }
            } else {
                group.events.remove(event);
            }
            return eventsAnswer(state, groups, group, me);
        });

        // ---------------------------------------------------------------- excellence

        // The group's feed: the cards of its members, newest first, older than lastDate.
        router.api("GET", "groups/{id}/feeds", request -> {
            State.User me = request.user();
            GroupState.Group group = GroupState.of(state).requireGroup(request.path("id"));
            requireMember(group, me);
            Date before = FeedRoutes.parseTime(request.text("lastDate"));
            FeedState feeds = FeedState.of(state);
            ArrayNode data = Json.array();
            for (FeedState.Item item : feeds.sortedItems()) {
                if (data.size() < FEED_PAGE && group.isMember(item.actorId) && (before == null || item.date.before(before))
                        && FeedRoutes.visible(state, feeds, item, me)) {
                    data.add(FeedRoutes.feedJson(state, feeds, item, me, request, data.size() + 1));
                }
            }
            return Response.ok(data);
        });

        router.api("GET", "groups/{id}/stats", request -> {
            State.User me = request.user();
            GroupState.Group group = GroupState.of(state).requireGroup(request.path("id"));
            requireMember(group, me);
            return Response.ok(stats(state, group));
        });

        // ---------------------------------------------------------------- donations

        router.api("GET", "currency/converter", request -> {
            JsonNode rates = state.seed().path("currencyRates");
            String from = request.text("from");
            String to = request.text("to");
            if (from == null || to == null || !rates.has(from) || !rates.has(to)) {
                throw new ApiException(400, "Currency not supported");
            }
            ObjectNode json = Json.object();
            json.put("From", from);
            json.put("To", to);
            json.put("Rate", rates.get(to).asDouble() / rates.get(from).asDouble());
            return Response.json(200, json);
        });

        router.api("POST", "groups/{id}/donate", request -> {
            State.User me = request.user();
            RaceState.Race race = RaceState.of(state).requireRace(request.path("id"));
            if (race.inscriptions.get(me.id) == null) {
                throw new ApiException(403, "User is not in the race");
            }
            int amount = request.intParam("amount", 0);
            if (amount < 100) {
                throw new ApiException(400, "The minimum donation is 1 EUR");
            }
            String method = request.text("payment_method");
            if (!"card".equals(method) && !"paypal".equals(method)) {
                throw new ApiException(400, "Invalid payment method");
            }
            GroupState.Payment payment = new GroupState.Payment();
            payment.id = state.newId();
            payment.groupId = race.id;
            payment.userId = me.id;
            payment.amount = amount;
            payment.method = method;
            payment.callbackOk = orEmpty(request.text("callback_uri"));
            payment.callbackError = orEmpty(request.text("callback_error_uri"));
            GroupState.of(state).payments.put(payment.id, payment);
            ObjectNode data = Json.object();
            data.put("redirectUrl", "http://" + request.header("Host") + "/payments/" + payment.id);
            return Response.ok(data);
        });

        router.add("GET", "payments/{id}", request -> {
            GroupState.Payment payment = requirePayment(state, request.path("id"));
            return Response.text(200, "text/html; charset=utf-8", "<html><body><h1>Donation</h1>"
                    + "<p>" + String.format("%d.%02d EUR", payment.amount / 100, payment.amount % 100) + " by " + payment.method + "</p>"
                    + "<form method=\"post\" action=\"/payments/" + payment.id + "\"><button type=\"submit\">Pay</button></form>"
                    + "</body></html>");
        });

        // The payment provider stand-in never takes the money: the payment stays unpaid and the
        // page goes back to the app's error callback.
        router.add("POST", "payments/{id}", request -> {
            GroupState.Payment payment = requirePayment(state, request.path("id"));
            payment.status = "unpaid";
            return new Response(302, null, null).header("Location", "/payments/" + payment.id + payment.callbackError);
        });
    }

    // -------------------------------------------------------------------- answers

    private static Response items(State state, List<GroupState.Group> list, State.User viewer) {
        ObjectNode json = Json.object();
        ArrayNode items = json.putArray("items");
        for (GroupState.Group group : list) {
            items.add(GroupState.of(state).groupJson(state, group, viewer));
        }
        json.set("metadata", metadata(list.size()));
        return Response.json(200, json);
    }

    private static Response members(State state, GroupState.Group group, List<State.User> users) {
        ObjectNode json = Json.object();
        ArrayNode items = json.putArray("items");
        for (State.User user : users) {
            items.add(GroupState.of(state).memberJson(state, group, user));
        }
        json.set("metadata", metadata(users.size()));
        return Response.json(200, json);
    }

    /** models/groups/ItemGroupEvent: the group with all its events, events by date. */
    private static Response eventsAnswer(State state, GroupState groups, GroupState.Group group, State.User viewer) {
        group.events.sort((a, b) -> a.date.compareTo(b.date));
        group.updated = new Date();
        ObjectNode json = Json.object();
        json.set("items", groups.groupJson(state, group, viewer));
        json.set("metadata", metadata(group.events.size()));
        return Response.json(200, json);
    }

    private static ObjectNode metadata(int count) {
        ObjectNode metadata = Json.object();
        metadata.put("count", count);
        metadata.put("page", 0);
        return metadata;
    }

    /** models/groups/GroupStats from the members' runs and genders. */
    private static ObjectNode stats(State state, GroupState.Group group) {
        ProfileState profile = ProfileState.of(state);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date monthAgo = new Date(now.getTimeInMillis() - 30L * 24 * 60 * 60 * 1000);
        Date twoMonthsAgo = new Date(now.getTimeInMillis() - 60L * 24 * 60 * 60 * 1000);
        double[] months = new double[6];
        double total = 0;
        double lastMonth = 0;
        double monthBefore = 0;
        int runners = 0;
        int male = 0;
        int female = 0;
        List<String> ids = group.acceptedIds();
        for (String id : ids) {
            State.User user = state.userById(id);
            if (user == null) {
                continue;
            }
            if ("male".equals(user.gender)) {
                male++;
            } else if ("female".equals(user.gender)) {
                female++;
            }
            boolean ranLastMonth = false;
            for (ProfileState.Run run : profile.runsOf(user)) {
                total += run.distance;
                if (!run.startTime.before(monthAgo)) {
                    lastMonth += run.distance;
                    ranLastMonth = true;
                } else if (!run.startTime.before(twoMonthsAgo)) {
                    monthBefore += run.distance;
                }
                Calendar runDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                runDate.setTime(run.startTime);
                int back = (now.get(Calendar.YEAR) - runDate.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - runDate.get(Calendar.MONTH);
                if (back >= 0 && back < 6) {
                    months[back] += run.distance;
                }
            }
            if (ranLastMonth) {
                runners++;
            }
        }
        ObjectNode json = Json.object();
        ArrayNode sixMonths = json.putArray("accumulatedDistanceLastSixMonth");
        Calendar month = (Calendar) now.clone();
        for (int i = 0; i < 6; i++) {
            ObjectNode item = sixMonths.addObject();
            item.put("year", month.get(Calendar.YEAR));
            item.put("month", month.get(Calendar.MONTH) + 1);
            item.put("distance", (int) Math.round(months[i]));
            month.add(Calendar.MONTH, -1);
        }
        json.put("accumulatedDistanceSinceCreation", Math.round(total));
        json.put("accumulatedDistanceLastMonthFromNow", Math.round(lastMonth));
        json.put("numberOfRunnersInGroup", runners);
        json.put("numberOfUsersInGroup", ids.size());
        json.put("numberOfMaleUsersInGroup", male);
        json.put("numberOfFemaleUsersInGroup", female);
        json.put("distanceMonthVariation", Math.round(lastMonth - monthBefore));
        int goals = 0;
        int complete = 0;
        for (GroupState.Goal goal : group.goals) {
            for (String id : goal.recipientIds) {
                State.User user = state.userById(id);
                if (user != null) {
                    goals++;
                    if ("complete".equals(GroupState.goalStatus(state, goal, user))) {
                        complete++;
                    }
                }
            }
        }
        json.put("goalPercent", goals == 0 ? 0 : complete * 100 / goals);
        int gendered = male + female;
        json.put("maleUsersPercent", gendered == 0 ? 0 : Math.round(male * 100f / gendered));
        json.put("femaleUsersPercent", gendered == 0 ? 0 : 100 - Math.round(male * 100f / gendered));
        return json;
    }

    // -------------------------------------------------------------------- rules

    private static String privacy(String privacy) {
        if (privacy == null) {
            return GroupState.PRIVACY_PUBLIC;
        }
        if (!GroupState.PRIVACY_PUBLIC.equals(privacy) && !GroupState.PRIVACY_PRIVATE.equals(privacy)
                && !GroupState.PRIVACY_SECRET.equals(privacy)) {
            throw new ApiException(400, "Invalid privacy");
        }
        return privacy;
    }

    private static void checkPremiumPrivacy(State.User me, String privacy) {
        if (!GroupState.PRIVACY_PUBLIC.equals(privacy) && !me.premium) {
            throw new ApiException(403, MSG_PREMIUM_PRIVACY);
        }
    }

    /**
     * Secret groups are found by the code the admin gives ("#" and at least 6 more characters);
     * the others get one made from the name, kept when the name stays.
     */
    private static String groupCode(GroupState groups, String privacy, String code, String name, GroupState.Group group) {
        if (GroupState.PRIVACY_SECRET.equals(privacy)) {
            if (code == null || !code.startsWith("#") || code.length() < 7 || code.contains(" ")) {
                throw new ApiException(400, "Invalid group code");
            }
            GroupState.Group other = groups.groupByCode(code);
            if (other != null && other != group) {
                throw new ApiException(400, "Group code already exists");
            }
            return code;
        }
        if (group != null && !group.groupCode.startsWith("#") && group.name.equals(name)) {
            return group.groupCode;
        }
        return groups.codeFromName(name);
    }

    /** Description, place, privacy and cover (first of the "photos" JSON list) from the request. */
    private static void apply(GroupState.Group group, Request request, String privacy) {
        group.description = request.text("description");
        group.privacy = privacy;
        String city = request.text("city");
        String country = request.text("country");
        if (city != null || country != null) {
            group.city = orEmpty(city);
            group.country = orEmpty(country);
        }
        if (request.text("region") != null) {
            group.region = request.text("region");
        }
        JsonNode photos = Json.parse(request.param("photos"));
        if (photos != null && photos.isArray() && photos.size() > 0) {
            group.coverImage = photos.get(0).asText();
        }
        group.updated = new Date();
    }

    private static void requireMember(GroupState.Group group, State.User me) {
        if (!group.isMember(me.id)) {
            throw new ApiException(403, MSG_NOT_MEMBER);
        }
    }

    private static void requireAdmin(GroupState.Group group, State.User me) {
        if (!group.isAdmin(me.id)) {
            throw new ApiException(403, MSG_NOT_ADMIN);
        }
    }

    private static GroupState.Event requireEvent(GroupState.Group group, String id) {
        for (GroupState.Event event : group.events) {
            if (event.id.equals(id)) {
                return event;
            }
        }
        throw new ApiException(404, "Event not found");
    }

    /** Events are changed by their owner or the group's admin. */
    private static void requireEventOwner(GroupState.Group group, GroupState.Event event, State.User me) {
        if (!me.id.equals(event.ownerId) && !group.isAdmin(me.id)) {
            throw new ApiException(403, "Only the owner of the event or the admin can change it");
        }
    }

    private static void readEvent(GroupState.Event event, Request request) {
        Map<String, String> params = request.params();
        if (params.containsKey("name")) {
            event.name = request.text("name");
        }
        if (params.containsKey("description")) {
            event.description = orEmpty(request.param("description"));
        }
        if (params.containsKey("link")) {
            event.link = orEmpty(request.param("link"));
        }
        if (params.containsKey("location")) {
            event.location = orEmpty(request.param("location"));
        }
        if (params.containsKey("date")) {
            Date date = GroupState.parse(request.text("date"), GroupState.PATTERN_EVENT);
            event.date = date == null ? null : GroupState.format(date, GroupState.PATTERN_EVENT);
        }
    }

    private static GroupState.Event copy(GroupState.Event event) {
        GroupState.Event copy = new GroupState.Event();
        copy.id = event.id;
        copy.name = event.name;
        copy.description = event.description;
        copy.link = event.link;
        copy.date = event.date;
        copy.location = event.location;
        copy.ownerId = event.ownerId;
        copy.recurringRuleString = event.recurringRuleString;
        copy.recurringFrom = event.recurringFrom;
        return copy;
    }

    private static int recurrenceField(String recurrence) {
        switch (recurrence) {
            case "DAILY":
                return Calendar.DAY_OF_MONTH;
            case "WEEKLY":
                return Calendar.WEEK_OF_YEAR;
            case "MONTHLY":
                return Calendar.MONTH;
            default:
                throw new ApiException(400, "Invalid recurrence");
        }
    }

    private static GroupState.Payment requirePayment(State state, String id) {
        GroupState.Payment payment = GroupState.of(state).payments.get(id);
        if (payment == null) {
            throw new ApiException(404, "Payment not found");
        }
        return payment;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
