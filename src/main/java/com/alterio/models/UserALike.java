/*
 * Maps one user entry from JSON through the keys id, name, photo, value_display and position.
 */
package com.alterio.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserALike {
    @JsonProperty("id")
    public String id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("photo")
    public String photo;

    @JsonProperty("value_display")
    public String valueDisplay;

    @JsonProperty("position")
    public int position;
}
