/*
 * Shows one feed image from a URL in an inflated container, choosing the image view class, height
 * and scale type from the URL's width and height query parameters and the screen height. Callers
 * set the URL, an optional thumbnail URL and an optional placeholder first, then call show, which
 * replaces whatever view the container held and starts the load through ImageManager. Single and
 * double taps on the image go to the registered ImageViewFeedListener. ImageManager also uses the
 * static query helpers to pick placeholders.
 */
package com.alterio.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.MainActivity;
import com.alterio.ui.widget.recycler.DoubleClickListener;

public class ImageViewFeed extends LinearLayout {

    public static final String TAG = "ImageViewFeed";

    @BindView(R.id.layout_root_container_image)
    LinearLayout mLinearLayoutContainer;

    @BindDrawable(R.drawable.image_default)
    Drawable mPlaceHolderDefault;

    private String mUrlImage;
    private String mUrlImageThumb;
    private ImageViewFeedListener mListener;
    private boolean mGifIsClicked = false;
    /**
     * Holds the placeholder chosen through setPlaceHolder; null means the bound default is used.
     */
    private Drawable mDrawableSelected;

    public ImageViewFeed(Context context) {
        this(context, null);
    }

    public ImageViewFeed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewFeed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views as children here, so
        // ButterKnife can bind mLinearLayoutContainer from them.
        View view = inflater.inflate(R.layout.layout_image_feed, this);
        ButterKnife.bind(this, view);
    }

    public void setUrl(String url) {
        mUrlImage = url;
    }

    public void setUrlThumb(String thumb) {
        mUrlImageThumb = thumb;
    }

    /**
     * A resource id of 0 clears the custom placeholder, so getPlaceHolderDefault falls back to
     * image_default.
     */
    public void setPlaceHolder(int resId) {
        if (resId == 0) {
            mDrawableSelected = null;
        }
        else {
            mDrawableSelected = ContextCompat.getDrawable(getContext(), resId);
        }
    }

    public Drawable getPlaceHolderDefault() {
        if (mDrawableSelected == null) {
            return mPlaceHolderDefault;
        }
        return mDrawableSelected;
    }

    public void show() {
        // A missing or empty URL hides the whole view and loads nothing.
        if (mUrlImage == null || mUrlImage.isEmpty()) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
            return;
        }

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        ImageView image;
        LinearLayout.LayoutParams params;
        if (imageHaveParamsSize(mUrlImage)) {
            // Only the height is compared with the screen. With a 1920 px screen, for example, an
            // image tagged 1080x2400 takes the tall branch, while 1080x1350 takes the ordinary
            // branch below.
            boolean imageWithMoreHighThanScreen = Long.parseLong(getHeightImage(mUrlImage)) > getHeightScreen();
            if (imageWithMoreHighThanScreen) {
                long width = Long.parseLong(getWidthImage(mUrlImage));
                long height = Long.parseLong(getHeightImage(mUrlImage));
                boolean showCompleteThePhotoInThisCase = height >= width;

                // Portrait or square images taller than the screen are capped at screen height in
                // a TopAlignedImageView with MATRIX scaling.
                if (showCompleteThePhotoInThisCase) {
                    //Set params for image like MATCH_PARENT / MATCH SCREEN HEIGHT
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getHeightScreen());
                    image = new TopAlignedImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageDrawable(getPlaceHolderDefault());
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                }
                else {
                    //Set params for image like MATCH_PARENT / HEIGHT IMAGE
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(getHeightImage(mUrlImage)));
                    // Wide images taller than the screen, such as 3000x2500 on a 1920 px screen,
                    // keep their tagged height in the layout params. AspectRatioImageView,
                    // however, measures its height from the current drawable's ratio and the
                    // view's width, starting with the placeholder.
                    image = new AspectRatioImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageDrawable(getPlaceHolderDefault());
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
            else {
                //Set params for image like MATCH_PARENT / HEIGHT IMAGE
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(getHeightImage(mUrlImage)));
                image = new AspectRatioImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageDrawable(getPlaceHolderDefault());
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // The container holds just one image, so the view from an earlier show call is removed
            // first.
            mLinearLayoutContainer.removeAllViews();
            mLinearLayoutContainer.addView(image);

            // The thumbnail URL is used only in this branch; URLs without size parameters load the
            // full image alone.
            if (mUrlImageThumb != null && !mUrlImageThumb.isEmpty()) {
                ImageManager.loadImageWithThumb(mUrlImage, mUrlImageThumb, image);
            }
            else {
                ImageManager.loadImage(mUrlImage, image);
            }
        }
        else { //Wrap content and dynamic height
            // Without size hints, the plain ImageView wraps its content and gets no placeholder,
            // so its height follows the loaded image.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

            mLinearLayoutContainer.removeAllViews();
            mLinearLayoutContainer.addView(image);

            ImageManager.loadImage(mUrlImage, image);
        }

        // Attaches the click listener to the newly created view on each show call.
        image.setOnClickListener(onClickPhoto);
    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * This is separate from View.setOnClickListener because of its parameter type; passing null
     * clears the listener.
     */
    public void setOnClickListener(ImageViewFeedListener listener) {
        if (listener != null) {
            mListener = listener;
        }
        else {
            mListener = null;
        }
    }

    public void removeOnClickListener() {
        mListener = null;
    }

    DoubleClickListener onClickPhoto = new DoubleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (mListener != null) {
                mListener.onClickImage(v);
            }
        }

        @Override
        public void onDoubleClick(View v) {
            if (mListener != null) {
                mListener.doubleClickImage(v);
            }
        }
    };

    private long getHeightScreen() {
        // The screen height is cached in a static field on MainActivity. A value of 0 is taken as
        // not yet measured and triggers a refresh.
        if (MainActivity.sHeightScreen == 0) {
            MainActivity.mainUpdateValuesScreenDimensions();
        }
        return MainActivity.sHeightScreen;
    }

    public interface ImageViewFeedListener {
        void onClickImage(View view);

        void doubleClickImage(View view);
    }

    /**
     * Returns true only when the URL has both height and width query parameters; the values are
     * not checked to be numeric here.
     */
    public static boolean imageHaveParamsSize(String url) {
        if (url == null || url.isEmpty())
            return false;
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("height") != null && uri.getQueryParameter("width") != null;
    }

    public static String getHeightImage(String url) {
        // Returns null when the parameter is absent, so callers check imageHaveParamsSize first.
        return Uri.parse(url).getQueryParameter("height");
    }

    public static String getWidthImage(String url) {
        return Uri.parse(url).getQueryParameter("width");
    }
}
