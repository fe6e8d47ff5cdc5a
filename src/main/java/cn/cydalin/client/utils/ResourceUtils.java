package cn.cydalin.client.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 资源读取
 */
public class ResourceUtils {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static int getColor(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/** 读取assets中的文本文件，读不到时为null */
	public static String geFileFromAssets(Context context, String fileName) {
		StringBuilder s = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				s.append(line).append('\n');
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return s.toString();
	}
}
