/*
 * Stand-in for the Nokia sound API, which no registry serves. This is no speaker: a Sound keeps its
 * tone, gain and state, reports SOUND_PLAYING from play until stop, and prints a line of what the
 * phone would play.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	private static final int SOUND_STOPPED = 1;

	private final String tone;
	private int gain = 255;
	private int state = SOUND_STOPPED;

	public Sound(byte[] data, int type) {
		tone = "tone sequence of " + data.length + " bytes";
	}

	public Sound(int freq, long duration) {
		tone = freq + " Hz for " + duration + " ms";
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loop) {
		state = SOUND_PLAYING;
		System.out.println("[Sound] play " + tone + ", gain " + gain + ", " + loop + "x");
	}

	public void stop() {
		state = SOUND_STOPPED;
		System.out.println("[Sound] stop " + tone);
	}

	public int getState() {
		return state;
	}
}
