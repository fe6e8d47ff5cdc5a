/*
 * Requests an access token, using a client_credential grant and the app id and secret read from
 * the HttpClientApplication, and returns the result through the handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class TokenTask extends ClientHttpUtil {
    /**
     * 异步获取TOKEN
     *
     * @param mContext
     * @param responseHandler
     */
    public static void asyncAcquireToken(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("grant_type", "client_credential");
        requestParams.put("appid", mContext.getAppID());
        requestParams.put("secret", mContext.getAppSecret());
        // Unlike the other task calls, this one passes false and an empty string to the
        // seven-argument request, and the path itself ends with a question mark.
        ClientHttpUtil.request(mContext, "/token?", requestParams, HttpMethod.GET, responseHandler, false, "");
    }
}
