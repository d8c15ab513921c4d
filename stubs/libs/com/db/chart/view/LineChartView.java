// Stand-in for williamchart 2.x LineChartView (not served): draws its line sets, labels and axes, reports taps on entries.
package com.db.chart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends RelativeLayout {
    private static final long ANIMATION_DURATION = 1000;

    private final List<LineSet> data = new ArrayList<>();
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float topSpacing;
    private float borderSpacing;
    private AxisController.LabelPosition xLabels = AxisController.LabelPosition.OUTSIDE;
    private AxisController.LabelPosition yLabels = AxisController.LabelPosition.OUTSIDE;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private boolean hasBorderValues;
    private float minValue;
    private float maxValue;
    private float step;
    private float clickableRadius;
    private OnEntryClickListener entryClickListener;
    private Animation animation;
    private float progress = 1;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        clickableRadius = 20 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(12 * density);
        labelPaint.setColor(0xff000000);
        axisPaint.setColor(0xff000000);
        axisPaint.setStrokeWidth(density);
    }

    public void addData(LineSet set) {
        data.add(set);
        invalidate();
    }

    /** Removes the data sets and the axis border values. */
    public void reset() {
        data.clear();
        hasBorderValues = false;
        invalidate();
    }

    public void show(Animation animation) {
        this.animation = animation;
        final Runnable endAction = animation.getEndAction();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                progress = 1;
                invalidate();
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.start();
    }

    /** Adds the tooltip over its prepared area; correctPosition keeps it inside the chart. */
    public void showTooltip(Tooltip tooltip, boolean correctPosition) {
        tooltip.correctPosition = correctPosition;
        addView(tooltip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void dismissAllTooltips() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof Tooltip) {
                removeViewAt(i);
            }
        }
    }

    public LineChartView setAxisBorderValues(float minValue, float maxValue, float step) {
        hasBorderValues = true;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        invalidate();
        return this;
    }

    public void setClickablePointRadius(float radius) {
        clickableRadius = radius;
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryClickListener = listener;
    }

    public LineChartView setTopSpacing(float spacing) {
        topSpacing = spacing;
        invalidate();
        return this;
    }

    public LineChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        invalidate();
        return this;
    }

    public LineChartView setXLabels(AxisController.LabelPosition position) {
        xLabels = position;
        invalidate();
        return this;
    }

    public LineChartView setYLabels(AxisController.LabelPosition position) {
        yLabels = position;
        invalidate();
        return this;
    }

    public LineChartView setLabelsColor(int color) {
        labelPaint.setColor(color);
        invalidate();
        return this;
    }

    public LineChartView setXAxis(boolean show) {
        xAxis = show;
        invalidate();
        return this;
    }

    public LineChartView setYAxis(boolean show) {
        yAxis = show;
        invalidate();
        return this;
    }

    public void setTypeface(Typeface typeface) {
        labelPaint.setTypeface(typeface);
        invalidate();
    }

    private float labelHeight() {
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private RectF chartArea() {
        float left = getPaddingLeft() + borderSpacing;
        if (yLabels == AxisController.LabelPosition.OUTSIDE) {
            left += Math.max(labelPaint.measureText(formatValue(bottomValue())),
                    labelPaint.measureText(formatValue(topValue()))) + 4 * density;
        }
        float bottom = getHeight() - getPaddingBottom();
        if (xLabels == AxisController.LabelPosition.OUTSIDE) {
            bottom -= labelHeight() + 4 * density;
        }
        return new RectF(left, getPaddingTop() + topSpacing, getWidth() - getPaddingRight() - borderSpacing, bottom);
    }

    private float bottomValue() {
        if (hasBorderValues) {
            return minValue;
        }
        float min = 0;
        for (LineSet set : data) {
            for (int i = 0; i < set.size(); i++) {
                min = Math.min(min, set.getValue(i));
            }
        }
        return min;
    }

    private float topValue() {
        if (hasBorderValues) {
            return maxValue;
        }
        float max = bottomValue();
        for (LineSet set : data) {
            for (int i = 0; i < set.size(); i++) {
                max = Math.max(max, set.getValue(i));
            }
        }
        return max;
    }

    /** Where an entry is drawn at the current animation progress. */
    private PointF entryPoint(RectF area, LineSet set, int index) {
        float x = set.size() == 1 ? area.centerX() : area.left + area.width() * index / (set.size() - 1);
        float range = topValue() - bottomValue();
        float y = range == 0 ? area.bottom : area.bottom - area.height() * (set.getValue(index) - bottomValue()) / range;
        if (animation != null && progress < 1) {
            float startX = animation.getStartX() < 0 ? x : area.left + area.width() * animation.getStartX();
            float startY = animation.getStartY() < 0 ? y : area.top + area.height() * animation.getStartY();
            x = startX + (x - startX) * progress;
            y = startY + (y - startY) * progress;
        }
        return new PointF(x, y);
    }

    private String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = chartArea();
        if (xAxis) {
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, axisPaint);
        }
        if (yAxis) {
            canvas.drawLine(area.left, area.top, area.left, area.bottom, axisPaint);
        }
        drawYLabels(canvas, area);
        for (LineSet set : data) {
            if (set.size() == 0) {
                continue;
            }
            Path line = new Path();
            PointF previous = entryPoint(area, set, 0);
            line.moveTo(previous.x, previous.y);
            for (int i = 1; i < set.size(); i++) {
                PointF point = entryPoint(area, set, i);
                if (set.isSmooth()) {
                    float middleX = (previous.x + point.x) / 2;
                    line.cubicTo(middleX, previous.y, middleX, point.y, point.x, point.y);
                } else {
                    line.lineTo(point.x, point.y);
                }
                previous = point;
            }
            if (set.hasFill()) {
                Path fill = new Path(line);
                fill.lineTo(previous.x, area.bottom);
                fill.lineTo(entryPoint(area, set, 0).x, area.bottom);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(line, linePaint);
            drawXLabels(canvas, area, set);
        }
    }

    private void drawXLabels(Canvas canvas, RectF area, LineSet set) {
        if (xLabels == AxisController.LabelPosition.NONE || set != data.get(0)) {
            return;
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float y = xLabels == AxisController.LabelPosition.INSIDE
                ? area.bottom - labelPaint.descent() - 2 * density
                : area.bottom + 2 * density - labelPaint.ascent();
        for (int i = 0; i < set.size(); i++) {
            float x = set.size() == 1 ? area.centerX() : area.left + area.width() * i / (set.size() - 1);
            canvas.drawText(set.getLabel(i), x, y, labelPaint);
        }
    }

    private void drawYLabels(Canvas canvas, RectF area) {
        float range = topValue() - bottomValue();
        if (yLabels == AxisController.LabelPosition.NONE || !hasBorderValues || step <= 0 || range <= 0) {
            return;
        }
        boolean inside = yLabels == AxisController.LabelPosition.INSIDE;
        labelPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = inside ? area.left + 2 * density : area.left - 4 * density;
        for (float value = bottomValue(); value <= topValue(); value += step) {
            float y = area.bottom - area.height() * (value - bottomValue()) / range;
            canvas.drawText(formatValue(value), x, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof Tooltip)) {
                continue;
            }
            Tooltip tooltip = (Tooltip) child;
            Rect entry = tooltip.area;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int x = entry.centerX() - width / 2;
            int y = entry.top - height;
            if (tooltip.correctPosition) {
                x = Math.max(0, Math.min(x, getWidth() - width));
                y = y < 0 ? entry.bottom : y;
            }
            child.layout(x, y, x + width, y + height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || entryClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickEntryAt(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    private void clickEntryAt(float x, float y) {
        RectF area = chartArea();
        for (int s = 0; s < data.size(); s++) {
            LineSet set = data.get(s);
            for (int i = 0; i < set.size(); i++) {
                PointF point = entryPoint(area, set, i);
                if (Math.abs(point.x - x) <= clickableRadius && Math.abs(point.y - y) <= clickableRadius) {
                    entryClickListener.onClick(s, i, new Rect((int) (point.x - clickableRadius),
                            (int) (point.y - clickableRadius), (int) (point.x + clickableRadius),
                            (int) (point.y + clickableRadius)));
                    return;
                }
            }
        }
    }
}
