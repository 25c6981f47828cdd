/*
 * Holds one note's data: number, measure, on and off values, track, subchannel, id, and links to
 * its SystemInfo, PageInfo, position and boxes. Two fields are derived on set: setId also stores
 * the id parsed as an int, and setTrack also sets the hand type.
 */
package com.bellenor.hipupiano.bean;

public class NoteInfo {

    public static final int LEFTHAND = 1;
    public static final int RIGHTHAND = 2;

    private int notenumber;
    private int measureNo;
    private SystemInfo system;
    private PageInfo page;
    private int subchannel;
    private int track;
    private PageBoundingRectInfo pageBoundingRect;
    private String id;
    private int idN;
    private int on;
    private int off;
    private PosInfo pos;
    private BboxInfo bbox;
    private int handType;
    private boolean isLast = false;

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    /**
     * measureNo starts at -1 rather than 0 and stays -1 until setMeasureNumber is called.
     */
    public NoteInfo() {
        measureNo = -1;
    }

    public int getNotenumber() {
        return notenumber;
    }

    public void setNotenumber(int notenumber) {
        this.notenumber = notenumber;
    }

    public int getMeasureNumber() {
        return measureNo;
    }

    public void setMeasureNumber(int measureNumber) {
        this.measureNo = measureNumber;
    }

    public SystemInfo getSystem() {
        return system;
    }

    public void setSystem(SystemInfo system) {
        this.system = system;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }

    public int getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(int subchannel) {
        this.subchannel = subchannel;
    }

    public int getTrack() {
        return track;
    }

    /**
     * The track field must be assigned first, because setHandType reads it through getTrack rather
     * than using its argument.
     */
    public void setTrack(int track) {
        this.track = track;
        setHandType(track);
    }

    public PageBoundingRectInfo getPageBoundingRect() {
        return pageBoundingRect;
    }

    public void setPageBoundingRect(PageBoundingRectInfo pageBoundingRect) {
        this.pageBoundingRect = pageBoundingRect;
    }

    public String getId() {
        return id;
    }

    public int getIdN() {
        return idN;
    }

    /**
     * The string is stored before parsing, so a null or non-numeric id makes Integer.parseInt
     * throw NumberFormatException with id already changed and idN unchanged.
     */
    public void setId(String id) {
        this.id = id;
        this.idN = Integer.parseInt(id);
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

    /**
     * Stays 0, matching neither LEFTHAND nor RIGHTHAND, until setTrack is called.
     */
    public int getHandType() {
        return handType;
    }

    /**
     * Tracks below 4, negatives included, give RIGHTHAND and the rest give LEFTHAND: track 3 gives
     * RIGHTHAND, track 4 gives LEFTHAND.
     */
    private void setHandType(int track) {
        if (this.getTrack() < 4) {
            handType = RIGHTHAND;
        } else {
            handType = LEFTHAND;
        }
    }

}
