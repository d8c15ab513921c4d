/*
 * Static helpers that start Glide loads into ImageView targets, each choosing a placeholder,
 * thumbnail request, transformation or caching policy before handing off to Glide. The URL-based
 * loaders ask ImageViewFeed whether the URL carries width and height query parameters and, if so,
 * pick a placeholder whose shape matches those dimensions. Every method returns at once; Glide
 * runs the load asynchronously and ties it to the lifecycle of the view or context passed to with.
 * Private RequestOptions builders are shared across the public loaders, and the thumbnail loaders
 * attach a listener that replaces Glide's normal delivery with a zero-duration crossfade.
 */
package com.alterio.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.alterio.GlideApp;
import com.alterio.R;

public class ImageManager {

    public static void loadImage(String url, final ImageView imageView) {
        // Both query parameters must be present. Long.parseLong throws NumberFormatException if
        // either is not a whole number, and that exception escapes before any load starts.
        if (ImageViewFeed.imageHaveParamsSize(url)) {
            long width = Long.parseLong(ImageViewFeed.getWidthImage(url));
            long height = Long.parseLong(ImageViewFeed.getHeightImage(url));

            // The parsed size only selects the placeholder shape; Glide still sizes the request
            // from the view itself.
            GlideApp.with(imageView)
                    .load(url)
                    .apply(requestOptionsPlaceHolderImageDefault(width, height))
                    .into(imageView);
        }
        else {
            // Without a size in the URL, the generic image_default placeholder is used, the same
            // one chosen for wide images.
            GlideApp.with(imageView)
                    .load(url)
                    .apply(requestOptionsPlaceHolderImageDefault())
                    .into(imageView);
        }
    }

    /**
     * Works like the String overload, but the size is read from the Uri's string form while Glide
     * loads the Uri object itself.
     */
    public static void loadImage(Uri uri, final ImageView imageView) {
        if (ImageViewFeed.imageHaveParamsSize(uri.toString())) {
            long width = Long.parseLong(ImageViewFeed.getWidthImage(uri.toString()));
            long height = Long.parseLong(ImageViewFeed.getHeightImage(uri.toString()));

            GlideApp.with(imageView)
                    .load(uri)
                    .apply(requestOptionsPlaceHolderImageDefault(width, height))
                    .into(imageView);
        }
        else {
            GlideApp.with(imageView)
                    .load(uri)
                    .apply(requestOptionsPlaceHolderImageDefault())
                    .into(imageView);
        }
    }

    /**
     * Uses the caller's drawable resource as the placeholder with no size check and no 0 check,
     * unlike the profile placeholder builder.
     */
    public static void loadImage(String url, final ImageView imageView, int placeHolder) {
        GlideApp.with(imageView)
                .load(url)
                .apply(requestOptionsPlaceHolderDrawable(placeHolder))
                .into(imageView);
    }

    public static void loadImage(Uri uri, final ImageView imageView, int placeHolder) {
        GlideApp.with(imageView)
                .load(uri)
                .apply(requestOptionsPlaceHolderDrawable(placeHolder))
                .into(imageView);
    }

    public static void loadImage(Uri uri, final ImageView imageView, Drawable placeHolder) {
        GlideApp.with(imageView)
                .load(uri)
                .apply(requestOptionsPlaceHolderDrawable(placeHolder))
                .into(imageView);
    }

    public static void loadImage(String url, final ImageView imageView, Drawable placeHolder) {
        GlideApp.with(imageView)
                .load(url)
                .apply(requestOptionsPlaceHolderDrawable(placeHolder))
                .into(imageView);
    }

    /**
     * Boxing to Integer makes Glide treat the value as a resource id model rather than a string.
     */
    public static void loadImage(int resId, final ImageView imageView) {
        GlideApp.with(imageView)
                .load(Integer.valueOf(resId))
                .apply(requestOptionsPlaceHolderImageDefault())
                .into(imageView);
    }

    /**
     * Shows the profile_default drawable while the image loads.
     */
    public static void loadImagePlaceHolderProfileFeed(String url, ImageView imageView) {
        GlideApp.with(imageView)
                .load(url)
                .apply(requestOptionsPlaceHolderImageProfileDefault())
                .into(imageView);
    }

    /**
     * Makes the same size-based placeholder choice as loadImage(String, ImageView).
     */
    public static void loadImagePlaceHolderImageFeed(String url, ImageView imageView) {
        if (ImageViewFeed.imageHaveParamsSize(url)) {
            long width = Long.parseLong(ImageViewFeed.getWidthImage(url));
            long height = Long.parseLong(ImageViewFeed.getHeightImage(url));

            GlideApp.with(imageView)
                    .load(url)
                    .apply(requestOptionsPlaceHolderImageDefault(width, height))
                    .into(imageView);
        }
        else {
            GlideApp.with(imageView)
                    .load(url)
                    .apply(requestOptionsPlaceHolderImageDefault())
                    .into(imageView);
        }
    }

    /**
     * Uses plain Glide rather than GlideApp and turns off both the disk and memory caches, so each
     * call fetches the URL again and the result is not kept for later loads.
     */
    public static void loadImageWithoutCaching(String url, final ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(imageView);
    }

    /**
     * Delegates with cropTop set to false, so only the circle-crop flag and the placeholder vary;
     * an imageDefault of 0 falls back to profile_default.
     */
    public static void loadImageWithThumb(String url, String urlThumb, final ImageView imageView, int imageDefault, boolean circleCrop) {
        loadImageCustomThumb(url, urlThumb, imageView, imageDefault, circleCrop, false);
    }

    /**
     * Starts the requests from the given context rather than the view, so they follow that
     * context's lifecycle; the thumbnail request has no placeholder options of its own.
     */
    public static void loadImageWithThumb(Context context, String url, String urlThumb, final ImageView imageView, int imageDefault) {
        GlideApp.with(context)
                .load(url)
                .thumbnail(GlideApp.with(context)
                        .load(urlThumb))
                .apply(requestOptionsPlaceHolderDrawable(imageDefault))
                .apply(requestOptionsPlaceHolderDrawable(imageDefault))
                .into(imageView);
    }

    public static void loadImageWithThumb(String url, String urlThumb, final ImageView imageView, int imageDefault) {
        GlideApp.with(imageView)
                .load(url)
                .thumbnail(GlideApp.with(imageView)
                        .load(urlThumb))
                .apply(requestOptionsPlaceHolderDrawable(imageDefault))
                .apply(requestOptionsPlaceHolderDrawable(imageDefault))
                .into(imageView);
    }

    /**
     * Uses the generic image_default placeholder; Glide shows the thumbnail once it arrives and
     * then swaps in the full image.
     */
    public static void loadImageWithThumb(String url, String urlThumb, final ImageView imageView) {
        GlideApp.with(imageView)
                .load(url)
                .thumbnail(GlideApp.with(imageView)
                        .load(urlThumb))
                .apply(requestOptionsPlaceHolderImageDefault())
                .apply(requestOptionsPlaceHolderImageDefault())
                .into(imageView);
    }

    /**
     * Circle-crops both the full image and the thumbnail, and both fall back to the placeholder
     * resource on error. The listener replaces the 100 ms crossfade set here with its own
     * zero-duration transition.
     */
    public static void loadImageWithThumbBorder(String url, String urlThumb, final ImageView imageView, int placeholder) {
        GlideApp.with(imageView)
                .load(url)
                .error(placeholder)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .thumbnail(GlideApp.with(imageView)
                        .load(urlThumb)
                        .error(placeholder)
                        .circleCrop())
                .listener(new MyImageRequestListener())
                .into(imageView);
    }

    /**
     * Sends the same options (placeholder, optional circle crop and optional center crop) to both
     * the thumbnail and the main request, so the thumbnail is shaped like the final image.
     */
    private static void loadImageCustomThumb(String url, String urlThumb, final ImageView imageView, int imageDefault, boolean transformationCircle, boolean cropTop) {
        GlideApp.with(imageView)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .thumbnail(GlideApp.with(imageView)
                        .load(urlThumb)
                        .apply(requestOptionsPlaceHolderImageProfileDefault(imageDefault, transformationCircle, cropTop)))
                .apply(requestOptionsPlaceHolderImageProfileDefault(imageDefault, transformationCircle, cropTop))
                .listener(new MyImageRequestListener())
                .into(imageView);
    }

    private static RequestOptions requestOptionsPlaceHolderDrawable(final Drawable placeHolder) {
        return new RequestOptions().placeholder(placeHolder);
    }

    private static RequestOptions requestOptionsPlaceHolderDrawable(int placeHolder) {
        return new RequestOptions().placeholder(placeHolder);
    }

    private static RequestOptions requestOptionsPlaceHolderImageDefault() {
        return new RequestOptions().placeholder(R.drawable.image_default);
    }

    /**
     * Picks a placeholder by orientation: equal sides give the square one, taller than wide gives
     * the vertical one, and anything else gives image_default. For example, width 800 and height
     * 1200 select image_default_vertical, while 1200 by 800 selects image_default.
     */
    private static RequestOptions requestOptionsPlaceHolderImageDefault(long width, long height) {
        RequestOptions localRequestOptions;
        if (width == height) {
            localRequestOptions = new RequestOptions().placeholder(R.drawable.image_default_square);
        }
        else if (height > width) {
            localRequestOptions = new RequestOptions().placeholder(R.drawable.image_default_vertical);
        }
        else {
            localRequestOptions = new RequestOptions().placeholder(R.drawable.image_default);
        }

        return localRequestOptions;
    }

    private static RequestOptions requestOptionsPlaceHolderImageProfileDefault() {
        return new RequestOptions().placeholder(R.drawable.profile_default);
    }

    private static RequestOptions requestOptionsPlaceHolderImageProfileDefault(int placeHolder, boolean circleBorder, boolean cropTop) {
        RequestOptions localRequestOptions;
        // A placeholder id of 0 means none was given, so profile_default is used instead.
        localRequestOptions = new RequestOptions().placeholder((placeHolder == 0) ? R.drawable.profile_default : placeHolder);

        if (circleBorder) {
            localRequestOptions = localRequestOptions.circleCrop();
        }
        // When both flags are set, circleCrop is applied first and centerCrop second on the same
        // options.
        if (cropTop) {
            localRequestOptions = localRequestOptions.centerCrop();
        }
        return localRequestOptions;
    }

    /**
     * Hands each loaded drawable to the target itself with a zero-duration crossfade, taking over
     * from Glide's normal delivery.
     */
    private static class MyImageRequestListener
            implements RequestListener<Drawable> {
        @Override
        public boolean onResourceReady(Drawable resource, Object model,
                                       Target<Drawable> target,
                                       DataSource dataSource,
                                       boolean isFirstResource) {
            target.onResourceReady(resource, new DrawableCrossFadeTransition(0, isFirstResource));
            // Returning true tells Glide the resource was handled, so Glide does not call the
            // target again or run the request's own transition.
            return true;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide, which shows the error or
            // placeholder drawable on the target.
            return false;
        }
    }

    public static void freeMemory(Context context) {
        if (context != null) {
            // Drops Glide's in-memory cache, and a null context is ignored. Glide requires
            // clearMemory to be called on the main thread.
            Glide.get(context).clearMemory();
        }
    }

    public static boolean hasDefaultImageProfile(@NonNull String url) {
        // A null or empty URL counts as the default profile image, as does any URL containing the
        // fixed default photo path.
        return TextUtils.isEmpty(url) || url.contains("amazonaws.com/example-bucket/images/default_photo.png");
    }
}
