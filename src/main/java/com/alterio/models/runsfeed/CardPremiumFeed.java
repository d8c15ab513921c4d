/*
 * A `Card` whose type tag is set to the premium card value.
 */
package com.alterio.models.runsfeed;

public class CardPremiumFeed extends Card {

    public CardPremiumFeed() {
        this.type = CARD_PREMIUM;
    }

}
