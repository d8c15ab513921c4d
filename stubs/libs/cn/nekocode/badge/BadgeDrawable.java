// Stand-in for cn.nekocode.badge BadgeDrawable (not served): draws a number on a coloured round rect.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class BadgeDrawable extends Drawable {
    private final int number;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;

    private BadgeDrawable(Builder builder) {
        number = builder.number;
        float density = Resources.getSystem().getDisplayMetrics().density;
        padding = 4 * density;
        badgePaint.setColor(builder.badgeColor);
        textPaint.setColor(builder.textColor);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private String getText() {
        return String.valueOf(number);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.max(textPaint.measureText(getText()) + 2 * padding, getIntrinsicHeight());
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return (int) (metrics.descent - metrics.ascent + padding);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rect = new RectF(bounds);
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, badgePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(getText(), rect.centerX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** A one-character span showing this badge, to put inside text. */
    public SpannableString toSpannable() {
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Builder {
        private int number;
        private int badgeColor = 0xffcc3333;
        private int textColor = 0xffffffff;

        /** Only the number type (1) is drawn. */
        public Builder type(int type) {
            // The argument is discarded, so the number is drawn whatever type is asked for; the
            // library's builder also offers text badge types.
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder badgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
