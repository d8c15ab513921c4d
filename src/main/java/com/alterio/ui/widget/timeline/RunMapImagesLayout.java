/*
 * Shows one image chosen from stored URLs, preferring the image URL over the map URL, and hides
 * itself when neither is set. Callers set the URLs first and then call show, which reads them at
 * that moment and attaches click handling. Clicks go to an optional listener that can be set
 * before or after show, because it is read only when a click arrives.
 */
package com.alterio.ui.widget.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.loader.ImageViewFeed;

public class RunMapImagesLayout extends FrameLayout {

    @BindView(R.id.imageView_single_data)
    ImageViewFeed mImageViewSingleData;
    /***
     * Interfaces
     **/
    private OnRunMapImagesLayoutListener mCallback;

    private String mMapUrl;
    private String mImageUrl;
    private String mImageThumbUrl;


    /**
     * Receives single and double clicks forwarded from the image view, with that view as the
     * argument.
     */
    public interface OnRunMapImagesLayoutListener {
        void onSingleClick(View image);
        void onDoubleClick(View image);
    }

    public void setListener(OnRunMapImagesLayoutListener listener){
        mCallback = listener;
    }

    public RunMapImagesLayout(Context context) {
        this(context, null);
    }

    public RunMapImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_compound_run_map_images, this);
        ButterKnife.bind(this, rootView);

    }

    /**
     * Null is stored as an empty string, so show treats a null URL and an empty URL alike;
     * setImage and setImageThumb follow the same rule.
     */
    public void setMapUrl(String url){
        if (url == null){
            mMapUrl = "";
        }else {
            mMapUrl = url;
        }
    }

    public void setImage(String url) {
        if (url == null){
            mImageUrl = "" ;
        }else {
            mImageUrl = url;
        }
    }

    /**
     * If this is never called the field stays null, which the thumbnail check in
     * showImageInImageView allows for.
     */
    public void setImageThumb(String url) {
        if (url == null){
            mImageThumbUrl = "" ;
        }else {
            mImageThumbUrl = url;
        }

    }

    public void show() {

        // Making the view visible first undoes a GONE left by an earlier show when URLs are now
        // present.
        setVisibility(VISIBLE);

        // Example: map "" and image null both count as empty, so the view is GONE; a map URL alone
        // is enough to show it.
        if (TextUtils.isEmpty(mMapUrl) && TextUtils.isEmpty(mImageUrl)) {
            hideEverything();
        } else {
            showImageInImageView();
        }

        // Each show installs a new listener that replaces the previous one; it checks mCallback at
        // click time, so with no listener set, clicks are simply ignored.
        mImageViewSingleData.setOnClickListener(new ImageViewFeed.ImageViewFeedListener(){
            @Override
            public void onClickImage(View view) {
                if (mCallback != null){
                    mCallback.onSingleClick(view);
                }
            }

            @Override
            public void doubleClickImage(View view) {
                if (mCallback != null) {
                    mCallback.onDoubleClick(view);
                }
            }
        });
    }

    private void hideEverything() {
        setVisibility(GONE);
    }

    private void showImageInImageView() {
        // With both URLs set only the image URL is loaded, and the thumbnail is applied only on
        // this branch.
        if (!TextUtils.isEmpty(mImageUrl)) {

            //Show Image in ImageView
            mImageViewSingleData.setUrl(mImageUrl);

            if (mImageThumbUrl != null && !mImageThumbUrl .isEmpty()){
                mImageViewSingleData.setUrlThumb(mImageThumbUrl);
            }

            mImageViewSingleData.setPlaceHolder(R.drawable.image_default);

        } else {

            // Reached only with a non-empty map URL, because show hides the view when both URLs
            // are empty.
            mImageViewSingleData.setUrl(mMapUrl);
            mImageViewSingleData.setPlaceHolder(R.drawable.map_default);

        }
        mImageViewSingleData.show();
    }
}
