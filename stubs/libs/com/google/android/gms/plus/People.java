// Stand-in for the Google+ sign-in SDK (play-services-plus, not served): the people API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {
    /** Null when nobody is signed in, which in this stand-in is always. */
    Person getCurrentPerson(GoogleApiClient googleApiClient);
}
