/*
 * Builds request query maps that tell the server which nested fields to leave out of a response.
 * Each public method passes its field paths to getFilterMap, which wraps them in a JSON object
 * stored under the single key $filter.
 */
package com.alterio.utils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FilterUtil {


    public static HashMap<String, String> getExcludeMapUserLogged() {
        return getFilterMap("user_virtual_races", "user_groups", "user_excellence_groups.group.groupEvents",
                "user_excellence_groups.group.participantGoals", "user_excellence_groups.group.myGoals",
                "socialNetworks", "user_excellence_groups.!group");
    }

    public static HashMap<String, String> getExcludeMapProfileOtherUser() {
        return getFilterMap("user_virtual_races", "user_groups", "user_excellence_groups", "socialNetworks");
    }

    public static HashMap<String, String> getExcludeMapGroupExcellenceCalendar() {
        return getFilterMap("participantGoals.recipients.user.!id", "myGoals.recipients.user.!id");
    }

    public static HashMap<String, String> getExcludeMapGroupExcellenceDetails() {
        return getFilterMap("participantGoals", "groupEvents", "myGoals");
    }

    private static List<String> getExcludeMap(String... fields) {
        return  Arrays.asList(fields);
    }

    /**
     * Gson keeps the list order, so getExcludeMapGroupExcellenceDetails produces $filter =
     * {"exclude":["participantGoals","groupEvents","myGoals"]}; paths containing ! are passed
     * through unchanged.
     */
    private static HashMap<String, String> getFilterMap(String... fields) {
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("exclude", getExcludeMap(fields));
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("$filter", new Gson().toJson(objectMap));
        return stringMap;
    }


}
