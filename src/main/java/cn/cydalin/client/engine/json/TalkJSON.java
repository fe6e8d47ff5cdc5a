/*
 * Turns a talk list reply into TalkItem objects. getJsonStr walks the values of the data object.
 * For each value it builds the Talk with getTalk, the author with setUserInfo, and the id, date,
 * counts and status flags with setOtherProperty. Image paths in each talk are rewritten through
 * ImageUrlUtils before they are stored.
 */
package cn.cydalin.client.engine.json;

import cn.cydalin.client.entity.Talk;
import cn.cydalin.client.entity.TalkItem;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TalkJSON {

	public static List<TalkItem> getJsonStr(String jsonStr) {
		List<TalkItem> talkItems = null;
		// The reply must contain a data object; the list follows its entry order and drops the
		// keys.
		JSONObject jsonObj = JSON.parseObject(jsonStr);
		JSONObject jsonTalks = JSON
				.parseObject(jsonObj
						.getString("data"));
		talkItems = new ArrayList<TalkItem>();

		Iterator<Map.Entry<String, Object>> iterator = jsonTalks.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			TalkItem item = new TalkItem();
			JSONObject subJosn = JSON.parseObject(entry.getValue()
					.toString());
			
			item.setTalk(getTalk(subJosn));
			item.setUserInfo(setUserInfo(subJosn));
			setOtherProperty(item,subJosn);
			talkItems.add(item);
	

		}
		return talkItems;
	
	}

	public static Talk getTalk(JSONObject subJosn){
		// The nested talk object is mapped onto Talk first, and then its images array replaces
		// whatever images that mapping produced.
		JSONObject jsonObjTalk = JSON.parseObject(subJosn
				.getString(TalkItem.DEFAULT_KEY_TALK));
		
		Talk talk = JSON.parseObject(jsonObjTalk.toString(), Talk.class);
		

		JSONArray jsonArrayImg = JSON.parseArray(jsonObjTalk
				.getString(Talk.DEFAULT_KEY_IMAGES));

		// Without an images array, the images from the mapping are kept as they are.
		if (jsonArrayImg != null) {

			List<String> imgArr = new ArrayList<String>();

			for (int j = 0; j < jsonArrayImg.size(); j++) {
				// Each path goes through ImageUrlUtils.getUrl in turn, so the list keeps the
				// server's image order.
				imgArr.add(ImageUrlUtils.getUrl(jsonArrayImg.get(j)
						.toString()));
			}

			talk.setImages(imgArr);
			

		}
		return talk;
		
	}
	
	public static UserInfo setUserInfo(JSONObject subJosn){
		return JSON.parseObject(subJosn.getString(TalkItem.DEFAULT_KEY_USER_INFO),UserInfo.class);
		
	}
	
	public static void setOtherProperty(TalkItem item,JSONObject subJosn){
		// create_time is in seconds and is scaled to milliseconds before formatting; for example
		// "60" becomes 60000. A missing value throws NumberFormatException.
		long createTime = Long.parseLong(subJosn
				.getString(TalkItem.DEFAULT_KEY_CREATE_TIME)) * 1000;
		item.setId(subJosn.getString("id"));
		item.setCreate_time(DateUtils.longToDate("yyyy.MM.dd", createTime));
		item.setAppraiasl_count(subJosn
				.getString(TalkItem.DEFAULT_KEY_APPRAIASL_COUNT));
		item.setComment_count(subJosn
				.getString(TalkItem.DEFAULT_KEY_COMMENT_COUNT));
		// getBoolean returns a boxed Boolean, which is null when the key is absent.
		item.setComment_status(subJosn
				.getBoolean(TalkItem.DEFAULT_KEY_COMMENT_STATUS));
		item.setAppraisal_status(subJosn
				.getBoolean(TalkItem.DEFAULT_KEY_APPRAISAL_STATUS));
	}
}
