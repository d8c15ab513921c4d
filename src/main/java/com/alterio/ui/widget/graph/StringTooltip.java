/*
 * Chart tooltip that shows a string; the three-argument constructor finds the TextView to fill,
 * and prepare positions the tooltip and sets that text.
 */
package com.alterio.ui.widget.graph;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import com.db.chart.view.Tooltip;

/**
 * A basic tooltip showing a text value
 */

public class StringTooltip extends Tooltip {
    private TextView mTextViewData;

    public StringTooltip(Context context) {
        super(context);
    }

    public StringTooltip(Context context, int layout) {
        super(context, layout);
    }

    public StringTooltip(Context context, int layout, int textID) {
        super(context, layout);

        mTextViewData = (TextView) findViewById(textID);
    }


    public void prepare(Rect point, String value) {
        // The library positions it with a numeric value of 0; the string is shown only when a text
        // view id was given.
        super.prepare(point, 0f);

        if(mTextViewData != null) {
            mTextViewData.setText(value);
        }
    }
}
