/*
 * Turns the guides object of a recommendation reply into RecommendExpert items, one per entry
 * value, with setOtherProperty copying the fields from each entry.
 */
package cn.cydalin.client.engine.json;

import cn.cydalin.client.entity.RecommendExpert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 继续更多推荐专家列表的json解析类
 */
public class RecommendExpertJSON {
	public static List<RecommendExpert> getGuides(JSONObject jsonObj) {
		// The list is built in the guides object's entry order, and the entry keys are not used.
		List<RecommendExpert> recommendExpertList = null;
			JSONObject jsonGuides = JSON.parseObject(jsonObj
					.getString("guides"));
			recommendExpertList = new ArrayList<RecommendExpert>();
			Iterator<Map.Entry<String, Object>> iterator = jsonGuides.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				RecommendExpert item = new RecommendExpert();
				JSONObject subJosn = JSON.parseObject(entry.getValue()
						.toString());
				setOtherProperty(item, subJosn);
				recommendExpertList.add(item);
			}
		return recommendExpertList;
	}

	public static void setOtherProperty(RecommendExpert item,
			JSONObject subJosn) {

		item.setId(subJosn.getString("id"));
		item.setUser_id(subJosn.getString("user_id"));
		item.setFirst_name(subJosn.getString("first_name"));
		item.setCydalin_sn(subJosn.getString("cydalin_sn"));
		item.setProfile_pic(subJosn.getString("profile_pic"));
		// The item's grade comes from rate, and its description from promotion_words.
		item.setGrade(subJosn.getInteger("rate"));
		item.setPrice(subJosn.getString("price"));
		item.setDesc(subJosn.getString("promotion_words"));
		String basic_verified = subJosn.getString("basic_verified");
		// Only the exact string "1" marks the expert as verified; any other value, or none, leaves
		// verified at its default.
		if(basic_verified!=null&&basic_verified.equals("1")){
			item.setVerified(true);
		}
	}

}
