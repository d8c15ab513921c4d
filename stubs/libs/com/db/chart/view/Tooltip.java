// Stand-in for williamchart 2.x Tooltip (not served): a view shown by the chart over an entry.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/** The chart places it centred above the entry area given to prepare. */
public class Tooltip extends RelativeLayout {
    Rect area = new Rect();
    boolean correctPosition;

    public Tooltip(Context context) {
        super(context);
    }

    public Tooltip(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public void prepare(Rect rect, float value) {
        area = new Rect(rect);
    }
}
