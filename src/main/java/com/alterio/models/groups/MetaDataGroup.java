/*
 * Paging metadata from JSON: the count and the page number.
 */
package com.alterio.models.groups;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MetaDataGroup {

    @JsonProperty("count")
    public int mCount;

    @JsonProperty("page")
    public int page;

}
