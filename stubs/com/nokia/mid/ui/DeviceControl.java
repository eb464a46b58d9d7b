/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. This is no device: it
 * keeps the light level and the vibration last started, and prints a line of what the phone would
 * do.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	private static int lightLevel;
	private static int vibraLevel;

	public static void setLights(int num, int level) {
		lightLevel = level;
		System.out.println("[DeviceControl] lights " + num + " at " + lightLevel + "%");
	}

	public static void startVibra(int freq, long duration) {
		vibraLevel = freq;
		System.out.println("[DeviceControl] vibra " + vibraLevel + "% for " + duration + " ms");
	}
}
