/*
 * Fetches reference lists from the server (countries, timezones, interests, occupations, education
 * degrees, languages and categories), each by a GET with no parameters. It also looks up places by
 * address through two POST calls. Every method builds its own RequestParams, so calls share no
 * state and may be made in any order. The inherited request helper sends each one and reports the
 * reply to the given handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

/**
 * get system info update,include:countries,interests,timezones
 * 
 */
public class CommonTask extends ClientHttpUtil {
	/**
	 * get country list
	 * 
	 * @param responseHandler
	 */
	public static void countryList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		// An empty params object is still built, because the request helper takes a RequestParams
		// on every call.
		RequestParams params = new RequestParams();
		request(mContext, "/common/country_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * get system timezone list
	 * 
	 * @param responseHandler
	 */
	public static void timezoneList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/common/timezone_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * get interest list
	 * 
	 * @param responseHandler
	 */
	public static void interestList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/common/interest_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * get Occupation list
	 * 
	 * @param responseHandler
	 */
	public static void occupationList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/common/occupation_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * get education degree list
	 * 
	 * @param responseHandler
	 */
	public static void educationDegreeList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/common/education_degree_list", params,
				HttpMethod.GET, responseHandler);
	}

	/**
	 * get language list
	 * 
	 * @param responseHandler
	 */
	public static void languageList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/common/language_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * get system category list
	 * 
	 * @param responseHandler
	 */
	public static void categoryList(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/common/category_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * get city locale info by address
	 * 
	 * @param address
	 * @param responseHandler
	 */
	public static void cityLocale(HttpClientApplication mContext, String address,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("address", address);
		// The address goes as a form field in the POST body, not in the path.
		request(mContext, "/common/city_locale", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * map query by address
	 * 
	 * @param address
	 * @param responseHandler
	 */
	public static void mapQuery(HttpClientApplication mContext, String address,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// This sends the same single address field as cityLocale; only the path differs, so one
		// string passed to both reaches city_locale and map_query.
		params.put("address", address);
		request(mContext, "/common/map_query", params, HttpMethod.POST,
				responseHandler);
	}
}
