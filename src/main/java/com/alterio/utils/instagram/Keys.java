/*
 * Key names for Instagram client ID, callback URL and secret, plus a login request code.
 */
package com.alterio.utils.instagram;

public class Keys {

    public final static String CLIENT_ID_KEY = "CLIENT_ID_KEY";
    public final static String CALLBACKURL_KEY = "CALLBACKURL_KEY" ;
    public final static String CLIENT_SECRET_KEY = "CLIENT_SECRET_KEY";
    public final static int LOGIN_REQ = 38;
}
