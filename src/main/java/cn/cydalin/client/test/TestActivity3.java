/*
 * Test screen whose click handler loads a sample talk from the asset test_experience.txt, parses
 * it with fastjson into an ExpertTalkItem, turns its image strings into ImageItem entries and
 * opens MyTalkEditActivity with both.
 */
package cn.cydalin.client.test;

import android.view.View;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.mytalks.MyTalkEditActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TestActivity3 extends AbsBaseActivity{

	
	@Override
	protected String setTitleName() {
		return "";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.test_layout;
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void initView() {
		
	}

	
	public void Onclicked(View view) {
		Class<MyTalkEditActivity> cls = MyTalkEditActivity.class;
		// LocalConfig returns null if the asset can't be read.
		String json_str = LocalConfig.getLocalConfig(this, "test_experience.txt");
		JSONObject json_obj = JSONObject.parseObject(json_str,JSONObject.class);
		ExpertTalkItem talkitem = ExpertTalkItem.paseExperienceDetailJs2Talk(json_obj);
		List<ImageItem> imageItems = getImageItems(talkitem);
		MyTalkEditActivity.lanuch(this, cls, talkitem, imageItems);
	}
	/**
	 * Gives an empty list for a null item; otherwise each image string becomes one ImageItem
	 * marked as a network picture, in the same order.
	 */
	private List<ImageItem> getImageItems(ExpertTalkItem item) {
		List<ImageItem> images = new ArrayList<>();
		if (item != null) {
			for (String imgstr : item.getImages()) {
				ImageItem imgItem = new ImageItem();
				imgItem.setImagePath(imgstr);
				imgItem.setNetPic(true);
				images.add(imgItem);
			}
		}
		return images;
	}
}
