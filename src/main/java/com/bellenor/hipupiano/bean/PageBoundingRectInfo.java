package com.bellenor.hipupiano.bean;

/**
 * Bounding rectangle of a score element on its page: left, right, top and bottom, as a BboxInfo.
 */
public class PageBoundingRectInfo extends BboxInfo {
}
