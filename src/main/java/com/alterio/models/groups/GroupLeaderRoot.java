/*
 * Wraps a leaderboard response: its title and the entries listed under the likesData key.
 */
package com.alterio.models.groups;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GroupLeaderRoot {
    @JsonProperty("title")
    public String title;

    @JsonProperty("likesData")
    public List<GroupLeader> users;
}
