/*
 * Holds the type, text and URL of a share payload, filled by Jackson from the matching JSON keys.
 */
package com.alterio.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShareData {

    @JsonProperty("type")
    public String type;

    @JsonProperty("text")
    public String text;

    @JsonProperty("url")
    public String url;
}
