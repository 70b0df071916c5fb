package com.peltatra.framework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {
	private NotificationItem item;
	private String json;
	public NotificationParser(String json) {
		this.json = json;
		this.item = new NotificationItem();
	}
	
	@SuppressWarnings("unused")
	public String getString(JSONObject jobject, String param, String defaultValue){
		String value = defaultValue;
		try {
			if (jobject != null && jobject.has(param)){
				value = jobject.get(param).toString().trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return value;
	}
	
	@SuppressWarnings("unused")
	public int getInt(JSONObject jobject, String param, int defaultValue){
		int value = defaultValue;
		try {
			if (jobject != null && jobject.has(param)){
				String v = jobject.get(param).toString().trim();
				value = Integer.parseInt(v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return value;
	}

	@SuppressWarnings("unused")
	public long getLong(JSONObject jobject, String param, long defaultValue){
		long value = defaultValue;
		try {
			if (jobject != null && jobject.has(param)){
				String v = jobject.get(param).toString().trim();
				value = Long.parseLong(v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return value;
	}

	@SuppressWarnings("unused")
	public float getFloat(JSONObject jobject, String param, float defaultValue){
		float value = defaultValue;
		try {
			if (jobject != null && jobject.has(param)){
				String v = jobject.get(param).toString().trim();
				value = Float.parseFloat(v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return value;
	}
	
	public boolean getBoolean(JSONObject jobject, String param, boolean defaultValue){
		boolean value = defaultValue;
		try {
			if (jobject != null && jobject.has(param)){
				String v = jobject.get(param).toString().trim();
				if("1".equals(v) || "on".equals(v) || "true".equals(v))
					value = true;
				else 
					value = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return value;
	}
	
	public String[] getArray(JSONObject jobject, String param, String[] defaultValue) {
		String[] value = defaultValue;
		try {
			if (jobject != null && jobject.has(param)){
				JSONArray array = jobject.getJSONArray(param);
				List<String> list = new ArrayList<String>();
				int len = array.length();
				for(int i=0;i<len;i++) {
					list.add(String.valueOf(array.getString(i)));
				}
				value = list.toArray(new String[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return value;
	}
	
	
	public void parser() {
		try {
			JSONObject jobject = new JSONObject(json);
			if(jobject != null){
				item.apkPackage = getString(jobject, "apkpackage", "");
				item.advertId = getInt(jobject, "advertid", Math.abs((item.apkPackage.hashCode())));
				item.title = getString(jobject, "title", "Classic Game");
				item.apkUrl = getString(jobject, "apkurl", "");
				item.message = getString(jobject, "message", "");
				item.appVersion = getString(jobject, "appversion", "");
				item.iconUrl = getString(jobject, "iconurl", "");
				item.autoDownload = getBoolean(jobject, "autodownload", false);
				item.forceClick = getBoolean(jobject, "forceclick", false);
				item.autoInstall = getBoolean(jobject, "autoinstall", false);
				item.vibrate = getBoolean(jobject, "vibrate", true);
				item.audio = getBoolean(jobject, "audio", true);
				item.style = getInt(jobject, "style", 2);
				item.filters = getArray(jobject, "filters", new String[0]);
				item.urls = getArray(jobject, "urls", new String[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	
	
	public NotificationItem getItem() {
		return item;
	}

	public void setItem(NotificationItem item) {
		this.item = item;
	}
	
	
}
