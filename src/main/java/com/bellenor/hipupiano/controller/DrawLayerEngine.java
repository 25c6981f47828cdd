/*
 * Keeps the state that drawing of notes during playback works from, and runs a DrawNoteTask on a
 * daemon Timer every 20 ms. The constructor creates the note and repeat views, the timer and the
 * task, and hands the task this engine. The engine then exposes the note lists, the index range,
 * msPerPulse, the handlers and the start and suspend flags through getters and setters.
 * setParentLayout attaches both views, and setAllNotelist must run before a start that is not in
 * repeat mode, because that start reads the list size. pause and resume only flip the flags; stop
 * cancels the timer, and the next start builds a new timer and task.
 */
package com.bellenor.hipupiano.controller;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.timer.DrawNoteTask;
import com.bellenor.hipupiano.view.NoteView;
import com.bellenor.hipupiano.view.RepeatABView;

import java.util.List;
import java.util.Timer;

public class DrawLayerEngine {

    private MmApplication myApp = null;
    private boolean needToStart = false;
    private boolean needToSuspend = true;
    private boolean threadrunning = false;
    private boolean updateMidiFile = false;
    /**
     * Chooses the range start uses: when true, the start and end indices already stored; when
     * false, the whole note list.
     */
    private boolean repeatab = false;
    private RelativeLayout parentLayout;
    private NoteView noteView;
    private RepeatABView repeatView;
    private DrawNoteTask drawTask;
    private Timer drawTimer;

    private MidiFileEngine midiInstance = null;
    /**
     * The start, current and end indices point into this outer list, and the same list object is
     * handed to the repeat view.
     */
    private List<List<NoteInfo>> allNotelist = null;
    private float msPerPulse;
    private Handler uiHandler;
    private Handler audioHandler;
    private int currentNoteIdx;
    private int startNoteIdx;
    private int endNoteIdx;

    public DrawLayerEngine(MmApplication _myApp) {
        this.myApp = _myApp;
        this.noteView = new NoteView(this.myApp);
        this.repeatView = new RepeatABView(this.myApp);
        // A daemon timer, so its thread does not keep the process alive on its own.
        this.drawTimer = new Timer(true);
        this.drawTask = new DrawNoteTask(this.myApp);
        this.drawTask.setDrawLayerInstance(this);
    }

    public List<List<NoteInfo>> getAllNotelist() {
        return allNotelist;
    }

    public void setAllNotelist(List<List<NoteInfo>> allNotelist) {
        this.allNotelist = allNotelist;
        this.repeatView.setAllNotelist(this.allNotelist);
    }

    public boolean isRepeatab() {
        return repeatab;
    }

    public void setRepeatab(boolean repeatab) {
        this.repeatab = repeatab;
    }

    public RepeatABView getRepeatView() {
        return repeatView;
    }

    public boolean isUpdateMidiFile() {
        return updateMidiFile;
    }

    public void setUpdateMidiFile(boolean updateMidiFile) {
        this.updateMidiFile = updateMidiFile;
    }

    public MidiFileEngine getMidiInstance() {
        return midiInstance;
    }

    public void setMidiInstance(MidiFileEngine midiInstance) {
        this.midiInstance = midiInstance;
    }

    public float getMsPerPulse() {
        return msPerPulse;
    }

    public void setMsPerPulse(float msPerPulse) {
        this.msPerPulse = msPerPulse;
    }

    public void pause() {
        needToSuspend = true;
        needToStart = false;
    }

    public void resume() {
        needToSuspend = false;
        needToStart = true;
    }

    public void setParentLayout(RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
        this.noteView.setRelativeLayout(this.parentLayout);
        this.repeatView.setRelativeLayout(this.parentLayout);
        // Call this only once per engine: a view that already has a parent cannot be added to a
        // layout again, and addView would throw.
        this.parentLayout.addView(noteView);
        this.parentLayout.addView(repeatView);
    }

    public void start() {
        needToSuspend = false;
        needToStart = true;

        // In repeat mode the range set earlier through setStartNoteIdx and setEndNoteIdx is kept,
        // and only the current index rewinds to the start; the first and third calls store values
        // the fields already hold.
        if (repeatab) {
            setStartNoteIdx(startNoteIdx);
            setCurrentNoteIdx(startNoteIdx);
            setEndNoteIdx(endNoteIdx);
        } else {
            setStartNoteIdx(0);
            setCurrentNoteIdx(0);
            // The range covers every entry, so four inner lists give indices 0 to 3, and an empty
            // list gives an end of -1.
            setEndNoteIdx(getAllNotelist().size() - 1);
        }

        // A TimerTask cannot be scheduled twice, so this flag keeps repeated start calls from
        // rescheduling drawTask. After stop a new timer and task are needed.
        if (!threadrunning) {
            threadrunning = true;
            if (drawTimer == null) {
                drawTimer = new Timer(true);
                drawTask = new DrawNoteTask(this.myApp);
                drawTask.setDrawLayerInstance(this);
            }
            // The first run happens at once, then one every 20 ms at a fixed rate, so runs delayed
            // by a busy thread are made up in quick succession.
            drawTimer.scheduleAtFixedRate(drawTask, 0, 20);
        }

    }

    /**
     * A cancelled Timer takes no new tasks, so the reference is dropped and start makes a new one.
     */
    public void stop() {
        threadrunning = false;
        drawTimer.cancel();
        drawTimer = null;
    }

    /**
     * Clears only the app, view and task references; drawTimer and both handlers are left as they
     * are.
     */
    public void release() {
        myApp = null;
        noteView = null;
        repeatView = null;
        drawTask = null;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public Handler getAudioHandler() {
        return audioHandler;
    }

    public void setAudioHandler(Handler audioHandler) {
        this.audioHandler = audioHandler;
    }

    public NoteView getNoteView() {
        return noteView;
    }

    public void setNoteView(NoteView noteView) {
        this.noteView = noteView;
    }

    public int getStartNoteIdx() {
        return startNoteIdx;
    }

    public void setStartNoteIdx(int startNoteIdx) {
        this.startNoteIdx = startNoteIdx;
    }

    public int getCurrentNoteIdx() {
        return currentNoteIdx;
    }

    public void setCurrentNoteIdx(int currentNoteIdx) {
        this.currentNoteIdx = currentNoteIdx;
    }

    public int getEndNoteIdx() {
        return endNoteIdx;
    }

    public void setEndNoteIdx(int endNoteIdx) {
        this.endNoteIdx = endNoteIdx;
    }

    public boolean isNeedToStart() {
        return needToStart;
    }

    public void setNeedToStart(boolean needToStart) {
        this.needToStart = needToStart;
    }

    public boolean isNeedToSuspend() {
        return needToSuspend;
    }

    public void setNeedToSuspend(boolean needToSuspend) {
        this.needToSuspend = needToSuspend;
    }

}
