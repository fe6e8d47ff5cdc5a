/*
 * Keeps one static list of UploadPicTokens built from the selected images and requests an upload
 * token for each file path, one request at a time. setImageItems rebuilds the list, resets
 * tokensCount and starts the chain. Each reply with ret "0" advances the counter and requests the
 * next file; any other ret, or a failure, stops the chain. getAppendeFileUrls joins the upload
 * file names with commas.
 */
package cn.cydalin.client.mytalks;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.entity.UploadPicTokens;
import cn.cydalin.client.utils.Logger;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PicUploadManager {
	protected static final String TAG = "PicUploadManager";
	public static final String TEMP_FILE_PREFIX = "/tmp/experience_image/";
	private static List<UploadPicTokens> list = new ArrayList<UploadPicTokens>();
	private static int tokensCount = 0;

	public static void setImageItems(List<ImageItem> tempSelectBitmap) {
		list.clear();
		for (ImageItem imageItem : tempSelectBitmap) {
			UploadPicTokens uploadPicTokens = new UploadPicTokens();
			uploadPicTokens.setFilepath(imageItem.getImagePath());
			list.add(uploadPicTokens);
		}
		tokensCount = 0;
		getUploadPicTokens();
	}

	public String getAppendeFileUrls() {
		StringBuilder sbBuilder = new StringBuilder();
		for (UploadPicTokens uploadPicTokens : list) {
			String urlName = uploadPicTokens.getUploadFilename();
			sbBuilder.append(urlName).append(",");
		}
		String string = sbBuilder.toString();
		// Drops the trailing comma; an empty list yields an empty string.
		if (string.length() > 0) {
			string = string.substring(0, string.length() - 1);
		}
		return string;
	}

	/**
	 * 获取图片上传口令
	 * 
	 */
	private static void getUploadPicTokens() {
		// Past the last index the chain ends and the counter returns to 0, and an empty list sends
		// no request. With two images, indexes 0 and 1 are requested, tokensCount reaches 2, and
		// this branch resets it.
		if (tokensCount > list.size() - 1) {
			tokensCount = 0;
		} else {
			String fileName = list.get(tokensCount).getFilepath();
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
			ExperienceTask.getUploadPicTokens(fileName, mAppHttpContext,
					new CommonResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response, String responseString) {
							Logger.i(TAG, "getUploadPicTokens onSuccess:"
									+ responseString);
							if ("0".equals(response.getString("ret"))) {
								tokensCount++;
								if (tokensCount > list.size()) {
									tokensCount = 0;
								} else {
									getUploadPicTokens();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse,
								String responseString) {
						}
					});
		}
	}
}
