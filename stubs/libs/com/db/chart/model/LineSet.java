// Stand-in for williamchart 2.x LineSet (not served): one line of labelled values and its style.
package com.db.chart.model;

public class LineSet {
    private final String[] labels;
    private final float[] values;
    private int color = 0xff000000;
    private boolean hasFill;
    private int fillColor;
    private boolean smooth;

    public LineSet(String[] labels, float[] values) {
        this.labels = labels;
        this.values = values;
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    public LineSet setFill(int color) {
        this.hasFill = true;
        this.fillColor = color;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public int size() {
        return values.length;
    }

    public String getLabel(int index) {
        return labels[index];
    }

    public float getValue(int index) {
        return values[index];
    }

    public int getColor() {
        return color;
    }

    public boolean hasFill() {
        return hasFill;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isSmooth() {
        return smooth;
    }
}
