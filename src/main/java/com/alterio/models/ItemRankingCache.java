/*
 * Holds ten lists of UserALike so that ranking results can be kept in memory and reused. Every
 * getter returns the list reference it holds, and every setter replaces it without copying, so
 * changes a caller makes to a returned list are seen by later readers. A list stays null until it
 * is assigned, so readers must handle null.
 */
package com.alterio.models;

import java.util.ArrayList;

public class ItemRankingCache {

    /**
     * Four lists whose names end in Following, each with a getter and setter named without the m
     * prefix. The fields are also public, so code can assign them directly; both routes set the
     * same field.
     */
    public ArrayList<UserALike> mUsersMonthRunsFollowing, mUsersMonthDistanceFollowing, mUsersLifeRunsFollowing, mUsersLifeDistanceFollowing;

    /**
     * The same four combinations as above, with the All suffix in place of Following.
     */
    public ArrayList<UserALike> mUsersMonthRunsAll, mUsersMonthDistanceAll, mUsersLifeRunsAll, mUsersLifeDistanceAll;

    /**
     * Two further lists, mUsersAvg and mUsersAvgAll, kept apart from the month and life groups.
     */
    public ArrayList<UserALike> mUsersAvg, mUsersAvgAll;

    public ArrayList<UserALike> getUsersMonthRunsFollowing() {
        return mUsersMonthRunsFollowing;
    }

    public void setUsersMonthRunsFollowing(ArrayList<UserALike> mUsersMonthRunsFollowing) {
        this.mUsersMonthRunsFollowing = mUsersMonthRunsFollowing;
    }

    public ArrayList<UserALike> getUsersMonthDistanceFollowing() {
        return mUsersMonthDistanceFollowing;
    }

    public void setUsersMonthDistanceFollowing(ArrayList<UserALike> mUsersMonthDistanceFollowing) {
        this.mUsersMonthDistanceFollowing = mUsersMonthDistanceFollowing;
    }

    public ArrayList<UserALike> getUsersLifeRunsFollowing() {
        return mUsersLifeRunsFollowing;
    }

    public void setUsersLifeRunsFollowing(ArrayList<UserALike> mUsersLifeRunsFollowing) {
        this.mUsersLifeRunsFollowing = mUsersLifeRunsFollowing;
    }

    public ArrayList<UserALike> getUsersLifeDistanceFollowing() {
        return mUsersLifeDistanceFollowing;
    }

    public void setUsersLifeDistanceFollowing(ArrayList<UserALike> mUsersLifeDistanceFollowing) {
        this.mUsersLifeDistanceFollowing = mUsersLifeDistanceFollowing;
    }

    public ArrayList<UserALike> getUsersMonthRunsAll() {
        return mUsersMonthRunsAll;
    }

    public void setUsersMonthRunsAll(ArrayList<UserALike> mUsersMonthRunsAll) {
        this.mUsersMonthRunsAll = mUsersMonthRunsAll;
    }

    public ArrayList<UserALike> getUsersMonthDistanceAll() {
        return mUsersMonthDistanceAll;
    }

    public void setUsersMonthDistanceAll(ArrayList<UserALike> mUsersMonthDistanceAll) {
        this.mUsersMonthDistanceAll = mUsersMonthDistanceAll;
    }

    public ArrayList<UserALike> getUsersLifeRunsAll() {
        return mUsersLifeRunsAll;
    }

    public void setUsersLifeRunsAll(ArrayList<UserALike> mUsersLifeRunsAll) {
        this.mUsersLifeRunsAll = mUsersLifeRunsAll;
    }

    public ArrayList<UserALike> getUsersLifeDistanceAll() {
        return mUsersLifeDistanceAll;
    }

    public void setUsersLifeDistanceAll(ArrayList<UserALike> mUsersLifeDistanceAll) {
        this.mUsersLifeDistanceAll = mUsersLifeDistanceAll;
    }

    public ArrayList<UserALike> getUsersAvg() {
        return mUsersAvg;
    }

    public void setUsersAvg(ArrayList<UserALike> mUsersAvg) {
        this.mUsersAvg = mUsersAvg;
    }

    public ArrayList<UserALike> getUsersAvgAll() {
        return mUsersAvgAll;
    }

    public void setUsersAvgAll(ArrayList<UserALike> mUsersAvgAll) {
        this.mUsersAvgAll = mUsersAvgAll;
    }
}
