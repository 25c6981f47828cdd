/*
 * Carries only the minTop and minBottom pair that SystemInfo also holds, as plain doubles
 * defaulting to 0.0.
 */
package com.bellenor.hipupiano.bean;

public class TopAndBottomInfo {

    private double minTop;
    private double minBottom;

    public double getMinTop() {
        return minTop;
    }

    public void setMinTop(double minTop) {
        this.minTop = minTop;
    }

    public double getMinBottom() {
        return minBottom;
    }

    public void setMinBottom(double minBottom) {
        this.minBottom = minBottom;
    }
}
