/*
 * Collects suggested feed groups and finds the first one whose getTypeFeed value is friends or
 * location, searching in insertion order.
 */
package com.alterio.models.runsfeed;

import java.util.ArrayList;

public class FeedsSuggestionArrayModel {

    /**
     * The constructor creates this list empty, so haveFeedsSuggested stays false until
     * addSuggestedFeed runs.
     */
    private ArrayList<SuggestedFeeds> suggestedFeeds;

    public FeedsSuggestionArrayModel() {
        suggestedFeeds = new ArrayList<>();
    }

    public void addSuggestedFeed(SuggestedFeeds suggestedFeed) {
        suggestedFeeds.add(suggestedFeed);
    }

    public boolean haveFeedsSuggested() {
        return (suggestedFeeds != null && suggestedFeeds.size() > 0);
    }

    /**
     * Each lookup scans the list, comparing the entry's type with equals. The matching getter
     * returns the first hit or null, so check with the have method or test for null.
     */
    public boolean haveFeedsSuggestedFriends() {
        for (SuggestedFeeds suggestedFeed : suggestedFeeds) {
            if (suggestedFeed.getTypeFeed().equals("friends")) {
                return true;
            }
        }
        return false;
    }

    public SuggestedFeeds getSuggestedFeedsFriends() {
        for (SuggestedFeeds suggestedFeed : suggestedFeeds) {
            if (suggestedFeed.getTypeFeed().equals("friends")) {
                return suggestedFeed;
            }
        }
        return null;
    }

    public boolean haveFeedsSuggestedLocation() {
        for (SuggestedFeeds suggestedFeed : suggestedFeeds) {
            if (suggestedFeed.getTypeFeed().equals("location")) {
                return true;
            }
        }
        return false;
    }

    public SuggestedFeeds getSuggestedFeedsLocation() {
        for (SuggestedFeeds suggestedFeed : suggestedFeeds) {
            if (suggestedFeed.getTypeFeed().equals("location")) {
                return suggestedFeed;
            }
        }
        return null;
    }
}
