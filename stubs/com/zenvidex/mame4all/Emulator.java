/*
 * Stand-in for the emulator engine (not rebuilt here): it keeps the sound switch that the menu
 * sets, for MAME4all to show.
 */
package com.zenvidex.mame4all;

public class Emulator {
	static boolean soundFlag = false;

	public static void setSoundFlag(boolean flag) {
		soundFlag = flag;
	}
}
