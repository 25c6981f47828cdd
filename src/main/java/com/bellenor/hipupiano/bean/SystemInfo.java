/*
 * Describes one system of the score: its id, position, bounding box, page bounding rectangle, and
 * the vertical bounds of its notes kept as minTop and minBottom. Every value is set from outside;
 * the class only stores and returns them.
 */
package com.bellenor.hipupiano.bean;

public class SystemInfo {

    private String id;
    private PosInfo pos;
    private BboxInfo bbox;
    private double minTop; //该系统中最上面音符的Top
    private double minBottom; //该系统中最下面音符的Bottom
    private PageBoundingRectInfo pageBoundingRectInfo;

    /**
     * Both bounds default to 0.0 and nothing here computes them from notes, so a caller must set
     * them before they mean anything.
     */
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PosInfo getPos() {
        return pos;
    }

    public void setPos(PosInfo pos) {
        this.pos = pos;
    }

    public BboxInfo getBbox() {
        return bbox;
    }

    public void setBbox(BboxInfo bbox) {
        this.bbox = bbox;
    }

    public PageBoundingRectInfo getPageBoundingRectInfo() {
        return pageBoundingRectInfo;
    }

    public void setPageBoundingRectInfo(PageBoundingRectInfo pageBoundingRectInfo) {
        this.pageBoundingRectInfo = pageBoundingRectInfo;
    }

}
