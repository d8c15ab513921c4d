package com.alterio.models;

/**
 * One leaderboard row: the rank, the user and the text shown as the value.
 */
public class RankingUser {

    private final int position;
    private final User user;
    private final String value;

    public RankingUser(int position, User user, String value) {
        this.position = position;
        this.user = user;
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public User getUser() {
        return user;
    }

    public String getValue() {
        return value;
    }
}
