/*
 * Turns a comment list reply into CommentDetails objects and fills in only the creation date of
 * each. setUserInfo separately maps a user_detail field to UserInfo; getJsonStr does not call it.
 */
package cn.cydalin.client.engine.json;

import cn.cydalin.client.entity.CommentDetails;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommentJSON {
	public static List<CommentDetails> getJsonStr(JSONObject jsonObj) {
		List<CommentDetails> comments = null;
		// A total of "0" returns null rather than an empty list, so callers must check for null.
		if(StringUtils.isEquals(jsonObj.getString("total"),"0")){
			
		}else{
			// data is read as an object whose values are the comments. The list follows the parsed
			// object's entry order, and the keys are dropped.
			JSONObject jsonComments = JSON.parseObject(jsonObj
					.getString("data"));
			comments = new ArrayList<CommentDetails>();
			Iterator<Map.Entry<String, Object>> iterator = jsonComments.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				CommentDetails item = new CommentDetails();
				JSONObject subJosn = JSON.parseObject(entry.getValue()
						.toString());
				setProperty(item, subJosn);
				comments.add(item);
			}
		}
		
		return comments;
	}

	public static void setProperty(CommentDetails item, JSONObject subJosn) {

		// create_time is in seconds, and multiplying by 1000 gives the milliseconds that
		// longToDate takes; for example "86400" becomes 86400000. A missing or non-numeric value
		// throws NumberFormatException.
		item.setCreate_time(DateUtils.longToDate("yyyy.MM.dd",
				Long.parseLong(subJosn
						.getString(CommentDetails.DEFAULT_KEY_CREATE_TIME)) * 1000));

	}
	
	public static UserInfo setUserInfo(JSONObject subJosn){
		return JSON.parseObject(subJosn.getString("user_detail"),UserInfo.class);
		
	}

}
