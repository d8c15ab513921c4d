/*
 * Holds a search response that Jackson fills from its "groups" and "users" arrays; each getter
 * returns the stored list, which stays null when its key is absent.
 */
package com.alterio.models.search;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;
import com.alterio.models.groups.Group;

import java.util.ArrayList;

public class UsersGroupsSearched {

    @JsonProperty("groups")
    private ArrayList<Group> mListGroups;

    @JsonProperty("users")
    private ArrayList<User> mListUsers;

    public ArrayList<Group> getmListGroups() {
        return mListGroups;
    }

    public ArrayList<User> getmListUsers() {
        return mListUsers;
    }
}
