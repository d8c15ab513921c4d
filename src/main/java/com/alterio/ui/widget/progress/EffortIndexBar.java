/*
 * Draws a horizontal bar whose filled part grows with a 0 to 100 value and ends in a small wedge,
 * with a percentage label that moves along with the end of the fill. init builds the paints once
 * from the display density and colour resources. onMeasure derives the content size and a
 * half-height, and onSizeChanged, which follows measuring, turns these into the bar and label
 * rectangles. onDraw reads those fields on every frame, so setEffortIndex only stores the value
 * and asks for a redraw.
 */
package com.alterio.ui.widget.progress;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;

import com.alterio.R;
import com.alterio.helper.font.CustomFontHelper;

public class EffortIndexBar extends View {

    private static final int TEXT_SIZE = 15;

    private int mBackgroundColor;
    private int mBackgroundWidth;
    private Paint mBarPaintBackground;

    private int mPrimaryColor;
    private int mPrimaryWidth;
    private Paint mBarPaintPrimary;
    private Paint mTrianglePaintPrimary;

    private float mPadding;

    private int mHeightSize;
    /**
     * Width the fill can span: the full content width minus mHalfHeightSize, leaving room at the
     * right for the wedge drawn past the fill end.
     */
    private int mWidthSize;
    private int mWidthSizeFullSize;

    /**
     * Recomputed at the start of every onDraw call, so it only holds the x position of the fill
     * end from the last draw.
     */
    int mProgressWidthSize = 0;

    private float density;

    private RectF mRectBarBackground;
    private RectF mRectOval;
    private Paint mTextPaint;

    private int mEffortIndexValue;

    /**
     * Half of the measured height, padding included; the bar lies below this line and the label
     * above it.
     */
    private int mHalfHeightSize;

    private Path pathTriangle;

    public EffortIndexBar(Context context) {
        super(context);
        init(context);
    }


    public EffortIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EffortIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public EffortIndexBar(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {

        pathTriangle = new Path();

        Resources res = context.getResources();

        density = res.getDisplayMetrics().density;

        mBackgroundColor = res.getColor(R.color.black_midnight);
        mBackgroundWidth = (int) (8 * density);

        mPrimaryColor = res.getColor(R.color.green_wasabi);
        mPrimaryWidth = (int) (8 * density);


        mBarPaintBackground = new Paint() {
            {
                setDither(true);

                setStyle(Paint.Style.FILL);
                setStrokeCap(Paint.Cap.BUTT);
                setStrokeJoin(Paint.Join.BEVEL);

                setAntiAlias(true);
            }
        };

        mBarPaintBackground.setColor(mBackgroundColor);
        mBarPaintBackground.setStrokeWidth(mBackgroundWidth);


        mBarPaintPrimary = new Paint() {
            {
                setDither(true);

                setStyle(Paint.Style.FILL);
                setStrokeCap(Paint.Cap.BUTT);
                setStrokeJoin(Paint.Join.BEVEL);

                setAntiAlias(true);
            }
        };

        mBarPaintPrimary.setColor(mPrimaryColor);
        mBarPaintPrimary.setStrokeWidth(mPrimaryWidth);

        mTrianglePaintPrimary = new Paint() {
            {
                setDither(true);

                setStyle(Paint.Style.FILL);
                setAntiAlias(true);
            }
        };

        mTrianglePaintPrimary.setColor(Color.RED);


        mTextPaint = new Paint();
        mTextPaint.setColor(getResources().getColor(R.color.green_wasabi));
        mTextPaint.setTextSize(TEXT_SIZE * density);
        mTextPaint.setTypeface(CustomFontHelper.getCustomFont(1, getContext()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mEffortIndexValue = 0;
    }

    /**
     * The range is only declared by the annotation and is not clamped, so callers must keep the
     * value within 0 to 100 for the fill to stay inside mWidthSize.
     */
    public void setEffortIndex(@IntRange(from = 0, to = 100) int effortIndex) {
        mEffortIndexValue = effortIndex;
        invalidate();
        // requestLayout is called in addition to invalidate, so the view is measured again as well
        // as redrawn.
        requestLayout();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the background bar
        canvas.drawRect(mRectBarBackground, mBarPaintBackground);

        // Reset first so a value of 0 or below draws a fill of zero width.
        mProgressWidthSize = 0;

        // draw the progress bar
        if (mEffortIndexValue > 0) {
            // For example, a 400 px wide, 40 px high view with no padding gives mWidthSize 380, so
            // a value of 50 fills to x = 190.
            mProgressWidthSize = (int) (mWidthSize * (mEffortIndexValue / 100f));
        }

        canvas.drawRect(mRectBarBackground.left, mRectBarBackground.top,
                mProgressWidthSize, mRectBarBackground.bottom, mBarPaintPrimary);

        pathTriangle.reset();
        // Right-angled wedge: it rises from the fill end at the bar bottom, runs mHalfHeightSize
        // to the right along the top, and returns to the start, making the fill look slanted.
        pathTriangle.moveTo(mProgressWidthSize, mRectBarBackground.bottom);
        pathTriangle.lineTo(mProgressWidthSize, mRectBarBackground.top);
        pathTriangle.lineTo(mProgressWidthSize + mHalfHeightSize, mRectBarBackground.top);
        pathTriangle.lineTo(mProgressWidthSize, mRectBarBackground.bottom);
        pathTriangle.close();

        canvas.drawPath(pathTriangle, mBarPaintPrimary);

        canvas.save();

        canvas.translate(mProgressWidthSize, 0);
        // With density 2, mRectOval.right is 100, so the centred label sits 25 px right of the
        // fill end, and its baseline is mRectOval.bottom, above the bar.
        int centerPercentageX = (int) mRectOval.right / 4;
        int centerPercentageY = (int) mRectOval.bottom;
        canvas.drawText(mEffortIndexValue + "%", centerPercentageX, centerPercentageY, mTextPaint);
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();

        widthSize = widthSize - getPaddingLeft() - getPaddingRight();
        heightSize = heightSize - getPaddingTop() - getPaddingBottom();


        if (widthSize > heightSize) {
            mWidthSizeFullSize = widthSize;
            mHeightSize = heightSize;

        } else {

            mWidthSizeFullSize = widthSize;
            mHeightSize = heightSize;

        }



        // Uses the full measured height, so padding is included here but not in mHeightSize.
        mHalfHeightSize = getMeasuredHeight() / 2;

        mWidthSize = mWidthSizeFullSize - mHalfHeightSize;



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangles are only rebuilt when the size changes, and onDraw reads them, so drawing
        // depends on this having run after onMeasure set mHalfHeightSize and the content sizes.
        mRectBarBackground = new RectF(0, mHalfHeightSize, mWidthSizeFullSize, mHeightSize);
        int ovalPadding = (int) (mHalfHeightSize / 4f);
        // onDraw reads only the right and bottom of this rectangle, to place the label; the inset
        // keeps its bottom a quarter of the half-height above the bar.
        mRectOval = new RectF(0, ovalPadding, 50f * density, mHalfHeightSize - ovalPadding);

    }
}
