/*
 * Card with no data beyond its type, which it sets to header_content_saved.
 */
package com.alterio.models.runsfeed;

public class HeaderContentSavedCard extends Card {

    public HeaderContentSavedCard() {
        super();
        type = "header_content_saved";

    }
}
