// Stand-in for the Google+ sign-in SDK (play-services-plus, not served): the account API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
    void clearDefaultAccount(GoogleApiClient googleApiClient);

    /** Null when nobody is signed in, which in this stand-in is always. */
    String getAccountName(GoogleApiClient googleApiClient);
}
