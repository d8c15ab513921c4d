/*
 * Marks the feed card that invites the user to write a status; only its type tag identifies it.
 */
package com.alterio.models.runsfeed;

public class WriteUserStatusUpdate extends Card {

    public WriteUserStatusUpdate() {
        type = "writeuserstatus";
    }

}
