// Stand-in for williamchart 2.x chart Animation (not served): where the entries start from and what runs at the end.
package com.db.chart.view.animation;

/**
 * The start point is a fraction of the chart area (0 left/top to 1 right/bottom) from which the
 * entries move to their place; -1 keeps the entry's own coordinate.
 */
public class Animation {
    private float startX = -1;
    private float startY = -1;
    private Runnable endAction;

    public Animation setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        return this;
    }

    public Animation setEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public Runnable getEndAction() {
        return endAction;
    }
}
