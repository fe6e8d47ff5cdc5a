/*
 * Builds and sends two chat requests: a POST of message content to sn, and a paged GET query for
 * one order; results go to the caller's handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class ChatTask extends ClientHttpUtil {
	public static void sendMessage(HttpClientApplication mContext, String sn, String content,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("sn", sn);
		params.put("content", content);

		request(mContext, "/chat/send-message", params, HttpMethod.POST,
				responseHandler);
	}
	
	public static void queryOrderSn(HttpClientApplication mContext, String page,String page_size,
			String order_sn, CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("order_sn", order_sn);
		params.put("page_size", page_size);

		// Unlike the other calls, this one also passes true and a suffix made of / plus order_sn,
		// so order_sn A1 gives /A1, while order_sn is also sent as a field.
		request(mContext, "/chat/query", params, HttpMethod.GET,
				responseHandler, true, "/" + order_sn);
	}
}
