/*
 * A page of groups listed under items, together with its count and page metadata.
 */
package com.alterio.models.groups;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ItemsGroup {

    @JsonProperty("items")
    public ArrayList<Group> mListGroups;

    @JsonProperty("metadata")
    public MetaDataGroup mMetaDataGroup;
}
