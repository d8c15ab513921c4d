// Stand-in for williamchart 2.x AxisController (not served): where axis labels are drawn.
package com.db.chart.view;

public class AxisController {
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
