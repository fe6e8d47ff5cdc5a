// Stand-in for the Baidu location SDK's client (not served by any registry reached here). A fix is the newest
// last known location of Android's GPS and network providers (LocationManager), and, when the option asks for
// the address, the first Geocoder address of it: province = adminArea, city = locality, district = subLocality,
// street = thoroughfare, addrStr = address line 0. start() and requestLocation() deliver it to every registered
// listener on the main looper. A test sets the location with ShadowLocationManager.setLastKnownLocation and
// the address with ShadowGeocoder.setFromLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		geocoder = new Geocoder(this.context);
	}

	/** The Geocoder that names the places of this client's fixes. */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		// This posts and returns 0 even with no listener registered, where the Baidu SDK returns
		// 2, and it never returns the SDK's 6 for requests made too close together.
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		Location fix = null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (fix == null || l.getTime() > fix.getTime())) {
				fix = l;
			}
		}
		if (fix == null) {
			return result;
		}
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		if (option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address a = addresses.get(0);
					result.province = a.getAdminArea();
					result.city = a.getLocality();
					result.district = a.getSubLocality();
					result.street = a.getThoroughfare();
					result.addrStr = a.getAddressLine(0);
				}
			} catch (IOException e) {
				// no geocoder answer: the fix goes out without an address, as the SDK does offline
			}
		}
		return result;
	}
}
