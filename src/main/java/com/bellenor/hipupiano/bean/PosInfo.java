package com.bellenor.hipupiano.bean;

/**
 * Position of a score element on its page.
 */
public class PosInfo {
	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
