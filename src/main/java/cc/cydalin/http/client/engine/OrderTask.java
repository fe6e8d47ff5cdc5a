/*
 * Static builders for each step of a booking, from listing and sending requests through
 * acceptance, cancellation, review and payment. Each method fills a fresh RequestParams and calls
 * ClientHttpUtil.request with a fixed /book path, an HTTP method and the caller's handler. Two
 * calling styles are used. The five-argument form names the order, where one is needed, in a body
 * or query field such as sn. The seven-argument form is given true and the order serial prefixed
 * with a slash as extra arguments, while the body holds only the remaining fields. Nothing is
 * stored between calls, so any ordering of steps is left to the caller and the server.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class OrderTask extends ClientHttpUtil {
    /**
     * 出行请求列表
     *
     * @param mContext
     * @param page
     * @param status
     * @param order_sn
     * @param responseHandler
     */
    public static void myRequestList(HttpClientApplication mContext, String page, String status, String order_sn, CommonResponseHandler responseHandler) {
        // page is forwarded as the caller's string without any clamp, unlike the page handling in
        // ExpertTask.search.
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        // status and order_sn are dropped only when null. An empty string still passes this check
        // and is put, because the check does not use TextUtils.isEmpty as search does.
        if (status != null) {
            requestParams.put("status", status);
        }
        if (order_sn != null) {
            requestParams.put("order_sn", order_sn);
        }
        ClientHttpUtil.request(mContext, "/book/myrequest", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 服务请求列表
     *
     * @param mContext
     * @param page
     * @param status
     * @param order_sn
     * @param responseHandler
     */
    public static void myServiceList(HttpClientApplication mContext, String page, String status, String order_sn, CommonResponseHandler responseHandler) {
        // Builds the same fields as myRequestList, with the same null checks, and differs only in
        // its path.
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        if (status != null) {
            requestParams.put("status", status);
        }
        if (order_sn != null) {
            requestParams.put("order_sn", order_sn);
        }
        ClientHttpUtil.request(mContext, "/book/myservice", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 验证用户的时间是否可预订
     *
     * @param mContext
     * @param usn
     * @param time
     * @param responseHandler
     */
    public static void userTime(HttpClientApplication mContext, String usn, String time, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Both values go out as GET query fields. Whether the time can be booked comes back only
        // through the handler.
        requestParams.put("usn", usn);
        requestParams.put("time", time);
        ClientHttpUtil.request(mContext, "/book/user-time", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 发起预约
     *
     * @param mContext
     * @param times
     * @param place
     * @param person
     * @param tip_message
     * @param message
     */
    public static void send(HttpClientApplication mContext, String tagaong_sn, String times, String place, String person, String tip_message, String message, CommonResponseHandler responseHandler) {
        // tagaong_sn is not put in the body; it travels only in the last argument, prefixed with a
        // slash. Java string concatenation turns a null serial into "/null".
        RequestParams requestParams = new RequestParams();
        requestParams.put("times", times);
        requestParams.put("place", place);
        requestParams.put("person", person);
        requestParams.put("tip_message", tip_message);
        requestParams.put("message", message);
        ClientHttpUtil.request(mContext, "/book/send", requestParams, HttpMethod.POST, responseHandler, true, "/" + tagaong_sn);
    }

    /**
     * Edits an existing order. The times, meeting place, service item, headcount, discount total
     * and total are all put unconditionally, and order_sn goes only into the slash-prefixed final
     * argument, as in send.
     */
    public static void edit(HttpClientApplication mContext, String order_sn, String times, String meet_place, String service_item, String person, String discount_total, String total, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("times", times);
        requestParams.put("meet_place", meet_place);
        requestParams.put("service_item", service_item);
        requestParams.put("person", person);
        requestParams.put("discount_total", discount_total);
        requestParams.put("total", total);
        ClientHttpUtil.request(mContext, "/book/edit", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 为订单推荐向导
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void recommendGuide(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        // The body is empty; the order is identified solely by the final argument.
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/book/recommend_guide", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 向更多向导发送预约
     *
     * @param mContext
     * @param order_sn
     * @param sns
     * @param responseHandler
     */
    public static void sendMore(HttpClientApplication mContext, String order_sn, String sns, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // sns is a single string, so several guide serials have to be combined into one value by
        // the caller before this call.
        requestParams.put("sns", sns);
        ClientHttpUtil.request(mContext, "/book/send_more", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 向导接受出行
     *
     * @param mContext
     * @param order_sn
     */
    public static void accept(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        // accept uses GET and names the order under the key sn instead of passing it as a final
        // argument. decline, orderCancel and guideCancel below follow the same pattern and differ
        // only in path.
        RequestParams requestParams = new RequestParams();
        requestParams.put("sn", order_sn);
        ClientHttpUtil.request(mContext, "/book/accept", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 向导拒绝出行
     *
     * @param mContext
     * @param order_sn
     */
    public static void decline(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sn", order_sn);
        ClientHttpUtil.request(mContext, "/book/decline", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 取消出行
     *
     * @param mContext
     * @param order_sn
     */
    public static void orderCancel(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sn", order_sn);
        ClientHttpUtil.request(mContext, "/book/order-cancel", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 向导取消出行
     *
     * @param mContext
     * @param order_sn
     */
    public static void guideCancel(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sn", order_sn);
        ClientHttpUtil.request(mContext, "/book/guide-cancel", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 核对订单
     *
     * @param mContext
     * @param order_sn
     * @param tag
     */
    public static void check(HttpClientApplication mContext, String order_sn, String tag, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // tag is the only body field; the order travels in the final argument.
        requestParams.put("tag", tag);
        ClientHttpUtil.request(mContext, "/book/check", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 订单详情
     *
     * @param mContext
     * @param order_sn
     */
    public static void detail(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // The serial is sent twice: once as the order_sn field and once in the final argument. The
        // call is a POST even though it fetches details.
        requestParams.put("order_sn", order_sn);
        ClientHttpUtil.request(mContext, "/book/detail", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 服务方评价
     *
     * @param mContext
     * @param order_sn
     */
    public static void reviewGuide(HttpClientApplication mContext, String order_sn, String score, String content, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // score and content are put exactly as given; neither is checked for range or length here.
        requestParams.put("score", score);
        requestParams.put("content", content);
        ClientHttpUtil.request(mContext, "/book/guide-reviews", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 用户评论
     *
     * @param mContext
     * @param order_sn
     */
    public static void reviewTraveller(HttpClientApplication mContext, String order_sn, String content, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Unlike reviewGuide, this takes no score; only content is sent.
        requestParams.put("content", content);
        ClientHttpUtil.request(mContext, "/book/user-reviews", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 投诉
     *
     * @param mContext
     * @param order_sn
     */
    public static void complaint(HttpClientApplication mContext, String order_sn, String content, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        ClientHttpUtil.request(mContext, "/book/complaint", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 确认订单
     *
     * @param mContext
     * @param order_sn
     */
    public static void confirm(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        // Confirmation carries no body fields; the final argument alone names the order.
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/book/confirm", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 支付
     *
     * @param mContext
     * @param order_sn
     */
    public static void payCheck(HttpClientApplication mContext, String order_sn, String tab, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // tab is the only body field and is forwarded unchanged.
        requestParams.put("tab", tab);
        ClientHttpUtil.request(mContext, "/book/pay", requestParams, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
}
