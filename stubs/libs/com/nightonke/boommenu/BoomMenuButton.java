// Stand-in for com.nightonke.boommenu BoomMenuButton (not served): a round button that shows its items in a popup list.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.HamButton;

import java.util.ArrayList;
import java.util.List;

/** Draws one piece per item; a tap shows the items, and tapping one calls its listener with its index. */
public class BoomMenuButton extends FrameLayout {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        buttonPaint.setColor(0xff3f51b5);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boom();
            }
        });
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
        invalidate();
    }

    /**
     * Shows the items as a plain vertical list in a focusable popup centred on the window, unlike
     * the library, which animates its buttons out of this one; tapping an item closes the popup
     * before calling that item's listener.
     */
    private void boom() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < builders.size(); i++) {
            final HamButton.Builder builder = builders.get(i);
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(builder.getNormalText());
            item.setTextColor(0xffffffff);
            item.setBackgroundColor(builder.getNormalColor());
            item.setCompoundDrawablesWithIntrinsicBounds(builder.getNormalImageRes(), 0, 0, 0);
            item.setCompoundDrawablePadding((int) (8 * density));
            item.setGravity(Gravity.CENTER_VERTICAL);
            // The library applies this padding to the item's image only, but this stub applies it
            // to the whole text item.
            Rect padding = builder.getImagePadding();
            item.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    if (builder.getListener() != null) {
                        builder.getListener().onBoomButtonClick(index);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, buttonPaint);
        float pieceHeight = 3 * density;
        float gap = 3 * density;
        float top = getHeight() / 2f - (builders.size() * (pieceHeight + gap) - gap) / 2;
        for (int i = 0; i < builders.size(); i++) {
            piecePaint.setColor(builders.get(i).getPieceColor());
            float y = top + i * (pieceHeight + gap);
            canvas.drawRect(getWidth() / 2f - radius / 2, y, getWidth() / 2f + radius / 2, y + pieceHeight, piecePaint);
        }
    }
}
