// Stand-in for the QuickBlox SDK (not served): how an event notifies its users.
package com.quickblox.messages.model;

public enum QBNotificationType {
    PUSH,
    EMAIL
}
