// Stand-in for tourguide TourGuide (not served): dims the activity, highlights one view and shows a tooltip by it.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {
    /** How the pointer moves; no pointer is drawn, so it has no effect. */
    public enum Technique {
        VERTICAL_UPWARD, VERTICAL_DOWNWARD
    }

    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay = new Overlay();
    private View target;
    private OverlayView overlayView;
    private final View.OnLayoutChangeListener targetLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            if (overlayView != null) {
                overlayView.requestLayout();
                overlayView.invalidate();
            }
        }
    };

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    /** Only null is passed: no pointer is drawn. */
    public TourGuide setPointer(Pointer pointer) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Puts the overlay and the tooltip over the activity, around targetView. */
    public TourGuide playOn(View targetView) {
        target = targetView;
        overlayView = new OverlayView(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        target.addOnLayoutChangeListener(targetLayoutListener);
        if (overlay.enterAnimation != null) {
            overlayView.startAnimation(overlay.enterAnimation);
        }
        return this;
    }

    /** Removes the overlay and the tooltip, after the exit animation if there is one. */
    public void cleanUp() {
        if (overlayView == null) {
            return;
        }
        final View view = overlayView;
        overlayView = null;
        target.removeOnLayoutChangeListener(targetLayoutListener);
        if (overlay.exitAnimation == null) {
            removeFromParent(view);
            return;
        }
        overlay.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(overlay.exitAnimation);
    }

    private static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private class OverlayView extends FrameLayout {
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final LinearLayout toolTipView;

        OverlayView(Context context) {
            super(context);
            setWillNotDraw(false);
            density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(0x99000000);
            setClickable(true);
            setOnClickListener(overlay.onClickListener);
            toolTipView = new LinearLayout(context);
            toolTipView.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * density);
            toolTipView.setPadding(padding, padding, padding, padding);
            if (toolTip != null) {
                toolTipView.setBackgroundColor(toolTip.backgroundColor);
                addText(toolTip.title, true);
                addText(toolTip.description, false);
                addView(toolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }

        private void addText(String text, boolean bold) {
            if (text == null) {
                return;
            }
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(0xffffffff);
            textView.setGravity(Gravity.CENTER);
            if (bold) {
                textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
            }
            toolTipView.addView(textView);
        }

        /** The target's bounds in this view's coordinates. */
        private Rect targetRect() {
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            int left = targetLocation[0] - ownLocation[0];
            int top = targetLocation[1] - ownLocation[1];
            return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
        }

        private Path holePath() {
            Rect rect = targetRect();
            Path path = new Path();
            float margin = 4 * density;
            if (overlay.style == Overlay.Style.CIRCLE) {
                float radius = Math.max(rect.width(), rect.height()) / 2f + margin;
                path.addCircle(rect.exactCenterX(), rect.exactCenterY(), radius, Path.Direction.CW);
            } else {
                path.addRect(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin,
                        Path.Direction.CW);
            }
            return path;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (toolTipView.getParent() == null) {
                return;
            }
            Rect rect = targetRect();
            int width = toolTipView.getMeasuredWidth();
            int height = toolTipView.getMeasuredHeight();
            int margin = (int) (8 * density);
            // Horizontal gravity bits are ignored. The tooltip is centred on the target and kept
            // inside this view: width 200 with the target centre at 50 gives x = 0. The library
            // can place it left or right of the target for Gravity.LEFT or Gravity.RIGHT.
            int x = Math.max(0, Math.min(rect.centerX() - width / 2, getWidth() - width));
            // Without Gravity.TOP the tooltip still goes above when it would run past the bottom
            // of this view. For example, target bottom 900 + margin 8 + height 120 exceeds a
            // height of 1000.
            boolean above = (toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                    || rect.bottom + margin + height > getHeight();
            int y = above ? Math.max(0, rect.top - margin - height) : rect.bottom + margin;
            toolTipView.layout(x, y, x + width, y + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = holePath();
            path.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(path, dimPaint);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (!overlay.disableClick && event.getAction() == MotionEvent.ACTION_DOWN
                    && targetRect().contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
