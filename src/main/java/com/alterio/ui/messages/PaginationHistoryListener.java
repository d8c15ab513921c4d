/*
 * Declares one no-argument, no-result callback; implementers decide what downloading more does.
 */
package com.alterio.ui.messages;

public interface PaginationHistoryListener {

    void downloadMore();
}
