/*
 * Holds one scoring record as an id plus left and right strings, with public string fields naming
 * tags and result types alongside.
 */
package com.bellenor.hipupiano.bean;

public class ScoreRecord {

    /**
     * These tag and type names are per-instance, non-final fields rather than static constants, so
     * each record carries its own copy and any caller may reassign them.
     */
    public String TAG_NOTE = "note";
    public String TAG_LEFT = "left";
    public String TAG_RIGHT = "right";

    public String TYPE_CORRECT = "correct";
    public String TYPE_WRONG = "wrong";
    public String TYPE_NONE = "none";

    private String mId;
    private String mLeft;
    private String mRight;

    public ScoreRecord() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLeft() {
        return mLeft;
    }

    public void setLeft(String left) {
        mLeft = left;
    }

    public String getRight() {
        return mRight;
    }

    public void setRight(String right) {
        mRight = right;
    }



}
