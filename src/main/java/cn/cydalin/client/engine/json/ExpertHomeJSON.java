/*
 * Builds an ExpertInfo for an expert's home page from one reply object. It copies in the serial
 * number, the nested user, the category text and the is_guide value. guide_info is parsed only
 * when the finished ExpertInfo reports itself as an expert.
 */
package cn.cydalin.client.engine.json;

import android.util.Log;

import cn.cydalin.client.entity.ExpertInfo;
import cn.cydalin.client.entity.GuideInfo;
import cn.cydalin.client.entity.UserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 进入专家个人微站的json
 */
public class ExpertHomeJSON {
	private static final String TAG = "ExpertHomeJSON";
	public static ExpertInfo parseExpertInfo(JSONObject jsonObj){
		ExpertInfo expertInfo = new ExpertInfo();
		// The Integer is unboxed into an int, so a missing cydalin_sn throws a
		// NullPointerException.
		int cydalin_sn = jsonObj.getInteger("cydalin_sn");
		expertInfo.setCydalin_sn(cydalin_sn);
		String userJson = jsonObj.getString("user");
		UserInfo userInfo = JSON.parseObject(userJson, UserInfo.class);
		expertInfo.setUser(userInfo);
		String guide_category_str = jsonObj.getString("guide_category_str");
		expertInfo.setGuide_category_str(guide_category_str);
		String is_guide = jsonObj.getString("is_guide");
		expertInfo.setIs_guide(is_guide);
		if(expertInfo.isExperter()){
			Log.i(TAG, "is experter");
			String guide_info = jsonObj.getString("guide_info");
			// When the expert check fails, guide_info stays unset even if the reply contains it.
			GuideInfo guideInfo = JSON.parseObject(guide_info, GuideInfo.class);
			expertInfo.setGuide_info(guideInfo);
		}else{
			Log.i(TAG, "not experter");
		}
		return expertInfo;
	}
}
