/*
 * Turns resource names into ids at run time through getIdentifier, searching only this app's own
 * package, so code can find layouts, views, styles, drawables and strings by name.
 */
package com.peltatra.framework.util;

import android.content.Context;

/**
 * Looks up the app's resources by name; 0 when there is none.
 */
public class Resources {

	private static int get(Context context, String name, String type) {
		// An unknown name or a name of another type gives 0, not an exception, so callers must
		// test for 0 before use.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getStyle(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getDrawable(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getString(Context context, String name) {
		return get(context, name, "string");
	}
}
