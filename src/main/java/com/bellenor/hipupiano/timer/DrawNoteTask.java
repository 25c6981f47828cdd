/*
 * A TimerTask that syncs note drawing and audio playback with wall-clock time on each run, using
 * flags and the current note index kept in DrawLayerEngine. A pulse position is turned into
 * milliseconds as on * msPerPulse * 100 / tempoScale. On a start request, the task sets
 * startDrawTime so that elapsed time lines up with that scale, then starts the media player at the
 * matching offset. Each later run draws at most one note group, once its time has come, and
 * advances the index. After the end index, it posts MSG_STOP once, when the last group's off time
 * is near.
 */
package com.bellenor.hipupiano.timer;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.controller.DrawLayerEngine;
import com.bellenor.hipupiano.controller.MediaPlayerEngine;
import com.bellenor.hipupiano.util.Constants;

import java.util.List;
import java.util.TimerTask;

public class DrawNoteTask extends TimerTask {

    private DrawLayerEngine drawInstance;

    private MediaPlayerEngine mediaPlayerInstance;

    private List<List<NoteInfo>> allNotelist;

    private long startDrawTime;

    private MmApplication myApp;

    /**
     * Reset on each start request, and set once MSG_STOP has been posted, so the stop is sent only
     * once per playback.
     */
    private Boolean isLastNote = false;

    public DrawNoteTask(MmApplication app) {
        myApp = app;
    }

    public void destroy() {
        myApp = null;
    }

    public void setDrawLayerInstance(DrawLayerEngine i) {
        drawInstance = i;
    }


    @Override
    public void run() {
        try {
            // Fetched on every run, so a player replaced on the application is used from the next
            // run on.
            mediaPlayerInstance = myApp.getMediaPlayerInstance();
            // A tempo scale of 0 would put a zero divisor in every time calculation below.
            if (drawInstance.getMidiInstance().getTempoScale() == 0) {
                //节拍百分比未设置时赋初值100
                drawInstance.getMidiInstance().setTempoScale(100);
            }
            // Read again each run, so a list rebuilt after a score reload takes effect.
            allNotelist = drawInstance.getAllNotelist();
            if (drawInstance.isNeedToSuspend()) {
                return;
            }

            if (drawInstance.isUpdateMidiFile()) {
                //重新读取曲谱后需要重新开始播放
                drawInstance.setUpdateMidiFile(false);
                drawInstance.setNeedToStart(true);
                // The start itself happens on a later run, because the start logic sits only in
                // the else branch.
                drawInstance.getMidiInstance().updateMidiFile();
            } else {
                if (drawInstance.isNeedToStart()) {
                    isLastNote = false;
                    drawInstance.setNeedToStart(false);
                    if (drawInstance.getCurrentNoteIdx() == 0) {
                        //从第一个音符开始
                        startDrawTime = System.currentTimeMillis() - 30;
                        mediaPlayerInstance.start(0);
                    } else if (drawInstance.getCurrentNoteIdx() < allNotelist
                            .size()) {
                        //从第一个音符之外的音符开始
                        NoteInfo noteinfo = allNotelist.get(drawInstance
                                .getCurrentNoteIdx()).get(0);
                        // For example, with on = 960, msPerPulse = 0.5 and tempoScale = 100, the
                        // offset is 960 * 0.5 * 100 / 100 = 480 ms; at tempoScale 200 it would be
                        // 240 ms.
                        startDrawTime = System.currentTimeMillis()
                                - (int) ((noteinfo.getOn() * drawInstance
                                .getMsPerPulse() * 100.0f / drawInstance
                                .getMidiInstance().getTempoScale()));
                        int playSoundStartFrom = (int) ((noteinfo.getOn() * drawInstance
                                .getMsPerPulse() * 100.0f / drawInstance
                                .getMidiInstance().getTempoScale()));
                        // Sound starts 30 ms before the note's position, matching the 30 ms lead
                        // used for the first-note case; in the example above that is 450 ms. An
                        // index past the list end starts neither clock nor sound.
                        mediaPlayerInstance.start(playSoundStartFrom - 30);
                    }
                }

                if (!isLastNote) {
                    //最后一个音符没有绘制
                    if (drawInstance.getCurrentNoteIdx() <= drawInstance
                            .getEndNoteIdx()) {

                        // Only the first NoteInfo of a group sets the group's timing; the whole
                        // group is drawn together.
                        NoteInfo noteinfo = allNotelist.get(drawInstance
                                .getCurrentNoteIdx()).get(0);

                        int on = noteinfo.getOn();
                        int off = noteinfo.getOff();
                        long currenttime = System.currentTimeMillis();

                        // Draws only when the group's scaled start time has passed; otherwise the
                        // index stays and a later run checks again, so at most one group advances
                        // per run.
                        if ((startDrawTime + (int) ((on
                                * drawInstance.getMsPerPulse() * 100.0f / drawInstance
                                .getMidiInstance().getTempoScale()))) <= currenttime) {
                            List<NoteInfo> _noteList = allNotelist
                                    .get(drawInstance.getCurrentNoteIdx());

                            drawInstance.getNoteView().setNoteList(_noteList);
                            // Drawing is only signalled here; the invalidate runs on the UI
                            // handler's thread.
                            drawInstance.getUiHandler().sendEmptyMessage(Constants.MSG_DRAW_INVALIDATE);
                            drawInstance.setCurrentNoteIdx(drawInstance
                                    .getCurrentNoteIdx() + 1);
                        }
                    } else {
                        // The index is now past the end, so index - 1 is the last group drawn.
                        NoteInfo noteinfo = allNotelist.get(drawInstance
                                .getCurrentNoteIdx() - 1).get(0);
                        int off = noteinfo.getOff();
                        long currenttime = System.currentTimeMillis();

                        // Fires 100 ms before the last note's scaled off time. For example, off =
                        // 1920, msPerPulse = 0.5 and tempoScale = 100 give 960 ms, so the stop is
                        // sent 860 ms after startDrawTime.
                        if ((startDrawTime + (int) ((off
                                * drawInstance.getMsPerPulse() * 100.0f / drawInstance
                                .getMidiInstance().getTempoScale()) - 100)) <= currenttime) {
                            drawInstance.getAudioHandler().sendEmptyMessage(Constants.MSG_STOP);// 最后一个音符就不再绘制
                            isLastNote = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catching here keeps an exception from escaping run, which would end the Timer's
            // thread and every task on it.
            e.printStackTrace();
        }
    }

}
