/*
 * Builds a link preview by downloading a page with Volley and reading its title, description and
 * image link from the HTML with regular expressions. setData records the url as the current link,
 * asks RequestManager to clear any request tagged for that url, and queues a GET whose bytes are
 * decoded into a string. On delivery, readPage fills the three fields and the listener is told. A
 * response or error for a url that no longer matches the current link is dropped, so only the
 * latest request reaches the listener. On error the fields are nulled and the listener still
 * fires.
 */
package com.alterio.ui.widget.timeline;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.Crashlytics;
import com.alterio.io.server.RequestManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Link preview: fetches a web page and reads its title, description and image (Open Graph tags
 * first, then the page title and description meta tag).
 */
public class Preview {

    public interface PreviewListener {
        void onDataReady(Preview preview);
    }

    private static final String TAG = Preview.class.getSimpleName();
    /**
     * This matches a whole meta tag; its attributes are picked out afterwards by attribute().
     */
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * DOTALL lets a title that spans several lines match, and the lazy .*? stops at the first
     * closing tag.
     */
    private static final Pattern TITLE_TAG = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private PreviewListener mListener;
    private String mLink;
    private String mTitle;
    private String mDescription;
    private String mImageLink;

    public Preview(Context context) {
    }

    public void setListener(PreviewListener listener) {
        mListener = listener;
    }

    /** Fetches the page of the url; the listener is told once its data is read. */
    public void setData(final String url) {
        // The link is set before the request is queued so that both callbacks can compare their
        // url with it.
        mLink = url;
        RequestManager.clearRequest(TAG + url);
        Request<String> request = new Request<String>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                // This is the same stale-url check as in deliverResponse; an error for an older
                // url leaves the current data untouched.
                if (!url.equals(mLink)) {
                    return;
                }
                mTitle = null;
                mDescription = null;
                mImageLink = null;
                if (mListener != null) {
                    mListener.onDataReady(Preview.this);
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, with UTF-8 as the default;
                    // an unknown charset name throws here and becomes an error response that
                    // reaches the error listener.
                    String html = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(html, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(String html) {
                // A later setData or setLink with another url replaces mLink; for example, after
                // setData(A) and then setData(B), a late response for A is ignored.
                if (!url.equals(mLink)) {
                    return;
                }
                readPage(url, html);
                if (mListener != null) {
                    mListener.onDataReady(Preview.this);
                }
            }
        };
        request.setTag(TAG + url);
        RequestManager.getRequestQueue().add(request);
    }

    private void readPage(String url, String html) {
        String title = null;
        String description = null;
        String image = null;
        String ogTitle = null;
        String ogDescription = null;
        Matcher meta = META_TAG.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            // The property attribute, used by Open Graph tags, is checked first, and name, used by
            // the description tag, is the fallback.
            String key = attribute(tag, "property");
            if (key == null) {
                key = attribute(tag, "name");
            }
            String content = attribute(tag, "content");
            // Tags without a key or without content, such as charset tags, are skipped.
            if (key == null || content == null) {
                continue;
            }
            key = key.toLowerCase();
            // Each key keeps its first occurrence in the page; later duplicates are ignored.
            if (key.equals("og:title") && ogTitle == null) {
                ogTitle = content;
            } else if (key.equals("og:description") && ogDescription == null) {
                ogDescription = content;
            } else if (key.equals("description") && description == null) {
                description = content;
            } else if ((key.equals("og:image") || key.equals("og:image:url")) && image == null) {
                image = content;
            }
        }
        Matcher titleTag = TITLE_TAG.matcher(html);
        if (titleTag.find()) {
            title = titleTag.group(1);
        }
        // The Open Graph value wins over the title tag; a page with og:title "X" and a title tag
        // "Y" yields "X".
        mTitle = clean(ogTitle != null ? ogTitle : title);
        mDescription = clean(ogDescription != null ? ogDescription : description);
        // The image is taken only from og:image or og:image:url and is resolved against the page
        // url.
        mImageLink = image != null ? absolute(url, clean(image)) : null;
    }

    private static String attribute(String tag, String name) {
        // The pattern requires whitespace before the attribute name, so "data-name" does not match
        // "name". Group 2 holds a double-quoted value and group 3 a single-quoted one; unquoted
        // values are not matched and give null.
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
    }

    private static String clean(String text) {
        if (text == null) {
            return null;
        }
        // fromHtml decodes entities and drops markup, runs of whitespace are collapsed to single
        // spaces, and text that ends up blank is reported as null.
        String plain = Html.fromHtml(text).toString().replaceAll("\\s+", " ").trim();
        return plain.isEmpty() ? null : plain;
    }

    /** An image path relative to the page made absolute; "//host/..." links are kept as they are. */
    private static String absolute(String pageUrl, String imageUrl) {
        // The "http" prefix covers both http and https links.
        if (imageUrl == null || imageUrl.startsWith("http") || imageUrl.startsWith("//")) {
            return imageUrl;
        }
        Uri page = Uri.parse(pageUrl);
        // The base keeps only the scheme and authority, so a root-relative path such as
        // "/img/p.png" is appended straight after the host.
        String base = page.getScheme() + "://" + page.getAuthority();
        if (imageUrl.startsWith("/")) {
            return base + imageUrl;
        }
        String path = page.getPath() == null ? "/" : page.getPath();
        // The page path is cut after its last slash; a page path of /a/b.html with an image of
        // img/p.png gives base + /a/img/p.png.
        return base + path.substring(0, path.lastIndexOf('/') + 1) + imageUrl;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImageLink() {
        return mImageLink;
    }

    public void setImageLink(String imageLink) {
        mImageLink = imageLink;
    }
}
