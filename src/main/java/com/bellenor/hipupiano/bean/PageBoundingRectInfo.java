package com.bellenor.hipupiano.bean;

/**
 * Bounding rectangle of a score element on its page.
 */
public class PageBoundingRectInfo {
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
