/*
 * Gives an EditText its font through CustomFontHelper instead of the platform typeface.
 * Constructors that receive XML attributes pass them to the helper, and each later setTypeface
 * call becomes a helper style index.
 */
package com.alterio.ui.widget.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alterio.helper.font.CustomFontHelper;

public class CustomEditText extends EditText {

    /**
     * Unlike the other constructors, this one makes no helper call of its own.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    @TargetApi(21)
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    /**
     * The typeface argument is ignored and the superclass method is never called, so only style
     * decides what the helper applies.
     */
    @Override
    public void setTypeface(Typeface typeface, int style) {
        // In a layout editor preview the call does nothing at all.
        if (!this.isInEditMode()) {
            // font style index understood by CustomFontHelper
            int customStyle;
            // Example: style 3 (BOLD_ITALIC) gets index 1 just like BOLD, so the italic part is
            // dropped; any value outside 0 to 3 falls through to 0.
            switch (style) {
                case Typeface.BOLD:
                case Typeface.BOLD_ITALIC:
                    customStyle = 1;
                    break;
                case Typeface.ITALIC:
                    customStyle = 2;
                    break;
                case Typeface.NORMAL:
                default:
                    customStyle = 0;
                    break;
            }
            CustomFontHelper.setCustomFont(this, getContext(), customStyle);
        }
    }

}
