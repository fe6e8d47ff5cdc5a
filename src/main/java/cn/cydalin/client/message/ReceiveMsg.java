/*
 * Holds one received message, which fastjson fills through the default constructor and setters,
 * and orders messages by numeric id. parseJson2Array reads the reply's "data" member. It passes
 * that member to parseJsonArrayFormat1 when it is an array, or to parseJsonArrayFormat2 when it is
 * an object whose values are messages. The list activity sorts the result with compareTo and opens
 * details by getExperience_id.
 */
package cn.cydalin.client.message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReceiveMsg implements Comparable<ReceiveMsg> {
    /**
     * Static, so the constructor's overwrite with the runtime class name applies to every instance
     * and to the static parsers once any object exists.
     */
    private static String TAG = "SimpleComment";
    private String id;//ID
    private String square_id;//资讯ID
    /**
     * Besides its deprecated accessors, read only as the fallback of getExperience_id.
     */
    private String talk_id;//人气ID

    private String title;
    private String order_sn;
    private String content;
    private String comment_content;
    private String user_id;//用户ID
    
    
    private String first_name;//昵称
    private String profile_pic;//头像
    /**
     * Seconds as a decimal string; the list activity multiplies by 1000 before formatting.
     */
    private String create_time;//评论时间
    private String experience_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public ReceiveMsg() {
        TAG = getClass().getSimpleName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSquare_id() {
        return square_id;
    }

    public void setSquare_id(String square_id) {
        this.square_id = square_id;
    }

    @Deprecated
    public String getTalk_id() {
        return talk_id;
    }

    @Deprecated
    public void setTalk_id(String talk_id) {
        this.talk_id = talk_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    
    public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}
	
	public String getExperience_id() {
		// A null or empty experience_id yields talk_id, so replies that only fill talk_id still
		// give an id to open.
		return TextUtils.isEmpty(experience_id) ? talk_id : experience_id;
	}

	public void setExperience_id(String experience_id) {
		this.experience_id = experience_id;
	}
	
	public static List<ReceiveMsg> parseJsonArrayFormat1(
			String json) {
		List<ReceiveMsg> dataList = null;
		try {
			// Field names in each element map to the setters, e.g. "first_name" to setFirst_name;
			// any exception is logged and null is returned.
			dataList = JSON.parseArray(json, ReceiveMsg.class);
			if (dataList != null) {
				Log.i(TAG, "parseArray size:" + dataList.size());
			} else {
				Log.i(TAG, "parseArray null:");
			}
		} catch (Exception e) {
			Log.e(TAG, "parse Json Ex:" + e.toString());
		}
		return dataList;
	}
	
	public static List<ReceiveMsg> parseJsonArrayFormat2(String responseString) {
		List<ReceiveMsg> list=null;
		try {
			// Created before parsing, so on an exception the items parsed so far are still
			// returned.
			list=new ArrayList<ReceiveMsg>();
			JSONObject dataObj=JSON.parseObject(responseString);
			Iterator<Map.Entry<String, Object>>  itertor=dataObj.entrySet().iterator();
			while(itertor.hasNext()){
				Map.Entry<String, Object> next=itertor.next();
				ReceiveMsg innerObj=new ReceiveMsg();
				// Keys are ignored; each value is turned back into JSON text and parsed as one
				// message, e.g. {"a":{...},"b":{...}} gives two items.
				String itemJsStr = next.getValue().toString();
				Log.i(TAG, "itemJsStr:" + itemJsStr);
				innerObj = JSON.parseObject(itemJsStr, ReceiveMsg.class);
				list.add(innerObj);
			}
		} catch (Exception e) {
			Log.e(TAG, "parse Json Ex:" + e.toString());
		}
		return list;
	}

	/**
	 * Picks the parser by the first character of "data"; a missing "data" or anything other than
	 * "[" or "{" gives an empty list.
	 */
	public static List<ReceiveMsg> parseJson2Array(String json) {
		// getString returns a nested array or object as its JSON text, which is what lets the
		// first character choose the parser.
		JSONObject result = JSON.parseObject(json);
		String responseString = result.getString("data");
		List<ReceiveMsg>dataList = new ArrayList<ReceiveMsg>();
		if(responseString != null && responseString.startsWith("[")){
			dataList = parseJsonArrayFormat1(responseString);
		}else if (responseString != null && responseString.startsWith("{")) {
			dataList = parseJsonArrayFormat2(responseString);
		}
		return dataList;
	}

    @Override
    public int compareTo(ReceiveMsg another) {
        int compare = 0;
        try {
            // Ids are compared as numbers, so "9" orders before "10", unlike string comparison; a
            // null id also throws and is caught.
            long anotherId = Long.parseLong(another.getId());
            long currId = Long.parseLong(this.getId());
            // Non-numeric ids leave compare at 0, so such items count as equal. For example ids
            // "12" and "5" give a positive result, so 12 sorts after 5.
            compare = Long.valueOf(currId).compareTo(anotherId);
        } catch (Exception ex) {
        }
        return compare;
    }
}
