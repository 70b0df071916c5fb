/*
 * Prints to standard output only while the static debug flag is true.
 */
package com.peltatra.framework;

public class DEBUG {
	public static boolean debug = false;
	
	public static void debug(String info) {
		if (debug) {
			System.out.println(info);
		}
	}
}
