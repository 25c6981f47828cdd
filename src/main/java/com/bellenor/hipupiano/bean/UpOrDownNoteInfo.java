/*
 * Holds two NoteInfo lists, up notes and down notes, stored by reference and null until set;
 * nothing here keeps them disjoint or ordered.
 */
package com.bellenor.hipupiano.bean;

import java.util.List;

public class UpOrDownNoteInfo {

    private List<NoteInfo> upNoteList;
    private List<NoteInfo> downNoteList;

    public List<NoteInfo> getUpNoteList() {
        return upNoteList;
    }

    public void setUpNoteList(List<NoteInfo> upNoteList) {
        this.upNoteList = upNoteList;
    }

    public List<NoteInfo> getDownNoteList() {
        return downNoteList;
    }

    public void setDownNoteList(List<NoteInfo> downNoteList) {
        this.downNoteList = downNoteList;
    }

}
