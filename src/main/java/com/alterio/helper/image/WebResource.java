/*
 * Decides what kind of resource a URL points to from its file extension, using the platform MIME
 * table, with an optional network check of the server's reported content type.
 */
package com.alterio.helper.image;

import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

public class WebResource {

    private String url;

    public WebResource(String url) {
        this.url = url;
    }

    /**
     * True for any "image/" type inferred from the extension. There is no network access, so a URL
     * without a recognised extension is never an image.
     */
    public boolean isImage() {
        String mimeType = getMimeType();
        return (mimeType != null) && mimeType.startsWith("image/");
    }

    /**
     * Only the exact type "image/gif" counts.
     */
    public boolean isGif() {
        String mimeType = getMimeType();
        return (mimeType != null) && mimeType.equals("image/gif");
    }

    private String getMimeType() {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }

        return mimeType;
    }

    /**
     * With probeServer false this matches the private lookup. The server is asked only when the
     * extension is already recognised, and its answer replaces the extension-based one even when
     * it is null.
     */
    public String getMimeType(boolean probeServer) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }

        // when requested, ask the server for the content type; fall back to the extension-based type on failure
        if ((mimeType != null) && probeServer) {
            try {
                URI uri = new URI(url);
                // Lifts StrictMode for the calling thread and leaves it lifted, so network access
                // here can run on the main thread without being flagged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                URLConnection connection = uri.toURL().openConnection();
                try {
                    return connection.getContentType();
                } finally {
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mimeType;
    }

}
