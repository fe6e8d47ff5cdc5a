package cn.cydalin.client.menus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.cydalin.client.R;
import cn.cydalin.client.mytalks.MyTalkClosedFragment;
import cn.cydalin.client.mytalks.MyTalkDraftFragment;
import cn.cydalin.client.mytalks.MyTalkPublishedFragment;

/**
 * 我的体验：已发布、已关闭、草稿三个标签页
 */
public class MyTalksFragment extends AbsBaseMenuFragment {

	private Fragment[] tabFragments;
	private View[] tabs;

	@Override
	protected int getLayoutId() {
		return R.layout.my_talks_layout;
	}

	@Override
	protected void init() {
		setTitleName("我的体验");
		tabs = new View[] { findViewById(R.id.rl_published), findViewById(R.id.rl_closed), findViewById(R.id.rl_draft) };

		// 标签页加在activity的FragmentManager里(放进本页的fragment_container)。本页视图重建时，
		// 上次的标签页视图已随之销毁，换成新的
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (tabFragments != null) {
			for (Fragment f : tabFragments) {
				ft.remove(f);
			}
		}
		tabFragments = new Fragment[] { new MyTalkPublishedFragment(), new MyTalkClosedFragment(), new MyTalkDraftFragment() };
		for (Fragment f : tabFragments) {
			ft.add(R.id.fragment_container, f);
		}
		ft.detach(tabFragments[1]).detach(tabFragments[2]).commit();
		tabs[0].setSelected(true);
	}

	@Override
	protected void setListener() {
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(tabs[i] == v);
			if (tabs[i] == v) {
				// 重新attach的标签页重建视图并重新加载，玩法换了状态后在新标签页里能看到
				ft.attach(tabFragments[i]);
			} else {
				ft.detach(tabFragments[i]);
			}
		}
		ft.commit();
	}
}
