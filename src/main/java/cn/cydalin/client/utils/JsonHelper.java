package cn.cydalin.client.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	private static final String TAG = "JsonHelper";

	/**
	 * Parses a JSON object; text that is not one gives null.
	 */
	public static JSONObject loadJSON(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Logger.e(TAG, "loadJSON: " + e.toString());
			return null;
		}
	}

	/**
	 * The value under key as text, or null when there is no object or no such key.
	 */
	public static String getString(JSONObject json, String key) {
		if (json == null || !json.has(key)) {
			return null;
		}
		return json.optString(key);
	}
}
