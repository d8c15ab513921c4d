/*
 * Pairs a single group, under the items key, with its page metadata.
 */
package com.alterio.models.groups;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ItemGroupEvent {


    @JsonProperty("items")
    public Group mGroup;

    @JsonProperty("metadata")
    public MetaDataGroup mMetaDataGroup;

}
