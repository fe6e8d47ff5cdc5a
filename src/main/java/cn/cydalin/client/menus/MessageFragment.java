package cn.cydalin.client.menus;

import android.view.View;

import cn.cydalin.client.R;
import cn.cydalin.client.message.ReceiveLikeListActivity;
import cn.cydalin.client.utils.ActivityUtils;

/**
 * 消息：收到的赞
 */
public class MessageFragment extends AbsBaseMenuFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.message_fragment_layout;
	}

	@Override
	protected void init() {
		setTitleName(R.string.activity_title_msg);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.rl_talk_likes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_talk_likes) {
			ActivityUtils.startActivity(ReceiveLikeListActivity.class, getActivity());
		}
	}
}
