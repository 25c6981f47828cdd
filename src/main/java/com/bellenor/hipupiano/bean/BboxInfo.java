/*
 * Holds four edges as doubles that are set and read one at a time with no checks, so left may
 * exceed right. Any edge never set reads 0.
 */
package com.bellenor.hipupiano.bean;

/**
 * Bounding box of a score element, relative to its position.
 */
public class BboxInfo {
	private double left;
	private double right;
	private double top;
	private double bottom;

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}
}
