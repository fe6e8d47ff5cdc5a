/*
 * Turns an English place description into localized locality, administrative area and country
 * names, and keeps each result in a static in-memory map. Every cityLocal overload checks that map
 * first and answers at once on a hit. On a miss it calls CommonTask.cityLocale and handles the
 * asynchronous reply in an anonymous CommonResponseHandler. A reply whose ret is "0" carries a
 * data array, read in order as locality, area and country, and the built CityInfo is cached under
 * its own getFormatLabels() value. Two overloads report through LanguageLocalListener; the third
 * writes the locality straight into a TextView.
 */
package cn.cydalin.client.ui.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.CityInfo;
import cn.cydalin.client.utils.Logger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 地址本地化，主要用于英文内容本地化（即转换为地点名称）
 */
public class AddressLocalUtil {
	private static final String TAG = "AddressLocalUtil";
	/**
	 * Shared by all three cityLocal overloads, read before each request and written only from
	 * success callbacks. It is public, so other code can also read or change it.
	 */
	public static Map<String, CityInfo> mCityInfoMap = new HashMap<String, CityInfo>();

	/**
	 * 获取城市本地化结果
	 */
	public static void cityLocal(String locality, String adm_area,
			String country, final LanguageLocalListener listener) {
		// The three raw parts are combined into one string that serves as both the cache key and
		// the request address.
		String address = CityInfo.formatLabels(locality, adm_area, country);
		// 查询缓存中是否存在
		CityInfo cacheInfo = mCityInfoMap.get(address);
		// A hit calls onLocalSuccess synchronously, before cityLocal returns; a miss calls back
		// later from the response handler.
		if (cacheInfo != null) {
			// 本地化成功
			Log.i(TAG, "缓存中已有");
			if (listener != null) {
				listener.onLocalSuccess(cacheInfo);
			}
		} else {
			Log.i(TAG, "缓存没有，从服务上获取");
			Log.i(TAG, "cityLocal address:" + address);
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

			// 在服务上获取内容
			CommonTask.cityLocale(mAppHttpContext, address,
					new CommonResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response, String responseString) {
							Logger.i(TAG, "getCityLocale onSuccess:"
									+ responseString);
							// msg is read before ret is checked so that a non-success reply can
							// pass the server's message to onLocalFailure.
							String msg = response.getString("msg");
							String retString = response.getString("ret");
							// Only ret "0" counts as success; any other value, including a missing
							// ret, goes to onLocalFailure with msg.
							if ("0".equals(retString)) {
								JSONArray dataArr = response
										.getJSONArray("data");
								// A success reply without a data array is reported as a failure
								// with the fixed text "not find info".
								if (dataArr != null) {
									CityInfo cityInfo = new CityInfo();

									// Each size check guards the index that follows it: with two
									// entries, for example, locality and adm_area are set and
									// country stays unset.
									if (dataArr.size() > 0) {
										String city = dataArr.getJSONObject(0)
												.getString("formatted_address");
										cityInfo.setLocality(city);
									}

									if (dataArr.size() > 1) {
										String province = dataArr
												.getJSONObject(1).getString(
														"formatted_address");
										cityInfo.setAdm_area(province);
									}

									if (dataArr.size() > 2) {
										String country = dataArr.getJSONObject(2)
												.getString("formatted_address");
										cityInfo.setCountry(country);
									}

									// Caching and onLocalSuccess both depend on getFormatLabels()
									// being non-empty.
									if (!TextUtils.isEmpty(cityInfo
											.getFormatLabels())) {
										// The entry is keyed by the localized labels of the reply,
										// not by the request address.
										mCityInfoMap.put(
												cityInfo.getFormatLabels(),
												cityInfo);
										if (listener != null) {
											listener.onLocalSuccess(cityInfo);
										}
									}

								} else {
									if (listener != null) {
										listener.onLocalFailure("not find info");
									}
								}

							} else {
								if (listener != null) {
									listener.onLocalFailure(msg);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse,
								String responseString) {
							// HTTP-level failures forward the raw response text as the error
							// message.
							Logger.w(TAG, "getCityLocale onFailure:"
									+ responseString);
							if (listener != null) {
								listener.onLocalFailure(responseString);
							}
						}
					});
		}
	}

	/**
	 * 获取城市本地化结果
	 */
	public static void cityLocal(final String formatAddress,
			final LanguageLocalListener listener) {
		// 查询缓存中是否存在
		CityInfo cacheInfo = mCityInfoMap.get(formatAddress);
		// Same flow as the first overload, except that the caller supplies the finished key and
		// request address, so CityInfo.formatLabels is not called.
		if (cacheInfo != null) {
			// 本地化成功
			Log.i(TAG, "缓存中已有");
			if (listener != null) {
				listener.onLocalSuccess(cacheInfo);
			}
		} else {
			Log.i(TAG, "缓存没有，从服务上获取");
			Log.i(TAG, "cityLocal address:" + formatAddress);
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

			// 在服务上获取内容
			CommonTask.cityLocale(mAppHttpContext, formatAddress,
					new CommonResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response, String responseString) {
							Logger.i(TAG, "getCityLocale onSuccess:"
									+ responseString);
							String msg = response.getString("msg");
							String retString = response.getString("ret");
							// Reply handling matches the first overload, including the fixed "not
							// find info" failure and keying the cache by the reply's labels.
							if ("0".equals(retString)) {
								JSONArray dataArr = response
										.getJSONArray("data");
								if (dataArr != null) {
									CityInfo cityInfo = new CityInfo();

									if (dataArr.size() > 0) {
										String city = dataArr.getJSONObject(0)
												.getString("formatted_address");
										cityInfo.setLocality(city);
									}

									if (dataArr.size() > 1) {
										String province = dataArr
												.getJSONObject(1).getString(
														"formatted_address");
										cityInfo.setAdm_area(province);
									}

									if (dataArr.size() > 2) {
										String country = dataArr.getJSONObject(2)
												.getString("formatted_address");
										cityInfo.setCountry(country);
									}

									if (!TextUtils.isEmpty(cityInfo
											.getFormatLabels())) {
										mCityInfoMap.put(
												cityInfo.getFormatLabels(),
												cityInfo);
										if (listener != null) {
											listener.onLocalSuccess(cityInfo);
										}
									}

								} else {
									if (listener != null) {
										listener.onLocalFailure("not find info");
									}
								}

							} else {
								if (listener != null) {
									listener.onLocalFailure(msg);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse,
								String responseString) {
							Logger.w(TAG, "getCityLocale onFailure:"
									+ responseString);
							if (listener != null) {
								listener.onLocalFailure(responseString);
							}
						}
					});
		}
	}

	/**
	 * 获取城市本地化结果 没有回调，只是简单告诉我，locaTextView.setText(...);
	 */
	public static void cityLocal(final String formatAddress,
			final TextView locaTextView) {
		// Unlike the other overloads there is no listener: a hit sets the TextView at once, a miss
		// sets it from the response callback, and every failure only logs.
		Log.i(TAG, "cityLocal address:" + formatAddress);

		// 查询缓存中是否存在
		CityInfo cacheInfo = mCityInfoMap.get(formatAddress);
		if (cacheInfo != null) {
			// 本地化成功
			Log.i(TAG, "缓存中已有");
			// Only the locality is shown; the area and country parts of the cached entry are not
			// used.
			locaTextView.setText(cacheInfo.getLocality());
		} else {
			Log.i(TAG, "缓存没有，从服务上获取");
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

			// 在服务上获取内容
			CommonTask.cityLocale(mAppHttpContext, formatAddress,
					new CommonResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response, String responseString) {
							Logger.i(TAG, "getCityLocale onSuccess:"
									+ responseString);
							// The message is read but not kept, because there is no listener to
							// pass it to.
							response.getString("msg");
							String retString = response.getString("ret");
							if ("0".equals(retString)) {
								JSONArray dataArr = response
										.getJSONArray("data");
								if (dataArr != null) {
									// Parsed through parseCityInfo, so entries cached here also
									// carry the three label fields that the listener overloads
									// leave unset.
									CityInfo cityInfo = parseCityInfo(dataArr);
									if (!TextUtils.isEmpty(cityInfo
											.getFormatLabels())) {
										Logger.i(TAG,
												"缓存key："
														+ cityInfo
																.getFormatLabels());
										Logger.i(TAG, "TextView："
												+ locaTextView);
										mCityInfoMap.put(
												cityInfo.getFormatLabels(),
												cityInfo);
										// The TextView captured when the request started is
										// updated, whatever it shows by the time the reply
										// arrives.
										locaTextView.setText(cityInfo
												.getLocality());
									}
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse,
								String responseString) {
							// Failures leave the TextView unchanged.
							Logger.w(TAG, "getCityLocale onFailure:"
									+ responseString);

						}

					});
		}

	}

	/**
	 * 解析成对象
	 * 
	 * @param dataArr
	 * @return
	 */
	public static CityInfo parseCityInfo(JSONArray dataArr) {
		// Reads up to three entries in a fixed order (index 0 locality, 1 administrative area, 2
		// country) and takes label and formatted_address from each. Missing entries leave their
		// fields unset, and an empty array yields a blank CityInfo. The array must not be null.
		CityInfo cityInfo = new CityInfo();

		if (dataArr.size() > 0) {
			JSONObject cityJs = dataArr.getJSONObject(0);
			cityInfo.setLocality_label(cityJs.getString("label"));
			cityInfo.setLocality(cityJs.getString("formatted_address"));
		}

		if (dataArr.size() > 1) {
			JSONObject provinceJs = dataArr.getJSONObject(1);
			cityInfo.setAdm_area_label(provinceJs.getString("label"));
			cityInfo.setAdm_area(provinceJs.getString("formatted_address"));
		}

		if (dataArr.size() > 2) {
			JSONObject countryJs = dataArr.getJSONObject(2);
			cityInfo.setCountry_label(countryJs.getString("label"));
			cityInfo.setCountry(countryJs.getString("formatted_address"));
		}

		return cityInfo;

	}

	/**
	 * Callbacks for the two listener overloads. On a cache hit onLocalSuccess runs on the caller's
	 * thread; otherwise it runs inside the response handler.
	 */
	public interface LanguageLocalListener {
		/**
		 * 获取语言本地化成功，城市信息
		 * 
		 * @param cityInfo
		 */
		void onLocalSuccess(CityInfo cityInfo);

		/**
		 * 获取语言本地化失败
		 */
		void onLocalFailure(String errorMsg);
	}
}
