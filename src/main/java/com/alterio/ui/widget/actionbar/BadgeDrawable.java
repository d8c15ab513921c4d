/*
 * Draws a filled circle hugging the top-right corner of its bounds, with a white count centred in
 * it. The constructor picks a text size from the screen density and falls back to the application
 * context when given null. setCount stores the text, turns drawing on only for positive counts and
 * asks for a redraw. draw then sizes the circle from the current bounds and shows counts above 99
 * as "+99".
 */
package com.alterio.ui.widget.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.font.CustomFontHelper;

/**
 * Draws a circle with a count in it.
 */
public class BadgeDrawable extends Drawable {
    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    /**
     * Stays false until setCount receives a positive value, so a new badge draws nothing.
     */
    private boolean mWillDraw = false;
    private float mTextSize;

    public BadgeDrawable(Context context) {
        try {
            mBadgePaint = new Paint();

            if (context == null) {
                context = AlterioApplication.getContext();
            }

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;

            // Text size follows the density bucket: low and medium give 12, high and xhigh give
            // 22, and any other density, higher or in-between, gives 32.
            switch (dpi) {
                case DisplayMetrics.DENSITY_LOW:
                    mTextSize = 12.0F;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    mTextSize = 12.0F;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    mTextSize = 22.0F;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    mTextSize = 22.0F;
                    break;
                default:
                    mTextSize = 32;
                    break;
            }

            // Badge default color
            mBadgePaint.setColor(ContextCompat.getColor(context, R.color.pink_cherry));
            mBadgePaint.setAntiAlias(true);
            mBadgePaint.setStyle(Paint.Style.FILL);

            mTextPaint = new Paint();
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTypeface(CustomFontHelper.getCustomFont(1, context));
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        // Example with 48x48 bounds: radius is 48/2-1 = 23, then 23/1.5 ≈ 15.33, so centreX ≈
        // 48-15.33-1 = 31.67 and centreY ≈ 16.33, leaving a one-pixel gap at the top and right
        // edges.
        float radius = (Math.min(width, bounds.bottom - bounds.top) / 2) - 1;
        float padding = 1.0F;

        float normFactor = 1.5F;

        radius /= normFactor;

        float centreX = width - radius - padding;
        float centreY = radius + padding;

        canvas.drawCircle(centreX, centreY, radius, mBadgePaint);

        try {
            // The "+99" replacement is written back into mCount, so it holds until the next
            // setCount.
            if (Integer.parseInt(mCount) > 99) {
                mCount = "+99";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float txtHeight = mTxtRect.bottom - mTxtRect.top;

        // getTextBounds reports top as negative above the baseline, so shifting the baseline down
        // by half the text height centres the glyphs on centreY.
        float verticalCenter = centreY + txtHeight / 2;
        canvas.drawText(mCount, centreX, verticalCenter, mTextPaint);
    }

    public void setCount(int count) {
        mCount = Integer.toString(count);
        // Zero or negative counts hide the badge, though their text is still stored.
        mWillDraw = (count > 0);
        invalidateSelf();
    }

    /**
     * Does not invalidate, so the new colour appears on the next draw.
     */
    public void setColor(int color) {
        mBadgePaint.setColor(color);
    }

    /**
     * Alpha and colour-filter requests are ignored; the badge always uses its own paints.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
