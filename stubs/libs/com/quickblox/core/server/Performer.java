// Stand-in for the QuickBlox SDK (not served): a request to run now (perform) or later with a callback on the main thread (performAsync).
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public interface Performer<T> {
    void performAsync(QBEntityCallback<T> callback);

    T perform() throws QBResponseException;
}
