package com.alterio.utils;

import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Google Static Maps URLs: HMAC-SHA1 of the path and query with the URL-signing secret
 * (URL-safe Base64), appended as the "signature" parameter.
 */
public class UrlSigner {

    private static final String URL_SIGNING_SECRET = "YOUR_URL_SIGNING_SECRET";

    /**
     * Returns the URL with "&signature=..." appended. If it cannot be signed, the failure is
     * logged and the URL is returned unchanged.
     */
    public static String getSignature(String inputUrl) {
        try {
            URL url = new URL(inputUrl);
            String resource = url.getPath() + '?' + url.getQuery();

            byte[] key = Base64.decode(URL_SIGNING_SECRET, Base64.URL_SAFE);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] signatureBytes = mac.doFinal(resource.getBytes("UTF-8"));
            String signature = Base64.encodeToString(signatureBytes, Base64.URL_SAFE | Base64.NO_WRAP);

            return inputUrl + "&signature=" + signature;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return inputUrl;
        }
    }
}
