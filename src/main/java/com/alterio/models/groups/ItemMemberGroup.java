/*
 * A page of group members listed under items, plus count and page metadata.
 */
package com.alterio.models.groups;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ItemMemberGroup {

	@JsonProperty("items")
	public ArrayList<MemberGroup> mListMembers;

	@JsonProperty("metadata")
	public MetaDataGroup mMetaDataGroup;

}
