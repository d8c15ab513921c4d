/*
 * Checked exception carrying a message about a missing card.
 */
package com.alterio.utils.exceptions;

public class CardMissingException extends Exception {

    public CardMissingException(String message) {
        super(message);
    }
}
