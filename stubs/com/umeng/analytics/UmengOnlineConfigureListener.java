/*
 * Stand-in for the analytics service's online-parameter listener (outside code, not served by
 * any registry here): it is handed the parameters when they change.
 */
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
