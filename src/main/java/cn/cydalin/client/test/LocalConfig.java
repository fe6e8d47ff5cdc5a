/*
 * Reads text files bundled in the app's assets and, through getParams, looks up one string value
 * in the JSON held by the fixed asset item2.txt. Both readers join lines with no separator and
 * return null on any exception, which getParams turns into a null result.
 */
package cn.cydalin.client.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.cydalin.client.utils.JsonHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LocalConfig {

	private static final String TAG = "LocalConfig";

	public static String getParams(Context context, String key) {
		String res = null;
		String json_str = getLocalConfig(context);
		// A missing, unreadable or empty file skips parsing and leaves res null.
		if (TextUtils.isEmpty(json_str)) {
		} else {
			JSONObject folderinfo = JsonHelper.loadJSON(json_str);
			res = JsonHelper.getString(folderinfo, key);
		}
		return res;
	}

	private static String getLocalConfig(Context context) {
		String filename = "item2.txt";
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = context.getAssets().open(filename);
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(is));
			String line;
			// readLine strips line terminators, so a file of several lines comes back as one line;
			// JSON still parses unless a string value spans lines.
			while ((line = bReader.readLine()) != null) {
				sb.append(line);
			}
			bReader.close();

			is.close();
			return sb.toString();
		} catch (Exception e) {
			Log.i(TAG, "getFunConfigFromLocal " + e.toString());
			return null;
		}
	}

	public static String getLocalConfig(Context context, String filename) {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = context.getAssets().open(filename);
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(is));
			String line;
			while ((line = bReader.readLine()) != null) {
				sb.append(line);
			}
			bReader.close();

			is.close();
			return sb.toString();
		} catch (Exception e) {
			Log.i(TAG, "getFunConfigFromLocal " + e.toString());
			return null;
		}
	}

}
