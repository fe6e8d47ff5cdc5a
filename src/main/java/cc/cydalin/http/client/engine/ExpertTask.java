/*
 * Static wrappers that each turn guide-profile or search arguments into a RequestParams form and
 * hand it to ClientHttpUtil.request, together with a fixed endpoint path, an HTTP method and the
 * caller's CommonResponseHandler. No state is kept between calls, because every method builds a
 * fresh RequestParams, so the calls can be made in any order. The setting updates go out as POST,
 * while the reads and the search go out as GET. None of the methods returns a result directly; any
 * response reaches the caller only through the handler passed in.
 */
package cc.cydalin.http.client.engine;

import android.text.TextUtils;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class ExpertTask extends ClientHttpUtil {
    /**
     * 服务设置信息
     *
     * @param mContext
     * @param person
     * @param price
     * @param category
     * @param language
     * @param promotion_words
     * @param host_bed
     * @param host_camera
     * @param host_ticket
     * @param price_negotiable
     * @param live_years
     * @param drive
     * @param photography
     * @param first_aid
     * @param responseHandler
     */
    public static void updateServiceSetting(HttpClientApplication mContext, String person, String price, String category, String language, String promotion_words, String host_bed, String host_camera, String host_ticket, String price_negotiable, String live_years, String drive, String photography, String first_aid, CommonResponseHandler responseHandler) {
        // All thirteen values are put unconditionally, so every call sends the full setting set.
        // There is no partial-update path here, and each key matches its parameter name.
        RequestParams requestParams = new RequestParams();
        requestParams.put("person", person);
        requestParams.put("price", price);
        requestParams.put("category", category);
        requestParams.put("language", language);
        requestParams.put("promotion_words", promotion_words);
        requestParams.put("host_bed", host_bed);
        requestParams.put("host_camera", host_camera);
        requestParams.put("host_ticket", host_ticket);
        requestParams.put("price_negotiable", price_negotiable);
        requestParams.put("live_years", live_years);
        requestParams.put("drive", drive);
        requestParams.put("photography", photography);
        requestParams.put("first_aid", first_aid);
        ClientHttpUtil.request(mContext, "/account/update-service-setting", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 服务范围设置信息
     *
     * @param mContext
     * @param service_range
     * @param responseHandler
     */
    public static void updateServiceArea(HttpClientApplication mContext, String service_range, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("service_range", service_range);
        ClientHttpUtil.request(mContext, "/account/update-service-area", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 更新可服务时间
     *
     * @param mContext
     * @param time_type
     * @param time_data
     * @param responseHandler
     */
    public static void updateServiceTime(HttpClientApplication mContext, String time_type, String time_data, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // The parameters time_type and time_data are sent under the shorter keys type and data. A
        // server-side key rename must be changed in these strings; renaming the method parameters
        // does nothing.
        requestParams.put("type", time_type);
        requestParams.put("data", time_data);
        ClientHttpUtil.request(mContext, "/account/update-service-time", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 获取服务设置
     *
     * @param mContext
     * @param responseHandler
     */
    public static void getServiceSetting(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        // An empty RequestParams is still built and passed, because request takes a params object
        // even for a GET that carries no query values.
        RequestParams requestParams = new RequestParams();
        ClientHttpUtil.request(mContext, "/account/get-service-setting", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 根据tagalong_sn获取TA的向导服务资料
     *
     * @param mContext
     * @param cydalin_sn
     * @param responseHandler
     */
    public static void getExpertInfo(HttpClientApplication mContext, String cydalin_sn, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // The serial is sent under the key usn, not under its parameter name.
        requestParams.put("usn", cydalin_sn);
        ClientHttpUtil.request(mContext, "/users/user_index", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 搜索
     *
     * @param mContext
     * @param page
     * @param city
     * @param date
     * @param people
     * @param language
     * @param category
     * @param price
     * @param gender
     * @param age
     * @param skill
     * @param responseHandler
     */
    public static void search(HttpClientApplication mContext, int page, String city, String date, String people, String language, String category, String price, String gender, String age, String skill, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Clamps the page to at least 1. For example, page 0 or -3 is sent as 1, while page 4 is
        // sent unchanged.
        requestParams.put("page", page <= 1 ? 1 : page);
        // city is always added, unlike the optional filters below.
        requestParams.put("city", city);
        // Each optional filter is added only when TextUtils.isEmpty returns false, so both null
        // and an empty string leave the key out of the query. For example, passing gender as an
        // empty string sends no gender key at all.
        if (!TextUtils.isEmpty(date)) {
            requestParams.put("date", date);
        }
        if (!TextUtils.isEmpty(people)) {
            requestParams.put("people", people);
        }
        if (!TextUtils.isEmpty(language)) {
            requestParams.put("language", language);
        }
        if (!TextUtils.isEmpty(category)) {
            requestParams.put("category", category);
        }
        if (!TextUtils.isEmpty(price)) {
            requestParams.put("price", price);
        }
        if (!TextUtils.isEmpty(gender)) {
            requestParams.put("gender", gender);
        }
        if (!TextUtils.isEmpty(age)) {
            requestParams.put("age", age);
        }
        if (!TextUtils.isEmpty(skill)) {
            requestParams.put("skill", skill);
        }
        ClientHttpUtil.request(mContext, "/search", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * Convenience overload for a city-only search. It passes null for all eight filters, and
     * TextUtils.isEmpty treats null as empty, so the resulting GET carries just page and city.
     */
    public static void search(HttpClientApplication mContext, int page, String city, CommonResponseHandler responseHandler) {
        ExpertTask.search(mContext, page, city, null, null, null, null, null, null, null, null, responseHandler);
    }
}
