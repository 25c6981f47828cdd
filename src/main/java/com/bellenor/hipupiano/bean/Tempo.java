package com.bellenor.hipupiano.bean;

/**
 * A tempo change of the score: the tick it starts at and its value.
 */
public class Tempo {
	private int tick;
	private int tempo;

	public void setTick(int tick) {
		this.tick = tick;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}
}
