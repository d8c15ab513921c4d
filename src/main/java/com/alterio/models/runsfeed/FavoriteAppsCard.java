/*
 * A `Card` whose type tag is set to the favorite apps value.
 */
package com.alterio.models.runsfeed;

public class FavoriteAppsCard extends Card {

    public FavoriteAppsCard() {
        this.type = CARD_FAVORITE_APPS;
    }
}
