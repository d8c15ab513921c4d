package com.alterio.app;

import android.text.TextUtils;

import com.alterio.R;

/**
 * Server addresses. The developer-settings override (AppPreferences.getUrlApiStaging(), e.g.
 * "http://host:port") wins; else the System property a run or test sets; else the default in
 * res/values/settings.xml.
 */
public class AlterioEnvironment {

    private static final String API_PATH = "/api";
    private static final String PROPERTY_API_URL = "alterio.api.url";
    private static final String PROPERTY_TICKETS_URL = "alterio.tickets.url";
    private static final String PROPERTY_S3_URL = "alterio.s3.url";

    /** Base of the API, without a trailing slash, e.g. "http://api.service.example/api". */
    public static String getApiUrl() {
        String urlStaging = AppPreferences.getUrlApiStaging();
        if (!TextUtils.isEmpty(urlStaging)) {
            return urlStaging + API_PATH;
        }
        return System.getProperty(PROPERTY_API_URL, AlterioApplication.getContext().getString(R.string.api_url));
    }

    /** Base of the tickets/premium host, with a trailing slash. */
    public static String getTicketsUrl() {
        String urlStaging = AppPreferences.getUrlApiStaging();
        if (!TextUtils.isEmpty(urlStaging)) {
            return urlStaging + "/";
        }
        return System.getProperty(PROPERTY_TICKETS_URL, AlterioApplication.getContext().getString(R.string.tickets_url));
    }

    /** S3 endpoint the photos are uploaded to and served from, without a trailing slash. */
    public static String getS3Url() {
        return System.getProperty(PROPERTY_S3_URL, AlterioApplication.getContext().getString(R.string.s3_url));
    }
}
