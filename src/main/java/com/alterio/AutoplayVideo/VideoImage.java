package com.alterio.AutoplayVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A video with its thumbnail on top: the thumbnail shows until the video is prepared. The feed
 * lists find it in a row by the tag "aah_vi".
 */
public class VideoImage extends FrameLayout {

    private CustomVideoView mCustomVideoView;
    private ImageView mImageView;

    public VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCustomVideoView = new CustomVideoView(context);
        addView(mCustomVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CustomVideoView getCustomVideoView() {
        return mCustomVideoView;
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
