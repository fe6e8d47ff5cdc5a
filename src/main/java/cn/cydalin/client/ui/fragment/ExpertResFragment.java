package cn.cydalin.client.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.entity.ExpertInfo;
import cn.cydalin.client.entity.GuideInfo;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.StringUtils;

/**
 * 达人主页的“资料”标签页：服务范围、价格、玩法类型、回复时间和回复率。
 * 不是达人(没有guide_info)时各项为空；预约按钮由主页自己控制。
 */
@SuppressLint("ValidFragment")
public class ExpertResFragment extends Fragment {

	private ExpertInfo mExpertInfo;

	public ExpertResFragment(ExpertInfo expertInfo, Button subscribe) {
		this.mExpertInfo = expertInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cydalin_expert_details, container, false);
		GuideInfo guideInfo = mExpertInfo == null ? null : mExpertInfo.getGuide_info();
		if (guideInfo != null) {
			TextViewUtils.setText((TextView) view.findViewById(R.id.tv_place), guideInfo.getService_range());
			TextViewUtils.setText((TextView) view.findViewById(R.id.tv_price),
					guideInfo.getPrice() + getString(R.string.per_hour));
			TextViewUtils.setText((TextView) view.findViewById(R.id.tv_business), mExpertInfo.getGuide_category_str());
			((TextView) view.findViewById(R.id.tv_time)).setText(StringUtils.formatResonseTime(guideInfo.getReply_time() + "")
					+ " / " + StringUtils.formatResonseRate(guideInfo.getReply_rate() + ""));
		}
		return view;
	}
}
