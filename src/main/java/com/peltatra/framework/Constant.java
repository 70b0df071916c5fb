/*
 * Process-wide mutable settings held as static fields: gravity combinations for placement, ad IDs,
 * and timing and count values. BaseApplication overwrites many of them from the bundled asset and
 * from online parameters.
 */
package com.peltatra.framework;

import android.view.Gravity;

public class Constant {
	
	private final static int TOP = Gravity.TOP;
	private final static int BOTTOM = Gravity.BOTTOM;
	private final static int LEFT = Gravity.LEFT;
	private final static int RIGHT = Gravity.RIGHT;
	private final static int CENTER = Gravity.CENTER;
	
	/**
	 * Bitwise OR of android.view.Gravity flags, usable wherever a gravity int is taken.
	 */
	public static int LEFT_BOTTOM = LEFT | BOTTOM;
	public static int LEFT_TOP = LEFT | TOP;
	public static int RIGHT_BOTTOM = RIGHT | BOTTOM;
	public static int RIGHT_TOP = RIGHT | TOP;
	public static int CENTER_TOP =  CENTER | TOP;
	public static int CENTER_BOTTOM = CENTER | BOTTOM;
	public static String ID_AIRPUSH = "";
	public static String ID_ADMOB = "YOUR_ADMOB_ID";
	public static String ID_LEADBOLT_ICON = "";
	public static String ID_LEADBOLT_PUSH = "";
	public static String[] ID_CHARTBOST = {};
	public static String[] ID_APPFLOOD = {};
	
	public static int ad_delay = 60 * 60;
	public static boolean banner_switch = true;
	/**
	 * 24 hours in milliseconds: 24 × 3600 × 1000 = 86400000.
	 */
	public static int interval_pop_splash = 24 * 3600 * 1000;
	public static float banner_alpha = 60 * 60;
	
	/**
	 * One hour in milliseconds, the same unit the online push_interval_leadbolt value is scaled
	 * to.
	 */
	public static int push_interval_leadbolt = 60 * 60 * 1000;
	public static int push_count_leadbolt = 3;
	public static boolean push_icon_leadbolt = false;
	public static int push_count_airpush = 3;
	public static int push_policy_airpush = 1;
	public static boolean push_icon_airpush = false;
	public static String push_expire_date =  "000000";
	public static int push_interval = 60 * 60 * 1000;
	public static int push_count = 5;
	public static String splash_expire_date =  "000000";
	
	public static boolean laucher_switch = true;
	public static String laucher_action = "action://splash";
	
	/**
	 * Address of the app list JSON; when empty, onDataLoadComplete skips that fetch.
	 */
	public static String url = "";
	
	
}
