// Stand-in for williamchart 2.x OnEntryClickListener (not served): a tap on a chart entry.
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {
    /** rect is the tapped entry's area in chart coordinates. */
    void onClick(int setIndex, int entryIndex, Rect rect);
}
