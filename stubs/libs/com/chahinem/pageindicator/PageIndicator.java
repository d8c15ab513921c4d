// Stand-in for com.chahinem.pageindicator PageIndicator (not served): a row of dots with the current page filled.
package com.chahinem.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Once attached, each page selection moves the current dot one step towards the selected page;
 * swipeNext and swipePrevious move it one step more.
 */
public class PageIndicator extends View {
    private ViewPager pager;
    private int current;
    private int lastPage;
    private final float dotRadius;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot size and colours are fixed in this stub, and attrs goes only to View, so any dot
        // styling set in a layout is ignored here, whereas the library reads its own attributes
        // for dot sizes and colours.
        dotRadius = 3 * context.getResources().getDisplayMetrics().density;
        selectedPaint.setColor(0xffffffff);
        dotPaint.setColor(0x80ffffff);
    }

    public void attachTo(ViewPager viewPager) {
        pager = viewPager;
        current = viewPager.getCurrentItem();
        lastPage = current;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > lastPage) {
                    swipeNext();
                } else if (position < lastPage) {
                    swipePrevious();
                }
                lastPage = position;
            }
        });
        requestLayout();
        invalidate();
    }

    public void swipeNext() {
        if (current < count() - 1) {
            current++;
            invalidate();
        }
    }

    public void swipePrevious() {
        if (current > 0) {
            current--;
            invalidate();
        }
    }

    private int count() {
        return pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count() * dotRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float step = dotRadius * 4;
        float x = (getWidth() - step * count) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, dotRadius, i == current ? selectedPaint : dotPaint);
        }
    }
}
