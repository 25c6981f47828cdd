/*
 * Holds an evaluation result as three plain strings, an id and left and right values, each set and
 * read through accessors without checks.
 */
package com.bellenor.hipupiano.bean;

/**
 * 练习评测的结果
 */
public class ScoreResult {

    private String mId;
    private String mLeft;
    private String mRight;

    public ScoreResult() {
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
