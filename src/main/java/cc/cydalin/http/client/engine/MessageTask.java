/*
 * Parameterless GET requests for the message views. Each one builds an empty RequestParams and
 * passes a fixed path and the caller's handler to ClientHttpUtil.request. No state is shared, so
 * the methods are independent and may be called in any order, and their data arrives only through
 * the handler.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class MessageTask extends ClientHttpUtil {
    public static void unreadSummary(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/messages/unread_summary", requestParams, HttpMethod.GET, responseHandler);
    }

    public static void chatSession(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/messages/chat_session", requestParams, HttpMethod.GET, responseHandler);
    }

    public static void talkComments(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/messages/talk_comments", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * The Deprecated annotation makes callers compile with a deprecation warning; the request
     * itself is built exactly like its siblings.
     */
    @Deprecated
    public static void talkLikes(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/messages/talk_likes", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * Unlike the other calls here, this one reads from an /experience path rather than from
     * /messages.
     */
    public static void experienceLikes(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/experience/appraisal_list", requestParams, HttpMethod.GET, responseHandler);
    }
}
