/*
 * Jackson target for a page of users: total_count, users and page map onto public fields.
 */
package com.alterio.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class FilterRunatorsItem {

    @JsonProperty("total_count")
    public int totalCount;

    @JsonProperty("users")
    public ArrayList<User> mListUsers;

    @JsonProperty("page")
    public int page;

}
