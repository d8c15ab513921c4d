package com.alterio.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One entry of "address_components" in a Google Places details result, e.g.
 * {"long_name":"Madrid","short_name":"Madrid","types":["locality","political"]}.
 */
public class ObjectLocation {

    @JsonProperty("types")
    public ArrayList<String> mArrayTypes;

    @JsonProperty("long_name")
    public String mStringLongName;
}
