// Stand-in for the QuickBlox SDK (not served): which push environment an event goes to.
package com.quickblox.messages.model;

public enum QBEnvironment {
    DEVELOPMENT,
    PRODUCTION
}
