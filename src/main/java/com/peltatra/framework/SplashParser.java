/*
 * Fills one SplashItem from a JSON object: duration, image, action, package name and the ok, close
 * and filters lists, each read through a NotificationParser getter with a fallback of 5, an empty
 * string or an empty array. parser() must run before getItem() for these fields to be set; text
 * that is not a JSON object is only logged.
 */
package com.peltatra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one splash JSON into a SplashItem; the field readers are NotificationParser's.
 */
public class SplashParser {
	private SplashItem item;
	private String json;
	private NotificationParser fields = new NotificationParser(null);

	public SplashParser(String json) {
		this.json = json;
		this.item = new SplashItem();
	}

	public void parser() {
		try {
			JSONObject jobject = new JSONObject(json);
			item.duration = fields.getInt(jobject, "duration", 5);
			item.img = fields.getString(jobject, "img", "");
			item.action = fields.getString(jobject, "action", "");
			item.pname = fields.getString(jobject, "pname", "");
			item.ok = fields.getArray(jobject, "ok", new String[0]);
			item.close = fields.getArray(jobject, "close", new String[0]);
			item.filters = fields.getArray(jobject, "filters", new String[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SplashItem getItem() {
		return item;
	}
}
