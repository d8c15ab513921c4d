/*
 * A `Card` whose type tag is set to the my-runs filter toolbar value.
 */
package com.alterio.models.runsfeed;

public class CardFiltersMyRuns extends Card {

    public CardFiltersMyRuns() {
        this.type = CARD_FILTERS_MY_RUNS;
    }
}
