// Stand-in for com.appyvet.materialrangebar RangeBar (not served): a bar with a left and a right pin on whole ticks.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ticks run from tickStart to tickEnd in steps of 1. As a range bar both pins move; after
 * setSeekPinByValue it is a seek bar whose left pin stays on the first tick.
 */
public class RangeBar extends View {
    private float tickStart = 1;
    private float tickEnd = 5;
    private int leftIndex = 0;
    private int rightIndex = 4;
    private boolean rangeBar = true;
    private float pinRadius;
    private IRangeBarFormatter formatter;
    private OnRangeBarChangeListener listener;
    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        pinRadius = 12 * density;
        barPaint.setColor(0xffcccccc);
        barPaint.setStrokeWidth(2 * density);
        activePaint.setColor(0xff3f51b5);
        activePaint.setStrokeWidth(4 * density);
        textPaint.setColor(0xff212121);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    /** Radius of the value label over each pin; 0 shows no label. */
    public void setPinRadius(float pinRadius) {
        this.pinRadius = pinRadius;
        invalidate();
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        rangeBar = true;
        setPins(indexOf(leftPinValue), indexOf(rightPinValue));
    }

    public void setSeekPinByValue(float pinValue) {
        rangeBar = false;
        setPins(0, indexOf(pinValue));
    }

    public String getLeftPinValue() {
        return valueAt(leftIndex);
    }

    public String getRightPinValue() {
        return valueAt(rightIndex);
    }

    private int tickCount() {
        return Math.max(1, (int) (tickEnd - tickStart) + 1);
    }

    /**
     * Out-of-range values are clamped to the first or last tick here (with ticks 1 to 5, value 9
     * gives index 4), whereas the library's setRangePinsByValue and setSeekPinByValue throw
     * IllegalArgumentException for them.
     */
    private int indexOf(float value) {
        return Math.max(0, Math.min(tickCount() - 1, Math.round(value - tickStart)));
    }

    private String valueAt(int index) {
        float value = tickStart + index;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = tickCount() - 1;
        invalidate();
    }

    private void setPins(int left, int right) {
        if (left > right) {
            int swap = left;
            left = right;
            right = swap;
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }

    private float xOf(int index) {
        float start = getPaddingLeft() + 12 * density;
        float width = getWidth() - getPaddingRight() - 12 * density - start;
        return tickCount() == 1 ? start : start + width * index / (tickCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 16 * density;
        canvas.drawLine(xOf(0), y, xOf(tickCount() - 1), y, barPaint);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, activePaint);
        if (rangeBar) {
            drawPin(canvas, leftIndex, y);
        }
        drawPin(canvas, rightIndex, y);
    }

    private void drawPin(Canvas canvas, int index, float y) {
        float x = xOf(index);
        canvas.drawCircle(x, y, 8 * density, activePaint);
        if (pinRadius > 0) {
            String text = formatter != null ? formatter.format(valueAt(index)) : valueAt(index);
            canvas.drawText(text, x, y - 16 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = nearestIndex(event.getX());
                boolean moveLeft = rangeBar && Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
                int left = moveLeft ? index : leftIndex;
                int right = moveLeft ? rightIndex : index;
                if (left != leftIndex || right != rightIndex) {
                    setPins(left, right);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int nearestIndex(float x) {
        int nearest = 0;
        for (int i = 1; i < tickCount(); i++) {
            if (Math.abs(xOf(i) - x) < Math.abs(xOf(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }
}
