// Stand-in for the Baidu location SDK's request options (not served by any registry reached here). Only the
// address switch has an effect: coordinates come as Android reports them, and the source is always
// Android's LocationManager (see LocationClient).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Device_Sensors
	}

	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored: fixes stay in WGS-84, whereas the SDK converts them.
	 */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
	}
}
