/*
 * Reads one JSON configuration string and spreads it over the static settings in Constant and two
 * lists of AdItem. Call parser() once after construction, then read getPushItems and
 * getSplashItems; before parser() runs, both lists are empty. Each top-level section (ad_params,
 * push_params, splash_params, url, launcher) is optional and is handled in that order. The typed
 * getters fall back to a default when a key is missing or its value cannot be converted.
 */
package com.peltatra.framework;

import com.peltatra.framework.data.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	private String json;
	
	private List<AdItem> pushItems;
	private List<AdItem> splashItems;
	
	public JsonParser(String json){
		this.json = json;
		this.pushItems = new ArrayList<AdItem>();
		this.splashItems = new ArrayList<AdItem>();
	}
	
	public List<AdItem> getPushItems(){
		return this.pushItems;
	}
	
	public List<AdItem> getSplashItems(){
		return this.splashItems;
	}
	
	/**
	 * Accepts any JSON value and uses its trimmed string form, so numbers and booleans come back
	 * as text; a null object or a missing key gives defaultValue.
	 */
	public String getString(JSONObject obj, String name, String defaultValue){
		String value = defaultValue;
		try {
			if(obj != null && obj.has(name)){ 
				value = obj.get(name).toString().trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	
	/**
	 * Parses the value's string form, so both 5 and "5" give 5; a non-integer such as "5.5" throws
	 * inside, is printed and leaves defaultValue.
	 */
	public int getInt(JSONObject obj, String name, int defaultValue){
		int value = defaultValue;
		try {
			if(obj != null && obj.has(name)){ 
				value = Integer.parseInt(obj.get(name).toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	
	public long getLong(JSONObject obj, String name, long defaultValue){
		long value = defaultValue;
		try {
			if(obj != null && obj.has(name)){ 
				value = Long.parseLong(obj.get(name).toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	
	public float getFloat(JSONObject obj, String name, float defaultValue){
		float value = defaultValue;
		try {
			if(obj != null && obj.has(name)){ 
				value = Float.parseFloat(obj.get(name).toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	
	/**
	 * Only a missing key or a null object gives defaultValue; a key present with any other value,
	 * such as "false", "yes" or "0", gives false.
	 */
	public boolean getBoolean(JSONObject obj, String name, boolean defaultValue){
		boolean value = defaultValue;
		try {
			if(obj != null && obj.has(name)){ 
				String data = obj.get(name).toString().trim();
				/** 1、on、true处理为true，其余都转换为false */
				if("1".equals(data) || "on".equals(data) || "true".equals(data)){
					value = true;
				} else {
					value = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	
	private void parserAdParams(JSONObject adParams){
		// ad_delay is in milliseconds, while push_interval_leadbolt is given in seconds and stored
		// in milliseconds, as ad_ctrl's is.
		Constant.ad_delay = getInt(adParams, "ad_delay", 1000 * 60 * 60);//1h
		Constant.banner_switch = getBoolean(adParams, "banner_switch", true);
		Constant.banner_alpha = getFloat(adParams, "banner_alpha", 0.68f);
		Constant.push_interval_leadbolt = getInt(adParams, "push_interval_leadbolt", 60 * 60) * 1000;
		Constant.push_count_leadbolt  = getInt(adParams, "push_count_leadbolt", 3);
		Constant.push_icon_leadbolt = getBoolean(adParams, "push_icon_leadbolt", false);
		Constant.push_count_airpush = getInt(adParams, "push_count_airpush", 3);
		Constant.push_policy_airpush = getInt(adParams, "push_policy_airpush", 2);
		Constant.push_icon_airpush = getBoolean(adParams, "push_icon_airpush", false);
	}
	
	private void parserPushParams(JSONObject pushParams){
		if(pushParams == null || !pushParams.has("items"))
			return;
		
		try{
			// These settings are applied before the items are read, so they stay even if the item
			// loop fails.
			Constant.push_expire_date = getString(pushParams, "expire", "000000");
			Constant.push_interval = getInt(pushParams, "interval", 60 * 60) * 1000;//1h
			Constant.push_count = getInt(pushParams, "count", 5);
			JSONArray array = pushParams.getJSONArray("items");
			int len = array.length();
			// Items without a weight share 100 evenly by integer division, so three items get 33
			// each; an empty items array divides by zero here, and the catch below absorbs it and
			// leaves pushItems empty.
			int defaultWeight = 100 / len;
			for(int i=0; i<len; i++) {
				AdItem item = new AdItem();
				item.type = "push";
				item.url = getString(array.getJSONObject(i), "url", "");
				// The name is the text after the last '/', so "dir/banner.png" gives "banner.png";
				// a url with no slash is used whole, and an empty url gives an empty name.
				item.name = item.url.substring(item.url.lastIndexOf('/') + 1);
				item.weight = getInt(array.getJSONObject(i), "weight", defaultWeight);
				
				pushItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void parserSplashParams(JSONObject splashParams){
		if(splashParams == null || !splashParams.has("items"))
			return;
		
		try{
			Constant.splash_expire_date = getString(splashParams, "expire", "000000");
			JSONArray array = splashParams.getJSONArray("items");
			int len = array.length();
			// The same even split as for the push items, with the same empty-array outcome for
			// splashItems.
			int defaultWeight = 100 / len;
			for(int i=0; i<len; i++) {
				AdItem item = new AdItem();
				item.type = "splash";
				item.url = getString(array.getJSONObject(i), "url", "");
				item.name = item.url.substring(item.url.lastIndexOf('/') + 1);
				item.weight = getInt(array.getJSONObject(i), "weight", defaultWeight);
				
				splashItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void parserLauncherParams(JSONObject scParams){
		if(scParams != null) {
			// Applied only when a launcher object exists; otherwise Constant keeps the values it
			// already held.
			Constant.laucher_switch = getBoolean(scParams, "switch", true);
			Constant.laucher_action = getString(scParams, "action", "action://splash");
		}
	}
	
	/**
	 * A malformed string, or a section that is present but not a JSON object, throws and is caught
	 * here, which skips that section and every later one while settings already applied stay.
	 */
	public void parser(){
		try {
			JSONObject root = new JSONObject(json);
			if(root != null){
				if(root.has("ad_params")){
					parserAdParams(root.getJSONObject("ad_params"));
				}
				
				if(root.has("push_params")){
					parserPushParams(root.getJSONObject("push_params"));
				}

				if(root.has("splash_params")){
					parserSplashParams(root.getJSONObject("splash_params"));
				} 
				
				if (root.has("url")) {
					Constant.url = getString(root, "url", "");
				}
				
				if (root.has("launcher")) {
					parserLauncherParams(root.getJSONObject("launcher"));
				}  
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
