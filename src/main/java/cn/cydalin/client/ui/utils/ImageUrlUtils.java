package cn.cydalin.client.ui.utils;

import cn.cydalin.client.utils.Logger;

/**                    
 * @Description: 获取图片链接工具类
 *
 */
public class ImageUrlUtils {

	private static final String TAG = "ImageUrlUtils";

	/**
	 * 对上层传递过来的内容进行处理后获取图片网络链接地址
	 * 
	 * @param picUrl
	 * @return
	 */
	public static String getUrl(String picUrl) {
		// Null becomes an empty string here, while proccessNetUrl returns null unchanged.
		if (picUrl == null) {
			return "";
		}
		StringBuffer strBuff = new StringBuffer("http:");
		// Everything from the last "?" onward is dropped before the text is appended after the
		// scheme.
		if (picUrl.contains("?")) {
			String picRealUrl = picUrl.substring(0, picUrl.lastIndexOf("?"));
			strBuff.append(picRealUrl);
		} else {
			strBuff.append(picUrl);
		}
		return strBuff.toString();
	}

	/**
	 * 对上层传递过来的内容进行处理后获取图片网络链接地址
	 * 
	 * @param picUrl
	 * @return
	 */
	public static String proccessNetUrl(String picUrl) {
		if (picUrl != null) {
			if (picUrl.contains("?")) {
				picUrl = picUrl.substring(0, picUrl.lastIndexOf("?"));
			}
			// The prefix is skipped only when the string already starts with "http:".
			if (!picUrl.startsWith("http:")) {
				picUrl = "http:" + picUrl;	
			}
		}
		Logger.i(TAG, "url:" + picUrl);
		return picUrl;
	}
	
	/**
	 * 处理图片本地url
	 * @param picUrl
	 * @return
	 */
	public static String proccSDFileUrl(String picUrl){
		if (picUrl != null) {
			
			if (!picUrl.startsWith("file")) {
				picUrl = "file://" + picUrl;	
			}
		}
		Logger.i(TAG, "url:" + picUrl);
		return picUrl;
	}

}
