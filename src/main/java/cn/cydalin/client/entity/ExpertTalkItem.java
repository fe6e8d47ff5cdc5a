/*
 * Models one item parsed from JSON by fastjson and adds display helpers and ordering.
 * parseJson2Array reads the "data" member of a response and hands it to parseJsonArrayFormat1 when
 * it is a JSON array, or to parseJsonArrayFormat2 when it is an object of keyed items.
 * paseExperienceDetailJs2Talk parses a single "experience" member. Tags, images and location parts
 * are turned into display text on request, the appraisal_status string is read as a boolean, and
 * compareTo orders items by numeric id.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpertTalkItem  implements Serializable,Comparable<ExpertTalkItem>{
	public static final String TAG="ExpertTalkItem";
	private static final long serialVersionUID = 1L;

	private UserInfo user_info;
	private String id;
	private String create_time;
	private String appraisal_status;
	private String appraisal_count; //点赞次数
	private String comment_count; //评论次数
	/**
	 * verified and comment_status are real booleans, while appraisal_status is a String that
	 * getAppraisal_status turns into a boolean.
	 */
	private boolean verified;
	private boolean comment_status; //是否有评论
	private String country;
	private String adm_area;
	private String locality;
	private String content;
	private String title;
	private ArrayList<String> images;
	private ArrayList<String> tags;
	private String suitable_people_num;  //适合人数
	private String suitable_group;   //适合人群
	private String suitable_season;   //适合季节
	private String suggest_duration; //推荐行程天数
	//txt for display
	private String txt_suitable_group;
	private String txt_people_num;
	private String txt_suggest_duration;
	private String txt_suitable_season;
	//用于动画效果
	private boolean startAnim=false;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public boolean isStartAnim(){
		return startAnim;
	}




	public String getSuitable_people_num() {
		return suitable_people_num;
	}
	public void setSuitable_people_num(String suitable_people_num) {
		this.suitable_people_num = suitable_people_num;
	}
	public String getSuitable_group() {
		return suitable_group;
	}
	public void setSuitable_group(String suitable_group) {
		this.suitable_group = suitable_group;
	}
	public String getSuitable_season() {
		return suitable_season;
	}
	public void setSuitable_season(String suitable_season) {
		this.suitable_season = suitable_season;
	}
	public String getSuggest_duration() {
		return suggest_duration;
	}
	public void setSuggest_duration(String suggest_duration) {
		this.suggest_duration = suggest_duration;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getAdm_area() {
		return adm_area;
	}
	public void setAdm_area(String adm_area) {
		this.adm_area = adm_area;
	}
	public String getLocality() {
		return locality;
	}
	public void setLocality(String locality) {
		this.locality = locality;
	}
	public ArrayList<String> getTags() {
		return tags;
	}



	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}



	public ArrayList<String> getImages() {
		return images;
	}
	
	/**
	 * Passes locality, adm_area and country, in that order, to CityInfo.formatLabels, which does
	 * all joining and null handling.
	 */
	public String formatLabels() {
		return CityInfo.formatLabels(locality, adm_area, country);
	}
	
	/**
	 * Returns the first image entry, or "" when images is null or empty, so a caller gets null
	 * only if the first element itself is null.
	 */
	public String getFirstImageUrl() {
		if(images!=null && images.size()>0){
			return images.get(0);
		}	
		return "";
	}
	
	
	
	public void setImages(ArrayList<String> images) {
		this.images =  images;
	}


	
	
	
	
	public String getTxt_people_num() {
		return txt_people_num;
	}



	public void setTxt_people_num(String txt_people_num) {
		this.txt_people_num = txt_people_num;
	}



	public String getTxt_suitable_group() {
		return txt_suitable_group;
	}



	public void setTxt_suitable_group(String txt_suitable_group) {
		this.txt_suitable_group = txt_suitable_group;
	}



	public String getTxt_suitable_season() {
		return txt_suitable_season;
	}



	public void setTxt_suitable_season(String txt_suitable_season) {
		this.txt_suitable_season = txt_suitable_season;
	}



	public String getTxt_suggest_duration() {
		return txt_suggest_duration;
	}



	public void setTxt_suggest_duration(String txt_suggest_duration) {
		this.txt_suggest_duration = txt_suggest_duration;
	}



	public void setStartAnim(boolean startAnim) {
		this.startAnim = startAnim;
	}



	public boolean isComment_status() {
		return comment_status;
	}

	public void setComment_status(boolean comment_status) {
		this.comment_status = comment_status;
	}

	/**
	 * The getter returns a boolean while the setter takes a String. Null, empty, "0" and "false"
	 * read as false, and any other text, such as "1", reads as true.
	 */
	public boolean getAppraisal_status() {
        if("false".equals(appraisal_status)) {
            return false;
        }
        if("0".equals(appraisal_status)) {
            return false;
        }
        if(TextUtils.isEmpty(appraisal_status)) {
            return false;
        }
        return true;
    }

	public void setAppraisal_status(String appraisal_status) {
		this.appraisal_status = appraisal_status;
	}

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAppraisal_count() {
		return appraisal_count;
	}

	public void setAppraisal_count(String appraisal_count) {
		this.appraisal_count = appraisal_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	/**
	 * Joins tags with "/" by appending a slash after each tag and then cutting the last character,
	 * so ["a","b"] builds "a/b/" and returns "a/b". A null or empty list returns "", and a null
	 * element is appended as "null".
	 */
	public String getTagsString() {
		String tgString = "";
		if (tags != null && tags.size() > 0) {
			for (String t : tags) {
				tgString += t + "/";
			}
			if (tgString.length() > 0) {
				tgString = tgString.substring(0, tgString.length() - 1);
			}
			return tgString;
		} else {
			return tgString;// ""
		}
	}
	
	
	/* static functions */
	
	/**
	 * {"data": [{.."},{}...]}
	 */
	 public static List<ExpertTalkItem> parseJsonArrayFormat1(String arrayJson) {
		 	// Stays null when fastjson throws (the exception is only logged) or returns null, so
		 	// callers must check for null.
		 	List<ExpertTalkItem> list=null;
			try{
				list= JSON.parseArray(arrayJson, ExpertTalkItem.class);
				if(list!=null){
					Log.i(TAG, "parseArray size:"+list.size());
				}else{
					Log.i(TAG, "parseArray null:");
				}
			}catch(Exception ex){
				Log.e(TAG, "parse Json Ex:"+ex.toString());
			}
			return list;
	 }
	
	/**
	 * {"data":{"0":{..},"1":{..},...}}
	 */
	public static List<ExpertTalkItem> parseJsonArrayFormat2(String arrayJson) {
		 	List<ExpertTalkItem> list=null;
			try{
				// The list is created before parsing, so a failure midway returns the items parsed
				// so far instead of null.
				list=new ArrayList<ExpertTalkItem>();
				JSONObject itemsJs= JSON.parseObject(arrayJson);
				Set<Map.Entry<String, Object>> entrySet = itemsJs.entrySet();
				Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
				// Entry keys are ignored. Each value is written back to JSON text and parsed again
				// as an ExpertTalkItem, in the order the parsed object iterates its entries.
				while(iterator.hasNext()) {
			        Map.Entry<String, Object> next = iterator.next();
			        ExpertTalkItem item=new ExpertTalkItem();
			        // A null value throws here and ends the loop through the catch, keeping the
			        // earlier items.
			        String itemJsStr= next.getValue().toString();
			        Log.i(TAG, "itemJsStr:"+itemJsStr);
			        item=JSON.parseObject(itemJsStr, ExpertTalkItem.class);
			        list.add(item);
			  }
			}catch(Exception ex){
				Log.e(TAG, "parse Json Ex:"+ex.toString());
			}
			return list;
	 }

	 public static List<ExpertTalkItem> parseJson2Array(String json) {		
		 	List<ExpertTalkItem> list=null;
		 	// Nothing in this method is caught: a missing "data" key gives null and startsWith
		 	// then throws, and a parse error reaches the caller.
		 	JSONObject jSONObject = JSON.parseObject(json);
			String dataJs=jSONObject.getString("data");
			// Only the first character is checked, so data with leading whitespace, or a scalar,
			// matches neither branch and the method returns null.
			if(dataJs.startsWith("[")){
				list=parseJsonArrayFormat1(dataJs);
			}else if(dataJs.startsWith("{")){
				list=parseJsonArrayFormat2(dataJs);
			}
			return list;
	}
	 
	 /**
	  * Parses the "experience" object of an experience detail response.
      */
	 public static ExpertTalkItem paseExperienceDetailJs2Talk(JSONObject jsonObj) {
		 // getString returns the "experience" value as JSON text, which is then bound to the same
		 // fields the list parsers fill.
		 String experienceJs=jsonObj.getString("experience");
		 return JSON.parseObject(experienceJs, ExpertTalkItem.class);
	 }




	/**
	 * Ids 10 and 3 give a positive result, so lower ids sort first. A null or non-numeric id on
	 * either side makes the pair compare as equal.
	 */
	@Override
	public int compareTo(ExpertTalkItem another) {
		try {
			// A null argument or a null id throws inside the try and falls through to the shared
			// return of 0.
			long anotherId= Long.parseLong(another.getId());
			long myId=Long.parseLong(getId());
			// Long.compareTo is used rather than subtraction, so ids far apart cannot overflow the
			// int result.
			return Long.valueOf(myId).compareTo(anotherId);
		} catch (Exception e) {
		}
		return 0;
	}
	
	
}
