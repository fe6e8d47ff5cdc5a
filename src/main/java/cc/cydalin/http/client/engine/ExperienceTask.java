package cc.cydalin.http.client.engine;

import android.util.Log;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Static wrappers for /experience endpoints plus the upload token call. Parameter keys are the
 * names the server receives.
 */
public class ExperienceTask extends ClientHttpUtil {
	private static final String TAG = "ExperienceTask";

	/**
	 * Only the id is posted, so each call sends the same request.
	 */
	public static void appraisalToggle(HttpClientApplication mContext, String id,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext, "/experience/appraisal_toggle", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * enter comment for experience,to reply to a comment pass its id as parent_id.
	 * 
	 * @param id
	 * @param parent_id
	 * @param content
	 * @param responseHandler
	 */
	public static void commentAdd(HttpClientApplication mContext, String id, String parent_id,
			String content, CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		// parent_id names the comment being answered, per the method doc.
		params.put("parent_id", parent_id);
		params.put("content", content);
		request(mContext, "/experience/comment_add", params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * get experience comments
	 * 
	 * @param id
	 * @param current_page
	 * @param page_size
	 * @param responseHandler
	 */
	public static void commentList(HttpClientApplication mContext, String id, String current_page,
			String page_size, CommonResponseHandler responseHandler) {
		// Paging values are Strings passed through as given.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		request(mContext, "/experience/comment_list", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * delete experience comment
	 * 
	 * @param id
	 * @param responseHandler
	 */
	public static void commentRemove(HttpClientApplication mContext, String id,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext, "/experience/comment_remove", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * experience create or edit;
	 * 
	 * @param titile
	 * @param content
	 * @param pics
	 * @param people_num
	 * @param suitable_group
	 * @param suitable_season
	 * @param suggest_duration
	 * @param place
	 * @param tags
	 * @param experience_id
	 * @param talk_id
	 * @param type
	 * @param responseHandler
	 */
	public static void experienceCreate(HttpClientApplication mContext, String titile,
			String content, String pics, String people_num,
			String suitable_group, String suitable_season,
			String suggest_duration, String place, String tags,
			String experience_id, String talk_id, String type,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The titile argument is sent under the key title.
		params.put("title", titile);
		params.put("content", content);
		params.put("pics", pics);
		params.put("people_num", people_num);
		params.put("suitable_group", suitable_group);
		params.put("suitable_season", suitable_season);
		params.put("suggest_duration", suggest_duration);
		params.put("place", place);
		params.put("tags", tags);
		// Per the method doc this serves both create and edit. experience_id and talk_id are put
		// like every other field.
		params.put("experience_id", experience_id);
		params.put("talk_id", talk_id);
		params.put("type", type);
		// Logged on every call, not only in debug mode, and includes every field.
		Log.i(TAG, "experienceCreate params:" + params.toString());
		request(mContext, "/experience/create_experience", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * upload experience picture;
	 * 
	 * @param file
	 * @param responseHandler
	 */
	public static void pictureUpload(HttpClientApplication mContext, File file,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// A missing file is only printed. The upload request still goes out without the file part.
		try {
			params.put("file", file, "application/octet-stream");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		request(mContext, "/experience/picture_handler", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * disable experience ,experience close
	 * 
	 * @param id
	 * @param responseHandler
	 */
	public static void experienceDisable(HttpClientApplication mContext, String id,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext, "/experience/disable_experience", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * publish experience
	 * 
	 * @param id
	 * @param responseHandler
	 */
	public static void experiencePublish(HttpClientApplication mContext, String id,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext, "/experience/publish_experience", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * remove experience
	 * 
	 * @param id
	 * @param responseHandler
	 */
	public static void experienceRemove(HttpClientApplication mContext, String id,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext, "/experience/remove_experience", params,
				HttpMethod.POST, responseHandler);
	}

	/**
	 * get expert experience;
	 * 
	 * @param cydalin_sn
	 * @param type
	 * @param current_page
	 * @param page_size
	 * @param responseHandler
	 */
	public static void getExpertExperience(HttpClientApplication mContext, String cydalin_sn,
			String type, String current_page, String page_size,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// type and cydalin_sn are left out when null. cydalin_sn is sent under the key usn.
		if (type != null) {
			params.put("type", type);
		}
		if (cydalin_sn != null) {
			params.put("usn", cydalin_sn);
		}
		params.put("current_page", current_page);
		params.put("page_size", page_size);

		request(mContext, "/experience/get_expert_experience", params,
				HttpMethod.GET, responseHandler);
	}

	public static void getRecommendExperience(HttpClientApplication mContext, String usn,
			String current_page, String page_size,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// usn is left out when null, while the paging values are always sent.
		if (usn != null) {
			params.put("usn", usn);
		}
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		// onStart is called here directly, before the request is issued, and no other method in
		// this class does so. A null handler throws before any request is made.
		responseHandler.onStart();
		request(mContext, "/experience/get_recommend_experience", params,
				HttpMethod.GET, responseHandler);
	}

	/**
	 * experience detail by experience id
	 * 
	 * @param id
	 * @param responseHandler
	 */
	public static void getExperienceDetail(HttpClientApplication mContext, String id,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext, "/experience/get_experience_detail", params,
				HttpMethod.GET, responseHandler);
	}

	/**
	 * get system tags
	 * 
	 * @param responseHandler
	 */
	public static void getSysTags(HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		request(mContext, "/experience/get_sys_tags", params, HttpMethod.GET,
				responseHandler);
	}

	/**
	 * Takes file_key before mContext, unlike every other method here.
	 */
	public static void getUploadPicTokens(String file_key, HttpClientApplication mContext,
			CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("file_key", file_key);
		request(mContext, "/upload/experience-token", params, HttpMethod.GET,
				responseHandler);
	}
}
