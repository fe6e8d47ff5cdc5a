/*
 * Gives a FragmentActivity the same loading and error switching as the list fragments. On the
 * first onStart it looks up rlly_loading and rlly_prompt under setParentView() and attaches
 * reload() to the prompt. showListView and showPrompt then switch visibility among the given list
 * view and the two bars.
 */
package cn.cydalin.client.ui.fragment.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.cydalin.client.R;
import cn.cydalin.client.ui.utils.VisibilityUtils;

/**
 * FragmentActivity基类：setParentView()里的加载提示栏(rlly_loading)和错误提示栏(rlly_prompt)，
 * 点击错误提示栏调用reload()。子类在onCreate里setContentView。
 */
public abstract class BasePromptFragmentActivity extends FragmentActivity {

	private View mRllyLoading;
	private View mRllyPrompt;

	/**
	 * The layout is set in the subclass's onCreate, so the prompt widgets are bound here, before
	 * super.onStart() adds the views of fragments committed in onCreate (which may hold prompt
	 * widgets of their own with the same ids).
	 */
	@Override
	protected void onStart() {
		// mRllyPrompt doubles as the done-once flag; if the layout has no rlly_prompt, the lookup
		// is repeated on every onStart.
		if (mRllyPrompt == null) {
			View parent = setParentView();
			mRllyLoading = parent.findViewById(R.id.rlly_loading);
			mRllyPrompt = parent.findViewById(R.id.rlly_prompt);
			if (mRllyPrompt != null) {
				mRllyPrompt.setOnClickListener(reload());
			}
		}
		super.onStart();
	}

	/** 页面根View，提示栏在其中 */
	protected abstract View setParentView();

	/** 设置重新刷新监听《整个错误提示栏设置监听》 */
	protected OnClickListener reload() {
		return null;
	}

	/** 显示listView */
	protected void showListView(View listView) {
		VisibilityUtils.visible(listView);
		VisibilityUtils.gone(mRllyLoading);
		VisibilityUtils.gone(mRllyPrompt);
	}

	/** 显示错误提示 */
	protected void showPrompt(View listView) {
		VisibilityUtils.visible(mRllyPrompt);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyLoading);
	}
}
