/*
 * Asks the server to send a verification email. The address is POSTed as the email field to
 * /verification/email, and the outcome is reported through the caller's handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class VerificationTask extends ClientHttpUtil {
    /**
     * 发送验证邮件
     *
     * @param mContext
     * @param email
     * @param responseHandler
     */
    public static void email(HttpClientApplication mContext, String email, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // No format check is done on the address before it is put.
        requestParams.put("email", email);
        ClientHttpUtil.request(mContext, "/verification/email", requestParams, HttpMethod.POST, responseHandler);
    }
}
