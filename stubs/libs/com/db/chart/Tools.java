// Stand-in for williamchart 2.x com.db.chart.Tools (not served): unit conversion.
package com.db.chart;

import android.content.res.Resources;

public class Tools {
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
