/*
 * Static helpers that turn images from the gallery, camera, files and content Uris into forms the
 * app can upload, store or show. Gallery selection runs from the selectImageNewMethod entry points
 * through a WRITE_EXTERNAL_STORAGE check to an image picker built with the app theme and a Picasso
 * loader. Picks return under REQUEST_PHOTO_SELECTED and permission answers under
 * REQUEST_READ_PERMISSION. Upload preparation reads a Uri's bounds, decodes it again with a sample
 * size, then JPEG-encodes it to Base64. Glide-based methods scale asynchronously and report
 * through EntityCallback or the nested listener interfaces, and the save variants write JPEGs into
 * a private images directory.
 */
package com.alterio.helper.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.Base64;
import android.util.TypedValue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.features.cameraonly.ImagePickerCameraOnly;
import com.esafirm.imagepicker.model.Image;
import com.alterio.R;
import com.alterio.async.EntityCallback;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.ui.widget.images.PicassoImageLoader;
import com.alterio.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Helper for resize,upload images
 */

public class ImageHelper {
    public static final String TAG = "ImageHelper";

    /**
     * Request code for every picker start call here; the activity or fragment result handler
     * matches it to receive the chosen images.
     */
    public static final int REQUEST_PHOTO_SELECTED = 12123;
    /**
     * Request code for the WRITE_EXTERNAL_STORAGE requests made by the gallery helpers; nothing
     * here reopens the picker after a grant, so the result handler has to call a select method
     * again.
     */
    public static final int REQUEST_READ_PERMISSION = 254;
    /**
     * Prepended to the source file name when a thumbnail is saved, so "run.jpg" becomes
     * "thumb_run.jpg"; a later thumbnail of a file with the same name overwrites it.
     */
    public static final String PREFIX_PHOTO_THUMB = "thumb_";
    /**
     * Prefix for resized copies, used the same way as the thumbnail prefix.
     */
    public static final String PREFIX_PHOTO_RESIZED = "resized_";
    /**
     * Longest side, in pixels, above which upload decoding subsamples the image.
     */
    public static final int MAX_SIZE_LENGTH = 800;
    public static final int MAX_WIDTH_SMALL = 800;
    /**
     * Target width used when a resize-and-save call passes no width.
     */
    public static final int MAX_WIDTH = 1024;
    /**
     * Target width for thumbnails made by generatePhotoThumb.
     */
    public static final int MAX_WIDTH_THUMB = 200;

    /**
     * Compresses the bitmap as quality-100 JPEG into the app-private file "image", replacing
     * whatever an earlier call wrote there. Returns that file name, for use with openFileInput, or
     * null when any step throws.
     */
    public static String createImageFromBitmap(Bitmap bitmap, Context context) {
        String fileName = "image";//no .png or .jpg needed
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            //write the bytes in file
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(bytes.toByteArray());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            fileName = null;
        }

        return fileName;
    }

    /**
     * Returns the downscaled image at the Uri as Base64 JPEG text, or "" when the Uri is null,
     * decoding yields nothing or encoding fails.
     */
    public static String getResizedUploadImageBase64(Context applicationContext, Uri imagePath) {
        try {
            String resizedImageBase64 = "";
            Bitmap bitmap = resizeUploadImageToMaxLength(applicationContext, imagePath);
            if (bitmap != null) {
                resizedImageBase64 = encodeImageBitmapToBase64(bitmap);
                // The bitmap exists only to be encoded, so it is recycled at once to free its
                // pixel memory; it must not be used after this line.
                bitmap.recycle();
            }
            return resizedImageBase64;
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Error converting resized bitmap to Base 64 ", e);
            return "";
        }
    }

    /**
     * Decodes the image at the Uri at reduced size in two passes: getSizeImage reads only the
     * dimensions, then the pixels are decoded with a sample size chosen from the longer side.
     * Returns null for a null Uri or on any failure, which is logged rather than thrown.
     */
    public static Bitmap resizeUploadImageToMaxLength(Context context, Uri uri) {
        Bitmap resizedBitmap = null;
        if (uri == null)
            return null;
        int sampleSize = 1;
        try {
            Pair<Integer, Integer> dimensionImage = getSizeImage(uri, context);
            int imageLength = Math.max(dimensionImage.first, dimensionImage.second);
            if (imageLength > MAX_SIZE_LENGTH) {
                // Integer division: a 3000x2000 image gives 3000 / 800 = 3, which the decoder
                // rounds down to a power of two, so it decodes at 1500x1000. An 1100-pixel side
                // gives 1, meaning no reduction, so results can stay above MAX_SIZE_LENGTH.
                sampleSize = imageLength / MAX_SIZE_LENGTH;
            }
            BitmapFactory.Options newOptions = new BitmapFactory.Options();
            // Must be false here, since this pass needs the pixels and not only the bounds.
            newOptions.inJustDecodeBounds = false;
            newOptions.inSampleSize = sampleSize;

            AssetFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openAssetFileDescriptor(uri, "r");

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            try {
                resizedBitmap = BitmapFactory
                        .decodeFileDescriptor(fileDescriptor, null, newOptions);
            } finally {
                // Closed in finally so the descriptor is released even when decoding throws.
                parcelFileDescriptor.close();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Exception", e);
        }
        return resizedBitmap;
    }

    /**
     * Same two-pass decode as the returning overload, reported through the callback instead. A
     * null Uri returns without calling either callback method, and a failed decode can pass a null
     * bitmap to onSuccess.
     */
    public static void resizeUploadImageToMaxLength(Context context, Uri uri, EntityCallback<Bitmap> callback) {
        if (uri == null)
            return;
        int sampleSize = 1;
        try {
            Pair<Integer, Integer> dimensionImage = getSizeImage(uri, context);
            int imageLength = Math.max(dimensionImage.first, dimensionImage.second);
            if (imageLength > MAX_SIZE_LENGTH) {
                sampleSize = imageLength / MAX_SIZE_LENGTH;
            }
            BitmapFactory.Options newOptions = new BitmapFactory.Options();
            newOptions.inJustDecodeBounds = false;
            newOptions.inSampleSize = sampleSize;

            AssetFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openAssetFileDescriptor(uri, "r");

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap resizedBitmap;
            try {
                resizedBitmap = BitmapFactory
                        .decodeFileDescriptor(fileDescriptor, null, newOptions);
            } finally {
                parcelFileDescriptor.close();
            }

            // onSuccess runs inside the try, so an exception thrown by the callback itself is
            // logged and then also delivered to onError.
            callback.onSuccess(resizedBitmap, new Bundle());

        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Exception", e);
            callback.onError(e);
        }


    }

    /**
     * Reads the image header only: with inJustDecodeBounds set, the decoder allocates no pixels
     * and just fills outWidth and outHeight, or -1 when the header cannot be read. The pair is
     * (height, width) in that order. Errors opening the Uri propagate to the caller.
     */
    public static Pair<Integer, Integer> getSizeImage(Uri path, Context context) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AssetFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openAssetFileDescriptor(path, "r");

        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        try {
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } finally {
            parcelFileDescriptor.close();
        }

        int height = options.outHeight;
        int originWidth = options.outWidth;

        return new Pair<>(height, originWidth);
    }


    /**
     * Converts a value in dp to pixels using the display metrics of the given context.
     * <p>
     * px = (dp / 160) * dpi
     */
    public static int getPxFromDp(Context context, int dp) {
        // Rounded rather than truncated: at density 1.5, 3 dp is 4.5 px and becomes 5, while 10 dp
        // is exactly 15.
        return Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }


    /**
     * Encodes at JPEG quality 100 with no size limit, and Base64.DEFAULT wraps the text into
     * lines. Returns "" instead of throwing when compression or encoding fails.
     */
    public static String encodeImageBitmapToBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            return Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Encode to Base 64", e);
            return "";
        }

    }

    /**
     * Unlike encodeImageBitmapToBase64, this trades quality for size, stepping the JPEG quality
     * down until the compressed bytes fall under 1 MiB.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        int quality = 104;
        // Starting at exactly the limit forces at least one pass of the loop.
        float fileSize = 1 * 1024 * 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // lower the JPEG quality until the encoded image is below 1 MB
        while (fileSize >= (1 * 1024 * 1024)) {
            // A fresh stream each pass means the measured size is that of the latest attempt
            // alone, not of all attempts together.
            baos = new ByteArrayOutputStream();
            // The start value 104 makes the first attempt 99, then 94, 89 and so on in steps of 5.
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            fileSize = baos.toByteArray().length;
        }

        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    /**
     * Looks up a drawable named "ic_app_" + profileID + "_logo" in this app's package by name, so
     * a service logo needs only a resource with that name. When no such resource exists the id is
     * 0, the lookup throws, and null is returned.
     */
    public static Drawable returnServiceImageName(String profileID, Context context) {
        try {
            return ContextCompat.getDrawable(context, context.getResources().getIdentifier("ic_app_" + profileID + "_logo", "drawable", context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Starts multi-image selection that accounts for the images already chosen. Whether the picker
     * opens now or a permission prompt appears depends on the storage permission.
     */
    public static void selectImageNewMethod(Activity context, ArrayList<Image> images) {
        ImageHelper.requestPermissionGallery(context, images);
    }

    /**
     * Single-image selection from an activity, behind the same permission check.
     */
    public static void selectImageNewMethod(Activity context) {
        ImageHelper.requestPermissionGallery(context);
    }

    /**
     * Single-image selection from a fragment; the permission prompt is raised on the fragment's
     * activity.
     */
    public static void selectImageNewMethod(Fragment fragment) {
        ImageHelper.requestPermissionGallery(fragment);
    }

    /**
     * Returns true when every named permission is granted. It also returns true before Android M,
     * for a null context, and for a null or empty list, since then nothing is checked. Stops at
     * the first denied permission.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When the permission is missing, the request is raised through the host activity, so its
     * answer reaches the activity's onRequestPermissionsResult, not the fragment's. The fragment
     * must be attached, as getActivity is used for both the check and the request.
     */
    private static void requestPermissionGallery(Fragment fragment) {
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        } else {
            getPictureFromGallery(fragment);
        }
    }


    /**
     * Either asks for WRITE_EXTERNAL_STORAGE and returns with the picker left closed, or opens the
     * single-image picker straight away when the permission is already granted.
     */
    private static void requestPermissionGallery(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        } else {
            getPictureFromGallery(activity);
        }
    }

    /**
     * Same check as the single-image version, but opens the multi-image picker sized by the images
     * already chosen.
     */
    private static void requestPermissionGallery(Activity activity, ArrayList<Image> images) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        } else {
            getPictureFromGallery(activity, images);
        }
    }


    private static void getPictureFromGallery(Activity activity, ArrayList<Image> images) {
        startImagePickerFromActivity(activity, images);
    }


    private static void getPictureFromGallery(Activity activity) {
        startImagePickerFromActivity(activity);
    }

    private static void getPictureFromGallery(Fragment fragment) {
        startImagePickerFromFragment(fragment);
    }


    /**
     * Stores the bitmap in the shared MediaStore image collection under the title "Title" and
     * returns the uri of the new entry, or null when the insert fails.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path =
                MediaStore.Images.Media.insertImage(
                        inContext.getContentResolver(),
                        inImage,
                        "Title",
                        null);

        return path == null ? null : Uri.parse(path);
    }


    /**
     * Returns true when storage write permission is already held. Otherwise it starts the system
     * request under the caller's code and returns false, so the caller must wait for the
     * permission result before writing.
     */
    public static boolean requestPermissionWriteExternal(Activity context, int REQUEST_READ_PERMISSION_CODE) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION_CODE);
            return false;
        }
        return true;
    }


    /**
     * Opens the single-image picker; the pick is delivered to the activity's result handler under
     * REQUEST_PHOTO_SELECTED.
     */
    public static void startImagePickerFromActivity(Activity context) {
        getIntentPickerGalleryActivity(context)
                .start(REQUEST_PHOTO_SELECTED);
    }

    /**
     * Opens the picker in single or multi mode, depending on how many images are already chosen,
     * under the same request code.
     */
    public static void startImagePickerFromActivity(Activity context, ArrayList<Image> images) {
        getIntentPickerGalleryActivity(context, images).start(REQUEST_PHOTO_SELECTED);
    }

    /**
     * Builds the picker from the fragment itself, unlike the permission request, with the same
     * request code.
     */
    public static void startImagePickerFromFragment(Fragment fragment) {
        getIntentPickerGalleryFragment(fragment)
                .start(REQUEST_PHOTO_SELECTED);
    }

    private static ImagePickerCameraOnly getIntentPickerCamera() {
        return ImagePicker.cameraOnly();
    }

    /**
     * Keeps the selection at ten images in total. With 9 already chosen only one more fits, so the
     * picker switches to single mode; otherwise multi mode is limited to the remaining slots, so 4
     * chosen gives a limit of 6.
     */
    private static ImagePicker getIntentPickerGalleryActivity(Activity context, ArrayList<Image> images) {
        if (images.size() == 9) {
            return ImagePicker.create(context)
                    .theme(R.style.Theme_RunTheme)
                    .toolbarImageTitle(context.getString(R.string.select_an_image))
                    .imageLoader(new PicassoImageLoader())
                    .showCamera(true)
                    .single()

                    .returnMode(ReturnMode.ALL);

        }


        return ImagePicker.create(context)
                .theme(R.style.Theme_RunTheme)
                .toolbarImageTitle(context.getString(R.string.select_an_image))
                .imageLoader(new PicassoImageLoader())
                .showCamera(true)
                .multi()

                .limit(10 - images.size());

    }


    /**
     * Single-pick configuration shared with the fragment builder below: app theme, localized
     * toolbar title, Picasso thumbnails and a camera option in the grid.
     */
    private static ImagePicker getIntentPickerGalleryActivity(Activity context) {

        return ImagePicker.create(context)
                .theme(R.style.Theme_RunTheme)
                .toolbarImageTitle(context.getString(R.string.select_an_image))
                .imageLoader(new PicassoImageLoader())
                .showCamera(true)
                .single()
                .returnMode(ReturnMode.ALL);

    }

    private static ImagePicker getIntentPickerGalleryFragment(Fragment fragment) {
        return ImagePicker.create(fragment)
                .theme(R.style.Theme_RunTheme)
                .toolbarImageTitle(fragment.getString(R.string.select_an_image))
                .imageLoader(new PicassoImageLoader())
                .showCamera(true)
                .single()

                .returnMode(ReturnMode.ALL);

    }

    /**
     * Loads the Uri through Glide and hands the bitmap to the callback asynchronously. The
     * no-argument target asks for the original size, so fitCenter gets no smaller bounds to fit.
     * Failures reach onError as a bare Exception with no message or cause.
     */
    public static void resizeBitmap(Uri uriFile, final Context context, final EntityCallback<Bitmap> callback) {
        Glide.with(context)
                .asBitmap()
                .load(uriFile)
                .apply(new RequestOptions().fitCenter())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onSuccess(resource, new Bundle());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onError(new Exception());
                    }
                });
    }

    /**
     * Resizes to the given width and saves under the "resized_" prefix.
     */
    public static void resizeImageAndSaveInInternalFolder(final File file, final Context context, final int width, final OnResizeImageAndSaveListener callback) {
        resizeImageAnsSaveInInternalFolder(file, context, width, PREFIX_PHOTO_RESIZED, callback);
    }

    /**
     * Same as the overload above, with the width fixed at MAX_WIDTH (1024).
     */
    public static void resizeImageAndSaveInInternalFolder(final File file, final Context context, final OnResizeImageAndSaveListener callback) {
        resizeImageAnsSaveInInternalFolder(file, context, MAX_WIDTH, PREFIX_PHOTO_RESIZED, callback);
    }

    /**
     * Pipeline shared by the resize-and-save and thumbnail methods. Glide decodes the file off the
     * main thread and scales it to fit the requested width, then saveToInternalStorage writes it
     * as prefixName plus the original file name. The listener receives the saved path and the
     * scaled bitmap's height and width, in that order.
     */
    private static void resizeImageAnsSaveInInternalFolder(final File file, final Context context,
                                                           final int width, final String prefixName,
                                                           final OnResizeImageAndSaveListener callback) {

        Glide.with(context)
                .asBitmap()
                .load(file)
                .apply(new RequestOptions().fitCenter())
                .into(new SimpleTarget<Bitmap>(width, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveToInternalStorage(context, resource, prefixName + file.getName(), new EntityCallback<String>() {
                            @Override
                            public void onSuccess(String path, @NotNull Bundle bundle) {
                                callback.onImageSavedAndResized(path, resource.getHeight(), resource.getWidth());
                            }

                            @Override
                            public void onError(@NotNull Exception exception) {
                                callback.onError(exception);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Glide's failure detail is not forwarded, so the listener gets an empty
                        // Exception.
                        callback.onError(new Exception());
                    }
                });
    }


    /**
     * Writes the bitmap as quality-100 JPEG into the app's private "images" directory, which
     * getDir creates if absent, and overwrites any file with the same name. A failure to open or
     * compress reports onError. Runs synchronously on the caller's thread.
     */
    public static void saveToInternalStorage(Context context, Bitmap bitmapImage, String imageName, EntityCallback<String> callback) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("images", Context.MODE_PRIVATE);
        File mypath = new File(directory, imageName);
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            saved = true;

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                // onSuccess waits until after close, so the path is only reported once the stream
                // has closed; a close failure goes to onError instead.
                if (saved) {
                    callback.onSuccess(directory.getAbsolutePath() + "/" + imageName, new Bundle());
                }

            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(e);
            }
        }

    }


    /**
     * Reports the decoded height and width through the listener, height first. Glide decodes the
     * whole bitmap just to read them, unlike getSizeImage, which reads only the header.
     */
    public static void getSizeBitmap(Context context, Uri uriFile, final OnGetSizeImageListener callback) {
        Glide.with(context)
                .asBitmap()
                .load(uriFile)

                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        callback.onGetSizeImage(bitmap.getHeight(), bitmap.getWidth());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onError(new Exception());
                    }


                });
    }

    /**
     * Callback for the resize-and-save pipeline; the dimensions are those of the resized image,
     * with height before width.
     */
    public interface OnResizeImageAndSaveListener {
        void onImageSavedAndResized(String path, int height, int width);

        void onError(Exception e);
    }


    /**
     * Makes a 200-pixel-wide copy prefixed "thumb_" through the same pipeline and hands it back as
     * a File.
     */
    public static void generatePhotoThumb(Context context, File file, final OnGeneratePhotoThumb callback) {
        resizeImageAnsSaveInInternalFolder(file, context, MAX_WIDTH_THUMB, PREFIX_PHOTO_THUMB, new OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(String path, int height, int width) {
                callback.onGetFileThumb(new File(path), height, width);
            }

            @Override
            public void onError(@NotNull Exception e) {
                callback.onError(e);
            }

        });


    }

    /**
     * Thumbnail callback, height before width.
     */
    public interface OnGeneratePhotoThumb {
        void onGetFileThumb(File file, int height, int width);

        void onError(Exception e);
    }

    /**
     * Size callback used by getSizeBitmap, height before width.
     */
    public interface OnGetSizeImageListener {
        void onGetSizeImage(int height, int width);

        void onError(Exception e);
    }


    /**
     * Walks from the run to its comment group, last comment and author, returning "" as soon as
     * any link is null. The author's thumb itself is not checked, so null can still come back.
     */
    public static String getPhotoThumbUserLastCommentRunfeed(Run run) {
        if (run != null && run.commentGroup != null && run.commentGroup.lastComment != null && run.commentGroup.lastComment.user != null) {
            return run.commentGroup.lastComment.user.getPhotoThumb();
        } else {
            return "";
        }
    }

    /**
     * Same walk for a RunFeed, reading the comment group through its getter at each step.
     */
    public static String getPhotoThumbUserLastCommentRunfeed(RunFeed runFeed) {
        if (runFeed != null && runFeed.getCommentGroup() != null && runFeed.getCommentGroup().lastComment != null && runFeed.getCommentGroup().lastComment.user != null) {
            return runFeed.getCommentGroup().lastComment.user.getPhotoThumb();
        } else {
            return "";
        }
    }


    /**
     * Stricter than the other two overloads: it also requires the last comment's getComment value
     * and the thumb itself to be non-null, so it never returns null.
     */
    public static String getPhotoThumbUserLastCommentRunfeed(Feed runFeed) {
        if (runFeed != null && runFeed.getLast_comment() != null && runFeed.getLast_comment().getComment() != null
                && runFeed.getLast_comment().getUser() != null && runFeed.getLast_comment().getUser().getPhotoThumb() != null) {
            return runFeed.getLast_comment().getUser().getPhotoThumb();
        } else {
            return "";
        }

    }
}
