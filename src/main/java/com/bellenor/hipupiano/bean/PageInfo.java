/*
 * Holds a page's id, position, bounding box and page bounding rectangle as plain fields, set and
 * read through accessors with no checks or derived values.
 */
package com.bellenor.hipupiano.bean;

public class PageInfo {

    /**
     * Kept as the raw string; unlike NoteInfo's id it is never parsed to a number.
     */
    private String id;
    private PosInfo pos;
    private BboxInfo bbox;
    private PageBoundingRectInfo pageBoundingRectInfo;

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
