/*
 * Orders objects as Strings in ascending natural order; any non-String element throws
 * ClassCastException.
 */
package cn.cydalin.client.utils;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class ComparatorList implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		String user1 = (String)object1;
		String user2 = (String)object2;
		return user1.compareTo(user2);  //升序
	}
}
