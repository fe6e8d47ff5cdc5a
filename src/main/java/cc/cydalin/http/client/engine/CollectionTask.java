/*
 * Builds collection requests: toggling a saved item by cydalin_sn, reading the user's wished
 * cities and follow total, and paging experts by place. Each method fills a fresh RequestParams
 * and passes it, with a fixed path and HTTP method, to the inherited request helper, which reports
 * the reply to the given handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class CollectionTask extends ClientHttpUtil {
	/**
	 * One POST per call carrying only cydalin_sn, so calling it twice sends two identical
	 * requests.
	 */
	public static void toggle(HttpClientApplication mContext, String cydalin_sn,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("cydalin_sn", cydalin_sn);

		request(mContext, "/collection/toggle_save", params, HttpMethod.POST,
				responseHandler);
	}
	
	/**
	 * Sends a GET with an empty parameter set, so no user is named by this method.
	 */
	public static void getUserWishedCities(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();

		request(mContext, "/collection/get_user_wished_cities", params,
				HttpMethod.GET, responseHandler);
	}
	
	public static void getFollowTotal(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();

		request(mContext, "/collection/get_follow_total", params,
				HttpMethod.GET, responseHandler);
	}
	
	

	public static void getExpertsByCity(HttpClientApplication mContext, String locality, String adm_aream,
			String country,String current_page, String page_size, CommonResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("locality", locality);
		// The key is spelled adm_aream as it stands, and paging values travel as strings, for
		// example current_page 2 with page_size 10.
		params.put("adm_aream", adm_aream);
		params.put("country", country);
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		request(mContext, "/collection/get_experts_by_city", params,
				HttpMethod.GET, responseHandler);
	}

}
