/*
 * JSON model that reads the likes array into a list of LikesData.
 */
package com.alterio.models.runsfeed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LikesWrapper {

    @JsonProperty("likes")
    public List<LikesData> likesData;

    public LikesWrapper() {
    }

}
