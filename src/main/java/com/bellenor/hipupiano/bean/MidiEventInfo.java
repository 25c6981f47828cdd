package com.bellenor.hipupiano.bean;

import java.util.List;
import java.util.Map;

/**
 * What PullXml reads from a score: its notes, the top and bottom of each system, and its tempos.
 */
public class MidiEventInfo {
	private List<NoteInfo> list;
	private Map<Integer, TopAndBottomInfo> map;
	private List<Tempo> tempoList;

	public List<NoteInfo> getList() {
		return list;
	}

	public void setList(List<NoteInfo> list) {
		this.list = list;
	}

	public void setMap(Map<Integer, TopAndBottomInfo> map) {
		this.map = map;
	}

	public void setTempoList(List<Tempo> tempoList) {
		this.tempoList = tempoList;
	}
}
