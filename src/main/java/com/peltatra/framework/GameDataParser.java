package com.peltatra.framework;

import com.peltatra.framework.data.GameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the app-list JSON: an array of {"name", "desc", "icon", "action", "type", "pname"}.
 */
public class GameDataParser {
	private String json;
	/**
	 * Empty until parser() succeeds; a failed call leaves it as it was.
	 */
	private List<GameItem> gameItems = new ArrayList<GameItem>();

	public GameDataParser(String json) {
		this.json = json;
	}

	/**
	 * @return false when the text is not a JSON array; the items then stay empty.
	 */
	public boolean parser() {
		try {
			JSONArray array = new JSONArray(json);
			List<GameItem> items = new ArrayList<GameItem>();
			// One element that is not an object throws, so the whole parse fails and the items
			// read so far are dropped.
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobject = array.getJSONObject(i);
				GameItem item = new GameItem();
				// optString gives "" for a missing key, so no field is left null.
				item.name = jobject.optString("name");
				item.desc = jobject.optString("desc");
				item.icon = jobject.optString("icon");
				item.action = jobject.optString("action");
				item.type = jobject.optString("type");
				item.pname = jobject.optString("pname");
				items.add(item);
			}
			gameItems = items;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}

	public List<GameItem> getGameItems() {
		return gameItems;
	}
}
