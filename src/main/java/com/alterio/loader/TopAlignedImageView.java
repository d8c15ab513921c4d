/*
 * Scales the drawable so it covers the padded content area and keeps its top edge fixed. It
 * recomputes the image matrix whenever the frame changes or a new drawable is set. Both paths call
 * the same routine, which does nothing until the drawable and view sizes are known.
 */
package com.alterio.loader;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image to fill the view, like centerCrop, but keeps the top edge and
 * crops only the bottom or the sides.
 */
public class TopAlignedImageView extends ImageView {

    public TopAlignedImageView(Context context) {
        super(context);
        // MATRIX makes the view draw with the matrix that updateMatrix sets; any other scale type
        // would ignore it.
        setScaleType(ScaleType.MATRIX);
    }

    public TopAlignedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Takes the larger ratio so both sides cover the area. For example, a 100x200 image in a
        // 300x300 area scales by 3 to 300x600, and the bottom 300 pixels are cut off.
        float scale = Math.max((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The x offset centres any horizontal overflow, and y stays 0 so the top edge is kept.
        matrix.postTranslate((viewWidth - d.getIntrinsicWidth() * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
