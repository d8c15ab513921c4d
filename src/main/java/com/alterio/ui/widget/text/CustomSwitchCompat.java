/*
 * Gives a SwitchCompat its font through CustomFontHelper, with three constructors and no
 * four-argument form. Attribute-carrying constructors pass their attributes to the helper, and
 * setTypeface turns a style into a helper index.
 */
package com.alterio.ui.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.alterio.helper.font.CustomFontHelper;

public class CustomSwitchCompat extends SwitchCompat {

    /**
     * Unlike the other constructors, this one makes no helper call of its own.
     */
    public CustomSwitchCompat(Context context) {
        super(context);
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    /**
     * The typeface argument is ignored and the superclass method is never called; in edit mode
     * nothing happens.
     */
    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (!this.isInEditMode()) {
            // font style index understood by CustomFontHelper; 6 and 7 are passed through as-is
            int customStyle;
            // Example: style 3 becomes 1, while 4 and 5 fall through to 0 and 6 or 7 keep their
            // own value.
            switch (style) {
                case Typeface.BOLD:
                case Typeface.BOLD_ITALIC:
                    customStyle = 1;
                    break;
                case Typeface.ITALIC:
                    customStyle = 2;
                    break;
                case 6:
                    customStyle = 6;
                    break;
                case 7:
                    customStyle = 7;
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
