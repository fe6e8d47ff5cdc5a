// Stand-in for the Umeng update SDK's config (not served by any registry reached here): no-op.
package com.umeng.update;

public class UpdateConfig {

	public static void setDebug(boolean debug) {
	}
}
