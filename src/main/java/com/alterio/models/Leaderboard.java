/*
 * Holds seven running rankings: total and current distance, total and current run count, current
 * average pace, and total and current duration. Each ranking is a list of User entries plus a
 * position number. buildFromJSON fills the lists from top-level arrays named by the JSON_* keys.
 * It takes the positions from a "user_info" object that holds one sub-object per ranking under the
 * same keys. The positions start at -1, so a ranking whose position was never read can be told
 * apart. The remaining methods just get and set the fourteen fields.
 */
package com.alterio.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboard {
    /**
     * Each of these seven keys names both a top-level array of users and a sub-object inside
     * user_info.
     */
    private static final String JSON_TOTAL_DISTANCE = "total_distance";
    private static final String JSON_CURRENT_DISTANCE = "current_distance";
    private static final String JSON_TOTAL_RUNS = "total_runs";
    private static final String JSON_CURRENT_RUNS = "current_runs";
    private static final String JSON_CURRENT_PACE = "current_average_pace";
    private static final String JSON_TOTAL_DURATION = "total_duration";
    private static final String JSON_CURRENT_DURATION = "current_duration";
    private static final String JSON_USER_INFO = "user_info";

    /**
     * Integer key read from each sub-object of user_info.
     */
    private static final String JSON_POSITION = "position";

    /**
     * Each list stays null when its key is missing from the JSON, so readers must check for null
     * before using it.
     */
    private ArrayList<User> totalDistanceUsers;
    private ArrayList<User> currentDistanceUsers;
    private ArrayList<User> totalRunsUsers;
    private ArrayList<User> currentRunsUsers;
    private ArrayList<User> currentPaceUsers;
    private ArrayList<User> totalDurationUsers;
    private ArrayList<User> currentDurationUsers;

    /**
     * Every position defaults to -1 in the constructor and keeps that value unless user_info
     * supplies it.
     */
    private int totalDistancePosition;
    private int currentDistancePosition;
    private int totalRunsPosition;
    private int currentRunsPosition;
    private int currentPacePosition;
    private int totalDurationPosition;
    private int currentDurationPosition;

    public Leaderboard() {
        totalDistancePosition = -1;
        currentDistancePosition = -1;
        totalRunsPosition = -1;
        currentRunsPosition = -1;
        currentPacePosition = -1;
        totalDurationPosition = -1;
        currentDurationPosition = -1;
    }

    /**
     * Each ranking is parsed only if its key is present, and one missing key leaves only that list
     * null. Each array element is cast to JSONObject and turned into a User by User.buildFromJson.
     * The first JSONException stops all further parsing and is swallowed. The partly filled object
     * is still returned: rankings handled before the failure keep their lists, and later ones stay
     * null with positions at -1. The seven blocks run in the order of the key constants, which
     * decides what survives such a failure.
     */
    public static Leaderboard buildFromJSON(JSONObject json) {
        Leaderboard postWorkout = new Leaderboard();
        try {
            if (json.has(JSON_TOTAL_DISTANCE)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_TOTAL_DISTANCE);
                ArrayList<User> usersArrayList = new ArrayList<>();
                // Users are added in array order, so index 0 of the list is the first element of
                // the JSON array.
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                // Rankings are stored only after the whole array has parsed, so a failure partway
                // through an array leaves that list null rather than partly filled.
                postWorkout.setTotalDistanceUsers(usersArrayList);
            }
            if (json.has(JSON_CURRENT_DISTANCE)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_CURRENT_DISTANCE);
                ArrayList<User> usersArrayList = new ArrayList<>();
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                postWorkout.setCurrentDistanceUsers(usersArrayList);
            }
            if (json.has(JSON_TOTAL_RUNS)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_TOTAL_RUNS);
                ArrayList<User> usersArrayList = new ArrayList<>();
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                postWorkout.setTotalRunsUsers(usersArrayList);
            }
            if (json.has(JSON_CURRENT_RUNS)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_CURRENT_RUNS);
                ArrayList<User> usersArrayList = new ArrayList<>();
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                postWorkout.setCurrentRunsUsers(usersArrayList);
            }
            if (json.has(JSON_CURRENT_PACE)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_CURRENT_PACE);
                ArrayList<User> usersArrayList = new ArrayList<>();
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                postWorkout.setCurrentPaceUsers(usersArrayList);
            }
            if (json.has(JSON_TOTAL_DURATION)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_TOTAL_DURATION);
                ArrayList<User> usersArrayList = new ArrayList<>();
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                postWorkout.setTotalDurationUsers(usersArrayList);
            }
            if (json.has(JSON_CURRENT_DURATION)) {
                JSONArray jsonArrayFriends = json.getJSONArray(JSON_CURRENT_DURATION);
                ArrayList<User> usersArrayList = new ArrayList<>();
                for (int x = 0; x < jsonArrayFriends.length(); x++) {
                    usersArrayList.add(User.buildFromJson((JSONObject)jsonArrayFriends.get(x)));
                }
                postWorkout.setCurrentDurationUsers(usersArrayList);
            }
            // Once user_info is present, all seven of its sub-objects are read in turn. The first
            // missing one throws, and that position and every later one stay at -1. For example,
            // if current_runs is absent, the total distance, current distance and total runs
            // positions are set, while current runs, current pace, total duration and current
            // duration stay -1.
            if (json.has(JSON_USER_INFO)) {
                // user_info is fetched again for each ranking; each call returns the same object.
                postWorkout.setTotalDistancePosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_TOTAL_DISTANCE).getInt(JSON_POSITION));
                postWorkout.setCurrentDistancePosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_CURRENT_DISTANCE).getInt(JSON_POSITION));
                postWorkout.setTotalRunsPosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_TOTAL_RUNS).getInt(JSON_POSITION));
                postWorkout.setCurrentRunsPosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_CURRENT_RUNS).getInt(JSON_POSITION));
                postWorkout.setCurrentPacePosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_CURRENT_PACE).getInt(JSON_POSITION));
                postWorkout.setTotalDurationPosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_TOTAL_DURATION).getInt(JSON_POSITION));
                postWorkout.setCurrentDurationPosition(
                        json.getJSONObject(JSON_USER_INFO).getJSONObject(JSON_CURRENT_DURATION).getInt(JSON_POSITION));
            }

        } catch (JSONException e1) {
        }

        // Returned even when parsing stopped early, so a JSONException never reaches the caller; a
        // null json argument still throws before any parsing.
        return postWorkout;
    }

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public ArrayList<User> getTotalDistanceUsers() {
        return totalDistanceUsers;
    }

    public void setTotalDistanceUsers(ArrayList<User> totalDistanceFrienfsUsers) {
        this.totalDistanceUsers = totalDistanceFrienfsUsers;
    }

    public ArrayList<User> getCurrentDistanceUsers() {
        return currentDistanceUsers;
    }

    public void setCurrentDistanceUsers(ArrayList<User> users) {
        this.currentDistanceUsers = users;
    }

    public ArrayList<User> getTotalRunsUsers() {
        return totalRunsUsers;
    }

    public ArrayList<User> getCurrentRunsUsers() {
        return currentRunsUsers;
    }

    public void setTotalRunsUsers(ArrayList<User> users) {
        this.totalRunsUsers = users;
    }

    public void setCurrentRunsUsers(ArrayList<User> users) {
        this.currentRunsUsers = users;
    }

    public ArrayList<User> getCurrentPaceUsers() {
        return currentPaceUsers;
    }

    public void setCurrentPaceUsers(ArrayList<User> users) {
        this.currentPaceUsers = users;
    }

    public ArrayList<User> getTotalDurationUsers() {
        return totalDurationUsers;
    }

    public void setTotalDurationUsers(ArrayList<User> users) {
        this.totalDurationUsers = users;
    }

    public ArrayList<User> getCurrentDurationUsers() {
        return currentDurationUsers;
    }

    public void setCurrentDurationUsers(ArrayList<User> users) {
        this.currentDurationUsers = users;
    }

    /**
     * A value of -1 means user_info was missing or parsing stopped before this ranking.
     */
    public int getTotalDistancePosition() {
        return totalDistancePosition;
    }

    public void setTotalDistancePosition(int totalDistancePosition) {
        this.totalDistancePosition = totalDistancePosition;
    }

    public int getCurrentDistancePosition() {
        return currentDistancePosition;
    }

    public void setCurrentDistancePosition(int currentDistancePosition) {
        this.currentDistancePosition = currentDistancePosition;
    }

    public int getTotalRunsPosition() {
        return totalRunsPosition;
    }

    public void setTotalRunsPosition(int totalRunsPosition) {
        this.totalRunsPosition = totalRunsPosition;
    }

    public int getCurrentRunsPosition() {
        return currentRunsPosition;
    }

    public void setCurrentRunsPosition(int currentRunsPosition) {
        this.currentRunsPosition = currentRunsPosition;
    }

    public int getCurrentPacePosition() {
        return currentPacePosition;
    }

    public void setCurrentPacePosition(int currentPacePosition) {
        this.currentPacePosition = currentPacePosition;
    }

    public int getTotalDurationPosition() {
        return totalDurationPosition;
    }

    public void setTotalDurationPosition(int totalDurationPosition) {
        this.totalDurationPosition = totalDurationPosition;
    }

    public int getCurrentDurationPosition() {
        return currentDurationPosition;
    }

    public void setCurrentDurationPosition(int currentDurationPosition) {
        this.currentDurationPosition = currentDurationPosition;
    }
}
