/*
 * Finds the device position through GPS or the network provider and turns it into a city name for
 * an AddressListener. A start call checks availability, picks a provider and registers for
 * updates. It then takes the last known fix, copies it into the shared MyLocation and geocodes it
 * on a worker thread. The city comes back through a Handler on the thread that built this object.
 * Later fixes from the registered listener only refresh the stored coordinates, and
 * removeLcListener must be called to stop them.
 */
package cn.cydalin.client.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class LocationUtil {

	private static final String TAG = "LocationUtil";
	private Context mContext;
	private AddressListener mLcaListener;
	private LocationManager manager;
	/**
	 * Latest raw fix, from getLastKnownLocation or onLocationChanged; setMyLocation copies from
	 * it.
	 */
	private Location mlocation=null;
	/**
	 * Created once and returned as-is by getMyLocation, so holders see later updates; both
	 * coordinates are 0.0 until a fix arrives.
	 */
	private MyLocation myLocation=null;
	/**
	 * Set by initLocatParams to the best enabled provider for the fine-accuracy criteria, or to
	 * the network provider.
	 */
	private String provider; // 提供者
	public static final int GET_CITY_NAME=0;
	/**
	 * Message codes for handler; only GET_CITY_NAME has a case there.
	 */
	public static final int GET_LOCATION=1;
	

	/**
	 * Must be constructed on a thread with a Looper, because the handler field uses the
	 * no-argument Handler constructor.
	 */
	public LocationUtil(Context mContext) {
		this.mContext = mContext;
		this.manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		myLocation=new MyLocation();

	}

	public boolean isCanGetLocat(){
		// Result is false only when GPS is missing or switched off and no network is available;
		// for example, GPS off with a network up gives true.
		boolean canGetLocation=true;
		//判断有没有GPS设备
		if(hasGPSDevice(mContext)){
			Log.i(TAG, "有gps");
			//判断是否打开
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				Log.i(TAG, "gps已打开");
			}else{
				Log.i(TAG, "gps没打开");
				//再判断网络
				if(DeviceUtils.isNetWorkAvailable(mContext)){
					Log.i(TAG, "无有gps有网络");
				}else{
					canGetLocation=false;
				}
			}
		}else {
			//继续判断网络
			if(DeviceUtils.isNetWorkAvailable(mContext)){
				Log.i(TAG, "有网络");
			}else {
				Log.i(TAG, "无网络");
				canGetLocation=false;
			}
		}
		return canGetLocation;

	}

	/**
	 * Stores the listener first so the Handler can reach it once the geocoder result arrives.
	 */
	public void startGetLocation(LocationUtil.AddressListener listener) {
		this.mLcaListener=listener;
		if(isCanGetLocat()){
			Log.i(TAG, "可获取坐标");
			// 获取经纬度
			if (this.manager == null) {
				Log.i(TAG, "locationManager ==null,无法获取坐标");
			} else {
				//通过定位得到地址
				long s=System.currentTimeMillis();
				//1初始化各种需要的参数
				initLocatParams();
				long e= System.currentTimeMillis();
				Log.i(TAG, "initLocatParams time:"+(e-s));
				// initLocatParams also registers this provider for updates, but only this last
				// known fix leads to geocoding; when it is null, this call delivers no city.
				mlocation = manager.getLastKnownLocation(provider);
				if (mlocation != null) {
					// Update the coordinate
					Log.i(TAG, "上次的知道的坐标:"+mlocation.toString());
					setMyLocation();
					getAddressByGeocoder();

				} else {
					Log.i(TAG, "上次的知道的坐标  mlocation==null ");

				}

			}

		}else{
			Log.i(TAG, "不可获取坐标");
		}

	}

	/**
	 * 获取当前所在城市，结果通过 listener 回调
	 */
	public void getCurrentCity(AddressListener listener) {
		// Same steps as startGetLocation, so the two must change together.
		this.mLcaListener=listener;
		if(isCanGetLocat()){
			Log.i(TAG, "可获取坐标");
			if (this.manager == null) {
				Log.i(TAG, "locationManager ==null,无法获取坐标");
			} else {
				long s=System.currentTimeMillis();
				initLocatParams();
				long e= System.currentTimeMillis();
				Log.i(TAG, "initLocatParams time:"+(e-s));
				mlocation = manager.getLastKnownLocation(provider);
				if (mlocation != null) {
					Log.i(TAG, "上次的知道的坐标:"+mlocation.toString());
					setMyLocation();
					getAddressByGeocoder();

				} else {
					Log.i(TAG, "上次的知道的坐标  mlocation==null ");

				}

			}

		}else{
			Log.i(TAG, "不可获取坐标");
		}
	}

	/**
	 * 初始化locaiton所需要的各种参数
	 */
	private void initLocatParams(){
		// With GPS on, getBestProvider(criteria, true) chooses among enabled providers only, so
		// the result may be a non-GPS provider that fits the criteria best.
		if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Log.i(TAG, "通过Ggp获取");
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);// 设置为最大精度
			criteria.setAltitudeRequired(false);// 不获取海拔信息
			criteria.setBearingRequired(false);// 不获取方位信息
			criteria.setCostAllowed(true);// 是否允许付费
			criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
			provider = manager.getBestProvider(criteria, true);// 获取GPS信息
			if(provider==null){
				Log.i(TAG, "provider 为空，获取不了坐标");
				return ;
			}
		}else{
			Log.i(TAG, "通过网络获取...");
			provider = LocationManager.NETWORK_PROVIDER;//通过网络
		}
		// Updates come at most every 1000 ms with no minimum distance, so every new fix reaches
		// locatListener.
		long inerval=1000;
		try{
			// Exceptions, such as a SecurityException when the location permission is missing, are
			// printed instead of thrown, and no listener is left registered.
			manager.requestLocationUpdates(provider, inerval, 0f, locatListener);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public void removeLcListener(){
		if(manager!=null&&locatListener!=null){
			// Stops the updates registered in initLocatParams; until then the LocationManager
			// keeps calling locatListener.
			manager.removeUpdates(locatListener);
		}
	}



	/**
	 * 判断手机是否有GPS模块
	 *
	 * @param context
	 * @return
	 */
	public boolean hasGPSDevice(Context context) {
		// Checks every provider the device knows, enabled or not, so the answer reflects hardware
		// presence only.
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (mgr == null) {
			return false;
		}
		final List<String> providers = mgr.getAllProviders();
		if (providers == null) {
			return false;
		}
		return providers.contains(LocationManager.GPS_PROVIDER);
	}



	/**
	 * 关闭和打开GPS功能
	 */
	public void OnOffGps() {
		// Sends a broadcast to the system settings widget provider through a PendingIntent; a
		// CanceledException is only printed.
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(mContext, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地址搜位时的Listener
	 */

	public interface AddressListener {

		/**
		 * Runs on the Handler's thread with the locality of the first geocoder result, which can
		 * be null when that address has none.
		 */
		public void onRecCityName(String cityName);

	}



	public class MyLocation{
		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}


	}
	/**
	 * location 变化了的listener
	 */
	private final LocationListener locatListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

			Log.i(TAG, "onLocationChanged");
			// Only the stored coordinates change here; no geocoding or listener call follows.
			if (location != null) {
				mlocation = location;
				try{
					setMyLocation();
					Log.i(TAG, "onLocationChanged:"+location.toString());
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}
	};
	/**
	 * 设置 gps 坐标
	 */
	private void setMyLocation(){
		// Needs mlocation to be non-null; both paths check that before calling.
		myLocation.setLatitude(mlocation.getLatitude());
		myLocation.setLongitude(mlocation.getLongitude());
	}
	/**
	 * 获取自己的坐标
	 * @return
	 */
	public MyLocation getMyLocation(){
		return myLocation;
	}

	/**
	 *  利用 android.location.GeoCode 解析地址
	 */
	public void getAddressByGeocoder(){
		Log.i(TAG,"getAddressByGeocoder==============");
		new Thread(){
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
				// The locale language only goes to the log; the Geocoder above was built with
				// Locale.getDefault().
				Locale local=mContext.getResources().getConfiguration().locale;
				String language = local.getLanguage();
				Log.i(TAG,"getAddressByGeocoder===========language==="+language);
				try {
					// 根据位置对象，和最大结果数，获得对应的城市。
					List<Address> addresses = geocoder.getFromLocation(myLocation.latitude, myLocation.longitude, 1);
					if (addresses != null) {
						for(Address ad:addresses){
							Log.i(TAG, "admin:"+ad.getAdminArea());
							Log.i(TAG, "CountryNam:"+ad.getCountryName());
							Log.i(TAG, "CountryNam:"+ad.getLocality());
						}
					}
					// A null or empty result sends nothing, so the listener is not called.
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0); // 得到第一个
						String city = address.getLocality();// get the city name
						String lat = "" + address.getLatitude();// get the latitude
						String lon = "" + address.getLongitude();// get the longitude

						Log.i(TAG, "获取到地址信息:" + city);
						// The city goes through handler so that onRecCityName runs on the looper
						// thread instead of this worker thread.
						Message msg = handler.obtainMessage();
						msg.obj=city;
						msg.what=GET_CITY_NAME;
						handler.sendMessage(msg);
					} else {
						Log.i(TAG, "getAddressByGeocoder 获取不到地理信息");
					}

				} catch (IOException ex) {
					Log.i(TAG, "getCityCode Ex:"+ ex.toString());
				}

			}



		}.start();
	}
	/**
	 * 在主线程中把解析到的城市名回调给 listener
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_CITY_NAME:
					// With no listener set, the result is dropped.
					if(mLcaListener!=null){
						String cityName = (String)msg.obj;
						mLcaListener.onRecCityName(cityName);
					}
					break;
			}
		}
	};
	/**
	 * 通过地址获取地理编码
	 */
	private void getGoogleGeoCode(String address,String language){

		AsyncHttpClient client=new AsyncHttpClient();
		String url="http://maps.googleapis.com/maps/api/geocode/json?address="+address+"&sensor=true_or_false&language="+language;
		// An empty language leaves the language parameter out of the query.
		if(TextUtils.isEmpty(language)){
			url="http://maps.googleapis.com/maps/api/geocode/json?&address="+address+"&sensor=true_or_false";
		}
		client.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// The body is decoded with the platform default charset and only logged.
				String content=new String(responseBody);
				Log.i(TAG, "onSuccess:"+content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if(responseBody!=null){
					String content=new String(responseBody);
					Log.i(TAG, "onFailure:"+content);
				}
			}
		});


	}


	/**
	 * 通过经纬度拿到地址
	 */
	private void getGoogleReversGeoCode(String latlng,String language) {
		String url = "http://maps.googleapis.com/maps/api/geocode/json?&latlng="+latlng+"&sensor=true_or_false&language="+language;
		// Same rule as the forward lookup: an empty language means no language parameter.
		if(TextUtils.isEmpty(language)){
			url = "http://maps.googleapis.com/maps/api/geocode/json?&latlng="+latlng+"&sensor=true_or_false";
		}
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i(TAG, "getGeoCode url:"+url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				Log.i(TAG, "onSuccess:"+content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,  byte[] responseBody,Throwable error) {
				if(responseBody!=null){
					String content = new String(responseBody);
					Log.i(TAG, "onFailure:"+content);
				}else{
					// When there is no body, only the status code is logged.
					Log.i(TAG, "statusCode:"+statusCode);
				}


			}
		});
	}
}
