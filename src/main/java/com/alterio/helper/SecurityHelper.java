/*
 * Encrypts a password with MCrypt and returns the result as a hex string, or an empty string if
 * encryption throws.
 */
package com.alterio.helper;

import com.alterio.MCrypt;

public class SecurityHelper {

    public static String encodePassword(String password) {
        MCrypt mCrypt = new MCrypt();
        String hex = "";

        try {
            // Any exception from encryption or hex conversion leaves hex as "", which is then
            // returned.
            hex = MCrypt.bytesToHex(mCrypt.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hex;
    }
}
