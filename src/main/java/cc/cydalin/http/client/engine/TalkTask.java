/*
 * Static request builders for talk posts, picture uploads, comments and likes. Each method fills a
 * fresh RequestParams and hands it, with a fixed path and method, to ClientHttpUtil.request, so
 * results reach the caller only through the supplied handler. Most paths sit under /topic_talk,
 * while commentAdd and appraisalToggle post to /expert_square. The methods share no state and can
 * be called in any order.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class TalkTask extends ClientHttpUtil {
    /**
     * 以向导身份发表动态
     *
     * @param mContext
     * @param content
     * @param share_to
     * @param pics
     */
    public static void createTalkAsExpert(HttpClientApplication mContext, String content, String share_to, String pics, CommonResponseHandler responseHandler) {
        // The guide variant sends share_to, while createTalkAsTraveller sends from_id in that
        // slot; content and pics are common to both.
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        requestParams.put("share_to", share_to);
        requestParams.put("pics", pics);
        ClientHttpUtil.request(mContext, "/topic_talk/create_talk_as_expert", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 上传图片
     *
     * @param mContext
     * @param file
     * @param responseHandler
     */
    public static void pictureUpload(HttpClientApplication mContext, File file, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // RequestParams.put with a File declares FileNotFoundException. Here the exception is
        // caught and only printed, and the request is still sent without the file field.
        try {
            requestParams.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ClientHttpUtil.request(mContext, "/topic_talk/picture_handerl", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * Traveller variant of the post call. It uses the same content and pics keys, with from_id in
     * place of share_to, and a different endpoint.
     */
    public static void createTalkAsTraveller(HttpClientApplication mContext, String content, String from_id, String pics, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        requestParams.put("from_id", from_id);
        requestParams.put("pics", pics);
        ClientHttpUtil.request(mContext, "/topic_talk/create_talk_as_traveller", requestParams, HttpMethod.POST, responseHandler);
    }

    public static void getExpertContent(HttpClientApplication mContext, String taglong_sn, String current_page, String page_size, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // The parameter taglong_sn is sent under the key "cydalin_sn".
        requestParams.put("cydalin_sn", taglong_sn);
        // Paging values are strings and are passed through unchanged, with no default applied when
        // they are null.
        requestParams.put("current_page", current_page);
        requestParams.put("page_size", page_size);
        ClientHttpUtil.request(mContext, "/topic_talk/get_expert_content", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 删除动态
     *
     * @param mContext
     * @param square_id
     */
    public static void talkRemove(HttpClientApplication mContext, String square_id, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Deletion is by square_id alone, the same key that commentList and commentAdd use.
        requestParams.put("square_id", square_id);
        ClientHttpUtil.request(mContext, "/topic_talk/talk_remove", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 评论列表
     *
     * @param mContext
     * @param square_id
     * @param current_page
     * @param page_size
     * @param responseHandler
     */
    public static void commentList(HttpClientApplication mContext, String square_id, String current_page, String page_size, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("square_id", square_id);
        requestParams.put("current_page", current_page);
        requestParams.put("page_size", page_size);
        // This is the only GET in this class; every other call here uses POST.
        ClientHttpUtil.request(mContext, "/topic_talk/comment_list", requestParams, HttpMethod.GET, responseHandler);
    }

    /**
     * 删除评论
     *
     * @param mContext
     * @param id
     * @param responseHandler
     */
    public static void commentRemove(HttpClientApplication mContext, String id, CommonResponseHandler responseHandler) {
        // Removes a comment: it POSTs id to /topic_talk/comment_remove.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        ClientHttpUtil.request(mContext, "/topic_talk/comment_remove", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * Adds a comment under the /expert_square path, rather than under /topic_talk where listing
     * and removal live.
     */
    public static void commentAdd(HttpClientApplication mContext, String square_id, String content, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("square_id", square_id);
        requestParams.put("content", content);
        ClientHttpUtil.request(mContext, "/expert_square/comment_add", requestParams, HttpMethod.POST, responseHandler);
    }

    /**
     * 切换点赞状态
     *
     * @param mContext
     * @param content_id
     * @param responseHandler
     */
    public static void appraisalToggle(HttpClientApplication mContext, String content_id, CommonResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Only content_id is sent. No desired state is included, so the request itself does not
        // say whether to like or unlike.
        requestParams.put("content_id", content_id);
        ClientHttpUtil.request(mContext, "/expert_square/appraisal_toggle", requestParams, HttpMethod.POST, responseHandler);
    }

}
