package cn.cydalin.client.utils;

import java.util.List;

/**
 * List工具
 */
public class ListUtils {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}

	public static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
