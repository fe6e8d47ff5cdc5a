/*
 * Sends a data string to the server's alipay-rsasign endpoint by POST through the inherited
 * request helper, and the result goes to the caller's handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class AliPayTask extends ClientHttpUtil {
	/**
	 * sign paramather
	 * 
	 * @param dataString
	 *            data to sign
	 * @param responseHandler
	 */
	public static void rsaSign(HttpClientApplication mContext, String dataString,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The string is sent unchanged in the single form field named data.
		params.put("data", dataString);
		request(mContext, "/book/alipay-rsasign", params, HttpMethod.POST,
				responseHandler);
	}
}
