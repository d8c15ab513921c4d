/*
 * A page of pending members listed under items, with its paging metadata.
 */
package com.alterio.models.groups;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ItemPendingUser {

	@JsonProperty("items")
	public ArrayList<MemberGroup> mListMembersPeding;

	@JsonProperty("metadata")
	public MetaDataGroup mMetaDataGroup;
	
}
