/*
 * Measurement follows a fixed order: a missing or zero width falls back to ImageView, then a
 * configured ratio wins, then the drawable's intrinsic shape, then ImageView again. The height
 * spec from the parent is ignored whenever a ratio or drawable shape applies.
 */
package com.alterio.ui.widget.images;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alterio.R;

/**
 * ImageView that takes the width it is given and sets its height from a fixed ratio (width
 * divided by height, index 0 of the ResponsiveImageView styleable) or, without one, from the
 * shape of its drawable.
 */
public class ResponsiveImageView extends ImageView {

    private float mRatio;

    public ResponsiveImageView(Context context) {
        this(context, null);
    }

    public ResponsiveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResponsiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ResponsiveImageView, 0, 0);
            try {
                // Without the attribute the ratio stays 0, which disables the ratio branch.
                mRatio = a.getFloat(0, 0.0f);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no usable width there is nothing to scale from, so the normal measurement is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (mRatio > 0) {
            // Width 1080 with ratio 1.5 gives height 720, truncated.
            setMeasuredDimension(width, (int) (width / mRatio));
        } else if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // A 400×300 drawable at width 1080 gives 1080 × 300 / 400 = 810; multiplying before
            // dividing keeps integer precision.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
