/*
 * JSON model for one like, holding the user read from the user key.
 */
package com.alterio.models.runsfeed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

public class LikesData {

    @JsonProperty("user")
    public User user;

    public LikesData() {
    }
}
