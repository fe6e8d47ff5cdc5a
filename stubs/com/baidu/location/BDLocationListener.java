// Stand-in for the Baidu location SDK's listener (not served by any registry reached here).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
