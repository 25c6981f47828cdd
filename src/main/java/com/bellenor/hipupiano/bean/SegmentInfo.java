/*
 * Groups a list of NoteInfo objects with the segment's own on and off values, id, position,
 * bounding box, page bounding rectangle and an UpOrDownNoteInfo split of notes. The note list is
 * stored and returned as the same reference, so changes made through either side are shared.
 */
package com.bellenor.hipupiano.bean;

import java.util.List;

public class SegmentInfo {


    /**
     * Null until setNotelist is called; no empty list is created by default.
     */
    private List<NoteInfo> notelist;
    /**
     * on and off are not checked against each other or against the notes' own values.
     */
    private int on;
    private int off;
    private String id;
    private PosInfo pos;
    private BboxInfo bbox;
    private PageBoundingRectInfo pageBoundingRectInfo;
    private UpOrDownNoteInfo upOrDownNoteInfo;

    public UpOrDownNoteInfo getUpOrDownNoteInfo() {
        return upOrDownNoteInfo;
    }

    public void setUpOrDownNoteInfo(UpOrDownNoteInfo upOrDownNoteInfo) {
        this.upOrDownNoteInfo = upOrDownNoteInfo;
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

    public List<NoteInfo> getNotelist() {
        return notelist;
    }

    public void setNotelist(List<NoteInfo> notelist) {
        this.notelist = notelist;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

}
