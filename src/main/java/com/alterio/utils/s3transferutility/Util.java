/*
 * Uploads photo files to S3 and builds the public URLs they are served from. Credentials, bucket
 * and folder are fetched from the API by getCredentialsS3Callback and kept in static fields shared
 * by all callers, tagged with the user id that asked for them. getTransferUtility turns them into
 * a TransferUtility, and uploadPhotoToAmazonS3 chains both before upload starts the transfer. The
 * upload, thumbnail and URL methods read the bucket and folder from that static copy, so a
 * credentials fetch must have completed before they run. Results and failures reach the caller
 * through EntityCallback.
 */
package com.alterio.utils.s3transferutility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.app.AlterioEnvironment;
import com.alterio.app.AppPreferences;
import com.alterio.async.EntityCallback;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonRequest;
import com.alterio.io.server.ApiServer;
import com.alterio.models.CredentialsS3Model;

import org.joda.time.DateTime;

import java.io.File;
import java.util.UUID;

/**
 * Photo uploads to S3. The temporary credentials, bucket and folder come from the API (GET
 * s3/credentials) and are kept until they expire; the files go to the S3 endpoint of
 * AlterioEnvironment.getS3Url() (path style) and are served back from endpoint/bucket/key.
 */
public class Util {

    private static final String TAG = Util.class.getSimpleName();
    private static final String PATH_CREDENTIALS_S3 = "s3/credentials";

    /**
     * Last credentials fetched; it is replaced only when a fetch answers with credentials and is
     * not cleared here, so it lasts until it expires or a different user id makes
     * getCredentialsS3Callback fetch again.
     */
    private static CredentialsS3Model sCredentials;
    /** The user the kept credentials (and their folder) were issued to. */
    private static String sCredentialsUserId;

    public interface OnProgressUpdateListener {
        void onProgressUpdate(int progress);
    }

    /**
     * File path of a file:// or MediaStore content:// uri.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Asks the content resolver for the DATA column only; a null cursor or an empty result
            // gives null instead of a path.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    // Closed in finally so the cursor is also released when the try block returns
                    // the path.
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * Fetches the credentials ahead of an upload, so they are ready when the user picks a photo.
     */
    public static void getCredentialsS3(Context context) {
        // Callback for warming the cache: success needs no action because the credentials are
        // already stored in the static fields, and failures are only logged.
        getCredentialsS3Callback(context, new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model result, Bundle data) {
            }

            @Override
            public void onError(Exception e) {
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * Answers at once with the kept credentials while they are valid and were issued to the logged
     * user, else asks the API. A network failure reaches onError as the VolleyError.
     */
    public static void getCredentialsS3Callback(Context context, final EntityCallback<CredentialsS3Model> callback) {
        final String userId = AppPreferences.getUserLoggedAlterioId();
        // Both checks are needed: valid credentials issued to another user id are fetched again,
        // so a newly logged user gets credentials and a folder of their own.
        if (areValid(sCredentials) && TextUtils.equals(sCredentialsUserId, userId)) {
            // On a hit the callback runs synchronously, before this method returns, so callers
            // must not assume the answer arrives later.
            callback.onSuccess(sCredentials, new Bundle());
            return;
        }

        JacksonRequest<BaseModel<CredentialsS3Model>> request = new JacksonRequest.Builder<BaseModel<CredentialsS3Model>>(Request.Method.GET)
                .url(ApiServer.getEndPointUrl(PATH_CREDENTIALS_S3))
                .responseType(ApiServer.getBaseJavaType(CredentialsS3Model.class))
                .sendHeaders()
                .listeners(new Response.Listener<BaseModel<CredentialsS3Model>>() {
                    @Override
                    public void onResponse(BaseModel<CredentialsS3Model> response) {
                        // A reply without data or without the credentials block is an error, and
                        // the kept credentials and user id are left as they were.
                        if (response == null || response.data == null || response.data.getCredentials() == null) {
                            callback.onError(new Exception("No S3 credentials in the response"));
                            return;
                        }
                        sCredentials = response.data;
                        // Tagged with the user id read when the request was made, not when it
                        // answered.
                        sCredentialsUserId = userId;
                        callback.onSuccess(sCredentials, new Bundle());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                })
                .build();

        // Queued under TAG; the listeners above run when Volley delivers the answer.
        ApiServer.doCall(request, TAG);
    }

    /**
     * Builds a new TransferUtility from the current credentials on each call; if building throws,
     * the exception is logged and passed to onError, so the caller still gets an answer.
     */
    public static void getTransferUtility(final Context context, final EntityCallback<TransferUtility> callback) {
        getCredentialsS3Callback(context, new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model credentials, Bundle data) {
                TransferUtility transferUtility;
                try {
                    transferUtility = buildTransferUtility(context, credentials);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(transferUtility, data);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Public URL of an uploaded key; the image size travels as the height and width parameters.
     */
    public static String createUrlPhotoAmazon(String key, int height, int width) {
        // Example: key "F/a.jpg", height 300 and width 400 give the S3 URL + "/" + bucket +
        // "/F/a.jpg?height=300&width=400". This endpoint/bucket/key form matches the path-style
        // client built below, and the bucket comes from the kept credentials.
        return AlterioEnvironment.getS3Url() + "/" + sCredentials.getBucket() + "/" + key
                + "?height=" + height + "&width=" + width;
    }

    /**
     * Uploads the thumbnail of the photo uploaded as name (key folder/name_thumb.ext) with the
     * transfer utility of that upload; onSuccess gets its URL.
     */
    public static void uploadPhotoThumb(File fileThumb, String name, final int height, final int width,
                                        TransferUtility transferUtility, final EntityCallback<String> callback) {
        // Example: name "abc" and thumb file "t.png" give folder + "/abc_thumb.png", in the same
        // folder as the photos.
        String key = sCredentials.getFolder() + "/" + name + "_thumb." + MimeTypeMap.getFileExtensionFromUrl(fileThumb.getName());
        // The thumbnail upload reports no progress.
        upload(transferUtility, fileThumb, key, height, width, callback, null);
    }

    /**
     * Gets the credentials, uploads the file under a new key and reports its progress in percent;
     * onSuccess gets its URL.
     */
    public static void uploadPhotoToAmazonS3(final Context context, final File file, final int height, final int width,
                                             final EntityCallback<String> callback, final OnProgressUpdateListener progressListener) {
        getTransferUtility(context, new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility transferUtility, Bundle data) {
                // A random UUID keeps keys unique within the folder, and the extension comes from
                // the file name. For example, "IMG_1.jpg" gives folder + "/" + uuid + ".jpg".
                String key = sCredentials.getFolder() + "/" + UUID.randomUUID() + "." + MimeTypeMap.getFileExtensionFromUrl(file.getName());
                upload(transferUtility, file, key, height, width, callback, progressListener);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    private static void upload(TransferUtility transferUtility, File file, final String key, final int height, final int width,
                               final EntityCallback<String> callback, final OnProgressUpdateListener progressListener) {
        // Uploaded with public-read access so the URL from createUrlPhotoAmazon can be fetched
        // without credentials.
        TransferObserver observer = transferUtility.upload(sCredentials.getBucket(), key, file, CannedAccessControlList.PublicRead);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED, FAILED and CANCELED reach the callback; other states, such as
                // IN_PROGRESS, are ignored.
                if (state == TransferState.COMPLETED) {
                    callback.onSuccess(createUrlPhotoAmazon(key, height, width), new Bundle());
                } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                    callback.onError(new Exception("Upload of " + key + " " + state));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Requiring bytesTotal above zero avoids dividing by zero. The multiply is done in
                // long before dividing, so 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                if (progressListener != null && bytesTotal > 0) {
                    progressListener.onProgressUpdate((int) (bytesCurrent * 100 / bytesTotal));
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only logged here; the callback is told of an outcome only through
                // onStateChanged above.
                Crashlytics.logException(ex);
            }
        });
    }

    private static TransferUtility buildTransferUtility(Context context, CredentialsS3Model model) {
        CredentialsS3Model.Credentials credentials = model.getCredentials();
        // Session credentials: access key, secret key and session token all come from the API
        // reply.
        AmazonS3Client s3Client = new AmazonS3Client(new BasicSessionCredentials(credentials.getAccessKeyId(),
                credentials.getSecretAccessKey(), credentials.getSessionToken()));
        // A custom endpoint with path-style access, so objects live at endpoint/bucket/key, the
        // same shape createUrlPhotoAmazon builds.
        s3Client.setEndpoint(AlterioEnvironment.getS3Url());
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // The application context keeps the utility from holding on to the calling activity.
        return TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3Client).build();
    }

    private static boolean areValid(CredentialsS3Model model) {
        // Missing credentials, a missing credentials block or a missing expiration all count as
        // expired, which forces a fetch.
        if (model == null || model.getCredentials() == null || model.getCredentials().getExpiration() == null) {
            return false;
        }
        try {
            // Joda parses the expiration, and credentials are reused until that instant with no
            // margin before expiry. An unparsable value throws IllegalArgumentException and also
            // counts as expired.
            return new DateTime(model.getCredentials().getExpiration()).isAfterNow();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
