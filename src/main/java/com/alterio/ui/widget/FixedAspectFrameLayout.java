/*
 * FrameLayout that sizes itself to a width-to-height ratio, taken from attribute 0 of the
 * ResponsiveImageView styleable or from setRatio; a null or zero ratio gives plain FrameLayout
 * measuring. onMeasure derives the missing or looser side, then measures its children at exactly
 * the result.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alterio.R;

public class FixedAspectFrameLayout extends FrameLayout {

    private Float mRatio;

    public FixedAspectFrameLayout(Context context) {
        this(context, null);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes the ratio stays null until setRatio is called.
        if (attrs == null) {
            return;
        }

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ResponsiveImageView, 0, 0);

        try {
            mRatio = a.getFloat(0, 0.0f);
            // Zero, the default when the attribute is absent, becomes null so that measuring is
            // unconstrained.
            if (mRatio == 0.0f) {
                mRatio = null;
            }

        } finally {
            a.recycle();
        }
    }


    /**
     * @param ratio from 0 (exclusive), null for unbound
     */
    public void setRatio(Float ratio) {
        // Takes effect at the next measure pass.
        mRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mRatio == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        float measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);

        float measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);

        // Try to not exceed parent size, if possible
        if (widthSpec == MeasureSpec.UNSPECIFIED) {
            // An unspecified side is computed from the other one: a height of 300 with ratio 1.5
            // gives a width of 450.
            measuredWidth = measuredHeight * mRatio;
        } else if (heightSpec == MeasureSpec.UNSPECIFIED) {
            measuredHeight = measuredWidth / mRatio;
        } else {
            // With both sides bounded, only a side that is AT_MOST and too long is shrunk, so two
            // EXACTLY sizes are kept as given.
            float givenRatio = measuredWidth / measuredHeight;

            if (givenRatio > mRatio && widthSpec == MeasureSpec.AT_MOST) {
                // Equals measuredHeight * mRatio: width 1000, height 400 and ratio 2 give a width
                // of 800.
                measuredWidth -= measuredWidth - measuredHeight * mRatio;
            } else if (givenRatio < mRatio && heightSpec == MeasureSpec.AT_MOST) {
                measuredHeight -= measuredHeight - measuredWidth / mRatio;
            }
        }

        // Children are measured at exactly the final size.
        widthSpec = MeasureSpec.makeMeasureSpec((int)measuredWidth, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec((int)measuredHeight, MeasureSpec.EXACTLY);

        measureChildren(widthSpec, heightSpec);
        setMeasuredDimension((int)measuredWidth, (int)measuredHeight);

    }

}
