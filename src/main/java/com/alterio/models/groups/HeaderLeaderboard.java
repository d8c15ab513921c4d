/*
 * Holds the ranking users shown in a leaderboard header, starting empty.
 */
package com.alterio.models.groups;

import com.alterio.models.RankingUser;

import java.util.ArrayList;

public class HeaderLeaderboard {
    public ArrayList<RankingUser> usersHeader = new ArrayList<>();
}
