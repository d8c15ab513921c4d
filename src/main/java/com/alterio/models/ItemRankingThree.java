/*
 * Jackson target whose topUsers and userAlike arrays become two UserALike lists.
 */
package com.alterio.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ItemRankingThree {

    @JsonProperty("topUsers")
    public ArrayList<UserALike> mListTopUsers;

    @JsonProperty("userAlike")
    public ArrayList<UserALike> mListUserALike;

}
