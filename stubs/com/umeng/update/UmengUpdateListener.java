// Stand-in for the Umeng update SDK's listener (not served by any registry reached here).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
